/*
 * Restores "safe_db" from a Uri on a background thread, with a progress dialog during the copy and
 * a restore success or error toast afterwards. Unlike DatabaseRestore, it keeps the existing file
 * and truncates it when the output stream opens instead of deleting it. It copies in 8192-byte
 * chunks.
 */
package com.valvira.crypted.backup;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;
import android.widget.Toast;

import com.valvira.crypted.R;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class DatabaseRestoreAlt extends AsyncTask<String, Integer, Boolean> {


    private Context xContext;
    private Uri backupuri;
    Boolean result = false;
    ProgressDialog mProgressDialog;


    public DatabaseRestoreAlt(Context mContext, Uri backuprestoreuri) {
        this.xContext = mContext;
        this.backupuri = backuprestoreuri;
        mProgressDialog = new ProgressDialog(xContext);


    }

    @Override
    protected Boolean doInBackground(String... strings) {

        try {


            File dbFile= this.xContext.getDatabasePath("safe_db");

            // Creates an empty file only when none exists; an existing database stays as it is
            // until the output stream opens.
            dbFile.createNewFile();

            // The source is opened before the database file is truncated, so a failure here leaves
            // it as it was.
            ParcelFileDescriptor pfd = this.xContext.getContentResolver().openFileDescriptor(backupuri, "r");

            FileInputStream fis = new FileInputStream(pfd.getFileDescriptor());

            // Opening the stream truncates the file to zero length, so a shorter backup leaves
            // none of the old bytes behind.
            FileOutputStream fos = new FileOutputStream(dbFile);

            byte[] buffer = new byte[8192];
            int len;
            // A 20000-byte backup is written as 8192, 8192 and 3616 bytes; -1 at end of input
            // stops the loop.
            while ((len = fis.read(buffer)) > 0) {

                fos.write(buffer, 0, len);

            }
            fis.close();
            fos.close();
            pfd.close();


            result = true;

        } catch (IOException e) {
            result = false;
            e.printStackTrace();
        } catch (NullPointerException npex) {
            result = false;
            npex.printStackTrace();
        }


        return result;
    }

    protected void onProgressUpdate() {
    }

    @Override
    protected void onPreExecute() {
        mProgressDialog.setMessage("Importing Database");
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();

    }


    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);


        // Dismisses only if the dialog is still showing, since it is cancelable.
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();

        if (result) {
            Toasty.info(xContext, xContext.getResources().getString(R.string.restoresuccess), Toast.LENGTH_LONG).show();
        } else {
            Toasty.info(xContext, xContext.getResources().getString(R.string.restoreerror), Toast.LENGTH_LONG).show();

        }

    }


}
