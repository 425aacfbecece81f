/*
 * Fetches the device's advertising id on a new background thread and saves it through
 * Prefs.setAdIdValue. On any failure it logs the error and stores nothing.
 */
package com.valvira.admobstuff;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.valvira.crypted.preferences.Prefs;

/**
 * Reads the advertising id off the main thread and keeps it in Prefs (adIdValue).
 */
public class GetAdInfo {

    private final Context mContext;

    public GetAdInfo(Context context) {
        this.mContext = context;
    }

    public void getAdId() {
        new Thread(() -> {
            try {
                // getAdvertisingIdInfo blocks and may not run on the main thread, which is why the
                // lookup has its own thread.
                AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
                new Prefs(mContext).setAdIdValue(info.getId());
            } catch (Exception e) {
                Log.e("PassSafedirectory/", "Advertising id not read", e);
            }
        }).start();
    }
}
