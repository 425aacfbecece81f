/*
 * Replaces the app's "safe_db" database file with the bytes read from a Uri on a background
 * thread, with a progress dialog during the copy and a toast for the result. doInBackground opens
 * the Uri first, then deletes and recreates the database file and copies into it in 1024-byte
 * chunks. onPostExecute dismisses the dialog and shows the restore success or error string.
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
import java.io.OutputStream;

public class DatabaseRestore extends AsyncTask<String, Integer, Boolean> {


    private Context xContext;
    private Uri backupuri;
    Boolean result = false;
    ProgressDialog mProgressDialog;


    public DatabaseRestore(Context mContext, Uri backuprestoreuri) {
        this.xContext = mContext;
        this.backupuri = backuprestoreuri;
        mProgressDialog = new ProgressDialog(xContext);


    }

    @Override
    protected Boolean doInBackground(String... strings) {

        try {
            FileInputStream inputStream = null;
            OutputStream out = null;
            File oldDb = null;
            oldDb = this.xContext.getDatabasePath("safe_db");

            // Opened for reading before the old file is touched, so a Uri that cannot be opened
            // ends in the catch with the database as it was and the error toast shown.
            ParcelFileDescriptor pfd = this.xContext.getContentResolver().openFileDescriptor(backupuri, "r");

            inputStream = new FileInputStream(pfd.getFileDescriptor());


            // The old file is removed and an empty one created once the Uri is open. A failure
            // after this point leaves an empty or partly written file in place.
            if (oldDb.exists())
                oldDb.delete();


            oldDb.createNewFile();
            // create database;
            out = new FileOutputStream(oldDb);

            byte[] buff = new byte[1024];
            int read = 0;

            // A 3000-byte backup is copied as 1024, 1024 and 952 bytes; read returns -1 at the
            // end, which stops the loop.
            while ((read = inputStream.read(buff)) > 0) {
                out.write(buff, 0, read);
            }
            out.close();
            inputStream.close();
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


        // Dismisses only if the dialog is still showing, since it is cancelable and may already be
        // closed.
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();

        if (result) {
            Toasty.info(xContext, xContext.getResources().getString(R.string.restoresuccess), Toast.LENGTH_LONG).show();
        } else {
            Toasty.info(xContext, xContext.getResources().getString(R.string.restoreerror), Toast.LENGTH_LONG).show();

        }

    }


}
