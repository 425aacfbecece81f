/*
 * Robolectric tests that run the app's ad, consent and rate-dialog code against AdServerShadows,
 * which records the context that initialised the ad SDK and counts interstitial shows. startMain
 * reaches MainActivity the way the app does, by launching from a host activity and replaying the
 * intent that was started. tcf writes the consent strings a consent form would leave. setUp calls
 * TestSupport.startHost before each test. AdServerShadows keeps its values in static fields, so
 * the interstitial test compares against the count it reads at its start.
 */
package com.valvira.crypted

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.os.Looper
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.PreferenceManager
import com.google.android.gms.ads.AdView
import com.valvira.constentstuff.CheckConsent
import com.valvira.constentstuff.CheckConsentJava
import com.valvira.constentstuff.CheckConsentSplash
import com.valvira.constentstuff.ConsentFunctions
import com.valvira.constentstuff.ConsentFunctionsKotlin
import com.valvira.crypted.crypt.CryptManager
import com.valvira.crypted.db.SafeEntity
import com.valvira.crypted.preferences.Prefs
import com.valvira.crypted.ui.activities.AddActivity
import com.valvira.crypted.ui.activities.MainActivity
import com.valvira.crypted.ui.activities.ViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import com.valvira.crypted.core.Application as App

/** Ads, consent and the rate dialog as the app start and the main screen drive them. */
@RunWith(RobolectricTestRunner::class)
@Config(
    instrumentedPackages = ["com.google.android.gms.ads"],
    shadows = [AdServerShadows.Initialize::class, AdServerShadows.Interstitial::class]
)
class AdsConsentTest {
    /**
     * A getter, so each use fetches the application of the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = TestSupport.startHost()

    /**
     * Runs the tasks queued on the main looper, such as the work that clicks and launches post.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Opens the safe of "pw" as PinActivity does, through MainActivity.launch. */
    private fun startMain(): MainActivity {
        // A bare Activity only serves to start MainActivity, and its next started intent carries
        // "pw" as MainActivity.launch packed it.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        MainActivity.launch(host, "pw")
        val intent = shadowOf(host).nextStartedActivity
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().also { idle() }
    }

    /** The IAB TCF strings that a consent form leaves in the default preferences. */
    private fun tcf(purposes: String?, vendor: Boolean, purposesLi: String? = null, vendorLi: Boolean = false) {
        // 754 zeros and then a 1 give a vendor string whose 755th position is set; the plain "1"
        // sets only position 1.
        val google = "0".repeat(754) + "1"
        // clear() first drops the strings of any earlier call. A null purposes or purposesLi goes
        // through putString(null), which removes that key. commit writes at once, so the code
        // under test reads the new strings right away.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear()
            .putString("IABTCF_PurposeConsents", purposes)
            .putString("IABTCF_VendorConsents", if (vendor) google else "1")
            .putString("IABTCF_PurposeLegitimateInterests", purposesLi)
            .putString("IABTCF_VendorLegitimateInterests", if (vendorLi) google else "1")
            .commit()
    }

    @Test
    fun appStartInitialisesAdsOnlyWhileUnpaidAndForcesLightMode() {
        // The application was created when the test started, so start-up has already initialised
        // ads once with the application as context.
        val application = app as App
        assertSame(application, AdServerShadows.Initialize.initialisedWith)
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())

        // Reset so that the next assertion sees only a new initialisation.
        AdServerShadows.Initialize.initialisedWith = null
        Prefs(application).setPurchased(true)
        // Set to dark first, so passing the next check shows that onCreate forces light mode
        // again.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        // Runs start-up again, this time with the purchased flag stored.
        application.onCreate()
        assertNull(AdServerShadows.Initialize.initialisedWith)
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun mainBannerGoesIntoTheAdContainerOnlyWhileUnpaid() {
        // Fresh prefs read as unpaid, and the banner is the container's only child.
        val unpaid = startMain().findViewById<FrameLayout>(R.id.ad_view_container)
        assertEquals(1, unpaid.childCount)
        assertTrue(unpaid.getChildAt(0) is AdView)

        // Both flags are set together; the test only shows that this pair removes the banner.
        Prefs(app).apply { setSubscriptionPurchase(true); setPurchased(true) }
        assertEquals(0, startMain().findViewById<FrameLayout>(R.id.ad_view_container).childCount)
    }

    @Test
    fun consentForPersonalisedAdsLetsAddOpenDirectlyElseTheTrialDialogComes() {
        val main = startMain()
        // Consent to ten purposes plus vendor 755, so the add button opens AddActivity without any
        // dialog.
        tcf("1111111111", vendor = true)
        main.findViewById<android.view.View>(R.id.fab1).performClick()
        idle()
        assertEquals(AddActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertNull(ShadowDialog.getLatestDialog())

        // Clearing the consent strings is the only change. The trial dialog then shows 5, the
        // unstored default of getDemoAppCount, and no activity starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit()
        main.findViewById<android.view.View>(R.id.fab1).performClick()
        idle()
        val trial = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(trial.isShowing)
        assertEquals(app.getString(R.string.free_trial_info, 5), trial.findViewById<TextView>(android.R.id.message)!!.text)
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun consentRulesOfTheConsentClasses() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Every consent class reads the same stored strings, so one expect call checks them all
        // against a single tcf setup.
        val check = CheckConsent(activity, activity)
        val functions = ConsentFunctionsKotlin(activity)
        // built before a form has stored any strings, as on a first launch
        val java = CheckConsentJava(activity)
        val splash = CheckConsentSplash(activity)
        // AdsAreServing must always match the personalised result, not the plain ads result.
        fun expect(ads: Boolean, personalised: Boolean) {
            assertEquals(ads, check.canShowAds(activity))
            assertEquals(ads, functions.canShowAds(activity))
            assertEquals(personalised, check.canShowPersonalizedAds(activity))
            assertEquals(personalised, functions.canShowPersonalizedAds(activity))
            assertEquals(personalised, functions.AdsAreServing())
            assertEquals(personalised, check.AdsAreServing())
        }
        expect(ads = false, personalised = false) // no strings stored
        tcf("1111111111", vendor = true)
        expect(ads = true, personalised = true)
        tcf("1111111111", vendor = false) // Google (vendor 755) has no consent
        expect(ads = false, personalised = false)
        // Purpose 1 has consent, and legitimate interest is set for purposes 2, 7, 9 and 10 along
        // with vendor legitimate interest.
        tcf("1", vendor = true, purposesLi = "0100001011", vendorLi = true)
        expect(ads = true, personalised = false) // purposes 3 and 4 lack consent
        assertTrue(java.AdsAreServing()) // a listed pair, read after the form wrote it
        // "1011" adds consent to purposes 3 and 4, which turns personalised ads on.
        tcf("1011", vendor = true, purposesLi = "0100001011", vendorLi = true)
        expect(ads = true, personalised = true)
        tcf("1011", vendor = true, purposesLi = "0100001011", vendorLi = false)
        expect(ads = false, personalised = false) // purpose LI without vendor LI does not count
        tcf("11111111111", vendor = true) // full consent to TCF 2.2's eleven purposes
        // The three remaining classes only expose AdsAreServing, and each is checked with full
        // consent.
        for (serving in listOf(java::AdsAreServing, splash::AdsAreServing, ConsentFunctions(activity)::AdsAreServing)) {
            assertTrue(serving())
        }

        // Going by these cases, the arguments are the purpose list, the consent and
        // legitimate-interest bit strings, and the vendor consent and vendor legitimate-interest
        // flags. An empty list passes. Purpose 2 passes with its consent bit and vendor consent,
        // or with its legitimate-interest bit and vendor legitimate interest, but not with a bit
        // paired with the other vendor flag.
        for (rule in listOf(check::hasConsentOrLegitimateInterestFor, functions::hasConsentOrLegitimateInterestFor)) {
            assertTrue(rule(emptyList(), "", "", false, false))
            assertTrue(rule(listOf(2), "01", "", true, false))
            assertTrue(rule(listOf(2), "", "01", false, true))
            assertFalse(rule(listOf(2), "", "01", true, false))
            assertFalse(rule(listOf(2), "01", "", false, true))
            // Purpose 7 lies past the end of both strings, and one missing purpose fails the whole
            // list.
            assertFalse(rule(listOf(2, 7), "01", "01", true, true))
        }
    }

    @Test
    fun consentMenuAsksForTheFormAndTheNoServerAnswerBreaksNothing() {
        val main = startMain()
        // The item reports handled. With no server answering, no form dialog or activity appears,
        // the screen stays open and the banner stays in place.
        assertTrue(main.onOptionsItemSelected(RoboMenuItem(R.id.action_consent)))
        idle()
        assertNull(ShadowDialog.getLatestDialog())
        assertNull(shadowOf(main).nextStartedActivity)
        assertFalse(main.isFinishing)
        assertEquals(1, main.findViewById<FrameLayout>(R.id.ad_view_container).childCount)
    }

    @Test
    fun everyThirdEntryTapShowsAnInterstitialOnceItIsPrepared() {
        // One row under the secret field of "pw", so the "pw" safe lists one entry; the other
        // columns are left unset.
        app.contentResolver.insert(SafeEntity.CONTENT_URI, ContentValues().apply {
            put(SafeEntity.COLUMN_NAME, "Bank")
            put(SafeEntity.COLUMN_SECRET_FIELD, CryptManager.getSecretField("pw"))
        })
        val main = startMain()
        val list = main.findViewById<ListView>(R.id.main_listview)
        // Waits, through TestSupport, until the list adapter holds the inserted row.
        TestSupport.idleUntil { list.adapter.count == 1 }
        // MainActivity keeps its tap counter in the prefs file "Interstit" under "counter", and
        // tap reads it with 1 as the default.
        val counter = main.getSharedPreferences("Interstit", 0)
        val shownBefore = AdServerShadows.Interstitial.shown
        fun tap(): Int {
            list.performItemClick(list.adapter.getView(0, null, list), 0, list.adapter.getItemId(0))
            idle()
            assertEquals(ViewActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
            return counter.getInt("counter", 1)
        }
        // Each tap opens ViewActivity and moves the counter from 2 to 3, and then back to 1 on the
        // third tap.
        assertEquals(listOf(2, 3, 1), List(3) { tap() })
        // Nothing is loaded before prepareinterstitial, so the tap that resets the counter has
        // nothing to show.
        assertEquals(shownBefore, AdServerShadows.Interstitial.shown) // not prepared: nothing to show

        // Loads an interstitial, and the shadow's load fills it at once.
        main.prepareinterstitial()
        assertEquals(listOf(2, 3), List(2) { tap() })
        assertEquals(shownBefore, AdServerShadows.Interstitial.shown)
        // The tap that resets the counter to 1 is the one that shows the loaded interstitial.
        assertEquals(1, tap())
        assertEquals(shownBefore + 1, AdServerShadows.Interstitial.shown)
        assertEquals(listOf(2, 3, 1), List(3) { tap() }) // the next one was loaded after the first
        assertEquals(shownBefore + 2, AdServerShadows.Interstitial.shown)
    }

    @Test
    fun rateDialogComesOnceTheLaunchCountReachesTheConfig() {
        // Four launches show no dialog, and the fifth launch is the first to show it.
        repeat(4) { startMain() }
        assertNull(ShadowDialog.getLatestDialog())
        startMain()
        val rate = ShadowDialog.getLatestDialog()
        assertTrue(rate is AlertDialog && rate.isShowing)
    }
}
