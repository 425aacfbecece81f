/*
 * Sets up app-wide state when the process starts and tracks whether any activity is visible.
 * onCreate builds SharedManager and Prefs, fills the static sp with the default SharedPreferences,
 * and starts MobileAds and the consent helper only while Prefs reports no purchase, then forces
 * light mode. Registering itself as ActivityLifecycleCallbacks lets onActivityStarted and
 * onActivityStopped keep a count of started activities in the companion and log foreground and
 * background changes.
 */
package com.valvira.crypted.core

import android.app.Activity
import android.app.Application.ActivityLifecycleCallbacks
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDexApplication
import androidx.preference.PreferenceManager
import com.google.android.gms.ads.MobileAds
import com.valvira.admobstuff.AppOpenManager
import com.valvira.constentstuff.ConsentFunctionsKotlin
import com.valvira.crypted.preferences.Prefs

class Application : MultiDexApplication(), ActivityLifecycleCallbacks {

    private var appOpenManager: AppOpenManager? = null

    private lateinit var prefs: Prefs
    private var fcm_id:String? = null
    var sharedManager: SharedManager?= null
   companion object {
        /**
         * Null until onCreate runs; shared statically across the process.
         */
        var sp: SharedPreferences? = null
        /**
         * Started minus stopped activities; a start that lifts it from 0 to 1 marks the app coming
         * to the foreground.
         */
        var activityReferences = 0
        var isActivityChangingConfigurations = false
        /**
         * Subdirectory name passed to getExternalFilesDir when camera files are named.
         */
        const val  APP_DIR: String = "PassSafedirectory/"

    }
    private lateinit var mContext: Context

    private lateinit var consentfunctionsKotlin: ConsentFunctionsKotlin
    override fun onCreate() {
        super.onCreate()
        sharedManager = SharedManager(this)

        // Registered in onCreate, before any activity starts, so the counter sees every start and
        // stop.
        this.registerActivityLifecycleCallbacks(this)
        sp = PreferenceManager.getDefaultSharedPreferences(this)
        this.mContext = this
        prefs = Prefs(this)

        this.consentfunctionsKotlin = ConsentFunctionsKotlin(mContext)

        // Ads are initialised only for users without a purchase; a purchase skips both this and
        // the consent step.
        if (!prefs.isPurchased()) {
            MobileAds.initialize( this ) {}
        }

        if (!prefs.isPurchased()) {
            consentfunctionsKotlin.AdsAreServing()
        }

        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
    }


    override fun onActivityStarted(activity: Activity) {
        if (++activityReferences == 1 && !isActivityChangingConfigurations) { // App enters foreground
            Log.e("PassSafedirectory/"," App comes to foreground")
        }
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
        // Recorded before the decrement so the check below can tell a configuration change from a
        // real stop; during a rotation the count drops 1 to 0 and then rises again, and neither
        // change is logged.
        isActivityChangingConfigurations = activity.isChangingConfigurations
        if (--activityReferences == 0 && !isActivityChangingConfigurations) {
            // App enters background
            Log.e("PassSafedirectory/"," App goes to background")
        }
    }

    override fun onActivityPreCreated(activity: Activity, savedInstanceState: Bundle?) {
        super.onActivityPreCreated(activity, savedInstanceState)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
