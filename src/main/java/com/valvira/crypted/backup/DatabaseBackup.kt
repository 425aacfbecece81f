/*
 * Copies the app's database file named safe_db into the chosen Uri on a background thread, with a
 * progress dialog shown during the copy. AsyncTask calls onPreExecute to show the dialog, then
 * doInBackground to copy, then onPostExecute on the UI thread with the Boolean outcome, which
 * dismisses the dialog and shows a success or error toast. The dialog is built in the constructor
 * so it exists before onPreExecute runs.
 */
package com.valvira.crypted.backup

import android.app.ProgressDialog
import android.content.Context
import android.net.Uri
import android.os.AsyncTask
import android.os.ParcelFileDescriptor
import android.widget.Toast
import com.valvira.crypted.R
import es.dmoral.toasty.Toasty
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

/**
 * A DatabaseBackup object is an AsyncTask that runs in a background thread to transfer the
 * database file when user exports the database to the selected directory.
 */
class DatabaseBackup(private val xContext: Context,private val backupuri:Uri) :
    AsyncTask<String?, Void?, Boolean>() {

    var mProgressDialog: ProgressDialog? = null
    var result: Boolean = false

    init{
        mProgressDialog = ProgressDialog(xContext)
    }


    override fun doInBackground(vararg strings: String?): Boolean {

        try {
            // A null descriptor makes the !! below throw NullPointerException, which the second
            // catch turns into a false result.
            val pfd: ParcelFileDescriptor? = xContext.contentResolver.openFileDescriptor(backupuri, "w")
            val fileOutputStream = FileOutputStream(pfd!!.fileDescriptor)
            val expSafeDB = xContext.getDatabasePath("safe_db")
            val dbInputStream = FileInputStream(expSafeDB)
            val buffer = ByteArray(1024)
            var length: Int
            // read returns -1 at end of file, which ends the loop. Each pass writes only the bytes
            // actually read, so a 2500-byte file is copied as 1024, 1024, then 452.
            while (dbInputStream.read(buffer).also { length = it } > 0) {
                fileOutputStream.write(buffer, 0, length)
            }
            dbInputStream.close()
            fileOutputStream.close()
            pfd.close()
            result = true
        }
        catch (e: IOException) {
            result = false
            e.printStackTrace()
        }
        catch (npe: NullPointerException){
            result = false
            npe.printStackTrace()
        }
       return result
    }

    override fun onPreExecute() {
        mProgressDialog!!.setMessage("Exporting Database")
        mProgressDialog!!.setIndeterminate(true)
        mProgressDialog!!.setCancelable(true)
        mProgressDialog!!.show()
    }

    override fun onPostExecute(result: Boolean) {
        super.onPostExecute(result)

        if (mProgressDialog != null){
            if (mProgressDialog!!.isShowing()){
                mProgressDialog!!.dismiss()
            }
        }
        if(result) {
            Toasty.info(xContext, xContext.resources.getString(R.string.backupsuccess), Toast.LENGTH_LONG).show()
        } else {
            Toasty.info(xContext, xContext.resources.getString(R.string.backuperror), Toast.LENGTH_LONG).show()
        }
    }

    protected fun onProgressUpdate() {

    }
}
