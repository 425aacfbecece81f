/*
 * Copies a backup Uri over the "safe_db" database file on a background thread, for a caller that
 * wants a plain yes or no. doInBackground logs the backup's size, opens the Uri, then overwrites
 * the database file in 1024-byte chunks. onPostExecute passes the outcome to the SyncCheck given
 * to the constructor.
 */
package com.valvira.crypted.backup;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;
import android.text.format.Formatter;
import android.util.Log;

import com.valvira.utils.MediaStoreQueries;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Restores "safe_db" from a Uri with no dialog or toast. The outcome goes only to
 * SyncCheck.onSyncDone.
 */
public class DatabaseRestoreSync extends AsyncTask<String, Integer, Boolean> {


    private Context xContext;
    private Uri backupuri;
    Boolean result = false;
    /**
     * Must be non-null, since onPostExecute calls it on the UI thread without a check.
     */
    private SyncCheck listener;



    public DatabaseRestoreSync(Context mContext, Uri syncbackupuri, SyncCheck listener) {
        this.xContext = mContext;
        this.backupuri = syncbackupuri;
        this.listener = listener;


    }

    @Override
    protected Boolean doInBackground(String... strings) {

        // The size only feeds the log line; any failure to get or parse it leaves 0 and the
        // restore goes on.
        long backupsizeinbytes=0;
        try {
            backupsizeinbytes=Long.parseLong(MediaStoreQueries.getSize(xContext,backupuri));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e("Notesapp"," megabytes is "+Formatter.formatShortFileSize(xContext, backupsizeinbytes));

        try {

            File oldDb = this.xContext.getDatabasePath("safe_db");
            if (oldDb.exists())
                if(oldDb.createNewFile())
                    Log.e("PassSafedirectory/","New DB File created");



            // Opened before the database file is written, so an unreadable Uri leaves the database
            // unchanged and reports false.
            ParcelFileDescriptor pfd = this.xContext.getContentResolver().openFileDescriptor(backupuri, "r");

            FileInputStream inputStream = new FileInputStream(pfd.getFileDescriptor());

            // Creates the file if absent or truncates it if present, so the copy replaces the old
            // contents.
            OutputStream out = new FileOutputStream(oldDb);

            byte[] buff = new byte[1024];
            int read = 0;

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
    }


    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);


        // Forwards the flag as is: true after a full copy, false after an I/O error or a null
        // descriptor.
        if (result) {
            listener.onSyncDone(true);
        } else {
            listener.onSyncDone(false);

        }

    }


}
