/*
 * Runs Google's User Messaging Platform consent flow for one Activity and reads the IAB TCF
 * strings from default shared preferences to decide whether ads may be shown. Construction reads
 * and logs the stored TCF strings. initConsentCheck copies the current status into Prefs, then
 * requests a consent info update, and loadForm runs if a form is available. loadForm shows the
 * form only while the status is REQUIRED. Its dismissal callback asks AdsAreServing and, when the
 * host is MainActivity, has it prepare banner and interstitial ads, then calls loadForm again.
 * AdsAreServing relies on canShowPersonalizedAds, which tests purpose and vendor bit positions
 * through hasAttribute, hasConsentFor and hasConsentOrLegitimateInterestFor.
 */
package com.valvira.constentstuff

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import androidx.preference.PreferenceManager

import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import com.valvira.admobstuff.GetAdInfo
import com.valvira.crypted.preferences.Prefs
import com.valvira.crypted.ui.activities.MainActivity

/**
 * mActivity is passed to every UMP call and to the MainActivity ad setup; context is kept apart
 * and is what AdsAreServing hands to canShowPersonalizedAds.
 */
class CheckConsent(private val mActivity: Activity, context: Context) {
    private var mContext: Context
    /**
     * Every status check in the class reads consentStatus from this live object rather than a
     * cached copy.
     */
    private val consentInformation: ConsentInformation
    /**
     * Default shared preferences, where the IABTCF_ keys are read by init, AdsAreServing and
     * CheckAdservingCustomDialog.
     */
    private val preferences: SharedPreferences
    private var consentForm: ConsentForm? = null
    private val CONSENTSTUFF = "Consentstuff"
    /**
     * App preference wrapper; initConsentCheck stores the UMP status into its consentStatus.
     */
    private var prefs: Prefs
    private var getAdInfo: GetAdInfo
    var editor: SharedPreferences.Editor
    /**
     * Latest IABTCF_PurposeConsents value, falling back to "0" when absent; rewritten by init,
     * AdsAreServing, CheckAdservingCustomDialog and the loadForm dismissal callback.
     */
    private var consinfosaved: String?
    private var vendorconsent: String?
    private var LegitimateInterests: String?

    fun resetConsent() {
        // Clears the consent state held by UMP; ResetConsent does the same.
        consentInformation.reset()
    }

    /**
     * Call order matters: the status stored in Prefs is the one known before the update request,
     * which completes later.
     */
    fun initConsentCheck() {
        val params = ConsentRequestParameters.Builder()
            .setTagForUnderAgeOfConsent(false)
            .build()
        val status = consentInformation.consentStatus
        Log.e(CONSENTSTUFF, " Consent Status is $status")
        // REQUIRED has no branch, so in that state prefs.consentStatus keeps whatever value it
        // held before.
        when (consentInformation.consentStatus) {
            ConsentInformation.ConsentStatus.OBTAINED -> {
                Log.e(CONSENTSTUFF, " Consent type is obtained $status")
                prefs.consentStatus = status
            }
            ConsentInformation.ConsentStatus.NOT_REQUIRED -> {
                Log.e(CONSENTSTUFF, " Consent type is not required $status")
                prefs.consentStatus = status
            }
            ConsentInformation.ConsentStatus.UNKNOWN -> {
                Log.e(CONSENTSTUFF, " Consent type is unknown $status")
                prefs.consentStatus = status
            }
        }
        // Asynchronous: the success lambda runs later and opens loadForm only when UMP reports a
        // form; failures are only logged.
        consentInformation.requestConsentInfoUpdate(mActivity, params,
            {
                if (consentInformation.isConsentFormAvailable) {
                    loadForm()
                }
            }) { formError: FormError? ->
            Log.e("PassSafedirectory/", "Consent info update error is " + formError?.message)
        }
    }

    /**
     * Each call loads a fresh form, but shows it only while the status is REQUIRED; since
     * dismissal calls loadForm again, the form keeps reappearing until the status leaves REQUIRED,
     * and a load in any other status ends the loop without showing anything.
     */
    fun loadForm() {
        UserMessagingPlatform.loadConsentForm(
            mActivity,
            UserMessagingPlatform.OnConsentFormLoadSuccessListener { consentForm ->
                if (consentInformation.consentStatus == ConsentInformation.ConsentStatus.REQUIRED) {
                    consentForm.show(
                        mActivity,
                        ConsentForm.OnConsentFormDismissedListener { formError ->
                            if (AdsAreServing()) {
                                Log.e(
                                    "Consentstuff",
                                    " Adserving is true after dialog closed"
                                )
                                // Only a MainActivity host gets banner and interstitial setup;
                                // other activities just log.
                                if (mActivity is MainActivity) {
                                    Log.e(
                                        "PassSafedirectory/",
                                        " Consent comes from MainActivity "
                                    )
                                    mActivity.prepareAdmobBanner()
                                    mActivity.prepareinterstitial()
                                }

                            } else {
                                Log.e("Consentstuff", " Ads are not serving")
                            }
                            if (consentInformation.consentStatus == ConsentInformation.ConsentStatus.OBTAINED) {
                                Log.e(
                                    CONSENTSTUFF,
                                    "Consentstatus is obtained on load form"
                                )
                            }
                            Log.e(
                                CONSENTSTUFF,
                                " Consent form dissmissed callback"
                            )
                            // This local shadows the Prefs field and opens the same default
                            // preferences file as preferences.
                            val prefs =
                                PreferenceManager.getDefaultSharedPreferences(mActivity)
                            consinfosaved =
                                prefs.getString("IABTCF_PurposeConsents", "0")
                            Log.e(
                                CONSENTSTUFF,
                                "The saved IABTCF_PurposeConsents is $consinfosaved"
                            )
                            // Re-entry point of the loop described above; the status check inside
                            // loadForm is what stops it.
                            loadForm()
                        })
                }
            }
        ) { formError ->
            Log.e("PassSafedirectory/", "Form error is " + formError.message)
        }
    }

    /**
     * True only for REQUIRED; OBTAINED and UNKNOWN both give false.
     */
    val isConsentRequired: Boolean
        get() = consentInformation.consentStatus == ConsentInformation.ConsentStatus.REQUIRED

    /**
     * True for REQUIRED, OBTAINED and UNKNOWN; only NOT_REQUIRED yields false.
     */
    fun IsUserinEurope(): Boolean {
        return consentInformation.consentStatus != ConsentInformation.ConsentStatus.NOT_REQUIRED
    }

    /**
     * Refreshes the vendorconsent and consinfosaved fields from preferences unless the status is
     * NOT_REQUIRED; it returns nothing.
     */
    fun CheckAdservingCustomDialog() {
        if (consentInformation.consentStatus != ConsentInformation.ConsentStatus.NOT_REQUIRED) {
            vendorconsent = preferences.getString("IABTCF_VendorConsents", "")
            vendorconsent!!.contains("1")
            consinfosaved = preferences.getString("IABTCF_PurposeConsents", "0")
        }
    }

    /**
     * The result comes only from the status and canShowPersonalizedAds: NOT_REQUIRED returns true
     * at once, otherwise it is true exactly when personalized ads are allowed; the other reads
     * here update fields and feed the logs.
     */
    fun AdsAreServing(): Boolean {
        var adserving = true
        if (consentInformation.consentStatus == ConsentInformation.ConsentStatus.NOT_REQUIRED) {
            return true
        }
        vendorconsent = preferences.getString("IABTCF_VendorConsents", "")
        LegitimateInterests =
            preferences.getString("IABTCF_PurposeLegitimateInterests", "")
        consinfosaved = preferences.getString("IABTCF_PurposeConsents", "0")
        val isgoogleVendorallowed = vendorconsent!!.contains("1")
        when (consinfosaved) {
            "1", "11", "1011", "1000001011", "1100001011", "1111001001",
            "1111001011", "1111111011", "1111111111" -> {
            }
        }
        // Compares the whole legitimate-interest string with four fixed patterns; the outcome is
        // only logged.
        if (LegitimateInterests == "0100111011" || LegitimateInterests == "0100001011" || LegitimateInterests == "0100111111" || LegitimateInterests == "0100001111") {
            Log.e(CONSENTSTUFF, " value legitim is true !!!")
        } else {
            Log.e(CONSENTSTUFF, " value legitim is false !!!")
        }
        // Example: a purpose string of "1111111111" with a '1' at position 755 of both vendor
        // strings passes every check and adserving stays true; a '0' at position 3 makes
        // hasConsentFor fail, so the method returns false.
        if (canShowPersonalizedAds(mContext)) {
            Log.e(CONSENTSTUFF, " Can show pers. ads is true !!!")
        } else {
            adserving = false
            Log.e(CONSENTSTUFF, " Can show pers. ads is false !!!")
        }
        return adserving
    }

    /**
     * Unlike loadForm, this shows the form in any status except NOT_REQUIRED and sets up
     * MainActivity ads on dismissal without asking AdsAreServing; it then hands over to loadForm,
     * which shows again only if the status is REQUIRED.
     */
    fun loadFormoptionsfromUserlink() {
        if (consentInformation.consentStatus != ConsentInformation.ConsentStatus.NOT_REQUIRED) {
            UserMessagingPlatform.loadConsentForm(
                mActivity,
                UserMessagingPlatform.OnConsentFormLoadSuccessListener { consentForm ->
                    consentForm.show(
                        mActivity,
                        ConsentForm.OnConsentFormDismissedListener { formError ->
                            if (mActivity is MainActivity) {
                                Log.e(
                                    "PassSafedirectory/",
                                    " Consent comes from MainActivity "
                                )
                                mActivity.prepareAdmobBanner()
                                mActivity.prepareinterstitial()
                            }
                            if (consentInformation.consentStatus == ConsentInformation.ConsentStatus.OBTAINED) {
                                Log.e(
                                    CONSENTSTUFF,
                                    "Consentstatus is obtained "
                                )
                            }
                            Log.e(
                                CONSENTSTUFF,
                                " Consent form user reload dissmissed callback"
                            )
                            loadForm()
                        })
                }
            ) { formError ->
                Log.e("PassSafedirectory/", "Form error is " + formError.message)
            }
        }
    }

    /**
     * Assigns every field declared without an initializer; Kotlin runs it in declaration order
     * with the property initializers, so CONSENTSTUFF, declared above, is already set for the logs
     * here.
     */
    init {
        mContext = context
        prefs = Prefs(mActivity)
        getAdInfo = GetAdInfo(mContext)
        consentInformation = UserMessagingPlatform.getConsentInformation(mActivity)
        preferences = PreferenceManager.getDefaultSharedPreferences(mActivity)
        editor = preferences.edit()
        // The four IABTCF_ reads here log the strings present at construction; legitimatesaved and
        // vendorlegitim exist only for that output.
        consinfosaved = preferences.getString("IABTCF_PurposeConsents", "0")
        val legitimatesaved =
            preferences.getString("IABTCF_PurposeLegitimateInterests", "")
        LegitimateInterests = preferences.getString("IABTCF_PurposeLegitimateInterests", "")
        vendorconsent = preferences.getString("IABTCF_VendorConsents", "")
        val vendorlegitim = preferences.getString("IABTCF_VendorLegitimateInterests", "")
        Log.e(CONSENTSTUFF, " IABTCF_PurposeConsents consinfo is $consinfosaved")
        Log.e(
            CONSENTSTUFF,
            " IABTCF_PurposeLegitimateInterests consinfo interests is $legitimatesaved"
        )
        Log.e(CONSENTSTUFF, " IABTCF_VendorConsents vendor consent is $vendorconsent")
        Log.e(
            CONSENTSTUFF,
            " IABTCF_VendorLegitimateInterests vendor consent is $vendorlegitim"
        )
    }

    /**
     * Same effect as resetConsent.
     */
    fun ResetConsent() {
        consentInformation.reset()
    }




    /**
     * Non-personalized check: purpose 1 needs explicit consent plus vendor consent, and purposes
     * 2, 7, 9 and 10 each need consent or legitimate interest; it differs from
     * canShowPersonalizedAds only by leaving out purposes 3 and 4.
     */
    fun canShowAds(context: Context): Boolean {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
        // When no TCF strings are stored, these reads fall back to defaults too short for any
        // checked index, so the method returns false.
        val purposeStr = prefs.getString("IABTCF_PurposeConsents", "")!!
        val vendorStr = prefs.getString("IABTCF_VendorConsents", "")!!
        val liVendorStr = prefs.getString("IABTCF_VendorLegitimateInterests", "")!!
        val liPurposeString = prefs.getString("IABTCF_PurposeLegitimateInterests", "")!!
        // 755 is the vendor position checked in the TCF vendor strings
        val hasGoogleVendorConsent = hasAttribute(vendorStr, 755)
        // The legitimate-interest vendor bit lets purposes in liIndexes pass even without the
        // consent bit.
        val hasGoogleVendorLI = hasAttribute(liVendorStr, 755)
        // purposes that need explicit consent
        val indexes = ArrayList<Int>()
        indexes.add(1)
        // purposes allowed by consent or legitimate interest
        val liIndexes = ArrayList<Int>()
        liIndexes.add(2)
        liIndexes.add(7)
        liIndexes.add(9)
        liIndexes.add(10)
        // Both checks must pass; hasConsentFor stops at the first purpose without consent.
        return hasConsentFor(indexes, purposeStr, hasGoogleVendorConsent)
                && hasConsentOrLegitimateInterestFor(
            liIndexes, purposeStr, liPurposeString, hasGoogleVendorConsent, hasGoogleVendorLI
        )
    }

    /**
     * Same structure as canShowAds, but purposes 3 and 4 also require explicit consent.
     */
    fun canShowPersonalizedAds(context: Context): Boolean {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
        val purposeString = prefs.getString("IABTCF_PurposeConsents", "")!!
        val vendorString = prefs.getString("IABTCF_VendorConsents", "")!!
        val liVendorString = prefs.getString("IABTCF_VendorLegitimateInterests", "")!!
        val liPurposeString = prefs.getString("IABTCF_PurposeLegitimateInterests", "")!!
        val hasGoogleVendorConsent = hasAttribute(vendorString, 755)
        val hasGoogleVendorLI = hasAttribute(liVendorString, 755)
        val indexes = ArrayList<Int>()
        indexes.add(1)
        indexes.add(3)
        indexes.add(4)
        val liIndexes = ArrayList<Int>()
        liIndexes.add(2)
        liIndexes.add(7)
        liIndexes.add(9)
        liIndexes.add(10)
        return hasConsentFor(indexes, purposeString, hasGoogleVendorConsent)
                && hasConsentOrLegitimateInterestFor(
            liIndexes, purposeString, liPurposeString, hasGoogleVendorConsent, hasGoogleVendorLI
        )
    }

    /**
     * Indexes are 1-based: position n is character n-1. Example: hasAttribute("0101", 2) reads '1'
     * and gives true, and index 5 on that 4-character string fails the length test; null input
     * gives false.
     */
    private fun hasAttribute(input: String?, index: Int): Boolean {
        return input != null && input.length >= index && input[index - 1] == '1'
    }

    /**
     * Every listed purpose bit must be '1', after which the answer is just hasVendorConsent; an
     * empty list returns hasVendorConsent directly.
     */
    private fun hasConsentFor(
        indexes: List<Int>,
        purposeConsent: String?,
        hasVendorConsent: Boolean
    ): Boolean {
        for (i in indexes) {
            if (!hasAttribute(purposeConsent, i)) {
                Log.e("PassSafedirectory/", "hasConsentFor: denied for purpose #$i")
                return false
            }
        }
        return hasVendorConsent
    }

    /**
     * A purpose passes if legitimate interest allows it (purpose LI bit and vendor LI) or consent
     * does (purpose consent bit and vendor consent). Example: purpose 7 with consent bit '0' but
     * LI bit '1' and hasVendorLI true still passes. An empty list returns true.
     */
    fun hasConsentOrLegitimateInterestFor(
        indexes: List<Int>,
        purposeConsent: String,
        purposeLI: String,
        hasVendorConsent: Boolean,
        hasVendorLI: Boolean
    ): Boolean {
        for (i in indexes) {
            val purposePermittedByLI = hasAttribute(purposeLI, i) && hasVendorLI
            val purposePermittedByConsent = hasAttribute(purposeConsent, i) && hasVendorConsent
            // Fails fast on the first purpose allowed by neither route, logging its number.
            if (!purposePermittedByLI && !purposePermittedByConsent) {
                Log.e(
                    "PassSafedirectory/",
                    "hasConsentOrLegitimateInterestFor: denied for #$i"
                )
                return false
            }
        }
        return true
    }

}
