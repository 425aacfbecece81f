package com.valvira.crypted;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Plays an ad server that answers, so that tests see what the app asks of the ad SDK: which
 * context initialised it, and how often a loaded interstitial was shown. Use with
 * {@code @Config(instrumentedPackages = "com.google.android.gms.ads", shadows = {...})}.
 */
public final class AdServerShadows {

    private AdServerShadows() {
    }

    @Implements(MobileAds.class)
    public static class Initialize {
        public static Context initialisedWith;

        @Implementation
        protected static void initialize(Context context, OnInitializationCompleteListener listener) {
            initialisedWith = context;
        }
    }

    @Implements(InterstitialAd.class)
    public static class Interstitial {
        public static int shown;

        // Every load fills.
        @Implementation
        protected static void load(Context context, String adUnitId, AdRequest request,
                                   InterstitialAdLoadCallback callback) {
            callback.onAdLoaded(new InterstitialAd() {
                @Override
                public void show(Activity activity) {
                    shown++;
                }
            });
        }
    }
}
