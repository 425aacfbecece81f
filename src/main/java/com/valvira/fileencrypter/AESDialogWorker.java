/*
 * Handles the confirm button of the encrypt/decrypt dialog. It checks the password and the input
 * and output files, asks before overwriting, and starts an AESEncryptTask with itself as listener.
 * When the task ends, onTaskFinish picks a result message, can erase the source through
 * EraseDialogWorker after a successful encryption, shows a prepared interstitial and broadcasts
 * REFRESH_LIST so the file list reloads. The error dialogs are built once in the constructor and
 * reused on every click, and CancelListener reverses the dialog flag this class clears.
 */
package com.valvira.fileencrypter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valvira.admobstuff.InterstitAdvertising;
import com.valvira.constentstuff.ConsentFunctionsKotlin;
import com.valvira.crypted.R;
import com.valvira.crypted.preferences.Prefs;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.lang.reflect.Field;

public class AESDialogWorker implements DialogInterface.OnClickListener, OnTaskFinishListener {
    private Context mContext;
    private Activity mActivity;
    private InterstitAdvertising mInterstitialAd;
    private Prefs prefs;
    private ConsentFunctionsKotlin consentFunctionsKotlin;

    private String inPath;
    private final EditText pwdText;
    private EditText outfileEdt;
    private final Context context;
    /**
     * Compared with AESEncryptTask.ENCRYPT_MODE; any other value is treated as decryption, both by
     * the task and by onTaskFinish.
     */
    private final int mode;
    private AlertDialog nonEmptyPwdAlDlg, errDlg;

    public AESDialogWorker(Context context, Activity mActivity, String inPath, EditText outfileEdt, EditText pwdText, int mode){
        this.inPath = inPath;
        this.pwdText = pwdText;
        this.outfileEdt = outfileEdt;
        this.context = context;
        this.mActivity = mActivity;
        this.mode = mode;

        // Both dialogs are created up front and only shown later. errDlg gets its message set
        // right before each show, so one instance serves every file error.
        nonEmptyPwdAlDlg = new AlertDialog.Builder(context).setTitle(R.string.error_title)
                .setMessage(R.string.password_not_empty)
                .setPositiveButton(R.string.ok, null).create();

        errDlg = new AlertDialog.Builder(context).setTitle(R.string.error_title)
                .setPositiveButton(R.string.ok, null)
                .create();

        prefs = new Prefs(context);
        consentFunctionsKotlin = new ConsentFunctionsKotlin(context);

        // The interstitial is prepared only when the app isn't purchased and consent allows ads;
        // otherwise mInterstitialAd stays null and onTaskFinish skips it.
        if(!prefs.isPurchased()) {
            if(consentFunctionsKotlin.AdsAreServing()) {
                prepareinterstitial();
            }
        }
    }

    public void onClick(DialogInterface dialog, int which) {
        if(which == DialogInterface.BUTTON_POSITIVE){
            try {
                // Keep the dialog from being dismissed
                try {
                    // Works by clearing the superclass's private mShowing flag through reflection.
                    // A missing field is only logged, and validation still runs; CancelListener
                    // sets the flag back to true.
                    Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                    field.setAccessible(true);
                    field.set(dialog, false);
                } catch (NoSuchFieldException | IllegalAccessException e) {
                    e.printStackTrace();
                }

                final File infile = new File(inPath);
                // The output always goes next to the input, under the name typed in the field; for
                // example, input /sdcard/a.txt with the name a.txt.enc gives /sdcard/a.txt.enc.
                final File outfile = new File(infile.getParent(), outfileEdt.getText().toString());
                final String pwd = pwdText.getText().toString();

                // Checks run in this order and stop at the first one that fails: empty password,
                // unreadable input, existing but unwritable output, output equal to input, and
                // finally an overwrite prompt for an existing output.
                if(pwd.length() == 0){
                    nonEmptyPwdAlDlg.show();
                }else if(!infile.canRead()){
                    errDlg.setMessage(String.format(context.getString(R.string.open_file_fail), infile.getName()));
                    errDlg.show();
                }else if(outfile.exists() && !outfile.canWrite()){
                    errDlg.setMessage(String.format(context.getString(R.string.open_file_fail), outfile.getName()));
                    errDlg.show();
                }else if(outfile.equals(infile)){
                    errDlg.setMessage(context.getString(R.string.same_file));
                    errDlg.show();
                }else if(outfile.exists()){
                    new AlertDialog.Builder(context).setTitle(R.string.confirm)
                            .setMessage(String.format(context.getString(R.string.overwrite_file), outfile.getName()))
                            .setNegativeButton(R.string.cancel, null)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The task starts only after the user confirms; cancelling
                                    // leaves the existing output untouched.
                                    new AESEncryptTask(context, pwd, mode, AESDialogWorker.this)
                                            .execute(new File[]{infile, outfile});
                                }
                            })
                            .show();
                }else {
                    new AESEncryptTask(context, pwd, mode, AESDialogWorker.this)
                            .execute(new File[]{infile, outfile});

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onTaskFinish(Boolean succeed) {
        String toast;
        if(succeed){ // Task succeed
            if(mode == AESEncryptTask.ENCRYPT_MODE){ // The task was ENCRYPT
                toast = String.format(context.getString(R.string.encrypt_success), inPath);

                // Check is AUTO REMOVE...
                if(Setting.getInstance(context).isAutorm()){
                    // Auto remove the input file, at last
                    EraseDialogWorker edw = new EraseDialogWorker(context, inPath);
                    // onClick is called directly with a null dialog. EraseDialogWorker never uses
                    // the dialog, so this runs its writability check and starts EraseFileTask on
                    // the input path.
                    edw.onClick(null, DialogInterface.BUTTON_POSITIVE);
                }

            }else{ // The task was DECRYPT
                toast = String.format(context.getString(R.string.decrypt_success), inPath);
            }
        }else{ // Task failed
            if(mode == AESEncryptTask.ENCRYPT_MODE){ // The task was ENCRYPT
                toast = String.format(context.getString(R.string.encrypt_failed), inPath);
            }else{ // The task was DECRYPT
                toast = String.format(context.getString(R.string.decrypt_failed), inPath);
            }
        }

        // Null when no ad was prepared in the constructor.
        if(null != mInterstitialAd) {
            mInterstitialAd.showInterstitial();
        }

        Toasty.info(context, toast, Toast.LENGTH_LONG).show();

        // The broadcast is local, so a registered receiver reloads the file list after the change.
        Intent intent = new Intent("com.valvira.fileencrypter.REFRESH_LIST");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);// Update myself
    }

    public void prepareinterstitial(){
        mInterstitialAd = new InterstitAdvertising(mActivity, context);
    }

}
