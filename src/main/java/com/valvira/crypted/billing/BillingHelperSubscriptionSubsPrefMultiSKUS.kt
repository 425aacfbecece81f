/*
 * Connects to Google Play Billing for four subscription products whose ids come from string
 * resources, and records in Prefs whether one of them is owned. Construction fills mSkuList and
 * starts the connection. When setup reports OK, it queries product details, which go to
 * mSkuDetailsList and PriceInfo.theSKUList. It also queries owned subscriptions, which
 * checkPurchase turns into the Prefs flag. purchaseProduct can launch a purchase only after the
 * details have arrived. Purchases made through that flow return in onPurchasesUpdated, where
 * handlePurchase acknowledges them and sets the flag.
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
import com.android.billingclient.api.SkuDetailsResponseListener
import com.valvira.crypted.R
import com.valvira.crypted.preferences.Prefs
import es.dmoral.toasty.Toasty

/**
 * This object is itself the listener for purchase updates, acknowledgements and product details,
 * so all of those callbacks arrive here.
 */
class BillingHelperSubscriptionSubsPrefMultiSKUS(
    private val mContext: Context,
    activity: Activity,
    priceIno: PriceInfo

) : PurchasesUpdatedListener, AcknowledgePurchaseResponseListener,
    SkuDetailsResponseListener {

    private var context = mContext
    private var theactivity = activity

    private val prefs = Prefs(context)

    private var res: Resources = context.resources

    private var mBillingClient: BillingClient? = null
    private var mLastPurchaseClickTime: Long = 0
    /**
     * Holds the product ids in a fixed order: monthly, three-month, yearly, then
     * product_id_subscribe. The membership tests index 0 to 3 directly, so all four ids must be
     * present before any purchase callback runs.
     */
    private val mSkuList: MutableList<String> = ArrayList()
    /**
     * Stays empty until a successful onSkuDetailsResponse. purchaseProduct searches it by product
     * id.
     */
    private var mSkuDetailsList: List<SkuDetails> = ArrayList()

    private var getthePriceInfo:PriceInfo


 /**
  * getthePriceInfo has no initializer, so it is assigned here, before initBilling starts the
  * connection whose callbacks reach it.
  */
 init  { getthePriceInfo= priceIno // getting the price info from the activity calling this class
     initBilling()
}
    /**
     * Runs from init. Each call appends the four ids again and builds a new client.
     */
    fun initBilling() {

            mSkuList.add(res.getString(R.string.product_id_subscribe_monthly))
            mSkuList.add(res.getString(R.string.product_id_subscribe_threemonth))
            mSkuList.add(res.getString(R.string.product_id_subscribe_yearly))
            mSkuList.add(res.getString(R.string.product_id_subscribe))

        setupBillingClient()
        applyUpgrades()
    }


    private fun setupBillingClient() {
        // The library requires enablePendingPurchases before build. setListener(this) sends
        // purchase results to onPurchasesUpdated.
        mBillingClient = BillingClient.newBuilder(context).enablePendingPurchases()
            .setListener(this).build()

        mBillingClient!!.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                val billingResponse = billingResult.responseCode
                // Only an OK result leads to the two queries. Any other code leaves the details
                // and the Prefs flag unchanged.
                if (billingResponse == BillingClient.BillingResponseCode.OK) {
                    getAvailableProducts()
                    queryPurchaseList()

                }
            }

            // Only logs. The client is not restarted here.
            override fun onBillingServiceDisconnected() {
                Log.e("PassSafedirectory/", "onBillingServiceDisconnected")
            }
        })
    }


     fun queryPurchaseList(){

         // When no client has been built, this returns without querying.
         mBillingClient?.queryPurchasesAsync(
             BillingClient.SkuType.SUBS
         ){
                 billingResult,
                 mutableList,
         -> checkPurchase(billingResult,mutableList)
         }
    }

    /**
     * The flag is cleared first and set again only when a purchase matches, so a subscription that
     * is no longer returned loses the premium state. Example: a list with one acknowledged yearly
     * purchase sets the flag back to true, while an empty list leaves it false. The bresult code
     * is not looked at.
     */
    fun checkPurchase(bresult: BillingResult, list: List<Purchase>) {

 prefs.setSubscriptionPurchase(false)

        if (list.isNotEmpty()) {
            for (purchase in list) {

                                // An acknowledged purchase with any of the four ids sets the flag
                                // here, whatever its purchase state.
                                if (purchase.isAcknowledged){
                    for (purchShku in purchase.skus){
                        Log.e("PassSafedirectory/", purchShku)
                            if (purchShku == mSkuList[0]||purchShku == mSkuList[1]||purchShku == mSkuList[2]
                                ||purchShku == mSkuList[3]) {
                                Log.e("PassSafedirectory/", " Product is subscribed and setting purchase to true ")
                                prefs.setSubscriptionPurchase(true)
                            }
                    }
                }

                // This second pass handles purchased items that are not acknowledged yet. Items
                // already acknowledged were counted in the pass above.
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    for (purchShku in purchase.skus){
                        Log.e("PassSafedirectory/", purchShku)
                            if (purchShku == mSkuList[0]||purchShku == mSkuList[1]||purchShku == mSkuList[2]
                                ||purchShku == mSkuList[3]) {
                                Log.e("PassSafedirectory/", " Product purchasequery is purchased")

                                if (!purchase.isAcknowledged) {

                                    Log.e(
                                        "PassSafedirectory/",
                                        " Product purchasequery is purchased but not acknowledged"
                                    )


                                    val acknowledgePurchaseParams =
                                        AcknowledgePurchaseParams.newBuilder()
                                            .setPurchaseToken(purchase.purchaseToken)
                                            .build()
                                    // The acknowledgement runs asynchronously and its result
                                    // arrives in onAcknowledgePurchaseResponse. applyPurchase sets
                                    // the flag right away, without waiting for it.
                                    mBillingClient!!.acknowledgePurchase(
                                        acknowledgePurchaseParams,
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
     * Runs the same purchased-but-unacknowledged pass as the second half of checkPurchase. It does
     * not clear the flag first, so it can only switch premium on.
     */
    fun acknowledgeUnacknowledgedPurchases() {
        mBillingClient?.queryPurchasesAsync(
            BillingClient.SkuType.SUBS
        ) { billingResult, list ->
            if (list.isNotEmpty()) {
                for (purchase in list) {

                    if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        for (purchShku in purchase.skus){
                            Log.e("PassSafedirectory/", purchShku)
                                if (purchShku == mSkuList[0]||purchShku == mSkuList[1]||purchShku == mSkuList[2]
                                    ||purchShku == mSkuList[3]) {
                                    Log.e("PassSafedirectory/", " Product purchasequery is purchased")

                                    if (!purchase.isAcknowledged) {

                                        Log.e("PassSafedirectory/", " Product purchasequery is purchased but not acknowledged")
                                        val acknowledgePurchaseParams =
                                            AcknowledgePurchaseParams.newBuilder()
                                                .setPurchaseToken(purchase.purchaseToken)
                                                .build()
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
     * On OK, the received details replace mSkuDetailsList and are handed to PriceInfo. On any
     * other code the previous list stays.
     */
    override fun onSkuDetailsResponse(
        billingResult: BillingResult,
        list: MutableList<SkuDetails>?
    ){

        Log.e("PassSafedirectory/", "SKU Details Response called ")
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            mSkuDetailsList = list!!
            getthePriceInfo.theSKUList(list)
        }
    }

    /**
     * Asks for the details of all four subscription ids in one call. The answer arrives in
     * onSkuDetailsResponse because this object is the listener. Nothing is requested while the
     * client is not ready.
     */
    private fun getAvailableProducts() {
        if (mBillingClient!!.isReady()) {
            val skuDetailsParams = SkuDetailsParams.newBuilder()
                .setType(BillingClient.SkuType.SUBS)
                .setSkusList(mSkuList).build()
            mBillingClient!!.querySkuDetailsAsync(skuDetailsParams, this)
        }
    }

    /**
     * Receives the results of launchBillingFlow. Any non-OK code, including a user cancel, or a
     * null list shows the purchase-problem toast.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, list: MutableList<Purchase>?) {
        Log.e("PassSafedirectory/", " onPurchasesUpdated Called")

        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && list != null) {
            for (purchase in list) {
                handlePurchase(purchase)
            }
        } else {
            Toasty.error(context, res.getString(R.string.sub_purchase_problem), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Unlike checkPurchase, nothing tests the product id before applyPurchase, and applyPurchase
     * itself sets the flag only for the four known ids. Pending purchases are logged and are
     * neither acknowledged nor applied.
     */
    private fun handlePurchase(purchase: Purchase){

        Log.e("PassSafedirectory/", " Handle purchase called")


        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {

            Log.e("PassSafedirectory/", " The subscription purchased ")

            // Only unacknowledged purchases are acknowledged, but applyPurchase runs in both
            // cases.
            if (!purchase.isAcknowledged){
                val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()

                mBillingClient!!.acknowledgePurchase(acknowledgePurchaseParams, this)
            }
            applyPurchase(purchase)
        }
        if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
            Log.e("PassSafedirectory/", " The subscription is pending / purchase not compleated")
        }
    }

    /**
     * Acknowledgement results other than OK are ignored.
     */
    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            Toasty.error(context, res.getString(R.string.sub_purchase_success), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Sets the Prefs flag to true if any product id of the purchase is one of the four known ids,
     * and never clears it. Example: a purchase whose skus contain only an unknown id leaves the
     * flag as it was.
     */
    private fun applyPurchase(purchase: Purchase){

        for (purchShku in purchase.skus){
            Log.e("PassSafedirectory/", purchShku)
            if (purchShku == mSkuList[0]||purchShku == mSkuList[1]||purchShku == mSkuList[2]
                ||purchShku == mSkuList[3]) {
                prefs.setSubscriptionPurchase(true)
            }
        }

prefs.getSubscriptionPurchase()
    }


    private fun applyUpgrades() {
    }

    /**
     * Public entry point that only runs acknowledgeUnacknowledgedPurchases.
     */
    fun queryPurchases() {
        acknowledgeUnacknowledgedPurchases()
    }

    /**
     * Ends the client's connection. mBillingClient keeps its reference afterwards.
     */
    fun endConnection() {
        if (mBillingClient != null) {
            mBillingClient!!.endConnection()
        }
    }

    /**
     * Looks the id up among the details received so far and launches the purchase flow on the
     * stored activity for the first match. If no details have arrived yet, or nothing matches,
     * only a log line is written. The outcome comes back through onPurchasesUpdated.
     */
    fun purchaseProduct(sku: String) {
        if (mSkuDetailsList.isNotEmpty()) {
            for (skuDetails: SkuDetails in mSkuDetailsList) {
                Log.e("PassSafedirectory/", " SKUDetailsList size is ${mSkuDetailsList.size}")
                if (sku == skuDetails.sku) {
                    Log.e("PassSafedirectory/", " SKU found")

                    val billingFlowParams: BillingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails)
                        .build()
                    mBillingClient!!.launchBillingFlow(theactivity, billingFlowParams)
                    break
                }
            }
        }else{

            Log.e("PassSafedirectory/", " Purchasebutton skudetails is empty")

        }

    }
}
