/*
 * Sets the dialog's private mShowing flag back to true through reflection on its superclass,
 * undoing what AESDialogWorker clears so the dialog can close.
 */
package com.valvira.fileencrypter;

import android.content.DialogInterface;

import java.lang.reflect.Field;

public class CancelListener implements DialogInterface.OnClickListener {

    public void onClick(DialogInterface dialog, int which) {
        try {
            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
