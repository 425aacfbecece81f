/*
 * Decides whether ads may be served by reading the IAB TCF strings kept in the default
 * SharedPreferences. The strings are read again on every call, so results follow the latest stored
 * consent. canShowAds and canShowPersonalizedAds each build purpose lists and pass them, with
 * Google's vendor bits, to two checkers that test single characters through hasAttribute.
 * AdsAreServing returns true when the UMP status is NOT_REQUIRED and otherwise returns whatever
 * canShowPersonalizedAds gives.
 */
package com.valvira.constentstuff

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.preference.PreferenceManager
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform
import com.valvira.admobstuff.GetAdInfo
import com.valvira.crypted.preferences.Prefs

class ConsentFunctionsKotlin(private val mContext: Context) {


    // Debugging
    private val CONSENTSTUFF = "Consentinfos"

    private var consentForm: ConsentForm? = null

    // Prefs and ad info helpers
    private var prefs: Prefs = Prefs(mContext)
    private var getAdInfo: GetAdInfo = GetAdInfo(mContext)

    // Sharedpreferences
    private val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext)
    var editor: SharedPreferences.Editor = preferences.edit()
    private var vendorconsent: String? = null
    private var consinfosaved: String? = null
    private var LegitimateInterests: String? = null

    // Ump consent object and status
    private val consentInformation: ConsentInformation = UserMessagingPlatform.getConsentInformation(mContext)


    // Get consent status for UI
    fun IsUserinEurope(): Boolean =
        consentInformation.consentStatus != ConsentInformation.ConsentStatus.NOT_REQUIRED

    // Ads can show?
    fun AdsAreServing(): Boolean {

            // when user has not to consent return true
            if ( consentInformation.consentStatus == ConsentInformation.ConsentStatus.NOT_REQUIRED ) {
                return true
            }
            vendorconsent =
                preferences.getString("IABTCF_VendorConsents", "") // returns string of 1 and 0 response yes and no
            LegitimateInterests = preferences.getString("IABTCF_PurposeLegitimateInterests", "")
            consinfosaved =
                preferences.getString("IABTCF_PurposeConsents", "0")
            val vendorconsentgranted =
                vendorconsent!!.contains("1")


            when (consinfosaved) {
                "1", "11", "1111001011", "1000001011", "1011", "1100001011", "1111001001", "1111111011", "1111111111" -> {
                }
            }
            // These legitimate-interest patterns only choose which line is logged; they do not
            // change the returned value.
            if(LegitimateInterests == "0100111011" ||
                LegitimateInterests == "0100001011" ||
                LegitimateInterests == "0100111111" ||
                LegitimateInterests == "0100001111"){
                Log.e(CONSENTSTUFF," value legitim is true !!!")
            }else{
                Log.e(CONSENTSTUFF," value legitim is false !!!")

            }
            // The returned value is exactly that of canShowPersonalizedAds, so with no stored TCF
            // strings the result is false.
            if (canShowPersonalizedAds(mContext)) {
                Log.e(CONSENTSTUFF, " Can show pers. ads is true !!!")
                return true
            } else {
                Log.e(CONSENTSTUFF, " Can show pers. ads is false !!!")
                return false
            }
        } // end IsAdServing




    fun canShowAds(context: Context): Boolean {
        val defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
        // Missing keys default to empty strings, which make every hasAttribute check false, so
        // this returns false before any consent has been stored.
        val purposeConsent = defaultSharedPreferences.getString("IABTCF_PurposeConsents", "")!!
        val vendorConsent = defaultSharedPreferences.getString("IABTCF_VendorConsents", "")!!
        val vendorLi = defaultSharedPreferences.getString("IABTCF_VendorLegitimateInterests", "")!!
        val purposeLi = defaultSharedPreferences.getString("IABTCF_PurposeLegitimateInterests", "")!!
        // 755 is Google's vendor id
        val hasVendorConsent = hasAttribute(vendorConsent, 755)
        val hasVendorLI = hasAttribute(vendorLi, 755)

        // parse purpose consent string to see if it exceeds the minimal requirement to display non-personalized ads:
        // 1. IAB consent
        val standardPurposes = arrayListOf(1)
        // 2. Google requires consent or legitimate interest for:
        val googlePurposes = arrayListOf(2, 7, 9, 10)
        // Purpose 1 needs explicit consent plus vendor consent, while purposes 2, 7, 9 and 10 each
        // accept either consent or legitimate interest.
        val canShowAds =
            hasConsentFor(standardPurposes, purposeConsent, hasVendorConsent) &&
                    hasConsentOrLegitimateInterestFor(
                        googlePurposes,
                        purposeConsent,
                        purposeLi,
                        hasVendorConsent,
                        hasVendorLI
                    )
        return canShowAds
    }

    fun canShowPersonalizedAds(context: Context): Boolean {
        val defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
        val purposeConsent = defaultSharedPreferences.getString("IABTCF_PurposeConsents", "")!!
        val vendorConsent = defaultSharedPreferences.getString("IABTCF_VendorConsents", "")!!
        val vendorLi = defaultSharedPreferences.getString("IABTCF_VendorLegitimateInterests", "")!!
        val purposeLi = defaultSharedPreferences.getString("IABTCF_PurposeLegitimateInterests", "")!!
        // 755 is Google's vendor id
        val hasVendorConsent = hasAttribute(vendorConsent, 755)
        val hasVendorLI = hasAttribute(vendorLi, 755)

        // parse purpose consent string to see if it allows personalized ads:
        // 1. IAB consent
        val standardPurposes = arrayListOf(1, 3, 4)
        // 2. Google requires consent or legitimate interest for:
        val googlePurposes = arrayListOf(2, 7, 9, 10)
        // Differs from canShowAds only by also requiring consent for purposes 3 and 4; for example
        // purposeConsent "1100001011" passes purposes 1, 2, 7, 9 and 10 but has '0' at position 3,
        // so this gives false where canShowAds can give true.
        val canShowAds =
            hasConsentFor(standardPurposes, purposeConsent, hasVendorConsent) &&
                    hasConsentOrLegitimateInterestFor(
                        googlePurposes,
                        purposeConsent,
                        purposeLi,
                        hasVendorConsent,
                        hasVendorLI
                    )
        return canShowAds
    }

    // check if a binary string has a 1 at position "position"
    private fun hasAttribute(input: String?, position: Int): Boolean {
        // Positions count from 1: for "1101" and position 3, the length 4 is at least 3 and
        // input[2] is '0', so the result is false; a null or too-short string also gives false.
        return input != null && input.length >= position && input[position - 1] == '1'
    }

    // check if consent is given for each purpose
    private fun hasConsentFor(
        purposes: List<Int>,
        purposeConsent: String?,
        hasVendorConsent: Boolean
    ): Boolean {
        // Stops at the first purpose without a '1' and returns false, so vendor consent is only
        // looked at once every listed purpose is granted.
        for (p in purposes) {
            if (!hasAttribute(purposeConsent, p)) {
                Log.e("PassSafedirectory/", "hasConsentFor: denied for purpose #$p")
                return false
            }
        }
        return hasVendorConsent
    }

    // check if consent or legitimate interest is given for each purpose
    fun hasConsentOrLegitimateInterestFor(
        indexes: List<Int>,
        purposeConsent: String,
        purposeLI: String,
        hasVendorConsent: Boolean,
        hasVendorLI: Boolean
    ): Boolean {
        var result = true
        for (p in indexes) {
            // A purpose's legitimate interest counts only together with the vendor's
            // legitimate-interest bit, and its consent only with the vendor's consent bit; purpose
            // consent backed only by vendor legitimate interest does not count.
            val hasPurposeLI = hasAttribute(purposeLI, p) && hasVendorLI
            val hasPurposeConsent = hasAttribute(purposeConsent, p) && hasVendorConsent
            result = result and (hasPurposeConsent || hasPurposeLI)
            // Once a purpose fails, result stays false, so breaking here only skips checks that
            // could not change the outcome.
            if (!result) {
                Log.e("PassSafedirectory/", "hasConsentOrLegitimateInterestFor: denied for #$p")
                break
            }
        }
        return result
    }



}// end class
