/*
 * Drives the User Messaging Platform consent flow for one Activity and decides, from the IAB TCF
 * strings stored in the default SharedPreferences, whether ads may be prepared. initConsentCheck
 * logs the current status and asks the SDK for an update. When a form is available it hands over
 * to loadForm, which shows the form only while the status is REQUIRED. On dismissal it runs
 * AdsAreServing, asks MainActivity to prepare the banner and interstitial when that passes, and
 * calls loadForm again. loadFormoptionsfromUserlink reopens the form on demand, and the Activity
 * passed in must be a MainActivity for the dismissal callbacks' casts to succeed.
 */
package com.valvira.constentstuff;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.valvira.crypted.ui.activities.MainActivity;

public class CheckConsentJava {

    /**
     * Log tag shared by most of the log lines in this class.
     */
    private String CONSENTSTUFF = "Consentstuff";
    private String consinfosaved;

    SharedPreferences.Editor editor;
    private Activity mActivity;
    private ConsentForm consentForm;
    /**
     * SDK consent state for the Activity, read by every status check in this class.
     */
    private ConsentInformation consentInformation;
    /**
     * Default SharedPreferences, the store the IABTCF_ keys are read from here.
     */
    private SharedPreferences preferences;
    /**
     * Cached TCF strings; AdsAreServing and CheckAdservingCustomDialog overwrite them from
     * preferences before using them.
     */
    private String LegitimateInterests;
    private String vendorconsent;



    /**
     * Reads the stored consent strings at construction, for the log. AdsAreServing reads them
     * again, since a consent form may have rewritten them since.
     */
    public CheckConsentJava(Activity xActivity) {
        this.mActivity=xActivity;
        consentInformation = UserMessagingPlatform.getConsentInformation(mActivity);
        preferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
        editor=preferences.edit();
        // The default is "0" when the key is absent, and that value matches no case in
        // AdsAreServing's switch.
        consinfosaved=preferences.getString("IABTCF_PurposeConsents","0");
        String savedPurposeLegitimateInterests = preferences.getString("IABTCF_PurposeLegitimateInterests", "");
        LegitimateInterests = preferences.getString("IABTCF_PurposeLegitimateInterests", "");
        vendorconsent = preferences.getString("IABTCF_VendorConsents","");
        String savedvendorconsent = preferences.getString("IABTCF_VendorLegitimateInterests","");

        Log.e(CONSENTSTUFF, " IABTCF_PurposeConsents consinfo is "+ consinfosaved);
        Log.e(CONSENTSTUFF, " IABTCF_PurposeLegitimateInterests consinfo interests is "+ savedPurposeLegitimateInterests);
        Log.e(CONSENTSTUFF, " IABTCF_VendorConsents vendor consent is "+ vendorconsent);
        Log.e(CONSENTSTUFF, " IABTCF_VendorLegitimateInterests vendor consent is "+ savedvendorconsent);

    }



    public void initConsentCheck() {
         // Marks the user as not under the age of consent and sets nothing else on the request.
         ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();


        // Read before the update request below, so this is the status the SDK already held, not
        // the result of this call.
        int consentStatus=consentInformation.getConsentStatus();


        Log.e(CONSENTSTUFF, " Consent Status is "+ consentStatus);



        // Only logs; REQUIRED logs nothing here and is acted on once a form has loaded.
        switch (consentStatus){
            case ConsentInformation.ConsentStatus.OBTAINED:
                Log.e(CONSENTSTUFF, " Consent type is obtained and cons nr is "+ consentStatus);
                break;
            case ConsentInformation.ConsentStatus.REQUIRED:
                break;
            case ConsentInformation.ConsentStatus.UNKNOWN:
                Log.e(CONSENTSTUFF, " Consent type is unknown and cons nr is "+ consentStatus);
                break;
            case ConsentInformation.ConsentStatus.NOT_REQUIRED:
                Log.e(CONSENTSTUFF, " Consent type is not required "+ consentStatus);
                break;
        }




        // The update runs asynchronously, and this method calls loadForm only from the success
        // callback and only when a form is available.
        consentInformation.requestConsentInfoUpdate(mActivity, params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        // The consent information state was updated.
                        // You are now ready to check if a form is available.
                        if (consentInformation.isConsentFormAvailable()) {
                            loadForm();
                        }
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                    }
                });
    }



    /**
     * Loads a fresh form on each call and shows it only if the status is REQUIRED at load time;
     * that test is what ends the reload cycle started at dismissal.
     */
    public void loadForm() {
        UserMessagingPlatform.loadConsentForm(
                mActivity,
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                                 // A form loaded while the status is OBTAINED or NOT_REQUIRED is
                                 // dropped without being shown.
                                 if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {

                            consentForm.show(
                                    mActivity,
                                    new ConsentForm.OnConsentFormDismissedListener() {
                                        @Override
                                        public void onConsentFormDismissed(FormError formError) {

                                            // Reads the strings the form has just written. The
                                            // casts throw ClassCastException when AdsAreServing is
                                            // true and the Activity is not a MainActivity.
                                            if (AdsAreServing()) {
                                                ((MainActivity) mActivity).prepareAdmobBanner();
                                                ((MainActivity) mActivity).prepareinterstitial();
                                            }
                                            if(consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED){
                                                Log.e("PassSafedirectory/", "Consentstatus is obtained ");
                                            }

                                            Log.e(CONSENTSTUFF, " Consent form dissmissed callback");
                                            // This local shadows the field but reads the same
                                            // default preferences.
                                            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
                                             consinfosaved=preferences.getString("IABTCF_PurposeConsents","0");
                                            Log.e(CONSENTSTUFF, "The saved IABTCF_PurposeConsents is "+consinfosaved);
                                        // Example: the user finishes the form and the status
                                        // becomes OBTAINED, so this load finds the check above
                                        // false and shows nothing. If the status is still
                                        // REQUIRED, the form appears again.
                                        loadForm();
                                        }
                                    }
                            );
                        }

                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError formError) {

                    }
                }
        );
    }



    /**
     * Returns false only for NOT_REQUIRED; REQUIRED, OBTAINED and UNKNOWN all give true.
     */
    public Boolean IsUserinEurope() {
    Boolean IsUserEU = false;
    if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.NOT_REQUIRED) {
        IsUserEU = false;
        return IsUserEU;
    }else{
       return  IsUserEU=true;
    }
}



    /**
     * Decides whether ads may be prepared. NOT_REQUIRED always gives true. Otherwise it is true
     * when three checks pass: the purpose string equals a listed pattern exactly, Google (vendor
     * 755) has consent, and the legitimate-interest string equals one of three patterns. Other
     * strings are judged by their positions, as ConsentFunctionsKotlin.canShowPersonalizedAds does.
     */
    public Boolean AdsAreServing() {

        vendorconsent = preferences.getString("IABTCF_VendorConsents", "");
        LegitimateInterests = preferences.getString("IABTCF_PurposeLegitimateInterests", "");
        Boolean adsAreServing = false;

        // When consent is not required, ads are allowed without reading any of the strings.
        if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.NOT_REQUIRED) {
            adsAreServing=true;
            return  adsAreServing;

        }else{
            adsAreServing=false;

        }


        // Google, vendor 755, must have consent. An empty string, the default, does not.
        Boolean hasGoogleVendorConsent = vendorconsent.length() >= 755 && vendorconsent.charAt(754) == '1';


        consinfosaved=preferences.getString("IABTCF_PurposeConsents","0");

        // This is an exact string match. A value of any other length, or the default "0", falls to
        // default and is judged by its positions below.
        switch (consinfosaved) {
           case "1":
           case "1000001011":
           case "1011":
           case "1100001011":
           case "1111001001":
           case "1111001011":
           case "1111111011":
           case "11":
           case "1111111111":
                   // Example: purpose "1111111111", a '1' at index 754 of the vendor string and
                   // interests "0100111011" give true. The same purpose with interests
                   // "0000000000" gives false here, and the answer then rests on the Kotlin check.
                   if(hasGoogleVendorConsent){
                       //Check Legitimate consent interests
                       if(LegitimateInterests.equals("0100111011") || LegitimateInterests.equals("0100001011") || LegitimateInterests.equals("0100111111")){
                           adsAreServing = true;
                       }else{
                           adsAreServing = false;
                       }

                   }
                   break;
               default:
               adsAreServing = false;
       }

        // The || short-circuits, so when the switch gave true the Kotlin object is never built.
        // Otherwise its answer decides, and it can allow ads that the exact patterns above reject.
        return adsAreServing || new ConsentFunctionsKotlin(mActivity).canShowPersonalizedAds(mActivity);
    }


    /**
     * Unlike loadForm, this shows whatever form loads without checking for REQUIRED, so a user
     * whose status is OBTAINED can reopen the form and change choices; only NOT_REQUIRED skips it.
     */
    public void loadFormoptionsfromUserlink() {
        if (consentInformation.getConsentStatus() != ConsentInformation.ConsentStatus.NOT_REQUIRED) {
            UserMessagingPlatform.loadConsentForm(
                    mActivity,
                    new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                        @Override
                        public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                            consentForm.show(
                                    mActivity,
                                    new ConsentForm.OnConsentFormDismissedListener() {
                                        @Override
                                        public void onConsentFormDismissed(FormError formError) {

                                            // Same follow-up as in loadForm: ads are prepared only
                                            // when AdsAreServing passes, and the casts need a
                                            // MainActivity.
                                            if (AdsAreServing()) {
                                                ((MainActivity) mActivity).prepareAdmobBanner();
                                                ((MainActivity) mActivity).prepareinterstitial();
                                            }

                                            if(consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED){
                                                Log.e("PassSafedirectory/", "Consentstatus is obtained ");
                                            }

                                            Log.e(CONSENTSTUFF, " Consent form user reload dissmissed callback");
                                            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mActivity);

                                            // Hands back to loadForm, which shows the form again
                                            // only while the status is REQUIRED.
                                            loadForm();

                                        }
                                    }
                            );

                        }
                    },
                    new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                        @Override
                        public void onConsentFormLoadFailure(FormError formError) {

                        }
                    }
            );
        }
    }




    public void CheckAdservingCustomDialog() {
        if (consentInformation.getConsentStatus() != ConsentInformation.ConsentStatus.NOT_REQUIRED) {

               Boolean adsServing = false;

                Boolean anyVendorConsent = false;
                vendorconsent = preferences.getString("IABTCF_VendorConsents","");
                // True for a '1' at any position, e.g. "0010", unlike the vendor-755 test in
                // AdsAreServing.
                anyVendorConsent = vendorconsent.contains("1");

                consinfosaved=preferences.getString("IABTCF_PurposeConsents","0");



               // Uses the same exact-match purpose list as AdsAreServing.
               switch (consinfosaved) {

                   case "1":
                   case "1000001011":
                   case "1011":
                   case "1100001011":
                   case "1111001001":
                   case "1111001011":
                   case "1111111011":
                   case "11":
                   case "1111111111":
                       if(anyVendorConsent){

                        }
                       break;


                   default:
               }

        }


    }
}
