package com.valvira.constentstuff

import android.app.Activity
import android.content.SharedPreferences
import android.util.Log
import androidx.preference.PreferenceManager
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import com.valvira.crypted.ui.activities.MainActivity

/**
 * Wraps UMP consent handling for one activity. The dismiss callbacks cast mActivity to
 * MainActivity, so a form must only be shown when this was built with a MainActivity.
 */
class CheckConsentSplash(private val mActivity: Activity) {
    private val CONSENTSTUFF = "Consentstuff"
    private var consentForm: ConsentForm? = null

    // Consent status info
    private val consentInformation: ConsentInformation = UserMessagingPlatform.getConsentInformation(mActivity)

    // Sharedpreferences
    private val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity)
    var editor: SharedPreferences.Editor = preferences.edit()
    private var vendorconsent: String? = null
    private var LegitimateInterests: String? = null
    private var consinfosaved: String? = null

    // Reads and logs the stored IAB TCF consent strings
    init {
        // Purpose consents default to "0" while the other keys default to empty. Before any TCF
        // data is stored, consinfosaved is "0", which matches none of the patterns accepted in
        // AdsAreServing.
        consinfosaved = preferences.getString("IABTCF_PurposeConsents", "0")
        val purposeLegitimateInterests = preferences.getString("IABTCF_PurposeLegitimateInterests", "")
        LegitimateInterests = preferences.getString("IABTCF_PurposeLegitimateInterests", "")
        vendorconsent = preferences.getString("IABTCF_VendorConsents", "")
        val vendorLegitimateInterests = preferences.getString("IABTCF_VendorLegitimateInterests", "")
        Log.e(CONSENTSTUFF, " IABTCF_PurposeConsents consinfo is " + consinfosaved)
        Log.e(CONSENTSTUFF, " IABTCF_PurposeLegitimateInterests consinfo interests is " + purposeLegitimateInterests)
        Log.e(CONSENTSTUFF, " IABTCF_VendorConsents vendor consent is " + vendorconsent)
        Log.e(CONSENTSTUFF, " IABTCF_VendorLegitimateInterests vendor consent is " + vendorLegitimateInterests)
    }

    // resets consent
    fun resetConsent() {
        // Clears the consent state held by UMP, so a later status update and form flow decide
        // consent again.
        consentInformation.reset()
    }

    // Checks if consent is required
    val isConsentRequired:Boolean
        get() {
            // Consent status: 1 consent not required 2: Consent required 3: Consent obtained
            return consentInformation.consentStatus == ConsentInformation.ConsentStatus.REQUIRED
        }

    fun IsUserinEurope(): Boolean {
        return consentInformation.consentStatus != ConsentInformation.ConsentStatus.NOT_REQUIRED
    }

    // check for consent form completed?
    fun CheckAdservingCustomDialog() {


        // do our own logic if user has completed consent dialog
        if ( consentInformation.consentStatus != ConsentInformation.ConsentStatus.NOT_REQUIRED ) {

            vendorconsent =
                preferences.getString("IABTCF_VendorConsents", "")// returns string of 1 and 0 response yes and no
            val vendorconsentgranted = vendorconsent!!.contains("1")
            consinfosaved = preferences.getString(
                "IABTCF_PurposeConsents",
                "0"
            )



        }
    }

    // Checks saved consent info if ads are serving
    fun AdsAreServing(): Boolean {
            // when user has not to consent return true
            if( (consentInformation.consentStatus == ConsentInformation.ConsentStatus.NOT_REQUIRED)) {
                return true }

            // The strings are read again on every call because a dismissed consent form may have
            // rewritten them since init.
            vendorconsent = preferences.getString("IABTCF_VendorConsents", "")
            LegitimateInterests = preferences.getString("IABTCF_PurposeLegitimateInterests", "")
            consinfosaved =
                preferences.getString("IABTCF_PurposeConsents", "0")

            // True when Google, vendor 755, has consent.
            val vendorconsentgranted = vendorconsent!!.getOrNull(754) == '1'

            // Fixed purpose-consent and legitimate-interest patterns pass by exact string equality.
            // Any other strings, such as TCF 2.2's eleven purposes, are judged by their positions.
            when (consinfosaved) {
                "1", "11", "1111001011", "1111001001", "1111111011", "1111111111", "1011", "1000001011", "1100001011" -> when (LegitimateInterests) {
                    "0100001011", "0100111011", "0100111111" -> return if (vendorconsentgranted) {
                        true
                    } else {
                        false
                    }
                }
            }
            // Reached when either pattern misses; the empty defaults before any consent has been
            // stored give false.
            return ConsentFunctionsKotlin(mActivity).canShowPersonalizedAds(mActivity)
        } // end IsAdServing

    // load form for users to change their options
    fun loadFormoptionsfromUserlink()
    {
        // No form is loaded while UMP reports that consent is not required.
        if(consentInformation.consentStatus != ConsentInformation.ConsentStatus.NOT_REQUIRED ){
            val callback: UserMessagingPlatform.OnConsentFormLoadSuccessListener =
                object : UserMessagingPlatform.OnConsentFormLoadSuccessListener {
                    // Unlike loadForm, this shows the form without checking for REQUIRED, so a
                    // user who already answered can change the choice.
                    override fun onConsentFormLoadSuccess(consentForm: ConsentForm) {
                        consentForm.show(
                            mActivity,
                            object : ConsentForm.OnConsentFormDismissedListener {
                                // Ads are initialised only if the stored strings now pass
                                // AdsAreServing. loadForm then runs, and it shows the form again
                                // only while the status is REQUIRED.
                                override fun onConsentFormDismissed(formError: FormError?) {

                                    // is serving?
                                    if(AdsAreServing()) {
                                        // To init ads
                                        (mActivity as MainActivity).prepareAdmobBanner()
                                        (mActivity as MainActivity).prepareinterstitial()

                                    }
                                    // consent has been obtained
                                    if(consentInformation.consentStatus == ConsentInformation.ConsentStatus.OBTAINED){
                                        Log.e(CONSENTSTUFF,"Consentstatus is obtained " )

                                    }


                                    Log.e(CONSENTSTUFF," Consent form user reload dissmissed callback")
                                    val defaultSharedPreferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(
                                        mActivity
                                    )


                                    loadForm()


                                } // end on form dissmissed public
                            }
                        ) // end Show consentform
                    } // end on ConsentFormLoadSuccess publi

                }



            // perform load
            UserMessagingPlatform.loadConsentForm(mActivity,callback,

                object : UserMessagingPlatform.OnConsentFormLoadFailureListener {
                    // A load failure is only logged. No form appears and ads are not initialised
                    // from this path.
                    override fun onConsentFormLoadFailure(formError: FormError) {
                        Log.e(CONSENTSTUFF, "Form error is " + formError.message)
                    }
                    // end Error listener
                })


        }

    }

    // init consent form
    fun initConsentCheck() {


        //     Ask the user for consent so it can be given to the google ad network
        //  if user has to consent for ads:   Create consentform and show it

        val params = ConsentRequestParameters.Builder()
            .setTagForUnderAgeOfConsent(false) // user is not under the age of consent
            .build()

        // request checks status
        val consentStatus = consentInformation.consentStatus
          Log.e(CONSENTSTUFF," Consent Status is "+ consentStatus)
        // REQUIRED has no branch here, so that status is only logged by the line above.
        when (consentInformation.consentStatus) {
            ConsentInformation.ConsentStatus.NOT_REQUIRED -> Log.e(
                CONSENTSTUFF,
                " Consent type is not required " + consentStatus
            )
            ConsentInformation.ConsentStatus.OBTAINED -> Log.e(
                CONSENTSTUFF,
                " Consent type is obtained " + consentStatus
            )
            ConsentInformation.ConsentStatus.UNKNOWN -> Log.e(
                CONSENTSTUFF,
                " Consent type is unknown " + consentStatus
            )
        }
        // The form is loaded only inside the success callback, after the status update has
        // returned. An update error is ignored and no form is loaded.
        consentInformation.requestConsentInfoUpdate(
            mActivity,
            params,
            {

                // we have the status return callback
                // Load the consent form if one is available
                if (consentInformation.isConsentFormAvailable) {
                    loadForm()
                }
            }
        ) { formError -> }


    } // end InitUMP consent



    // Helper function to show the actual consent form : CAN BE CALLED FROM INIT AND FROM USER LINK
    fun loadForm() {
        val callback: UserMessagingPlatform.OnConsentFormLoadSuccessListener =
            object : UserMessagingPlatform.OnConsentFormLoadSuccessListener {
                // The status is checked when the form arrives, not when the load starts, so a
                // status change during loading is respected.
                override fun onConsentFormLoadSuccess(consentForm: ConsentForm) {

                    // only show the form while consent is required
                    if (consentInformation.consentStatus ==
                        ConsentInformation.ConsentStatus.REQUIRED ) {
                            consentForm.show(
                                mActivity,
                                object : ConsentForm.OnConsentFormDismissedListener {
                                    // Runs after every dismissal. Ad setup is done first, then the
                                    // form is reloaded, so a user still in REQUIRED sees it again
                                    // until the status changes.
                                    override fun onConsentFormDismissed(formError: FormError?) {



                                         // If ads are serving, init
                                        if(AdsAreServing()){
                                            Log.e(CONSENTSTUFF," Adserving is true after dialog closed")
                                            (mActivity as MainActivity).prepareAdmobBanner()
                                            (mActivity as MainActivity).prepareinterstitial()
                                        } else{
                                            Log.e(CONSENTSTUFF," Ads are not serving")
                                        }
                                        // consent has been obtained
                                        if(consentInformation.consentStatus == ConsentInformation.ConsentStatus.OBTAINED){
                                            Log.e(CONSENTSTUFF,"Consentstatus is obtained " )

                                        }

                                        // Consent form has been dissmissed
                                        Log.e(CONSENTSTUFF," Consent form dissmissed callback")
                                        val defaultSharedPreferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(
                                            mActivity
                                        )
                                        // This is read again only for the log line below. The
                                        // decision above has already used its own fresh read.
                                        consinfosaved = defaultSharedPreferences.getString(
                                            "IABTCF_PurposeConsents",
                                            "0"
                                        )


                                        Log.e(CONSENTSTUFF,"The saved IABTCF_PurposeConsents is "+consinfosaved)

                                        // Reload; the form is only shown again while consent is still required
                                       loadForm()


                                    } // end on form dissmissed public
                                }
                            ) // end Show consentform
                        } // end if consent info is in that state

                    } // end on ConsentFormLoadSuccess publi

                }

        // A load failure is ignored, which also ends the reload cycle started by a dismissal.
        val failcallback = object : UserMessagingPlatform.OnConsentFormLoadFailureListener {
            override fun onConsentFormLoadFailure(formError: FormError) {
            }
            // end Error listener
        }

        // perform load
        UserMessagingPlatform.loadConsentForm(mActivity, callback, failcallback)
    } // end Loadform




} // end class
