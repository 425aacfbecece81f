package com.valvira.crypted.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.valvira.crypted.R;
import com.valvira.crypted.ui.activities.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class BackupSyncTask extends AsyncTask<String, Void, Integer> {


    // Tags for execute
    public static final String COMMAND_BACKUP = "backup";
    public static final String COMMAND_RESTORE = "restore";

    // Possible return values for onPostExecute method
    public static final int SDCARD_NA = 0;        // external storage not reachable
    public static final int BACKUP_SUCCESS = 1;    // backup operation ok
    public static final int RESTORE_SUCCESS = 2;  // restore operation ok
    public static final int BACKUP_ERROR = 3;      // backup operation error
    public static final int RESTORE_ERROR = 4;    // restore operation error
    public static final int NO_BACKUPS = 5;        // no backup files available


    private Context mContext;
    private String errMsg;

    public BackupSyncTask(Context context) {
        mContext = context;
    }


    /**
     * Runs a backup or restore operation in background and returns an int that indicates the
     * operation result, or null for an unknown command.
     */
    @Override
    protected Integer doInBackground(String... params) {

        String extStorageState = Environment.getExternalStorageState();

        // Check android sd card is reachable
        if (!Environment.MEDIA_MOUNTED.equals(extStorageState)) {
            return SDCARD_NA;
        }

        // retrieve application DB file previously created
        final File dbFile = mContext.getDatabasePath("safe_db");

        // inflate path to files directory
        File files = new File(Environment.getExternalStorageDirectory(),
                mContext.getResources().getString(R.string.filesdirectory) + File.separator);

        // mkdir if doesn't exists
        if (!files.exists()) {
            files.mkdirs();
        }

        // inflate backup db file name
        final File externalBackupFile = new File(files, dbFile.getName());

        String command = params[0];  // execute backup or restore ?

        if (COMMAND_BACKUP.equals(command)) {   // BACKUP command

            try {
                // Creates a file at the destination path
                externalBackupFile.createNewFile();
                // copy db file to destination path
                fileCopy(dbFile, externalBackupFile);
                return BACKUP_SUCCESS;

            } catch (IOException e) {
                errMsg = e.getMessage();
                return BACKUP_ERROR;
            }

        } else if (COMMAND_RESTORE.equals(command)) {  // RESTORE command

            try {
                if (!externalBackupFile.exists()) {
                    // no backup available
                    return NO_BACKUPS;
                }
                // Creates the db file
                dbFile.createNewFile();
                // copy backup file to internal storage
                fileCopy(externalBackupFile, dbFile);
                return RESTORE_SUCCESS;

            } catch (IOException e) {
                errMsg = e.getMessage();
                return RESTORE_ERROR;
            }

        }

        return null; // unknown command
    }


    /**
     * Override of onPostExecute method. Reports to the UI the result of the background backup
     * task with a Toast message. In case of a backup error the error message is also shown.
     */
    @Override
    protected void onPostExecute(Integer result) {

        switch (result) {

            case SDCARD_NA:

                Toast.makeText(mContext,
                        mContext.getResources().getString(R.string.nosdcard),
                        Toast.LENGTH_LONG).show();
                break;

            case BACKUP_SUCCESS:

                Toast.makeText(mContext,
                        mContext.getResources().getString(R.string.backupsuccess),
                        Toast.LENGTH_LONG).show();
                break;

            case RESTORE_SUCCESS:

                Toast.makeText(mContext,
                        mContext.getResources().getString(R.string.restoresuccess),
                        Toast.LENGTH_LONG).show();

                // restart app to reflect new database
                Intent i = new Intent(mContext, MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mContext.startActivity(i);

                break;

            case NO_BACKUPS:

                Toast.makeText(mContext,
                        mContext.getResources().getString(R.string.nobackups),
                        Toast.LENGTH_LONG).show();
                break;

            case BACKUP_ERROR:

                Toast.makeText(mContext,
                        mContext.getResources().getString(R.string.backuperror) + errMsg,
                        Toast.LENGTH_LONG).show();
                break;

            case RESTORE_ERROR:

                Toast.makeText(mContext,
                        mContext.getResources().getString(R.string.restoreerror) + errMsg,
                        Toast.LENGTH_LONG).show();
                break;
        }

    }


    /**
     * Copies the file src to dst. If dst does not exist, it is created
     */
    private void fileCopy(File src, File dst) throws IOException {

        FileChannel inChannel = new FileInputStream(src).getChannel();
        FileChannel outChannel = null;

        try {
            outChannel = new FileOutputStream(dst).getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } finally {
            if (inChannel != null) {
                inChannel.close();
            }
            if (outChannel != null) {
                outChannel.close();
            }
        }
    }

}
