/*
 * Shows the price of the product whose id is R.string.product_id_purchase and starts its purchase
 * through BillingHelperOneTime. onCreate builds the helper with this activity as its context,
 * activity and price callback. The price arrives through ThePurchaseInfo, which sets the text
 * through runOnUiThread so the view is only touched on the main thread, whatever thread the
 * callback runs on. The buy button first rebuilds the purchased flag from the one-time and
 * subscription flags, and it buys only when neither is set. onDestroy ends the helper's
 * connection.
 */
package com.valvira.crypted.premiumversion

import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.SkuDetails
import com.google.android.material.button.MaterialButton
import com.valvira.crypted.R
import com.valvira.crypted.billing.BillingHelperOneTime
import com.valvira.crypted.billing.PriceInfo
import com.valvira.crypted.preferences.Prefs
import es.dmoral.toasty.Toasty

/**
 * The one-time (not consumable) purchase of product_id_purchase.
 */
class OneTimePurchaseActivity : AppCompatActivity(), PriceInfo {

    private lateinit var mContext: Context
    private lateinit var prefs: Prefs
    private lateinit var priceView: TextView
    private var billingHelperOneTime: BillingHelperOneTime? = null

    /**
     * Left empty because this screen only reacts to the single price callback.
     */
    override fun theSKUList(skulist: MutableList<SkuDetails>?) {
    }

    override fun theProductsList(skulist: MutableList<ProductDetails>?) {
    }

    /**
     * Called back by the billing helper with the price of product_id_purchase.
     */
    override fun ThePurchaseInfo(sku: String?, price: String?) {
        // A null price leaves the view with whatever text the layout gave it.
        if (price != null) {
            runOnUiThread { priceView.text = price }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onetime_purchase)
        mContext = this
        prefs = Prefs(mContext)
        priceView = findViewById(R.id.onetimeprice)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        // The !! throws if there is no action bar; setSupportActionBar just above makes one from
        // the Toolbar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // Kept in a field so that onDestroy can end its connection.
        billingHelperOneTime = BillingHelperOneTime(
            mContext, this, getString(R.string.product_id_purchase), false, this
        )

        findViewById<MaterialButton>(R.id.onetimebuy).setOnClickListener {
            // Recomputed on every tap. For example, oneTimePurchase false and subscriptionPurchase
            // true stores true, so the tap shows the already-bought toast instead of buying.
            prefs.isPurchased = prefs.oneTimePurchase || prefs.subscriptionPurchase
            if (!prefs.isPurchased) {
                billingHelperOneTime?.purchaseProduct(getString(R.string.product_id_purchase))
            } else {
                Toasty.info(
                    mContext,
                    getString(R.string.premium_already_bought),
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        // Ended before super.onDestroy; the ?. skips the call when no helper was built.
        billingHelperOneTime?.endConnection()
        super.onDestroy()
    }
}
