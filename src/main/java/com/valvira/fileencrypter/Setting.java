/*
 * Process-wide singleton over the default SharedPreferences that holds the auto-remove flag and
 * the erase method, with keys read from string resources. Setters commit synchronously, so a value
 * is stored before they return.
 */
package com.valvira.fileencrypter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.valvira.crypted.R;

public class Setting {

    public static final int METHOD_US_DOD = 0;
    public static final int METHOD_NIST = 1;

    private static Setting instance = null;

    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    private String meth_key, autorm_key;

    private Setting(Context context){
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        mEditor = mSharedPreferences.edit();

        meth_key = context.getString(R.string.pref_key_method);
        autorm_key = context.getString(R.string.pref_key_autoremove);
    }

    /**
     * Keeps the first Context passed for the life of the process; later calls ignore their
     * argument.
     */
    public static Setting getInstance(Context context){
        if(instance == null){
            instance = new Setting(context);
        }
        return instance;
    }

    public boolean isAutorm(){
        return mSharedPreferences.getBoolean(autorm_key, false);
    }

    public int getEraseMethod(){
        // The method is stored as a string, so it is parsed back here; the default "0" equals
        // METHOD_US_DOD.
        return Integer.valueOf(mSharedPreferences.getString(meth_key, "0"));
    }

    public void setAutorm(boolean flag){
        mEditor.putBoolean(autorm_key, flag);
        mEditor.commit();
    }

    public void setEraseMethod(int method){
        mEditor.putString(meth_key, String.valueOf(method));
        mEditor.commit();
    }

}
