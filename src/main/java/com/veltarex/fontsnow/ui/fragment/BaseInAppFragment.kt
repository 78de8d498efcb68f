/*
 * Base fragment that connects a screen to in-app billing, with product ids taken from remote
 * config. onAttach opens the preferences store. Each onStart builds the remote config and, when
 * the billing service is available, a BillingProcessor that reports back through the
 * IBillingHandler overrides. Once billing is initialized, subscription listings are loaded and
 * subclasses redraw through updateViews. Purchase and restore events set the PREF_PREMIUM flag in
 * preferences.
 */
package com.veltarex.fontsnow.ui.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.util.Log
import android.view.View

import androidx.fragment.app.Fragment

import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.SkuDetails
import com.anjlab.android.iab.v3.TransactionDetails
import com.veltarex.fontsnow.service.inapp.RemoteConfigInApp

abstract class BaseInAppFragment constructor(
    private val inAppPurchaseCallback: InAppPurchaseCallback
) : Fragment(), BillingProcessor.IBillingHandler {

    private val TAG = BaseInAppFragment::class.java.simpleName

    private lateinit var sharedPreferences: SharedPreferences

    private lateinit var remoteConfigInApp: RemoteConfigInApp
    private lateinit var billingProcessor: BillingProcessor

    /**
     * Positions in skuDetails, as the library returns it, that isPurchased checks; the list needs
     * at least five entries for both reads.
     */
    protected val productType1 = 4
    protected val productType2 = 2

    /**
     * Stays null until onBillingInitialized runs, so it stays null for good when the billing
     * service is missing.
     */
    protected var skuDetails: List<SkuDetails>? = null

    override fun onStart() {
        super.onStart()
        configInApp()
    }

    /**
     * billingProcessor is assigned only when the service is available, so the same check guards
     * its use here and in onDestroy; results the processor does not claim go to the default
     * handling.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (BillingProcessor.isIabServiceAvailable(context)) {
            if (!billingProcessor.handleActivityResult(requestCode, resultCode, data))
                super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        sharedPreferences = context.getSharedPreferences("com.veltarex.fontsnow.PREF_STORAGE", Context.MODE_PRIVATE)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (BillingProcessor.isIabServiceAvailable(context)) {
            billingProcessor.release()
        }
    }

    /**
     * The six keys are turned into product ids by remote config, and the listings for those ids
     * are requested. updateViews then runs so subclasses can show the loaded details.
     */
    override fun onBillingInitialized() {
        skuDetails = billingProcessor.getSubscriptionListingDetails(
            getStringRemoteValues(
                arrayListOf(
                    "iap_product_id_sub_week_ui1",
                    "iap_product_id_sub_week_ui2",
                    "iap_product_id_sub_month_ui1",
                    "iap_product_id_sub_month_ui2",
                    "iap_product_id_sub_year_ui1",
                    "iap_product_id_sub_year_ui2"
                )
            )
        )
        updateViews()
    }

    /**
     * An owned one-time product is checked first and returns early once the flag is set. Only when
     * none is owned are subscriptions checked.
     */
    override fun onPurchaseHistoryRestored() {
        Log.d(TAG, "onPurchaseHistoryRestored: ")
        val listOwnedProducts = billingProcessor.listOwnedProducts()
        if (listOwnedProducts.isNotEmpty()) {
            sharedPreferences.edit().putBoolean("PREF_PREMIUM", true).apply()
            return
        }

        val listOwnedSubcriptions = billingProcessor.listOwnedSubscriptions()
        if (listOwnedSubcriptions.isNotEmpty()) {
            sharedPreferences.edit().putBoolean("PREF_PREMIUM", true).apply()
        }
    }

    override fun onProductPurchased(productId: String, details: TransactionDetails?) {
        Log.d(TAG, "onProductPurchased: ")
        // The flag is written before the callback, so the callback's receiver can already read
        // premium as true.
        sharedPreferences.edit().putBoolean("PREF_PREMIUM", true).apply()
        inAppPurchaseCallback.onPurchaseSuccess()
    }

    override fun onBillingError(errorCode: Int, error: Throwable?) {
        Log.d(TAG, "onBillingError: ")
    }

    protected abstract fun initViews(view: View)
    protected abstract fun setListeners(view: View)
    protected abstract fun updateViews()

    protected fun subscribe(productId: String) {
        if (billingProcessor.isSubscriptionUpdateSupported) {
            billingProcessor.subscribe(activity as Activity, productId)
        }
    }

    protected fun purchase(productId: String) {
        if (billingProcessor.isOneTimePurchaseSupported) {
            billingProcessor.purchase(activity as Activity, productId)
        }
    }

    /**
     * Returns false when the service is missing or listings have not loaded. If either checked
     * entry is subscribed or purchased, the result is whatever loadOwnedPurchasesFromGoogle
     * returns. For example, entry 4 subscribed and a reload that returns true gives true.
     */
    protected fun isPurchased(): Boolean {
        if (!BillingProcessor.isIabServiceAvailable(context))
            return false
        skuDetails?.let {
            if (billingProcessor.isSubscribed(it[productType1].productId)
                || billingProcessor.isSubscribed(it[productType2].productId)
                || billingProcessor.isPurchased(it[productType1].productId)
                || billingProcessor.isPurchased(it[productType2].productId)
            ) {
                return billingProcessor.loadOwnedPurchasesFromGoogle()
            }
        } ?: return false
        return false
    }

    protected fun getRemoteStringValue(key: String): String =
        remoteConfigInApp.getValue(key)

    protected fun getRemoteLongValue(key: String): Long =
        remoteConfigInApp.getLong(key)

    protected fun getRemoteBooleanValue(key: String): Boolean =
        remoteConfigInApp.getBoolean(key)

    protected fun getStringRemoteValues(key: java.util.ArrayList<String>): java.util.ArrayList<String> =
        remoteConfigInApp.getValues(key)

    /**
     * Runs on every onStart, so each start fetches remote config again and builds and initializes
     * a new processor.
     */
    private fun configInApp() {
        remoteConfigInApp = RemoteConfigInApp(activity!!)
        remoteConfigInApp.fetchData()
        if (BillingProcessor.isIabServiceAvailable(context)) {
            billingProcessor =
                BillingProcessor(context, "YOUR_GOOGLE_PLAY_LICENSE_KEY", this)
            billingProcessor.initialize()
        }
    }

    /**
     * Implemented by the owner passed in the constructor; only onPurchaseSuccess is called in this
     * class.
     */
    interface InAppPurchaseCallback {
        fun onPurchaseSuccess()
        fun onPurchaseHistoryRestored()
    }
}
