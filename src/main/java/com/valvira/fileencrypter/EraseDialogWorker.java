/*
 * Confirms and runs a file erase. A positive click checks that the file is writable, shows an
 * error dialog if it is not, and otherwise starts EraseFileTask with itself as listener. When the
 * task ends, onTaskFinish shows a success or error toast and broadcasts REFRESH_LIST so the file
 * list reloads. AESDialogWorker also calls onClick directly with a null dialog, which works
 * because the dialog argument is never used.
 */
package com.valvira.fileencrypter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valvira.crypted.R;

import es.dmoral.toasty.Toasty;

import java.io.File;

public class EraseDialogWorker implements DialogInterface.OnClickListener, OnTaskFinishListener {

    private Context context;
    private String filepath;

    public EraseDialogWorker(Context context, String filepath){
        this.context = context;
        this.filepath = filepath;
    }

    public void onClick(DialogInterface dialog, int which) {
        if(which == DialogInterface.BUTTON_POSITIVE){
            File file = new File(filepath);
            // Only writability is checked; a missing file also fails this test and gets the error
            // dialog.
            if(!file.canWrite()){
                new AlertDialog.Builder(context).setTitle(R.string.error_title)
                        .setMessage(String.format(context.getString(R.string.open_file_fail), file.getName()))
                        .setNegativeButton(R.string.ok, null).setCancelable(true).show();

            }else{
                new EraseFileTask(context, this).execute(new File[]{file});
            }
        }
    }

    public void onTaskFinish(Boolean succeed) {
        String toast;
        if(succeed){ // Task succeed
            toast = String.format(context.getString(R.string.erase_success), filepath);
        }else{ // Task failed
            toast = String.format(context.getString(R.string.erase_failed), filepath);
        }
        (succeed ? Toasty.success(context, toast, Toast.LENGTH_LONG) : Toasty.error(context, toast, Toast.LENGTH_LONG)).show();

        Intent intent = new Intent("com.valvira.fileencrypter.REFRESH_LIST");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);// Update myself
    }
}
