/*
 * Wraps a Google Play BillingClient for one subscription SKU and records in Prefs whether that
 * subscription is owned. Constructing the object builds the client and starts the connection at
 * once. When setup succeeds, it fetches SKU details, which caches them and reports the price to
 * PriceInfo, and it queries existing subscriptions, acknowledging any that are purchased but
 * unacknowledged. purchaseProduct can launch a purchase only after that details callback has
 * filled the cache. Purchase and acknowledgement results come back through the two listener
 * methods implemented here, and the caller ends the connection with endConnection.
 */
package com.valvira.crypted.billing

import android.app.Activity
import android.content.Context
import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.valvira.crypted.R
import com.valvira.crypted.preferences.Prefs
import es.dmoral.toasty.Toasty
import java.util.ArrayList

private const val TAG = "PassSafedirectory/"

/**
 * mContext must be non-null, because prefs and res below dereference it with !! during
 * construction and would throw NullPointerException.
 */
class BillingHelperSubscriptionSubsPref(
    private val mContext: Context?,
    activity: Activity,
    sku: String,
    priceIno: PriceInfo
) :
    PurchasesUpdatedListener,
    AcknowledgePurchaseResponseListener {

    /**
     * Holds the SKU ids sent in the details query; initBilling fills it with skuname before the
     * connection starts.
     */
    private val mSkuList: MutableList<String> =
        ArrayList()
    private var mBillingClient: BillingClient? = null
    /**
     * Replaced on each successful details query. purchaseProduct searches this list, so purchases
     * cannot launch until that callback has run.
     */
    private var mSkuDetailsList: List<SkuDetails> =
        ArrayList()

    private var mLastPurchaseClickTime: Long = 0
    private var context: Context? = mContext
    private var theactivity = activity
    private var prefs = Prefs(mContext!!)
    private var skuname = sku
    private var res = context!!.getResources()
    private val getthePriceInfo = priceIno


    /**
     * Kotlin runs initializers in textual order, so skuname, prefs and res are already set when
     * initBilling runs here.
     */
    init {
        initBilling()
    }

    /**
     * The SKU is added before setup because the details query, started from the connection
     * callback, reads mSkuList.
     */
    fun initBilling() {
        mSkuList.add(skuname)
        setupBillingClient()
        applyUpgrades()
    }

    /**
     * The listener is this object, so purchase results arrive in onPurchasesUpdated; the builder
     * requires pending purchases to be enabled.
     */
    private fun setupBillingClient() {
        mBillingClient = BillingClient.newBuilder(context!!).enablePendingPurchases()
            .setListener(this).build()
        mBillingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // Both queries run only on a successful setup. A disconnect is only logged and
                // nothing retries, so after a failure mSkuDetailsList stays empty.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases here.
                    getAvailableProducts()
                    queryPurchaseList()
                }
            }

            override fun onBillingServiceDisconnected() {
                Log.e(TAG, "onBillingServiceDisconnected")
            }
        })
    }

    fun queryPurchaseList(){
        mBillingClient?.queryPurchasesAsync(BillingClient.SkuType.SUBS,{ responseCode, purchases ->
            checkPurchase(responseCode,purchases)
        })

    }

    /**
     * Clears the owned flag first, then sets it if any purchase for skuname is acknowledged or
     * newly purchased. An empty list leaves the flag false, because the reset comes before the
     * emptiness check. bresult is not examined, so a failed query that returns no purchases also
     * clears the flag.
     */
    fun checkPurchase(bresult: BillingResult,list:List<Purchase>) {

        prefs.setSubscriptionPurchase(false)


        if (list.isNotEmpty()) {
            for (purchase in list) {

                /*
                If the subscription is purchase properly previously and acknowledged then
                 we are just checking the item it matching or not.
                 These block of code take care of already purchased and subscriptions that already
                 acknowledged too
                 */
                if (purchase.isAcknowledged) {

                    for (skucode in purchase.skus) {
                        Log.e(TAG, skucode)
                        if (skucode == skuname) {
                            Log.e(TAG, " Product is subscribed")
                            prefs.setSubscriptionPurchase(true)
                        }
                    }

                }

                /*
                * If the puchase is properly done in play store and not acknowledged
                * we have to check if it matching or not if matching we have to confirm
                * */
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    for (skucode in purchase.skus) {
                        Log.e(TAG, skucode)
                        if (skucode == skuname) {
                            Log.e(TAG, " Product purchasequery is purchased")
                            // Acknowledging is asynchronous and reports to
                            // onAcknowledgePurchaseResponse. applyPurchase sets the flag
                            // immediately without waiting for that result.
                            if (!purchase.isAcknowledged) {
                                Log.e(
                                    TAG,
                                    " Product purchasequery is purchased but not acknowledged"
                                )
                                val params =
                                    AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(purchase.purchaseToken)
                                mBillingClient!!.acknowledgePurchase(
                                    params.build(),
                                    this
                                )

                                applyPurchase(purchase)
                            }
                        }
                    }
                }

            }

            prefs.getSubscriptionPurchase()
        }

    }


    /**
     * Follows the same acknowledge path as checkPurchase, but it never resets the flag, so it can
     * only turn ownership on. The billingResult is ignored.
     */
    fun acknowledgeUnacknowledgedPurchases() {
        mBillingClient?.queryPurchasesAsync(BillingClient.SkuType.SUBS,
            { billingResult, purchases ->
                if (purchases.isNotEmpty()) {
                    for (purchase in purchases) {
                        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                            for (skucode in purchase.skus) {
                                Log.e(TAG, skucode)
                                if (skucode == skuname) {
                                    Log.e(TAG, " Product purchasequery is purchased")
                                    if (!purchase.isAcknowledged) {
                                        Log.e(
                                            TAG,
                                            " Product purchasequery is purchased but not acknowledged"
                                        )
                                        // Grant entitlement to the user.
                                        val params =
                                            AcknowledgePurchaseParams.newBuilder()
                                                .setPurchaseToken(purchase.purchaseToken)

                                        mBillingClient!!.acknowledgePurchase(
                                            params.build(),
                                            this
                                        )

                                        applyPurchase(purchase)
                                    }
                                }
                            }

                        }
                    }


                }
            })
    }

    /**
     * Nothing is queried unless the client is ready. Each call replaces the cached details.
     */
    private fun getAvailableProducts() {
        if (mBillingClient!!.isReady) {
            val params =
                SkuDetailsParams.newBuilder().setSkusList(mSkuList).setType(BillingClient.SkuType.SUBS).build()
            mBillingClient!!.querySkuDetailsAsync(params)
            { billingResult, skuDetailsList ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    mSkuDetailsList = skuDetailsList!!
                    if (skuDetailsList != null) {
                        if (!skuDetailsList.isEmpty()) {
                            for (skuDetails in skuDetailsList) {
                                val sku = skuDetails.sku
                                val price = skuDetails.price

                                // The match is against the product_id_subscribe resource, not
                                // skuname, so a price is reported only when the two ids agree.
                                if (res.getString(R.string.product_id_subscribe) == sku) {
                                    Log.e(TAG, " The price is $price")

                                    // Exceptions thrown by the PriceInfo callback are caught and
                                    // printed, so the loop over details continues.
                                    try {
                                        getthePriceInfo.ThePurchaseInfo(sku,price)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            }

                            Log.e(TAG, " SKU Detailist is not emptry")

                        }
                    }
                }
            }
        }

    }

    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: List<Purchase>?
    ) {
        Log.e(TAG, " onPurchasesUpdated Called")

        // Every non-OK code, including the user cancelling, takes the else branch and shows the
        // purchase-problem toast.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (purchase in purchases) {
                handlePurchase(purchase)
            }
        } else  {
            Toasty.error(
                context!!,
                res.getString(R.string.sub_purchase_problem),
                Toasty.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Only PURCHASED purchases are acknowledged and applied. A PENDING purchase is only logged,
     * and it grants nothing until a later update or query reports it as PURCHASED.
     */
    private fun handlePurchase(purchase: Purchase) {

        Log.e(TAG, " Handle purchase called")

        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {

            Log.e(TAG, " The subscription purchased ")
            if (!purchase.isAcknowledged) {
                val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                mBillingClient!!.acknowledgePurchase(
                    acknowledgePurchaseParams.build(),
                    this
                )
            }
            // Runs for already-acknowledged purchases too, so the flag is set either way.
            applyPurchase(purchase)
        }

        if(purchase.purchaseState == Purchase.PurchaseState.PENDING){
            Log.e(TAG, " The subscription is pending / purchase not compleated")

        }


    }

    /**
     * A successful acknowledgement shows the success string in Toasty's error style. A failed one
     * shows nothing and leaves the flag as applyPurchase set it.
     */
    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {

        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            Toasty.error(
                context!!,
                res.getString(R.string.sub_purchase_success),
                Toasty.LENGTH_LONG
            ).show()

        }
    }


    /**
     * Sets the flag only when a purchase SKU equals skuname. It never sets the flag to false.
     */
    private fun applyPurchase(purchase: Purchase) {

        for (skucode in purchase.skus) {
            Log.e(TAG, skucode)
            if (skucode == skuname) {
                prefs.setSubscriptionPurchase(true)
            }
        }



        prefs.getSubscriptionPurchase()
    }

    private fun applyUpgrades() {

    }

    /**
     * Unlike queryPurchaseList, this path does not clear the flag before checking.
     */
    fun queryPurchases() {
        acknowledgeUnacknowledgedPurchases()
    }

    /**
     * The client reference is kept after ending, so the same instance is not rebuilt.
     */
    fun endConnection() {
        if (mBillingClient != null)
            mBillingClient!!.endConnection()
    }


    /**
     * Launches the flow only for an SKU already present in mSkuDetailsList. For example, if the
     * cache holds only skuname and another id is passed, the loop ends without launching anything.
     */
    fun purchaseProduct(sku: String) {

        if (mSkuDetailsList.isNotEmpty()) {
            for (key: SkuDetails in mSkuDetailsList) {
                Log.e(TAG, " SKUDetailsList size is ${mSkuDetailsList.size}")
                if (sku.equals(key.sku)) {
                    Log.e(TAG, " SKU found")
                    val billingFlowParams =
                        BillingFlowParams.newBuilder().setSkuDetails(key).build()
                    mBillingClient!!.launchBillingFlow(theactivity, billingFlowParams)
                    break
                }
            }
        }else{
            Log.e(TAG, " Purchasebutton skudetails is empty")
        }


    }


}
