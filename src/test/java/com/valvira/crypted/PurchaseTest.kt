/*
 * Drives the purchase screens under Robolectric and checks how the billing helpers and the Prefs
 * flags decide whether premium counts as bought. No billing service exists here. A purchase
 * request is therefore detected by a log line, and the end of a BillingClient connection by the
 * count of its registered PURCHASES_UPDATED receivers. Flags are written to Prefs before a screen
 * is built, resumed or closed, because the screens derive isPurchased from subscriptionPurchase
 * and oneTimePurchase at those moments. Helpers build Purchase objects from JSON with a chosen
 * product, state and acknowledgement.
 */
package com.valvira.crypted

import android.app.Activity
import android.os.Looper
import android.view.View
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.valvira.crypted.billing.BillingHelperOneTime
import com.valvira.crypted.billing.BillingHelperSubscriptionSubsPrefMultiSKUS
import com.valvira.crypted.preferences.Prefs
import com.valvira.crypted.premiumversion.OneTimePurchaseActivity
import com.valvira.crypted.premiumversion.PurchaseMainActivity
import com.valvira.crypted.premiumversion.SubscriptionActivityMulti
import com.valvira.crypted.ui.activities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/**
 * The purchase screens and the billing rules. The real BillingClient finds no billing service
 * here, so no product details arrive and purchaseProduct reaches only its "no details" branch.
 */
@RunWith(RobolectricTestRunner::class)
class PurchaseTest {
    /**
     * Both are getters, so each use reads the current application and a new Prefs over the values
     * stored so far.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = Prefs(app)
    private val subscriptionButtons =
        listOf(R.id.premiumbuttonmonthly, R.id.premiumbuttonthreemonths, R.id.premiumbuttonyearly)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Each BillingClient listens for purchase updates until its connection ends. */
    private fun billingListeners() = shadowOf(app).registeredReceivers
        .count { it.intentFilter.hasAction("com.android.vending.billing.PURCHASES_UPDATED") }

    private fun subscriptionScreen() =
        Robolectric.buildActivity(SubscriptionActivityMulti::class.java).setup().get()

    /**
     * Counts over the whole test's log, so the total only grows; a later click that logs nothing
     * leaves it unchanged.
     */
    private fun purchaseRequests() = ShadowLog.getLogsForTag("PassSafedirectory/")
        .count { it.msg == " Purchasebutton skudetails is empty" }

    /**
     * The token is derived from the product, e.g. "t-subscription_yearly", so each product gets a
     * distinct token.
     */
    private fun purchase(product: String, state: Int, acknowledged: Boolean) = Purchase(
        """{"productId":"$product","purchaseState":$state,"acknowledged":$acknowledged,"purchaseToken":"t-$product"}""",
        "signature"
    )

    @Test
    fun subscriptionButtonsBuyWhileUnpaidAndToastOncePaid() {
        // Prefs start empty, so every click goes to purchaseProduct: three buttons give three log
        // lines and no toast.
        val unpaid = subscriptionScreen()
        subscriptionButtons.forEach { unpaid.findViewById<View>(it).performClick() }
        idle()
        assertEquals(3, purchaseRequests())
        assertNull(ShadowToast.getLatestToast())

        prefs.setSubscriptionPurchase(true) // onResume derives isPurchased from it
        val paid = subscriptionScreen()
        assertTrue(prefs.isPurchased)
        subscriptionButtons.forEach { paid.findViewById<View>(it).performClick() }
        idle()
        // Still 3: the paid clicks request nothing and show the already-bought toast instead, once
        // per button.
        assertEquals(3, purchaseRequests())
        assertEquals(3, ShadowToast.shownToastCount())
        assertEquals(app.getString(R.string.premium_already_bought), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun subscriptionUpAndBackRecomputeThePurchaseAndEndTheConnection() {
        val up = subscriptionScreen()
        prefs.setPurchased(true) // stale: no purchase is recorded
        val listening = billingListeners()
        // Home returns true, recomputes isPurchased from the two flags (both false here, so the
        // stale true is cleared), finishes the screen and ends its connection, which removes one
        // receiver.
        assertTrue(up.onOptionsItemSelected(RoboMenuItem(android.R.id.home)))
        assertFalse(prefs.isPurchased)
        assertTrue(up.isFinishing)
        assertEquals(listening - 1, billingListeners())

        val back = subscriptionScreen()
        // The one-time flag alone is enough for the recomputation on back to give true.
        prefs.setOneTimePurchase(true)
        val listeningNow = billingListeners()
        back.onBackPressed()
        assertTrue(prefs.isPurchased)
        assertTrue(back.isFinishing)
        assertEquals(listeningNow - 1, billingListeners())
    }

    @Test
    fun billingHelpersSetTheirFlagFromTheQueriedPurchases() {
        val screen = subscriptionScreen()
        val ok = BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build()
        // The same screen is passed for all three constructor arguments.
        val subs = BillingHelperSubscriptionSubsPrefMultiSKUS(screen, screen, screen)
        val purchased = 0
        val pending = 4
        // Calls checkPurchase with an OK result, then reads the flag it wrote; each call
        // overwrites the flag, so an empty list clears it.
        fun subscribed(vararg list: Purchase): Boolean {
            subs.checkPurchase(ok, list.toList())
            return prefs.subscriptionPurchase
        }
        assertTrue(subscribed(purchase("subscription_yearly", purchased, true)))
        assertFalse(subscribed())
        // A purchased, acknowledged product that is not one of the subscriptions leaves the flag
        // false.
        assertFalse(subscribed(purchase("other_product", purchased, true)))
        // purchased, not yet acknowledged: acknowledged now and applied
        assertTrue(subscribed(purchase("subscription_monthly", purchased, false)))
        // A pending purchase is not applied, even for a known subscription.
        assertFalse(subscribed(purchase("subscription_monthly", pending, false)))

        // The one-time helper is given the product_id_purchase string as its product.
        val oneTime = BillingHelperOneTime(screen, screen, app.getString(R.string.product_id_purchase), false, screen)
        fun bought(vararg list: Purchase): Boolean {
            oneTime.checkPurchase(ok, list.toList())
            return prefs.oneTimePurchase
        }
        assertTrue(bought(purchase("premium_onetime", purchased, true)))
        assertFalse(bought())
        // Unlike the subscription helper, an unacknowledged one-time purchase leaves the flag
        // false.
        assertFalse(bought(purchase("premium_onetime", purchased, false)))
        assertFalse(bought(purchase("subscription_yearly", purchased, true)))
    }

    @Test
    fun mainScreenDerivesIsPurchasedFromTheTwoFlags() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        MainActivity.launch(host, "pw")
        // MainActivity is built from the intent that launch started, so it gets the password that
        // launch put in.
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        fun purchasedAfterResume(subscription: Boolean, oneTime: Boolean): Boolean {
            prefs.setSubscriptionPurchase(subscription)
            prefs.setOneTimePurchase(oneTime)
            // pause then resume runs onResume again, which recomputes isPurchased from the flags
            // just written.
            main.pause().resume()
            return prefs.isPurchased
        }
        assertTrue(purchasedAfterResume(subscription = true, oneTime = false))
        assertTrue(purchasedAfterResume(subscription = false, oneTime = true))
        // Either flag alone gives true; only both false gives false.
        assertFalse(purchasedAfterResume(subscription = false, oneTime = false))
    }

    @Test
    fun chooserOpensTheSubscriptionAndOneTimeScreens() {
        // Each chooser button opens its own screen and finishes the chooser; a new chooser is
        // built for each button.
        for ((button, screen) in listOf(
            R.id.monthlysubscription to SubscriptionActivityMulti::class.java,
            R.id.ontimepurchase to OneTimePurchaseActivity::class.java
        )) {
            val chooser = Robolectric.buildActivity(PurchaseMainActivity::class.java).setup().get()
            chooser.findViewById<View>(button).performClick()
            assertEquals(screen.name, shadowOf(chooser).nextStartedActivity.component!!.className)
            assertTrue(chooser.isFinishing)
        }
    }

    @Test
    fun oneTimeScreenToastsOncePaidAndEndsTheConnectionWhenClosed() {
        // The controller is kept so the lifecycle can be driven to destroy at the end.
        val controller = Robolectric.buildActivity(OneTimePurchaseActivity::class.java).setup()
        val buy = controller.get().findViewById<View>(R.id.onetimebuy)
        buy.performClick() // unpaid: purchaseProduct, which waits for product details
        idle()
        assertNull(ShadowToast.getLatestToast())

        prefs.oneTimePurchase = true // recorded by the one-time helper; isPurchased not yet derived
        buy.performClick()
        idle()
        // The toast appears with only oneTimePurchase set.
        assertEquals(app.getString(R.string.premium_already_bought), ShadowToast.getTextOfLatestToast())

        val listening = billingListeners()
        // Destroying the screen ends its billing connection, so one receiver fewer remains.
        controller.pause().stop().destroy()
        assertEquals(listening - 1, billingListeners())
    }
}
