/*
 * Builds an AdMob banner inside a given FrameLayout, sized as an anchored adaptive banner for the
 * container's width, and passes pause and resume on to it. prepareAdmobBanner creates the view,
 * puts it into the container and starts the load. pause and resume do nothing until
 * prepareAdmobBanner has run, because adView stays null until then.
 */
package com.valvira.admobstuff;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.valvira.crypted.R;

/**
 * Adaptive banner in a container: prepareAdmobBanner puts it there and loads it.
 */
public class AdmobAdsAdaptive {

    private final Context mContext;
    private final FrameLayout adViewContainer;
    private AdView adView;

    public AdmobAdsAdaptive(Context context, FrameLayout adViewContainer) {
        this.mContext = context;
        this.adViewContainer = adViewContainer;
    }

    /**
     * Each call makes a new AdView and empties the container first, so repeated calls leave only
     * the newest banner in it.
     */
    public void prepareAdmobBanner() {
        adView = new AdView(mContext);
        adView.setAdUnitId(mContext.getString(R.string.admob_banner_id));
        adViewContainer.removeAllViews();
        adViewContainer.addView(adView);
        // The size has to be set before loadAd. getAdSize reads the container's width at the
        // moment of this call.
        adView.setAdSize(getAdSize());
        adView.loadAd(new AdRequest.Builder().build());
    }

    // The container's width in dp, or the screen's while the container is not laid out yet.
    private AdSize getAdSize() {
        DisplayMetrics outMetrics = mContext.getResources().getDisplayMetrics();
        float widthPixels = adViewContainer.getWidth();
        if (widthPixels == 0f) {
            widthPixels = outMetrics.widthPixels;
        }
        // Example: a width of 1080 px at density 2.75 gives 392.7, which truncates to 392 dp.
        int adWidth = (int) (widthPixels / outMetrics.density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mContext, adWidth);
    }

    public void pause() {
        if (adView != null) {
            adView.pause();
        }
    }

    public void resume() {
        if (adView != null) {
            adView.resume();
        }
    }
}
