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
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.valvira.crypted.R
import com.valvira.crypted.preferences.Prefs
import es.dmoral.toasty.Toasty

/**
OnetimePurchase/BillingHelper handles the In-app billing for a single one time product,
including establishing a connection to Google Play, querying the product price,
launching the purchase flow and acknowledging or consuming purchases.
**/
class BillingHelperOneTime(mContext: Context?, activity: Activity, sku:String, consumable: Boolean, priceIno: PriceInfo )
    : PurchasesUpdatedListener, AcknowledgePurchaseResponseListener, ConsumeResponseListener,
        ProductDetailsResponseListener {

    private val oneTimeProductsList = mutableListOf<String>() //list of purchases of type inapp one time purchase
    private val mContext: Context? = mContext
    private val prefs: Prefs
    private var res: Resources
    private var context: Context? = null
    private var theactivity: Activity
    private var skuname: String //gets the product id of the item, put in as arguement
    private var mLastPurchaseClickTime:Long  = 0
    private var isconsumable: Boolean  //boolean whether product is consumable (true) or not (false)
    private var getthePriceInfo: PriceInfo // Interface that receives the one time price

    private var mBillingClient: BillingClient? = null
    private var productsDetailsList: List<ProductDetails> = ArrayList()

    private var skuList: MutableList<QueryProductDetailsParams.Product> = ArrayList()

    /**
     * prefs and res must be set from the context before initBilling starts the connection. A null
     * mContext throws at context!!.
     */
    init {
        context = mContext
        prefs = Prefs(context!!)
        res = context!!.resources
        skuname = sku
        theactivity = activity
        getthePriceInfo = priceIno
        isconsumable = consumable
        initBilling() //begins the billing setup
    }

    fun initBilling() {
        /** adds onetime purchases type inapp products**/
        oneTimeProductsList.add(skuname)
        // oneTimeProductsList only ever holds skuname, so skuList holds a single INAPP product.
        for (i in oneTimeProductsList.indices) {
                skuList.add(
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(oneTimeProductsList[i]  )
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build())
        }
        setupBillingClient()
        applyUpgrades()
    }

    /**
     * Billing Client setup
     */
    private fun setupBillingClient() {
        mBillingClient = BillingClient.newBuilder(context!!)
                .enablePendingPurchases()
                .setListener(this)
                .build()
        mBillingClient?.startConnection(object : BillingClientStateListener {

            override fun onBillingSetupFinished(billingResult: BillingResult) {
                val responseCode = billingResult.responseCode
                // Price and purchases are queried only after a successful setup. On any other code
                // nothing is queried and PriceInfo never receives a price.
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    getAvailableProducts() // price for one time purchase is retrieved from onProductDetailsResponse
                    queryPurchaseList() //Retrieves previous purchases
                }
            }
            override fun onBillingServiceDisconnected() {
                Log.e("PassSafedirectory/", "onBillingServiceDisconnected")
            }
        })
    }

    /**
     This function queries the inapp purchases of the user and passes them to checkPurchase
     **/
    fun queryPurchaseList() {
        if (mBillingClient != null) {
            mBillingClient!!.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.INAPP).build()
            ) {
                    billingResult, list -> checkPurchase(billingResult, list)
            }
        }
    }

    /**
     Resets the one time purchase flag for non consumables and sets it again when an acknowledged
     purchase of the product is found
     **/
    fun checkPurchase(bresult: BillingResult,  list:List<Purchase>) {
        // For non-consumables the flag is cleared first, even when the list is empty. It is set
        // again only if an acknowledged purchase matches, so a purchase the query no longer
        // returns leaves it false.
        if (!isconsumable) {
            prefs.setOneTimePurchase( false )
        }
        if (list.isNotEmpty()) {
            for (purchase in list) {
                if(purchase.isAcknowledged == true){
                    // Only the first product id of each purchase is compared.
                    val  productid = purchase.products[0]
                    for(k in oneTimeProductsList.indices) {
                        // contains is a substring test, so an id such as "pro" also matches a name
                        // such as "pro_upgrade".
                        if (oneTimeProductsList[k].contains(productid)) {
                            Log.e("PassSafedirectory/", " Product one time purchase is found and purchased")
                            //set the long term prefs to true
                            if (!isconsumable) {
                                prefs.setOneTimePurchase( true )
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

    // Non consumables are acknowledged and applied, consumables are consumed.
    fun acknowledgeUnacknowledgedPurchases() {
        if (mBillingClient != null) {

            mBillingClient!!.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build()
            ) { billingResult, subList ->
                if (subList.isNotEmpty()) {
                    for (purchase in subList) {
                        // Pending purchases are skipped here and handled by a later call once
                        // their state is PURCHASED.
                        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                            val productid = purchase.products[0]
                            for (k in oneTimeProductsList.indices) {
                                Log.e("PassSafedirectory/", " OneTimeProduct is purchased")
                                if (oneTimeProductsList[k].contains(productid)) {
                                    if (!isconsumable) {
                                        Log.e("PassSafedirectory/", " Product onetimepurchase is purchased")
                                        if (!purchase.isAcknowledged) {
                                            Log.e("PassSafedirectory/", " Product purchaseonetime is purchased but not acknowledged")
                                            //acknowledges the purchase at Googles servers
                                            val acknowledgePurchaseParams = AcknowledgePurchaseParams
                                                .newBuilder()
                                                .setPurchaseToken(purchase.purchaseToken)
                                                .build()
                                            // applyPurchase runs straight after the acknowledge
                                            // request, without waiting for
                                            // onAcknowledgePurchaseResponse. Purchases that are
                                            // already acknowledged are not applied here;
                                            // checkPurchase sets their flag.
                                            mBillingClient!!.acknowledgePurchase(acknowledgePurchaseParams, this)
                                            applyPurchase(purchase)
                                        }
                                    }else{
                                        // Consumables are consumed whether or not they were
                                        // acknowledged.
                                        consumePurchase(purchase)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Receives the product details and passes the price of the one time purchase to the PriceInfo interface
     */
    override fun onProductDetailsResponse(billingResult: BillingResult,
            productDetails: MutableList<ProductDetails>) {
        val responseCode = billingResult.responseCode
        when (responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                productsDetailsList = productDetails
            // An empty list is only logged, and PriceInfo is not called.
            if (productDetails == null || productDetails.isEmpty()) {
                Log.e("PassSafedirectory/"," theOneTimeSKUList is empty or null")
            }else{
                for (l in productsDetailsList.indices){

                    // formattedPrice is null when the product has no one-time offer, and that null
                    // is passed on to PriceInfo.
                    val sPrice = productsDetailsList[l].oneTimePurchaseOfferDetails?.formattedPrice
                    when (productsDetailsList[l].productId) {
                        // Only the id equal to R.string.product_id_purchase reaches PriceInfo, so
                        // skuname must match that string for a price to be shown.
                        res.getString(R.string.product_id_purchase) -> {
                            Log.e("PassSafedirectory/", " The price for onetime purchase is is $sPrice")
                            //Displays the price for onetime purchase
                            try {
                                getthePriceInfo.ThePurchaseInfo(productsDetailsList[l].productId, sPrice)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    } //end when
                }//end for loop
            }
        }
        }
    }

    /**
     * Queries the product details when the billing client is ready; the result arrives in
     * onProductDetailsResponse.
     */
    private fun getAvailableProducts() {
        // Called from onBillingSetupFinished after an OK code. If the client is not ready, no
        // query is made.
        if (mBillingClient!!.isReady) {
            val params = QueryProductDetailsParams
            .newBuilder()
            .setProductList(skuList)
            .build()

            mBillingClient!!.queryProductDetailsAsync(params, this)
        }
    }

    /**
     * When a purchase is complete or updated, it is handled by this listener
     * If purchases exist we call the handlePurchase method, otherwise an error is shown
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        val responseCode = billingResult.responseCode
        Log.e("PassSafedirectory/", "on purchase updated called")
        when {
            // OK with a null purchase list falls through to the else branch and shows the error
            // toast.
            responseCode == BillingClient.BillingResponseCode.OK && purchases != null -> {
                for (purchase in purchases) {
                    handlePurchase(purchase)
                }
            }
            // A user cancellation shows the same message as any other failure.
            responseCode == BillingClient.BillingResponseCode.USER_CANCELED -> {
                Toasty.error(context!!,res.getString(R.string.sub_purchase_problem),Toast.LENGTH_LONG).show()
            }
            else -> {
                Toasty.error(context!!,res.getString(R.string.sub_purchase_problem),Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Before we give the user what he has purchase, make sure the purchase state is PURCHASED else
     * return
     */
    private fun handlePurchase(purchase: Purchase) {
        Log.e("PassSafedirectory/", " Handle purchase called")
        // Pending purchases are ignored here. acknowledgeUnacknowledgedPurchases handles them once
        // they reach PURCHASED.
        if(purchase.purchaseState == Purchase.PurchaseState.PURCHASED){
            if (!isconsumable) {
                if ( !purchase.isAcknowledged ) {
                    //acknowledges the purchase at Google's servers
                    val acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken)
                            .build()
                    mBillingClient!!.acknowledgePurchase(acknowledgePurchaseParams, this)
                }
                // Applied even when the purchase was already acknowledged, and before the
                // acknowledge response arrives.
                applyPurchase(purchase)  //checks the product list for purchase then calls purchase true
            }else{
                consumePurchase(purchase)
            }
        }
    }

    /**
     * Shows a message once the purchase is acknowledged
     */
    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            Toasty.error(context!!,res.getString(R.string.inapp_purchase_success),Toast.LENGTH_LONG).show()
        }
    }

    /**
     Sets the one time purchase flag to true when the purchased product is in the list of one time products
     **/
    private fun applyPurchase(purchase: Purchase) {
        // applyPurchase is called from acknowledgeUnacknowledgedPurchases & handlePurchase
        val  productid = purchase.products[0]
        // This only ever sets the flag; clearing it happens only in checkPurchase.
        for(k in oneTimeProductsList.indices) {
                if (oneTimeProductsList[k].contains(productid)) {
                    Log.e("PassSafedirectory/", "The OneTimeProduct is purchased and setting purchase to true ")
                    prefs.setOneTimePurchase( true )
                }
        }
        prefs.getOneTimePurchase()
    }

    /**
     Consumes the purchase so that it can be bought again using the same product id
    **/
    fun consumePurchase(purchase: Purchase) {
        val  consumeParams =
            ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()
        if (mBillingClient != null) {
            // The result arrives in onConsumeResponse, which only logs success. If mBillingClient
            // is null, nothing is consumed.
            mBillingClient!!.consumeAsync(consumeParams, this)
        }
    }

    /**
     * Callback to be notified when a purchase is consumed
     */
    override fun onConsumeResponse(billingResult: BillingResult, purchaseToken:  String) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            Log.e("PassSafedirectory/", " Purchase sucessfully consumed ")
        }
    }

    /**
     * Acknowledges or consumes the purchases of the user
     */
    fun queryPurchases() {
        acknowledgeUnacknowledgedPurchases()
    }

    /**
     * Ends the connection of the billing client
     */
    fun endConnection() {
        // The client is not set to null here, so later calls still reach the closed client.
        if (mBillingClient != null) {
            // When you're done with the billing client, be sure to call endConnection()
            // to clean up the open connection to the Google Play API and release memory.
            mBillingClient!!.endConnection()
        }
    }

    /**
     * Queries the details of the given product and launches the billing flow for it
     */
    fun purchaseProduct(sku: String) {

        // The purchase flow starts only after onProductDetailsResponse has stored a non-empty
        // list. Before that, the call does nothing.
        if(productsDetailsList == null || productsDetailsList.isEmpty()){
           //do Nothing
        }else {
            val productList = listOf(
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(sku)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build())
            val params = QueryProductDetailsParams.newBuilder().setProductList(productList).build()
            // Product details are queried again for the given sku, and only the first returned
            // entry is used for the flow.
            mBillingClient!!.queryProductDetailsAsync(params) { billingResult, productDetails ->

                val skuDetails =  productDetails[0].subscriptionOfferDetails
                val offerToken = skuDetails?.get(0)?.offerToken


                val skuoneTimeDetails =  productDetails[0].oneTimePurchaseOfferDetails

                // Get the productDetailsParamsList variable
                val productDetailsParamsList = listOf(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails[0])
                        .build())


                // Start the billing Flow
                val builder = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList)
                // The outcome of the flow is delivered to onPurchasesUpdated.
                mBillingClient!!.launchBillingFlow(theactivity, builder.build())
            }
        }
    }

    private fun applyUpgrades() {

    }

}
