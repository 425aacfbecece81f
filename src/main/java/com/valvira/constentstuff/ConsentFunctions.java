/*
 * Answers, from any Context and without showing a form, whether ads may be prepared, using the
 * SDK's consent status and the IAB TCF strings in the default preferences. The constructor fetches
 * the consent information and preferences once. AdsAreServing re-reads the strings on each call
 * and falls back to ConsentFunctionsKotlin when its exact patterns fail.
 */
package com.valvira.constentstuff;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

public class ConsentFunctions {

    private String CONSENTSTUFF = "Consentinfos";
    private String consinfosaved;
    private Context mContext;
    private ConsentForm consentForm;
    private ConsentInformation consentInformation;
    private SharedPreferences preferences;
    SharedPreferences.Editor editor;
    private String LegitimateInterests;
    private String vendorconsent;



    public ConsentFunctions(Context xContext) {
        this.mContext=xContext;
        preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        editor=preferences.edit();
        consentInformation = UserMessagingPlatform.getConsentInformation(mContext);
    }



    /**
     * Unlike CheckConsentJava.AdsAreServing, "1" is not a listed purpose string and only two
     * interest patterns pass. So purpose "1" with Google consent, or interests "0100111111",
     * depend here on the Kotlin check alone.
     */
    public Boolean AdsAreServing() {

        vendorconsent = preferences.getString("IABTCF_VendorConsents","");
        LegitimateInterests = preferences.getString("IABTCF_PurposeLegitimateInterests","");

        Boolean adsAreServing = false;

        // When consent is not required, this returns true before reading the purpose string.
        if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.NOT_REQUIRED) {
            adsAreServing=true;
            return  adsAreServing;
        }


        Boolean hasGoogleVendorConsent = vendorconsent.length() >= 755 && vendorconsent.charAt(754) == '1'; // Google, vendor 755
        consinfosaved=preferences.getString("IABTCF_PurposeConsents","0");

        switch (consinfosaved) {

            case "1000001011":
            case "1011":
            case "1100001011":
            case "1111001001":
            case "1111001011":
            case "1111111011":
            case "11":
            case "1111111111":

                // Example: purpose "1011", a '1' at vendor index 754 and interests "0100001011"
                // give true; any other interest string gives false at this point.
                if(hasGoogleVendorConsent){
                    //Check Legitimate consent interests
                    if(LegitimateInterests.equals("0100111011") || LegitimateInterests.equals("0100001011")){
                        adsAreServing = true;
                    }else{
                        adsAreServing = false;
                    }

                }

                break;


            default:
                // Any purpose string that is not listed, including the default "0", is judged by
                // its positions below.
                adsAreServing = false;
        }

        // The || short-circuits, so the Kotlin check is built and run only when the exact match
        // gave false.
        return adsAreServing || new ConsentFunctionsKotlin(mContext).canShowPersonalizedAds(mContext);
    }




}
