/*
 * Builds the system intents the app launches to open or create text, image, ringtone, Word, PDF
 * and zip documents, and turns each reply back into a Uri. Each nested class is an
 * ActivityResultContract: createIntent sets the action, MIME type, suggested title and grant
 * flags, and parseResult hands back the chosen Uri only when the result code is RESULT_OK and an
 * Intent came back, else null. The camera paths differ: they first name a file under the app's
 * external files directory, wrap it in a FileProvider Uri given as EXTRA_OUTPUT, and save that Uri
 * string in Prefs.cameraPic before launch. getUniqueFileNameNew supplies those camera file names.
 */
package com.valvira.crypted.contractresult

import android.content.Context
import android.content.Intent
import android.content.Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
import android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION
import android.content.Intent.FLAG_GRANT_WRITE_URI_PERMISSION
import android.media.RingtoneManager
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.valvira.crypted.R
import com.valvira.crypted.core.Application.Companion.APP_DIR
import com.valvira.crypted.preferences.Prefs
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object ContractsForResults {


     /**
      * Opens an existing plain-text document; the Intent passed in is ignored and a fresh request
      * is built each time.
      */
     class openTextFile: ActivityResultContract<Intent, Uri>() {
        override fun createIntent(context: Context, input: Intent): Intent {

            return Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                addCategory(Intent.CATEGORY_OPENABLE)
                type = "text/plain"
                // Read, write and persistable grant flags go on the outgoing request;
                // restoreZipBackup and saveZipBackup set only read and write.
                flags =
                    FLAG_GRANT_READ_URI_PERMISSION or FLAG_GRANT_WRITE_URI_PERMISSION or FLAG_GRANT_PERSISTABLE_URI_PERMISSION
            }
        }

        /**
         * Null means the user backed out or no Intent came back, so callers must check it before
         * using the Uri.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): Uri? {
            return if (resultCode == AppCompatActivity.RESULT_OK && intent != null) intent.data else null
        }
    }
    class saveTextFile: ActivityResultContract<Intent, Uri>() {
        override fun createIntent(context: Context, input: Intent): Intent {

            // The suggested title is the date as dd-MMM-yyyy, then the millisecond clock with no
            // separator, then .txt; MMM takes the default locale's month abbreviation, since no
            // Locale is passed.
            val name = SimpleDateFormat("dd-MMM-yyyy").format(Date()) + System.currentTimeMillis() + ".txt"
            return Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
                addCategory(Intent.CATEGORY_OPENABLE)
                type = "text/plain"
                // EXTRA_TITLE only proposes the name; the user can change it in the create dialog.
                putExtra(Intent.EXTRA_TITLE, name)
                flags =
                    FLAG_GRANT_READ_URI_PERMISSION or FLAG_GRANT_WRITE_URI_PERMISSION or FLAG_GRANT_PERSISTABLE_URI_PERMISSION
            }
        }
        override fun parseResult(resultCode: Int, intent: Intent?): Uri? {
            return if (resultCode == AppCompatActivity.RESULT_OK && intent != null) intent.data else null
        }
    }





    class PickImageUri: ActivityResultContract<Intent, Uri>() {
        override fun createIntent(context: Context, input: Intent): Intent {
            val myIntent = Intent(Intent.ACTION_VIEW)
            myIntent.type = "image/*"
            // This action replaces ACTION_VIEW from the constructor, so the request is a
            // GET_CONTENT pick filtered to any image type.
            myIntent.action = Intent.ACTION_GET_CONTENT
            myIntent.addCategory(Intent.CATEGORY_OPENABLE)
            myIntent.flags =
                FLAG_GRANT_READ_URI_PERMISSION or FLAG_GRANT_WRITE_URI_PERMISSION or FLAG_GRANT_PERSISTABLE_URI_PERMISSION

            return myIntent
        }


        override fun parseResult(resultCode: Int, intent: Intent?): Uri? {
            return if (resultCode == AppCompatActivity.RESULT_OK && intent != null) intent.data else null
        }
    }


    /**
     * Same image filter as PickImageUri, but through ACTION_OPEN_DOCUMENT instead of
     * ACTION_GET_CONTENT.
     */
    class PickImageUriLocalPictures : ActivityResultContract<Intent, Uri>() {
        override fun createIntent(context: Context, input: Intent): Intent {
                return Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                    addCategory(Intent.CATEGORY_OPENABLE)
                    type = "image/*"
                    flags =
                        FLAG_GRANT_READ_URI_PERMISSION or FLAG_GRANT_WRITE_URI_PERMISSION or FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                }
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Uri? {
            return if (resultCode == AppCompatActivity.RESULT_OK && intent != null) intent.data else null
        }
    }

    /**
     * Uniqueness rests only on the millisecond clock, so two calls in the same millisecond give
     * the same name; a clock of 1000 gives Foldernotes_1000_.jpg.
     */
    fun getUniqueFileNameNew(): String {
        return "Foldernotes_" + System.currentTimeMillis() + "_.jpg"
    }


    /**
     * Builds the same camera intent as PickCameraUri.createIntent, for callers that launch it with
     * their own launcher instead of through the contract.
     */
    fun PickTheCamUri(context: Context):Intent{
        val prefs = Prefs(context)
        // getExternalFilesDir with APP_DIR yields a subdirectory of app-specific external storage;
        // File only builds the path and does not create the photo file, which the camera app
        // writes.
        val f = File(context.getExternalFilesDir(APP_DIR), getUniqueFileNameNew())
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // The authority must match the FileProvider declared for the app and the file must lie
        // under one of its configured paths, or getUriForFile throws IllegalArgumentException.
        val photoURI: Uri = FileProvider.getUriForFile(context, "com.valvira.crypted.fileprovider", f)
        // These grants let the camera app write through the content Uri, which it could not reach
        // as a plain file path.
        cameraIntent.addFlags(FLAG_GRANT_READ_URI_PERMISSION or FLAG_GRANT_WRITE_URI_PERMISSION)
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
        // Each call overwrites prefs.cameraPic, so only the newest capture location is kept for
        // reading back after the camera returns.
        prefs.cameraPic = photoURI.toString()
        return cameraIntent
    }


    class PickCameraUri: ActivityResultContract<Intent, Uri>() {
        override fun createIntent(context: Context, input: Intent): Intent {
            val prefs = Prefs(context)

            val f = File(context.getExternalFilesDir(APP_DIR), getUniqueFileNameNew())
            val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            val photoURI: Uri = FileProvider.getUriForFile(context, "com.valvira.crypted.fileprovider", f)
            cameraIntent.addFlags(FLAG_GRANT_READ_URI_PERMISSION or FLAG_GRANT_WRITE_URI_PERMISSION)
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
            // Saved before launch, in step with the EXTRA_OUTPUT above, so the stored value always
            // names the file this launch targets.
            prefs.cameraPic = photoURI.toString()
            return cameraIntent
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Uri? {
            return if (resultCode == AppCompatActivity.RESULT_OK && intent != null) intent.data else null
        }
    }

    /**
     * The Int input is the ringtone type sent as EXTRA_RINGTONE_TYPE, for example
     * RingtoneManager.TYPE_ALARM, which limits what the picker lists.
     */
    class PickRingtone: ActivityResultContract<Int, Uri>() {
        override fun createIntent(context: Context, input: Int): Intent {
            return Intent(RingtoneManager.ACTION_RINGTONE_PICKER).apply {
                putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, input )
            }
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Uri?
        {
            // The pick comes from the EXTRA_RINGTONE_PICKED_URI extra, not intent.data; if the
            // extra is absent the result is null as well.
            return if (resultCode == AppCompatActivity.RESULT_OK && intent != null)
                intent.getParcelableExtra(
                    RingtoneManager.EXTRA_RINGTONE_PICKED_URI)
            else null
        }
    }


    /**
     * Chooses a zip to restore; unlike the document contracts above, no persistable grant flag is
     * set.
     */
    class restoreZipBackup: ActivityResultContract<Intent, Uri>() {
        override fun createIntent(context: Context, input: Intent): Intent {
            return Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                addCategory(Intent.CATEGORY_OPENABLE);
                type = "application/zip";
                flags = FLAG_GRANT_READ_URI_PERMISSION or FLAG_GRANT_WRITE_URI_PERMISSION
            }
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Uri? {
            return if (resultCode == AppCompatActivity.RESULT_OK && intent != null) intent.data else null
        }
    }

    class saveDoc: ActivityResultContract<Intent, Uri>() {
        override fun createIntent(context: Context, input: Intent): Intent {
            // Spaces in the timestamp become dashes but colons stay, so the proposed title has the
            // form yyyy-MM-dd-HH:mm:ss.docx.
            val name = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(
                Calendar.getInstance().time) + ".docx"
            return Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
                addCategory(Intent.CATEGORY_OPENABLE);
                type = "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
                putExtra(Intent.EXTRA_TITLE,name.replace(" ","-"))
                flags = FLAG_GRANT_READ_URI_PERMISSION or FLAG_GRANT_WRITE_URI_PERMISSION or FLAG_GRANT_PERSISTABLE_URI_PERMISSION
            }
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Uri? {
            return if (resultCode == AppCompatActivity.RESULT_OK && intent != null) intent.data else null
        }

    }


    /**
     * Same naming as saveDoc, with a .pdf ending and the PDF MIME type.
     */
    class savePdf : ActivityResultContract<Intent, Uri>() {
        override fun createIntent(context: Context, input: Intent): Intent {
            val name = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(
                Calendar.getInstance().time) + ".pdf"
            return Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
                addCategory(Intent.CATEGORY_OPENABLE)
                type = "application/pdf"
                putExtra(Intent.EXTRA_TITLE,name.replace(" ","-"))
                flags = FLAG_GRANT_READ_URI_PERMISSION or FLAG_GRANT_WRITE_URI_PERMISSION or FLAG_GRANT_PERSISTABLE_URI_PERMISSION
            }
        }
        override fun parseResult(resultCode: Int, intent: Intent?): Uri? {
            return if (resultCode == AppCompatActivity.RESULT_OK && intent != null) intent.data else null
        }

    }


    class saveZipBackup : ActivityResultContract<Intent, Uri>() {
        override fun createIntent(context: Context, input: Intent): Intent {
            // The suggested title comes from a fixed string resource, so every backup proposes the
            // same name.
            val name = context.getString(R.string.databasezipfile)
            return Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
                addCategory(Intent.CATEGORY_OPENABLE)
                type = "application/zip"
                putExtra(Intent.EXTRA_TITLE, name)
                flags =
                    FLAG_GRANT_READ_URI_PERMISSION or FLAG_GRANT_WRITE_URI_PERMISSION
            }
        }
        override fun parseResult(resultCode: Int, intent: Intent?): Uri? {
            return if (resultCode == AppCompatActivity.RESULT_OK && intent != null)
                intent.data else null
        }
    }
}
