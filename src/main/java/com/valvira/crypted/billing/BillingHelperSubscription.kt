/*
 * Tracks one Play Billing subscription for an activity and records whether it is active in
 * Prefs.isPurchased. Construction builds the BillingClient and starts the connection. Once setup
 * returns OK, the subscription's details are fetched into mSkuDetailsList, and the flag is cleared
 * and rebuilt from Play's list of owned subscriptions. purchaseProduct starts the subscribe screen
 * from those details, and onPurchasesUpdated acknowledges and records the result. queryPurchases
 * acknowledges subscriptions that were bought but left unacknowledged.
 */
package com.valvira.crypted.billing

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.util.Log
import android.widget.Toast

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

/**
 * The context must be non-null, since init dereferences it with !! for Prefs, resources and the
 * client.
 */
class BillingHelperSubscription(
    mContext: Context?, activity: Activity, sku: String
): PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {
    private var mBillingClient: BillingClient? = null
    private val mContext: Context?
    private val mSkuList = ArrayList<String>()
    /**
     * Filled only by a successful details query after connection, so until then purchaseProduct
     * launches nothing.
     */
    private var mSkuDetailsList: List<SkuDetails> = ArrayList<SkuDetails>()
    private var mLastPurchaseClickTime: Long = 0
    private var context: Context?
    private var theactivity: Activity
    private val prefs: Prefs
    private var skuname: String
    private var res: Resources

    init {
        this.mContext = mContext
        context = mContext
        theactivity = activity
        skuname = sku

        prefs = Prefs(context!!)
        res = context!!.resources
        initBilling()
    }

    private fun applyUpgrades() {
    }

    fun initBilling() {
        mSkuList.add(skuname)
        setupBillingClient()
        applyUpgrades()
    }

    private fun setupBillingClient() {
        mBillingClient = BillingClient.newBuilder(context!!).enablePendingPurchases().setListener(this).build()
        mBillingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases
                    // here.
                    getAvailableProducts()
                    // The flag is cleared before the owned subscriptions are queried, so a lapsed
                    // subscription reads as not purchased unless the query below sets it again.
                    prefs.isPurchased = false
                    queryPurchaseList()
                }
            }

            override fun onBillingServiceDisconnected() {
                Log.e("PassSafedirectory/", "onBillingServiceDisconnected")
            }
        })
    }

    fun queryPurchaseList() {
        mBillingClient?.queryPurchasesAsync(BillingClient.SkuType.SUBS) { billingResult, list ->
            checkPurchase(billingResult, list)
        }
    }

    /**
     * Clears the flag, then sets it when any acknowledged subscription lists skuname among its
     * skus. For example, an acknowledged purchase with skus ["m","s"] and skuname "s" sets it
     * true, while an empty list leaves it false. The billing result is not consulted.
     */
    fun checkPurchase(bresult: BillingResult, list: List<Purchase>) {
        prefs.isPurchased = false
        if (!list.isEmpty()) {
            for (purchase in list) {
                if (purchase.isAcknowledged) {
                    for (j in purchase.skus) {
                        Log.e("PassSafedirectory/", j)

                        if (j == skuname) {
                            Log.e("PassSafedirectory/", " Product is found and subscribed")
                            prefs.isPurchased = true
                        }
                    }
                }
            }
            prefs.isPurchased
        }
    }

    /**
     * Acknowledges owned subscriptions of skuname that are PURCHASED but unacknowledged. It sets
     * the flag right after sending the request, without waiting for onAcknowledgePurchaseResponse.
     * Pending and already acknowledged subscriptions are skipped.
     */
    fun acknowledgeUnacknowledgedPurchases() {
        mBillingClient?.queryPurchasesAsync(BillingClient.SkuType.SUBS) { billingResult, list ->
            if (!list.isEmpty()) {
                for (purchase in list) {
                    if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        for (j in purchase.skus) {
                            Log.e("PassSafedirectory/", j)
                            if (j == skuname) {
                                Log.e("PassSafedirectory/", " Product purchasequery is purchased")
                                if (!purchase.isAcknowledged) {
                                    Log.e("PassSafedirectory/", " Product purchasequery is purchased but not acknowledged")
                                    val acknowledgePurchaseParams = AcknowledgePurchaseParams
                                        .newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                                    mBillingClient!!.acknowledgePurchase(acknowledgePurchaseParams, this)
                                    applyPurchase(purchase)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs only when the client is connected, which holds when it is called from the setup
     * callback.
     */
    private fun getAvailableProducts() {
        if (mBillingClient!!.isReady) {
            val params = SkuDetailsParams.newBuilder().setSkusList(mSkuList)
                .setType(BillingClient.SkuType.SUBS).build()
            mBillingClient!!.querySkuDetailsAsync(
                params
            ) { billingResult, mSkuDetailsList ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // Replaces the list only on an OK response, so a failed query keeps the
                    // previous list.
                    this@BillingHelperSubscription.mSkuDetailsList = mSkuDetailsList!!
                    if (mSkuDetailsList != null && mSkuDetailsList.isNotEmpty()) {
                        Log.e("PassSafedirectory/", " SKU Detailist is not emptry")
                    }
                }
            }
        }
    }

    /**
     * Receives the outcome of launchBillingFlow. Any non-OK code, or an OK code with a null list,
     * shows the subscription problem toast.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        if (Integer.valueOf(billingResult.responseCode) == Integer.valueOf(BillingClient.BillingResponseCode.OK) && purchases != null) {
            for (purchase in purchases) {
                handlePurchase(purchase)
            }
        } else {
            // Handle any other error codes.
            Toasty.error(context!!, res.getString(R.string.sub_purchase_problem), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Only PURCHASED subscriptions are handled, so pending ones wait for a later queryPurchases.
     * The flag is set at once, even while the acknowledgement is still in flight.
     */
    private fun handlePurchase(purchase: Purchase) {
        Log.e("PassSafedirectory/", " Handle purchase called")
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged) {
                val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken).build()
                mBillingClient!!.acknowledgePurchase(acknowledgePurchaseParams, this)
            }
            applyPurchase(purchase)
        }
        purchase.purchaseState
    }

    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            // Purchase acknowledged
            Toasty.error(context!!, res.getString(R.string.sub_purchase_success), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Sets Prefs.isPurchased if any sku of the purchase equals skuname, and it never clears the
     * flag.
     */
    private fun applyPurchase(purchase: Purchase) {
        run {
            for (j in purchase.skus) {
                Log.e("PassSafedirectory/", j)

                if (j == skuname) {
                    prefs.isPurchased = true
                }
            }

            prefs.isPurchased
        }
    }

    fun queryPurchases() {
        acknowledgeUnacknowledgedPurchases()
    }

    fun endConnection() {
        if (mBillingClient != null) {
            mBillingClient?.endConnection()
        }
    }

    /**
     * Starts the subscribe screen for sku only if its details were fetched, and the result comes
     * back to onPurchasesUpdated.
     */
    fun purchaseProduct(sku: String) {
        if (!mSkuDetailsList.isEmpty()) {
            for (skuDetails in mSkuDetailsList) {
                Log.e("PassSafedirectory/", " SKUDetailsList size is " + mSkuDetailsList.size)
                if (sku == skuDetails.sku) {
                    Log.e("PassSafedirectory/", " SKU found")
                    val flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
                    mBillingClient!!.launchBillingFlow(theactivity, flowParams)
                    break
                }
            }
        } else {
            Log.e("PassSafedirectory/", " Purchasebutton skudetails is empty")
        }
    }
}
