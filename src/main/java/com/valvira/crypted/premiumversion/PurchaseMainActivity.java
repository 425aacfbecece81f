/*
 * Shows a screen with an ad banner and two buttons that lead to the purchase flows. The monthly
 * subscription button opens SubscriptionActivityMulti and the one-time purchase button opens
 * OneTimePurchaseActivity; both then close this screen. The banner helper is created in onCreate,
 * paused in onPause and resumed in onPostResume, so it must exist before either lifecycle callback
 * runs.
 */
package com.valvira.crypted.premiumversion;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.button.MaterialButton;
import com.valvira.admobstuff.AdmobAdsAdaptive;
import com.valvira.crypted.R;
import com.valvira.crypted.databinding.ActivityPurchaseMainBinding;
import com.valvira.crypted.preferences.Prefs;

/**
 * Lets the user choose between the subscription and the one-time purchase screens.
 */
@SuppressWarnings("ALL")
public class PurchaseMainActivity extends AppCompatActivity {


    private Context mContext;
    private ActivityPurchaseMainBinding activityPurchaseMainBinding;
    private Prefs prefs = null;
    private MaterialButton export_btn;
    private int profileid;
    private AdmobAdsAdaptive admobAdsAdaptive;

    private static final int CSV_WRITE_REQUEST_CODE = 9504;
    private static final int EXCEL_WRITE_REQUEST_CODE = 9520;

    private static final String AUTHORITY = "com.valvira.crypted.fileprovider";

    Uri writeCsvfile, writeExcelfile;
    String diversitems[];
    String fooditems[];
    String drinkitems[];
    String insulinitems[];
    private String[] lables;
    private Boolean xlsattach = false;
    private String emailattachtype = "";
    Uri createdDocument;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding is inflated before setContentView and before the ad helper, because the
        // helper takes the ad container view from the inflated layout.
        activityPurchaseMainBinding = ActivityPurchaseMainBinding.inflate(getLayoutInflater());
        setContentView(activityPurchaseMainBinding.getRoot());
        admobAdsAdaptive = new AdmobAdsAdaptive(PurchaseMainActivity.this,activityPurchaseMainBinding.contentpurchasemain.adViewContainer);
        // The banner is prepared once per activity instance; later visibility changes only pause
        // and resume this same helper.
        admobAdsAdaptive.prepareAdmobBanner();
        mContext = PurchaseMainActivity.this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // This only works after setSupportActionBar above, and the Up arrow it shows arrives as
        // android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        prefs = new Prefs(PurchaseMainActivity.this);
        activityPurchaseMainBinding.contentpurchasemain.monthlysubscription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PurchaseMainActivity.this, SubscriptionActivityMulti.class));
                // Finishing here removes this chooser from the back stack, so Back from the
                // purchase screen skips it.
                finish();
            }
        });
        activityPurchaseMainBinding.contentpurchasemain.ontimepurchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PurchaseMainActivity.this, OneTimePurchaseActivity.class));
                finish();
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_export_fragment, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up simply finishes the activity instead of navigating to a declared parent,
                // returning to whatever screen started it.
                finish();
                return true;
        }
        // Any other menu item is passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);


    }


    @Override
    protected void onPause() {

        super.onPause();
        // The ad is paused while the activity is not in the foreground.
        admobAdsAdaptive.pause();
    }

    @Override
    protected void onPostResume() {

        super.onPostResume();
        // Resuming in onPostResume means the ad restarts only after the activity's own resume work
        // has completed.
        admobAdsAdaptive.resume();
    }

    @Override
    protected void onResume() {

        super.onResume();

    }


}
