/*
 * Wraps two SharedPreferences stores: the private file safe_prefs, which holds every value this
 * class writes, and the app's default preferences, which it only reads. Each getter supplies its
 * own default for an absent key. A fresh install therefore reads as unpurchased, with five free
 * entries, an empty ad id and camera Uri, and an unknown consent status. Every setter writes with
 * apply(), so later reads through the same store see the new value at once while the disk write
 * finishes in the background.
 */
package com.valvira.crypted.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.google.android.ump.ConsentInformation;

/**
 * The app's stored flags: purchases, the free entries left in the trial, the advertising id, the
 * consent status and the last camera picture Uri.
 */
public class Prefs {

    /**
     * These key strings are what identifies each stored value, so renaming one makes existing
     * installs read its default again.
     */
    private static final String PREFS_NAME = "safe_prefs";
    private static final String KEY_PURCHASED = "purchased";
    private static final String KEY_SUBSCRIPTION_PURCHASE = "subscription_purchase";
    private static final String KEY_ONE_TIME_PURCHASE = "one_time_purchase";
    private static final String KEY_DEMO_APP_COUNT = "demo_app_count";
    private static final String KEY_AD_ID_VALUE = "ad_id_value";
    private static final String KEY_CONSENT_STATUS = "consent_status";
    private static final String KEY_CAMERA_PIC = "camera_pic";

    // Free entries while the trial dialog applies
    private static final int DEMO_APP_COUNT = 5;

    /**
     * Kept apart from defaultPreferences because the IAB TCF key read below lives in the default
     * store, not in safe_prefs.
     */
    private final SharedPreferences preferences;
    private final SharedPreferences defaultPreferences;

    public Prefs(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean isPurchased() {
        return preferences.getBoolean(KEY_PURCHASED, false);
    }

    public void setPurchased(boolean purchased) {
        preferences.edit().putBoolean(KEY_PURCHASED, purchased).apply();
    }

    public boolean getSubscriptionPurchase() {
        return preferences.getBoolean(KEY_SUBSCRIPTION_PURCHASE, false);
    }

    public void setSubscriptionPurchase(boolean purchased) {
        preferences.edit().putBoolean(KEY_SUBSCRIPTION_PURCHASE, purchased).apply();
    }

    public boolean getOneTimePurchase() {
        return preferences.getBoolean(KEY_ONE_TIME_PURCHASE, false);
    }

    public void setOneTimePurchase(boolean purchased) {
        preferences.edit().putBoolean(KEY_ONE_TIME_PURCHASE, purchased).apply();
    }

    /**
     * With nothing stored this returns DEMO_APP_COUNT, so the first decrement in AddActivity
     * stores 4.
     */
    public int getDemoAppCount() {
        return preferences.getInt(KEY_DEMO_APP_COUNT, DEMO_APP_COUNT);
    }

    public void setDemoAppCount(int count) {
        preferences.edit().putInt(KEY_DEMO_APP_COUNT, count).apply();
    }

    public String getAdIdValue() {
        return preferences.getString(KEY_AD_ID_VALUE, "");
    }

    public void setAdIdValue(String adId) {
        preferences.edit().putString(KEY_AD_ID_VALUE, adId).apply();
    }

    /**
     * The IAB TCF purpose consents that the consent form keeps in the default preferences.
     */
    public String getPurposeConsent() {
        // An empty string comes back when nothing has stored this key yet.
        return defaultPreferences.getString("IABTCF_PurposeConsents", "");
    }

    public int getConsentStatus() {
        // Defaults to the UMP library's UNKNOWN status, so a status that was never saved reads as
        // not yet determined.
        return preferences.getInt(KEY_CONSENT_STATUS, ConsentInformation.ConsentStatus.UNKNOWN);
    }

    public void setConsentStatus(int status) {
        preferences.edit().putInt(KEY_CONSENT_STATUS, status).apply();
    }

    public String getCameraPic() {
        return preferences.getString(KEY_CAMERA_PIC, "");
    }

    public void setCameraPic(String uri) {
        preferences.edit().putString(KEY_CAMERA_PIC, uri).apply();
    }
}
