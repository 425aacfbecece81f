/*
 * Keeps at most one loaded interstitial in mInterstitialAd. The constructor starts the first load.
 * The load callback fills the field on success and clears it on failure. showInterstitial shows
 * the held ad over the stored Activity, drops it and starts the next load. It does nothing while
 * no ad is held.
 */
package com.valvira.admobstuff;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.valvira.crypted.R;

/**
 * Loads an interstitial when made and again after each one shown; showInterstitial shows it once it
 * has loaded.
 */
public class InterstitAdvertising {

    private static final String TAG = "PassSafedirectory/";
    /**
     * The ad is shown over this Activity, while mContext is used to load the ad and to read the ad
     * unit id.
     */
    private final Activity mActivity;
    private final Context mContext;
    private InterstitialAd mInterstitialAd;

    public InterstitAdvertising(Activity activity, Context context) {
        this.mActivity = activity;
        this.mContext = context;
        loadInterstitial();
    }

    private void loadInterstitial() {
        InterstitialAd.load(mContext, mContext.getString(R.string.admob_interstitial_id),
                new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // With the field null, showInterstitial skips showing.
                        mInterstitialAd = null;
                        Log.e(TAG, "Interstitial not loaded: " + loadAdError.getCode() + " " + loadAdError.getMessage());
                    }
                });
    }

    // An interstitial shows once; the next one is loaded after it has been shown.
    public void showInterstitial() {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(mActivity);
            // The field is cleared before the reload, so a second call that comes before the next
            // load finishes shows nothing and does not reuse the ad already shown.
            mInterstitialAd = null;
            loadInterstitial();
        }
    }
}
