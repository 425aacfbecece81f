/*
 * Shows a subscription screen with three plan buttons (monthly, three-month and yearly), fills
 * their labels with prices that arrive through the PriceInfo callback, and starts a purchase for
 * the matching product id when a button is tapped. The activity passes itself as the PriceInfo to
 * BillingHelperSubscriptionSubsPrefMultiSKUS, which is built in onCreate and built again on every
 * onResume, replacing the reference held before. Purchase state lives in Prefs. isPurchased is
 * recomputed from oneTimePurchase and subscriptionPurchase on resume, on the home button and on
 * back, and the click handlers read it to decide between buying and showing a notice. Leaving
 * through home or back ends the helper's connection.
 */
package com.valvira.crypted.premiumversion

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.SkuDetails
import com.valvira.crypted.R
import com.valvira.crypted.billing.BillingHelperSubscriptionSubsPref
import com.valvira.crypted.billing.BillingHelperSubscriptionSubsPrefMultiSKUS
import com.valvira.crypted.billing.PriceInfo
import com.valvira.crypted.databinding.ActivityPremiumSubscriptionMultiNeuBinding
import com.valvira.crypted.preferences.Prefs
import com.valvira.crypted.utils.DayNightTools
import es.dmoral.toasty.Toasty

class SubscriptionActivityMulti : AppCompatActivity(), PriceInfo {

    private lateinit var binding: ActivityPremiumSubscriptionMultiNeuBinding

    private var menu: Menu? = null
    private lateinit var mContext: Context

    private lateinit var prefs: Prefs

    private var dayNightTools: DayNightTools? = null
    private var mIsBackgroundWhite = false
    private var preferences: SharedPreferences? = null

    /**
     * Holds this activity itself, assigned in onCreate. onResume reads it too, so it must be set
     * before then, since reading an unassigned lateinit throws.
     */
    private lateinit var priceInfo: PriceInfo

    private var billingHelperSubscriptionSubsPref: BillingHelperSubscriptionSubsPref? = null
    private var billingHelperSubscriptionSubsPrefMultiSKUS: BillingHelperSubscriptionSubsPrefMultiSKUS? =
        null

    /**
     * SkuDetails lists are ignored, so button labels come only from theProductsList.
     */
    override fun theSKUList(skulist: MutableList<SkuDetails>?) {

    }


    /**
     * For each product, reads a formatted price and compares the productId with three string
     * resources. On a match it sets that button's text to the plan label, a space and the price.
     * For example, the monthly id with price 1.99 gives the monthly label followed by " 1.99".
     * Products matching none of the three ids are logged and left out.
     */
    override fun theProductsList(skulist: MutableList<ProductDetails>?) {

        if (skulist == null || skulist.isEmpty()) {
            Log.e("PassSafedirectory/", " theSKUList is empty or null")

        }
        // Only a non-empty list reaches the loop. A null or empty list is logged by the check
        // above and again in the else branch.
        if (skulist != null && !skulist.isEmpty()) {

            Log.e("PassSafedirectory/", " theSKUList is not null and size is " + skulist.size)

            (0 until skulist!!.size).forEach { i ->

                Log.e("PassSafedirectory/", " S is $i")


                // Only the first subscription offer and its first pricing phase are read, so any
                // later offers or phases have no effect on the label.
                val formattedprice : String?
                formattedprice = skulist!![i].subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList?.get(0)?.formattedPrice

                Log.e(
                    "PassSafedirectory/",
                    "When SKU called  and SKU is " + skulist!![i].productId
                )



                // Product ids live in string resources, so these comparisons and the purchase
                // calls in onCreate use the same ids.
                if (skulist[i].productId == this.resources.getString(R.string.product_id_subscribe_monthly)) {


                    Log.e("PassSafedirectory/", " The price monthly is $formattedprice")
                    this@SubscriptionActivityMulti.binding?.premiumbuttonmonthly?.text =
                        this@SubscriptionActivityMulti.resources.getString(R.string.subscription_multi_monthly) + " " + "$formattedprice"
                } else if (skulist[i].productId == this.resources.getString(R.string.product_id_subscribe_threemonth)) {

                    Log.e("PassSafedirectory/", " The price threemonth is $formattedprice")
                    this@SubscriptionActivityMulti.binding?.premiumbuttonthreemonths?.text =
                        this@SubscriptionActivityMulti.resources.getString(R.string.subscription_multi_threemonth) + " " + "$formattedprice"
                } else if (skulist[i].productId == this.resources.getString(R.string.product_id_subscribe_yearly)) {

                    Log.e("PassSafedirectory/", " The price yearly is $formattedprice")
                    this@SubscriptionActivityMulti.binding?.premiumbuttonyearly?.text =
                        this@SubscriptionActivityMulti.resources.getString(R.string.subscription_multi_yearly) + " " + "$formattedprice"


                }
            }
        } else {
            Log.e("PassSafedirectory/", " SKU Detailist is emptry")
        }


    }

    /**
     * Only logs, so prices and purchase state are left unchanged by this callback.
     */
    override fun ThePurchaseInfo(sku: String?, price: String?) {
        Log.e("PassSafedirectory/", " The PurchaseInfo is called ")

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dayNightTools = this@SubscriptionActivityMulti.let { DayNightTools(it) }
        binding =
            ActivityPremiumSubscriptionMultiNeuBinding.inflate(layoutInflater)
        this.mContext = this
        prefs = Prefs(mContext)
        setContentView(binding.root)


        binding.root.let { setContentView(it) }

        // This must be set before the helper is built below, which receives it as its price
        // callback.
        priceInfo = this@SubscriptionActivityMulti


        billingHelperSubscriptionSubsPrefMultiSKUS =
            BillingHelperSubscriptionSubsPrefMultiSKUS(
                this.mContext,
                this,
                priceInfo
            )

        setSupportActionBar(binding.toolbar)
        // The non-null assertion relies on the toolbar having been installed by
        // setSupportActionBar on the line above.
        val actionBar = supportActionBar!!
        actionBar.setDisplayHomeAsUpEnabled(true)



        // isPurchased is refreshed in onResume, which runs before the user can tap. If it is
        // false, a purchase of the monthly product is requested. If it is true, only the
        // already-bought notice is shown.
        binding!!.premiumbuttonmonthly.setOnClickListener {
            if (!prefs.isPurchased) {
                if (billingHelperSubscriptionSubsPrefMultiSKUS != null) {
                    billingHelperSubscriptionSubsPrefMultiSKUS?.purchaseProduct(
                        this@SubscriptionActivityMulti.resources.getString(
                            R.string.product_id_subscribe_monthly
                        )
                    )
                }
            } else {
                Toasty.info(
                    mContext,
                    getString(R.string.premium_already_bought),
                    Toast.LENGTH_LONG
                ).show()
            }
        }

        // Same flow as the monthly button, but it requests the three-month product id.
        binding!!.premiumbuttonthreemonths.setOnClickListener {
            if (!prefs.isPurchased) {
                if (billingHelperSubscriptionSubsPrefMultiSKUS != null) {
                    billingHelperSubscriptionSubsPrefMultiSKUS?.purchaseProduct(
                        this@SubscriptionActivityMulti.resources.getString(
                            R.string.product_id_subscribe_threemonth
                        )
                    )
                }
            } else {
                Toasty.info(
                    mContext,
                    getString(R.string.premium_already_bought),
                    Toast.LENGTH_LONG
                ).show()
            }
        }

        // Same flow again, but it requests the yearly product id.
        binding!!.premiumbuttonyearly.setOnClickListener {
            if (!prefs.isPurchased) {
                if (billingHelperSubscriptionSubsPrefMultiSKUS != null) {
                    billingHelperSubscriptionSubsPrefMultiSKUS?.purchaseProduct(
                        this@SubscriptionActivityMulti.resources.getString(
                            R.string.product_id_subscribe_yearly
                        )
                    )
                }
            } else {
                Toasty.info(
                    mContext,
                    getString(R.string.premium_already_bought),
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    /**
     * A new helper is created on each resume, and the reference from onCreate or an earlier resume
     * is replaced.
     */
    override fun onResume() {
        super.onResume()
        billingHelperSubscriptionSubsPrefMultiSKUS =
            BillingHelperSubscriptionSubsPrefMultiSKUS(
                this.mContext,
                this,
                priceInfo
            )
        // Either flag is enough to mark the app as purchased. For example, oneTimePurchase false
        // and subscriptionPurchase true give isPurchased true, and only both false give false.
        if (prefs.oneTimePurchase || prefs.subscriptionPurchase) {
            prefs.isPurchased = true
        } else {
            prefs.isPurchased = false
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_premium_subs, menu)
        // store the menu
        this.menu = menu
        // Returning true makes the inflated menu visible.
        return true
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            // Before finishing, refreshes isPurchased and ends the billing connection. Returning
            // true marks the event as handled, while other items fall through to the superclass.
            android.R.id.home -> {
                // app icon in action bar clicked; go home
                Log.e("PassSafedirectory/", " home button called")
                if (prefs.oneTimePurchase || prefs.subscriptionPurchase) {
                    prefs.isPurchased = true
                } else {
                    prefs.isPurchased = false
                }
                if (billingHelperSubscriptionSubsPrefMultiSKUS != null) {
                    billingHelperSubscriptionSubsPrefMultiSKUS?.endConnection()
                }
                this@SubscriptionActivityMulti.finish()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        // The superclass call finishes the activity, but this method keeps running, so the flag
        // refresh and the connection shutdown below still happen.
        super.onBackPressed()
        if (prefs.oneTimePurchase || prefs.subscriptionPurchase) {
            prefs.isPurchased = true
        } else {
            prefs.isPurchased = false
        }
        Log.e("PassSafedirectory/", " OnBackPressed called")

        if (billingHelperSubscriptionSubsPrefMultiSKUS != null) {
            billingHelperSubscriptionSubsPrefMultiSKUS?.endConnection()
        }
    }

    companion object
}
