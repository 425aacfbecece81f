/*
 * Host callbacks from ConsumablePurchaseHelper: getSuccess after a consume and theProductsList
 * with non-empty details.
 */
package com.valvira.crypted.billing

import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.SkuDetails

interface ConsumeInfo {
    fun getSuccess(isSuccess: Boolean)
    fun ThePurchaseInfo(sku: String?, price: String?)
    fun theSKUList(skulist: MutableList<SkuDetails>?)
    fun theProductsList(skulist: MutableList<ProductDetails>?)

}
