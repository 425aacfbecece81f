/*
 * Wraps the Play Billing client for a fixed list of product IDs. Construction copies the IDs,
 * builds query entries and connects, and a successful connection both fetches product details,
 * handed to the host through ConsumeInfo.theProductsList, and checks owned in-app purchases to set
 * the one-time-purchase preference. purchaseProduct starts checkout only after details have
 * arrived, and checkout results reach onPurchasesUpdated, which consumes each purchase and reports
 * success through getSuccess. The isconsumable flag picks between recording and acknowledging a
 * one-time unlock in Prefs and consuming the purchase, and the host context must implement
 * ConsumeInfo or construction throws.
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
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryProductDetailsParams.Product
import com.android.billingclient.api.QueryPurchasesParams
import com.valvira.crypted.R
import com.valvira.crypted.preferences.Prefs

import es.dmoral.toasty.Toasty

class ConsumablePurchaseHelper : PurchasesUpdatedListener, AcknowledgePurchaseResponseListener, ProductDetailsResponseListener {

    /**
     * Built in setupBillingClient; calls made through ?. are skipped while it is null, but the !!
     * calls assume setup has already run.
     */
    private var mBillingClient: BillingClient? = null
    /**
     * One query entry per ID in consumableProductsList, used by the details query sent after
     * connecting.
     */
    private val skuListConsumable: MutableList<Product> = ArrayList()
    /**
     * Matching elsewhere uses contains, a substring test: an entry "pro_pack" matches a purchased
     * product "pro".
     */
    private val consumableProductsList: MutableList<String> = ArrayList()
    private lateinit var mSkuList: List<String>
    /**
     * Replaced on every OK details response; purchaseProduct does nothing while it is empty.
     */
    private var productsDetailsList: List<ProductDetails> = ArrayList()
    private var context: Context
    private lateinit var theactivity: Activity
    private var mLastPurchaseClickTime: Long = 0
    /**
     * False means a one-time unlock stored in Prefs; true means purchases are consumed instead.
     */
    private var isconsumable: Boolean = false
    private val prefs: Prefs
    private val res: Resources
    private val gettheConsumeInfo: ConsumeInfo

    /**
     * mContext must be non-null (the !! throws otherwise), and all fields are assigned before
     * initBilling because it starts the connection whose callbacks use prefs and
     * gettheConsumeInfo.
     */
    constructor(mContext: Context?, activity: Activity, skulist: List<String>, consumable: Boolean) {
        context = mContext!!
        theactivity = activity
        prefs = Prefs(context)
        mSkuList = skulist
        isconsumable = consumable
        res = context.resources
        // The hosting context must implement ConsumeInfo to receive billing callbacks
        gettheConsumeInfo = context as ConsumeInfo
        initBilling()
    }

    /**
     * Appends rather than replaces, so a second call duplicates every entry and builds another
     * client; for skulist ["a","b"] one call yields two Product entries.
     */
    fun initBilling() {
        for (i in mSkuList.indices) {
            consumableProductsList.add(mSkuList[i])
        }

        for (i in consumableProductsList.indices) {
            skuListConsumable.add(Product.newBuilder()
                .setProductId(consumableProductsList[i])
                .setProductType("subs")
                .build()
            )
        }

        setupBillingClient()
        applyUpgrades()
    }

    /**
     * Changing the mode affects only later calls to checkPurchase,
     * acknowledgeUnacknowledgedPurchases and the other mode checks.
     */
    var setConsumable: Boolean
        get() = isconsumable
        set(theconsumable) {
            this.isconsumable = theconsumable
        }

    /**
     * Registers this as the purchases listener, so checkout results arrive at onPurchasesUpdated.
     */
    private fun setupBillingClient() {
        mBillingClient = BillingClient.newBuilder(context)
            .enablePendingPurchases()
            .setListener(this)
            .build()

        mBillingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // On any other response neither query runs and nothing retries, so
                // productsDetailsList stays empty and purchaseProduct stays inert.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    getAvailableProducts()
                    queryPurchaseList()
                }
            }

            // No reconnect is attempted here; later calls go to a disconnected client.
            override fun onBillingServiceDisconnected() {
                Log.e("PassSafedirectory/", "onBillingServiceDisconnected")
            }
        })
    }

    /**
     * Asynchronously lists owned in-app purchases and passes them to checkPurchase.
     */
    fun queryPurchaseList() {
        mBillingClient?.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build()
        ) { billingResult, purchaseList ->
            checkPurchase(billingResult, purchaseList)
        }
    }

    /**
     * In non-consumable mode the flag is first reset to false and set back to true only for an
     * acknowledged purchase whose first product matches an entry, so an empty list leaves it
     * false; bresult is not examined.
     */
    fun checkPurchase(bresult: BillingResult, list: List<Purchase>) {
        if (!isconsumable) {
            prefs.setOneTimePurchase(false)
        }

        if (list.isNotEmpty()) {
            for (purchase in list) {
                // Unacknowledged purchases don't count here; acknowledgeUnacknowledgedPurchases
                // handles them.
                if (purchase.isAcknowledged) {
                    val s = purchase.products[0]
                    for (i in consumableProductsList.indices) {
                        if (consumableProductsList[i].contains(s!!)) {
                            Log.e("PassSafedirectory/", " Product one time purchase is found and purchased")
                            if (!isconsumable) {
                                prefs.setOneTimePurchase(true)
                            }
                        }
                    }
                }
            }

            if (!isconsumable) {
                prefs.getOneTimePurchase()
            }
        }
    }

    /**
     * Only PURCHASED purchases are handled, so pending ones are ignored. In non-consumable mode an
     * unacknowledged match is acknowledged, while in consumable mode every match is consumed. The
     * work repeats once per matching entry, so a product matching two entries is handled twice.
     */
    fun acknowledgeUnacknowledgedPurchases() {
        mBillingClient?.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build()
        ) { billingResult, purchaseList ->
            if (purchaseList.isNotEmpty()) {
                for (purchase in purchaseList) {
                    if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        val s = purchase.products[0]
                        for (i in consumableProductsList.indices) {
                            Log.e("PassSafedirectory/", " OneTimeProduct is purchased")
                            if (consumableProductsList[i].contains(s!!)) {
                                if (!isconsumable) {
                                    Log.e("PassSafedirectory/", " Product onetimepurchase is purchased")
                                    if (!purchase.isAcknowledged) {
                                        Log.e("PassSafedirectory/", " Product purchaseonetime is purchased but not acknowledged")
                                        val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                                            .setPurchaseToken(purchase.purchaseToken)
                                            .build()
                                        mBillingClient!!.acknowledgePurchase(acknowledgePurchaseParams, this)
                                        // The flag is recorded right after the request is sent,
                                        // without waiting for onAcknowledgePurchaseResponse.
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
     * Receives the details query from getAvailableProducts. On OK the stored list is replaced even
     * when it is empty, but only a non-empty list is forwarded to the host.
     */
    override fun onProductDetailsResponse(billingResult: BillingResult, productDetails: MutableList<ProductDetails>) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            productsDetailsList = productDetails
            if (!productDetails.isEmpty()) {
                productsDetailsList = productDetails
                gettheConsumeInfo.theProductsList(productDetails)
            } else {
                Log.e("PassSafedirectory/", " theOneTimeSKUList is empty or null")
            }
        }
    }

    /**
     * Skips the query unless the client reports it is ready.
     */
    private fun getAvailableProducts() {
        if (!mBillingClient!!.isReady || !mBillingClient!!.isReady) {
            return
        }

        val queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
            .setProductList(skuListConsumable)
            .build()
        mBillingClient!!.queryProductDetailsAsync(queryProductDetailsParams, this)
    }

    /**
     * A successful result consumes every purchase whatever the mode. ITEM_ALREADY_OWNED and ERROR
     * are only logged, and any other code, a user cancel included, shows the problem toast.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        Log.e("PassSafedirectory/", "on purchase updated called ConsumablePurchaseHelper")
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (purchase in purchases) {
                handlePurchase(purchase)
            }
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            Log.e("PassSafedirectory/", "Error onPurchasesUpdated = Item already owned")
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.ERROR) {
            Log.e("PassSafedirectory/", "Error onPurchasesUpdated = Error 6 Fatal error during the API action")
        } else {
            Toasty.error(context, res.getString(R.string.inapp_purchase_problem), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Consumes without checking mode or purchase state.
     */
    private fun handlePurchase(purchase: Purchase) {
        Log.e("PassSafedirectory/", " Handle purchase called")
        consumePurchase(purchase)
        purchase.purchaseState
    }

    /**
     * Shows the success string once an acknowledge completes OK; a failed acknowledge is silent.
     */
    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            Toasty.error(context, res.getString(R.string.inapp_purchase_success), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Sets the flag true when the purchase's first product matches any entry; it never sets it
     * false.
     */
    private fun applyPurchase(purchase: Purchase) {
        val s = purchase.products[0]
        for (i in consumableProductsList.indices) {
            if (consumableProductsList[i].contains(s!!)) {
                Log.e("PassSafedirectory/", "The OneTimeProduct is purchased and setting purchase to true ")
                prefs.setOneTimePurchase(true)
            }
        }
        prefs.getOneTimePurchase()
    }

    /**
     * Consuming frees the product to be bought again. Only an OK result is reported, as
     * getSuccess(true), so failures reach the host as no call at all.
     */
    fun consumePurchase(purchase: Purchase) {
        val consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()

        mBillingClient?.consumeAsync(consumeParams) { billingResult, outToken ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                Log.e("PassSafedirectory/", "Item Consumed!!!")
                gettheConsumeInfo.getSuccess(true)
            }
        }
    }

    fun queryPurchases() {
        acknowledgeUnacknowledgedPurchases()
    }

    fun endConnection() {
        mBillingClient?.endConnection()
    }

    /**
     * Needs details already loaded. It re-queries the single sku as an in-app product, and the
     * callback reads the first result, so the sku must return at least one detail.
     */
    fun purchaseProduct(sku: String) {
        if (productsDetailsList.isNotEmpty()) {
            val productDetailsParamsList = listOf(
                Product.newBuilder()
                    .setProductId(sku)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build()
            )
            val queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productDetailsParamsList)
                .build()
            mBillingClient!!.queryProductDetailsAsync(queryProductDetailsParams) { billingResult, productDetails ->
                productDetails[0]
                    .subscriptionOfferDetails?.get(0)?.offerToken

                val productDetailsParamsList = listOf(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails[0])
                        .build()
                )

                val billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .build()

                // Launched from inside the details callback; the outcome arrives at
                // onPurchasesUpdated.
                mBillingClient!!.launchBillingFlow(theactivity, billingFlowParams)
            }
        }
    }

    private fun applyUpgrades() {
    }
}
