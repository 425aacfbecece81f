/*
 * Hosts a file browser and turns its clicks into file actions: opening with another app,
 * encrypting or decrypting through a password dialog, erasing, deleting and sending by mail.
 * Tapping a file opens it, tapping a folder retitles the toolbar, and a long press on a file shows
 * a menu whose chosen index is matched against the OP_ constants. Deleting posts a REFRESH_LIST
 * local broadcast, and the inner receiver turns it into a reload of the browser's list. That
 * receiver is registered in onCreate and unregistered in onDestroy. Banner and interstitial ads
 * are set up only for users who have not purchased and whose consent check allows ads, and the
 * banner follows the activity's pause and resume.
 */
package com.valvira.fileencrypter

import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.WindowManager
import android.widget.EditText
import android.widget.Toast
import android.webkit.MimeTypeMap

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.valvira.admobstuff.AdmobAdsAdaptive
import com.valvira.admobstuff.InterstitAdvertising
import com.valvira.constentstuff.ConsentFunctionsKotlin
import com.valvira.crypted.R
import com.valvira.crypted.databinding.EncrypterActivityMainBinding
import com.valvira.crypted.preferences.Prefs
import com.valvira.fileencrypter.widget.FileBrowser
import com.valvira.fileencrypter.widget.OnFileBrowserListener

import es.dmoral.toasty.Toasty

import java.io.File
import java.util.Locale

class EncrypterMainActivity : AppCompatActivity(), OnFileBrowserListener {

    /**
     * Null until onCreate finds the browser view; onBackPressed uses it with !!, so the layout
     * must contain it.
     */
    private var fileBrowser: FileBrowser? = null
    private var toolbar: Toolbar? = null
    private var bar: ActionBar? = null
    private var ad: AlertDialog? = null
    /**
     * Set to the activity itself in onCreate and handed to Prefs, the consent check and both ad
     * helpers, so those must run after that assignment.
     */
    private lateinit var mContext: Context
    private var mInterstitialAd: InterstitAdvertising? = null
    private var consentFunctionsKotlin: ConsentFunctionsKotlin? = null
    private lateinit var prefs: Prefs
    private var admobAdsAdaptive: AdmobAdsAdaptive? = null
    private lateinit var binding: EncrypterActivityMainBinding
    /**
     * Assigned near the end of onCreate; onDestroy reads it to unregister, and reading a lateinit
     * before assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var receiver: RefreshListReceiver

    override fun onFileItemClick(path: String) {
        openFile(this, path)
    }

    override fun onDirItemClick(path: String) {
        // The toolbar title tracks the folder the browser has just entered.
        toolbar!!.title = path
    }

    /**
     * OK is handled by an AESDialogWorker given the source path, both edit fields and
     * ENCRYPT_MODE; Cancel is handled by a CancelListener.
     */
    fun showEncryptDlg(context: Context, path: String) {
        val dlgView = layoutInflater.inflate(R.layout.encrypter_dialog_encrypt, null)
        val pwdEdit = dlgView.findViewById<EditText>(R.id.pwdEdt)
        val outFileEdit = dlgView.findViewById<EditText>(R.id.outfile)
        val ab = AlertDialog.Builder(context).setTitle(R.string.enc_title).setView(dlgView).setPositiveButton(resources.getString(R.string.ok), AESDialogWorker(context, this, path, outFileEdit, pwdEdit, AESEncryptTask.ENCRYPT_MODE)).setNegativeButton(resources.getString(R.string.cancel), CancelListener()).setCancelable(true)
        val dialog = ab.create()
        // suggest file name
        val f = File(path)
        // The output field's preset text from the layout is used as a format pattern, with the
        // source file name as its argument, so the suggested name depends on that preset text.
        outFileEdit.setText(String.format(outFileEdit.text.toString(), f.name))
        dialog.show()
    }

    /**
     * Uses the same layout as the encrypt dialog but passes DECRYPT_MODE to the worker and
     * suggests a name with the extension cut off.
     */
    fun showDecryptDlg(context: Context, path: String) {
        val dlgView = layoutInflater.inflate(R.layout.encrypter_dialog_encrypt, null)
        val pwdEdit = dlgView.findViewById<EditText>(R.id.pwdEdt)
        val outFileEdit = dlgView.findViewById<EditText>(R.id.outfile)
        val ab = AlertDialog.Builder(context).setTitle(R.string.dec_title).setView(dlgView).setPositiveButton(resources.getString(R.string.ok), AESDialogWorker(context, this, path, outFileEdit, pwdEdit, AESEncryptTask.DECRYPT_MODE)).setNegativeButton(resources.getString(R.string.cancel), CancelListener()).setCancelable(true)
        val dialog = ab.create()


        // suggest file name (try to remove ".enc" extension)
        var f: File
        // The path is lowercased and compared with the encfile_ext string resource; the cut below
        // drops the last four characters of the name, so "Notes.TXT.ENC" gives "Notes.TXT".
        if (path.lowercase(Locale.getDefault())
                .endsWith(getString(R.string.encfile_ext))
        ) {
            f = File(path)
            val fn = f.name
            val outFileName = fn.substring(0, fn.length - 4)
            outFileEdit.setText(outFileName)
        } else {
            // Any other name leaves the output field empty for the user to fill.
            outFileEdit.setText("")
        }
        dialog.show()
    }

    /**
     * Asks for confirmation; Yes hands the path to an EraseDialogWorker, and No just closes the
     * dialog.
     */
    fun showEraseDlg(context: Context, path: String) {
        val f = File(path)
        val ab = AlertDialog.Builder(context)
                .setTitle(R.string.confirm)
        ab.setMessage(
                String.format(
                        getString(R.string.confirm_erase_msg) ?: "",
                        f.name
                )
        )
                .setPositiveButton(resources.getString(R.string.yes), EraseDialogWorker(context, path))
                .setNegativeButton(resources.getString(R.string.no), null)
                .setCancelable(true)
                .show()
    }

    /**
     * Confirms, then deletes the file right in the Yes handler.
     */
    fun showDeleteDlg(context: Context, path: String) {
        val f = File(path)
        val ab = AlertDialog.Builder(context)
                .setTitle(R.string.confirm)
        ab.setMessage(
                String.format(
                        getString(R.string.confirm_del_msg) ?: "",
                        f.name
                )
        )
                .setPositiveButton(resources.getString(R.string.yes), DialogInterface.OnClickListener { dlg, which ->
                    if (!f.canWrite()) {
                        // A file the app cannot write to is left in place, and only a dialog with
                        // the error title and an OK button is shown.
                        val failab = AlertDialog.Builder(context)
                                .setTitle(R.string.error_title)
                                .setPositiveButton(resources.getString(R.string.ok), null)
                        failab.show()
                    } else {
                        // The refresh broadcast is sent whatever delete returns;
                        // RefreshListReceiver then reloads the browser's list.
                        f.delete()
                        // we must refresh file list
                        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(REFRESH_LIST))
                    }
                })
                .setNegativeButton(resources.getString(R.string.no), null)
                .setCancelable(true)
        ab.show()
    }

    override fun onFileItemLongClick(path: String) {
        // The chosen index is matched against the OP_ constants, so R.array.fileOperations must
        // list open, encrypt, decrypt, erase, delete and send mail in that order; any other index
        // does nothing.
        val ab2 = AlertDialog.Builder(this)
                .setItems(resources.getStringArray(R.array.fileOperations), DialogInterface.OnClickListener { di, which ->
                    when (which) {
                        OP_OPEN -> openFile(this@EncrypterMainActivity, path)
                        OP_ENCRYPT -> showEncryptDlg(this@EncrypterMainActivity, path)
                        OP_DECRYPT -> showDecryptDlg(this@EncrypterMainActivity, path)
                        OP_ERASE -> showEraseDlg(this@EncrypterMainActivity, path)
                        OP_DELETE -> showDeleteDlg(this@EncrypterMainActivity, path)
                        OP_SENDMAIL -> sendEmailAttachment(path)
                        else -> {}
                    }
                })
                .setCancelable(true)
        ab2.show()
    }

    override fun onDirItemLongClick(path: String) {
        // A long press on a folder only shows its full path in a toast.
        Toasty.normal(this, path, Toast.LENGTH_LONG).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the display awake while this window is shown.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Writes preference defaults from R.xml.preferences; with false this is skipped once
        // defaults have been applied before, so values the user changed are kept.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false)
        binding = EncrypterActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        if (toolbar != null) toolbar!!.setTitle(R.string.app_name)
        fileBrowser = findViewById(R.id.filebrowser)
        // The browser reports clicks back through this activity's OnFileBrowserListener methods.
        fileBrowser?.setOnFileBrowserListener(this)
        mContext = this
        prefs = Prefs(mContext)
        consentFunctionsKotlin = ConsentFunctionsKotlin(mContext)
        val isPurchased = prefs.isPurchased()
        // Purchasers and users whose consent check reports no ads leave admobAdsAdaptive and
        // mInterstitialAd null, which turns the pause, resume and showInterstitial calls into
        // no-ops.
        if (!isPurchased) {
            if (consentFunctionsKotlin!!.AdsAreServing()) {
                prepareAdmobBanner()
                prepareinterstitial()
            }
        }

        // The receiver keeps the browser found above, and the registration is local to the app.
        receiver = RefreshListReceiver(fileBrowser)
        val intentFilter = IntentFilter(REFRESH_LIST)
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter)
    }

    /**
     * Chooses how to open a file from the extension in its path.
     */
    fun openFile(context: Context, filepath: String) {
        val ext = MimeTypeMap.getFileExtensionFromUrl(filepath)

        // special order: if is in enc format, decrypt
        if (ext.lowercase(Locale.getDefault()) == "enc") {
            // Files with the enc extension skip the viewer and go straight to the decrypt dialog.
            showDecryptDlg(this, filepath)
            return
        }
        var mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext)
        if (mime == null) {
            mime = "*/*"
        }
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        val fileURI: Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            fileURI = FileProvider.getUriForFile(this, AUTHORITY, File(filepath))
        } else {
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            fileURI = Uri.fromFile(File(filepath))
        }
        intent.setDataAndType(fileURI, mime)
        try {
            startActivity(intent)
        } catch (ex: ActivityNotFoundException) {
            // When no installed app handles the type, a short toast names the file instead of the
            // activity failing.
            Toasty.info(this, getString(R.string.open_file_fail, File(filepath).name), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        getMenuInflater().inflate(R.menu.menu_activity_one, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Uses the browser passed in when it was built, not the activity's field; with null it does
     * nothing.
     */
    inner class RefreshListReceiver(private val fileBrowser: FileBrowser?) : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (fileBrowser != null) {
                fileBrowser.refreshFileList()
            }
        }
    }

    override fun onBackPressed() {
        // The activity handles back normally only when upToParent returns false. Otherwise the
        // press just moves the browser up one directory.
        if (!fileBrowser!!.upToParent()) super.onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Refresh reloads the list in place, settings opens SettingActivity, and any other item
        // goes to the superclass.
        when (item.getItemId()) {
            R.id.action_refresh_filelist -> {
                if (fileBrowser != null) {
                    fileBrowser!!.refreshFileList()
                }
                return true
            }
            R.id.action_settings -> {
                startActivity(Intent(this, SettingActivity::class.java))
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the write-storage request code is handled, and its outcome is just logged; no state
        // changes.
        if (requestCode == PERMISSION_WRITE_STORAGE) {
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.e("Permission", "Granted")
            } else {
                Log.e("Permission", "Denied")
            }
        }
    }


    /**
     * Must run after mContext is set, because the helper receives both the activity and that
     * context.
     */
    fun prepareinterstitial() {
        mInterstitialAd = InterstitAdvertising(this, mContext)
    }

    fun showInterstitial() {
        // Does nothing when prepareinterstitial has not run.
        mInterstitialAd?.showInterstitial()
    }
    private fun prepareAdmobBanner() {

        // Places the adaptive banner into the binding's adViewContainer, so binding must already
        // be inflated.
        admobAdsAdaptive = AdmobAdsAdaptive(mContext, binding.adViewContainer)
        admobAdsAdaptive!!.prepareAdmobBanner()

    }

    /**
     * Offers the file through a share chooser; when the file does not exist, nothing happens and
     * no message is shown.
     */
    fun sendEmailAttachment(filename: String) {
        val attachmentFile = File(filename)
        if (attachmentFile.exists()) {
            val emailIntent = Intent(Intent.ACTION_SEND)
            emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // The type is text/plain whatever kind of file is attached.
            emailIntent.type = "text/plain"
            // put email title
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.email_subject))
            // Same URI choice as in openFile: a FileProvider content URI from API 24 on, a plain
            // file URI before.
            var fileURI = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) FileProvider.getUriForFile(
                    this, AUTHORITY,
                    attachmentFile
            ) else Uri.fromFile(attachmentFile)
            emailIntent.putExtra(Intent.EXTRA_STREAM, fileURI)
            try {
                startActivity(
                        Intent.createChooser(
                                emailIntent,
                                resources.getString(R.string.email_send_email)
                        )
                )
            } catch (ex: ActivityNotFoundException) {
                // Shown when no app can handle ACTION_SEND.
                Toasty.info(
                        this, resources
                        .getString(R.string.email_no_client), Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // The banner exists only when ads were set up in onCreate.
        if (admobAdsAdaptive != null) admobAdsAdaptive!!.pause()
    }

    override fun onResume() {
        super.onResume()
        // Same null check as in onPause, for the same reason.
        if (admobAdsAdaptive != null) admobAdsAdaptive!!.resume()
    }

    override fun onDestroy() {
        // Undoes the registration made in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
        super.onDestroy()
    }


    companion object {
        private const val AUTHORITY = "com.valvira.crypted.fileprovider"
        /**
         * Indexes of the long-press menu entries, matched in onFileItemLongClick.
         */
        const val OP_OPEN = 0
        const val OP_ENCRYPT = 1
        const val OP_DECRYPT = 2
        const val OP_ERASE = 3
        const val OP_DELETE = 4
        const val OP_SENDMAIL = 5
        /**
         * Action of the app-local broadcast that makes RefreshListReceiver reload the list.
         */
        const val REFRESH_LIST = "com.valvira.fileencrypter.REFRESH_LIST"
        const val PERMISSION_AUDIO_RECORDING = 0x41
        /**
         * Request code matched in onRequestPermissionsResult.
         */
        const val PERMISSION_WRITE_STORAGE = 0x1D
    }
}
