/*
 * Copies the app's "safe_db" database file to a Uri chosen by the caller on a background thread,
 * with a progress dialog meanwhile and a toast for the outcome. onPreExecute shows the dialog.
 * doInBackground then opens the Uri for writing and copies the file in 1024-byte chunks.
 * onPostExecute dismisses the dialog and picks the success or error string from the flag
 * doInBackground returned.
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

public class DatabaseBackupALT extends AsyncTask<String, Integer, Boolean> {


    private Context xContext;
    private Uri backupuri;
    Boolean result = false;
    ProgressDialog mProgressDialog;


    public DatabaseBackupALT(Context mContext, Uri uri) {
        this.xContext = mContext;
        this.backupuri = uri;
        mProgressDialog = new ProgressDialog(xContext);
    }

    @Override
    protected Boolean doInBackground(String... strings) {


        try {

            // Mode "w" opens the target for writing; a Uri that cannot be opened throws
            // FileNotFoundException, an IOException, before the database is read.
            ParcelFileDescriptor pfd = this.xContext.getContentResolver().openFileDescriptor(backupuri, "w");
            FileOutputStream out = new FileOutputStream(pfd.getFileDescriptor());

            File oldDb = this.xContext.getDatabasePath("safe_db");
            FileInputStream inStream = new FileInputStream(oldDb);

            byte[] buff = new byte[1024];
            int read = 0;

            // read returns -1 at end of file, which stops the loop; a 2500-byte database goes out
            // as 1024, 1024 and 452 bytes.
            while ((read = inStream.read(buff)) > 0) {
                out.write(buff, 0, read);
            }

            inStream.close();
            out.close();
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
        mProgressDialog.setMessage("Exporting Database");
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();

    }


    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);


        // Dismisses only if the dialog is still showing, since it is cancelable and the user may
        // already have closed it.
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();

        // This is the flag doInBackground returned; the field of the same name holds the same
        // value.
        if (result) {
            Toasty.info(xContext, xContext.getResources().getString(R.string.backupsuccess), Toast.LENGTH_LONG).show();
        } else {
            Toasty.info(xContext, xContext.getResources().getString(R.string.backuperror), Toast.LENGTH_LONG).show();

        }

    }


}
