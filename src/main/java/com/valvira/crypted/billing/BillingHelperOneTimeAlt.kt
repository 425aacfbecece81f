/*
 * Manages one Play Billing in-app product for an activity, either as a one-time unlock or as a
 * consumable, and records ownership of the unlock in Prefs.oneTimePurchase. Construction builds
 * the BillingClient and starts the connection. Once setup returns OK, the product's details are
 * fetched into mSkuDetailsList and the owned purchases are rechecked. purchaseProduct opens the
 * Play purchase screen from those fetched details, and the result comes back through
 * onPurchasesUpdated, which acknowledges a non-consumable or consumes a consumable. queryPurchases
 * can be called later to finish purchases that were bought but not yet acknowledged or consumed.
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
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.valvira.crypted.R
import com.valvira.crypted.preferences.Prefs

import es.dmoral.toasty.Toasty

import java.util.ArrayList

/**
 * The context must be non-null, because init dereferences it with !! to build Prefs, read
 * resources and create the client, so a null throws. priceIno receives the Play Store price of the
 * matching product.
 */
class BillingHelperOneTimeAlt(
    mContext: Context?, activity: Activity, sku: String, consumable: Boolean, priceIno: PriceInfo
): PurchasesUpdatedListener, AcknowledgePurchaseResponseListener, ConsumeResponseListener {
    private var mBillingClient: BillingClient? = null
    private val mContext: Context?
    private val mSkuList: MutableList<String>
    /**
     * Empty until the details query succeeds, and purchaseProduct can only launch a purchase after
     * that, since it searches this list.
     */
    private var mSkuDetailsList: List<SkuDetails>
    private var mLastPurchaseClickTime: Long = 0
    private var context: Context?
    private var theactivity: Activity
    private val prefs: Prefs
    private var skuname: String
    /**
     * Selects the path for a bought purchase: true consumes it and leaves the preference alone,
     * false acknowledges it and sets Prefs.oneTimePurchase.
     */
    private var isconsumable: Boolean
    private var res: Resources
    private var getthePriceInfo: PriceInfo

    init {
        mSkuDetailsList = ArrayList()
        mSkuList = ArrayList()
        this.mContext = mContext
        context = mContext
        theactivity = activity
        skuname = sku
        isconsumable = consumable
        getthePriceInfo = priceIno
        prefs = Prefs(context!!)
        res = context!!.resources
        initBilling()
    }

    private fun applyUpgrades() {
    }

    fun initBilling() {
        // The query list holds only this product id, so the details query asks for exactly one
        // product.
        mSkuList.add(skuname)
        setupBillingClient()
        applyUpgrades()
    }

    private fun setupBillingClient() {
        mBillingClient = BillingClient.newBuilder(context!!).enablePendingPurchases().setListener(this).build()
        // The connection is asynchronous, so nothing in the callback runs until Play replies, and
        // mSkuDetailsList is still empty right after construction.
        mBillingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases
                    // here.
                    getAvailableProducts()
                    queryPurchaseList()
                }
            }

            // The disconnect is only logged, and no reconnect is attempted here.
            override fun onBillingServiceDisconnected() {
                Log.e("PassSafedirectory/", "onBillingServiceDisconnected")
            }
        })
    }

    fun queryPurchaseList() {
        mBillingClient?.queryPurchasesAsync(BillingClient.SkuType.INAPP) { billingResult, list ->
            checkPurchase(billingResult, list)
        }
    }

    /**
     * Rebuilds the one-time flag from Play's list of owned in-app purchases. For a non-consumable
     * the flag is first cleared, then set again only if some acknowledged purchase lists skuname
     * among its skus. For example, with skuname "x", one acknowledged purchase with skus ["y","x"]
     * sets it true, while an empty list or only unacknowledged purchases leave it false. The
     * billing result is not consulted, and for a consumable the flag is never touched.
     */
    fun checkPurchase(bresult: BillingResult, list: List<Purchase>) {
        if (!isconsumable) {
            prefs.oneTimePurchase = false
        }

        if (!list.isEmpty()) {
            for (purchase in list) {
                if (purchase.isAcknowledged) {
                    for (j in purchase.skus) {
                        Log.e("PassSafedirectory/", j)
                        if (j == skuname) {
                            Log.e("PassSafedirectory/", " Product one time purchase is found and purchased")
                            if (!isconsumable) prefs.oneTimePurchase = true
                        }
                    }
                }
            }
            if (!isconsumable) {
                prefs.oneTimePurchase
            }
        }
    }

    /**
     * Finishes owned in-app purchases of skuname that are in PURCHASED state. A non-consumable
     * that is not yet acknowledged is acknowledged and unlocked at once, and a consumable is
     * consumed whether acknowledged or not. Pending purchases and already acknowledged
     * non-consumables are skipped here; the acknowledged ones are counted by checkPurchase
     * instead.
     */
    fun acknowledgeUnacknowledgedPurchases() {
        mBillingClient?.queryPurchasesAsync(BillingClient.SkuType.INAPP) { billingResult, list ->
            if (!list.isEmpty()) {
                for (purchase in list) {
                    if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        for (j in purchase.skus) {
                            Log.e("PassSafedirectory/", j)
                            if (j == skuname) {
                                // Non-consumables are acknowledged, consumables are consumed
                                if (!isconsumable) {
                                    Log.e("PassSafedirectory/", " Product onetimepurchase is purchased")
                                    if (!purchase.isAcknowledged) {
                                        Log.e("PassSafedirectory/", " Product purchaseonetime is purchased but not acknowledged")
                                        val acknowledgePurchaseParams = AcknowledgePurchaseParams
                                            .newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                                        mBillingClient!!.acknowledgePurchase(acknowledgePurchaseParams, this)
                                        // The flag is set right after the acknowledge request is
                                        // sent, without waiting for onAcknowledgePurchaseResponse.
                                        applyPurchase(purchase)
                                    }
                                } else {
                                    consumePurchase(purchase)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs only if the client is already connected, which holds when it is called from the setup
     * callback.
     */
    private fun getAvailableProducts() {
        if (mBillingClient!!.isReady) {
            val params = SkuDetailsParams.newBuilder().setSkusList(mSkuList)
                .setType(BillingClient.SkuType.INAPP).build()
            mBillingClient!!.querySkuDetailsAsync(
                params
            ) { billingResult, mSkuDetailsList ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // The query replaces the whole list, and a failed response code keeps the
                    // previous list.
                    this@BillingHelperOneTimeAlt.mSkuDetailsList = mSkuDetailsList!!
                    for (skuDetails in mSkuDetailsList) {
                        val sku = skuDetails.sku
                        val price = skuDetails.price
                        // The price is reported only for the product whose id equals the
                        // product_id_purchase string resource, which is compared here instead of
                        // skuname.
                        if (res.getString(R.string.product_id_purchase) == sku) {
                            Log.e(
                                "PassSafedirectory/",
                                """ The price is $price"""
                            )

                            // Get the price set in Play Store for the product if it is
                            // one_time
                            try {
                                // Exceptions thrown by the price receiver are caught and printed,
                                // so the loop continues with the next entry.
                                getthePriceInfo.ThePurchaseInfo(sku, price)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Receives the outcome of launchBillingFlow. Every non-OK response code, and an OK code with a
     * null list, shows the purchase problem toast. Only an OK code with a list hands each purchase
     * to handlePurchase.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        Log.e("PassSafedirectory/", "on purchase updated called")
        if (Integer.valueOf(billingResult.responseCode) == Integer.valueOf(BillingClient.BillingResponseCode.OK) && purchases != null) {
            for (purchase in purchases) {
                handlePurchase(purchase)
            }
        } else {
            // Handle any other error codes.
            Toasty.error(context!!, res.getString(R.string.inapp_purchase_problem), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Acts only on PURCHASED purchases, so pending ones are left for a later queryPurchases. A
     * non-consumable is acknowledged if needed and its flag set immediately, while a consumable is
     * sent to consumeAsync and sets no flag.
     */
    private fun handlePurchase(purchase: Purchase) {
        Log.e("PassSafedirectory/", " Handle purchase called")
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            if (!isconsumable) {
                if (!purchase.isAcknowledged) {
                    val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken).build()
                    mBillingClient!!.acknowledgePurchase(acknowledgePurchaseParams, this)
                }
                applyPurchase(purchase)
            } else {
                consumePurchase(purchase)
            }
        }
        purchase.purchaseState
    }

    /**
     * Shows the success message only on an OK acknowledgement, and the flag was already set before
     * this reply arrives.
     */
    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            // Purchase acknowledged
            Toasty.error(context!!, res.getString(R.string.inapp_purchase_success), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Sets Prefs.oneTimePurchase if any sku of the purchase equals skuname. It never clears the
     * flag and does not check isconsumable itself.
     */
    private fun applyPurchase(purchase: Purchase) {
        run {
            for (j in purchase.skus) {
                Log.e("PassSafedirectory/", j)

                if (j == skuname) {
                    prefs.oneTimePurchase = true
                }
            }

            prefs.oneTimePurchase
        }
    }

    /**
     * Consuming makes the product buyable again. The reply goes to onConsumeResponse, which only
     * logs success.
     */
    fun consumePurchase(purchase: Purchase) {
        val consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        mBillingClient?.consumeAsync(consumeParams, this)
    }

    override fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            Log.e("PassSafedirectory/", " Purchase sucessfully consumed ")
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
     * Launches the purchase screen for sku if its details were fetched. When the list is empty, or
     * has no entry for sku, nothing is launched. The result arrives at onPurchasesUpdated.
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
