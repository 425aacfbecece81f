/*
 * Mirrors ConsumeInfo's listing and price callbacks without getSuccess; ConsumablePurchaseHelper
 * calls ConsumeInfo, not this.
 */
package com.valvira.crypted.billing

import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.SkuDetails

interface PriceInfo {

    fun theSKUList(skulist: MutableList<SkuDetails>?)

    fun theProductsList(skulist: MutableList<ProductDetails>?)
    fun ThePurchaseInfo(sku: String?, price: String?)

}
