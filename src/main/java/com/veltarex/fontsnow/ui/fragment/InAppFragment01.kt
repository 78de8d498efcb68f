/*
 * Shows a subscription paywall with a yearly and a monthly plan, a strip of app slides that
 * scrolls by itself, a close icon that appears after a delay, and links to policy screens.
 * onCreateView binds the views, fills in placeholder prices and starts the scrolling, then wires
 * the click and radio listeners. updateViews fills in real prices from skuDetails and makes the
 * yearly plan the chosen one. The purchase button acts on checkedPlan, which both updateViews and
 * the radio group write. The scroll listener and autoScroll share scrollStep and keep handing
 * control to each other.
 */
package com.veltarex.fontsnow.ui.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.anjlab.android.iab.v3.SkuDetails
import com.veltarex.fontsnow.R
import com.veltarex.fontsnow.ui.activity.FunctionActivity
import com.veltarex.fontsnow.ui.adapter.AppSlideAdapter
import com.veltarex.fontsnow.util.FragmentTag

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class InAppFragment01(
    private val listener: InAppFragmentClickListener,
    inAppPurchaseCallback: BaseInAppFragment.InAppPurchaseCallback
) : BaseInAppFragment(inAppPurchaseCallback), View.OnClickListener {

    companion object {
        /**
         * Holds one cached fragment for all callers of getInstance.
         */
        private var instance: InAppFragment01? = null

        /**
         * The match is by identity (!==). When the listener matches, the cached fragment keeps the
         * purchase callback it was first built with, and the callback passed now is ignored.
         */
        @JvmStatic
        fun getInstance(
            listener: InAppFragmentClickListener,
            inAppPurchaseCallback: BaseInAppFragment.InAppPurchaseCallback
        ): InAppFragment01 {
            // The same listener gets the same instance; another listener gets a new one.
            if (instance?.listener !== listener) {
                instance = InAppFragment01(listener,inAppPurchaseCallback)
            }
            return instance as InAppFragment01
        }
    }

    private val TAG = "InAppFragment01"

    private lateinit var radioYear: RadioButton
    private lateinit var radioMonth: RadioButton
    private lateinit var textPurchaseDisclaimer: TextView
    private lateinit var recyclerAuto: RecyclerView
    private lateinit var textLinkCancel: TextView

    /**
     * Seven slides listed twice, giving 14 items, so the strip runs longer before it reaches its
     * end and jumps back.
     */
    private val apps = arrayListOf(
        R.drawable.ic_app_slide_01 ,
        R.drawable.ic_app_slide_02 ,
        R.drawable.ic_app_slide_03 ,
        R.drawable.ic_app_slide_04 ,
        R.drawable.ic_app_slide_05 ,
        R.drawable.ic_app_slide_06 ,
        R.drawable.ic_app_slide_07  ,
        R.drawable.ic_app_slide_01 ,
        R.drawable.ic_app_slide_02 ,
        R.drawable.ic_app_slide_03 ,
        R.drawable.ic_app_slide_04 ,
        R.drawable.ic_app_slide_05 ,
        R.drawable.ic_app_slide_06 ,
        R.drawable.ic_app_slide_07       )

    /**
     * Stays null until updateViews or the radio group finds a plan in skuDetails. While it is
     * null, the purchase button shows a toast instead of buying.
     */
    private var checkedPlan: SkuDetails? = null
    private lateinit var purchaseDisclaimerText: String

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_in_app_01, container, false)
        // initViews must run before setListeners, because the radio listener writes to
        // textPurchaseDisclaimer, which initViews assigns.
        initViews(view)
        setListeners(view)
        return view
    }

    override fun initViews(view: View) {
        radioYear = view.findViewById(R.id.radio_button_price_01)
        radioMonth = view.findViewById(R.id.radio_button_price_02)
        textPurchaseDisclaimer = view.findViewById(R.id.text_purchase_disclaimer)
        textLinkCancel = view.findViewById(R.id.text_link_cancel)

        initRecycler(view)
        initTextLink()

        GlobalScope.launch(Dispatchers.Main) {
            // The remote value is in seconds. For example, 3 gives delay(3000), so the close icon
            // becomes visible 3 s after the views are bound.
            delay((1000 * getRemoteLongValue("iap_timeout_btn_close")))
            view.findViewById<ImageView>(R.id.image_close).visibility = View.VISIBLE
        }
    }

    private fun initTextLink() {
        val text: CharSequence = getText(R.string.pay_wall_link_cancel)
        val span = SpannableString(text)
        // The blue span covers the phrase where it sits in the string. For example, if the phrase
        // starts at index 20, the span runs from 20 to 36, because the phrase is 16 characters
        // long and the end index is exclusive.
        val indexTextLink = text.indexOf("Google Play Help")
        val start = indexTextLink
        val end = indexTextLink + "Google Play Help".length
        span.setSpan(
            ForegroundColorSpan(Color.BLUE),
            start,
            end,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        textLinkCancel.text = span
        // These "0$" values are placeholders that updateViews replaces once skuDetails is
        // available.
        radioYear.text = this.resources.getString(
            R.string.text_purchase_yearly_title,
            "0$"
        )
        radioMonth.text = this.resources.getString(
            R.string.text_purchase_monthly_title,
            "0$"
        )
        textPurchaseDisclaimer.text = this.resources.getString(
            R.string.pay_wall_purchase_disclaimer,
            "1 Year",
            "0$"
        )
    }

    private fun initRecycler(view: View) {
        val adapter = AppSlideAdapter(apps)
        recyclerAuto = view.findViewById(R.id.recycler_slide_app)
        recyclerAuto.setOnScrollChangeListener(scrollChangeListener)
        recyclerAuto.adapter = adapter
        autoScroll()
    }

    /**
     * The step grows by each reported scrollX and is never reset, not even when the strip wraps
     * back to the start.
     */
    private var scrollStep = 5

    private val scrollChangeListener =
        View.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            val recy = v as RecyclerView
            if (recy.canScrollHorizontally(1)) {
                scrollStep += scrollX
                recy.smoothScrollBy(scrollStep, 0)
            } else {
                // The listener is removed before scrollToPosition(0), so the jump back does not
                // fire this callback again. autoScroll then restarts the motion and attaches the
                // listener again.
                recy.setOnScrollChangeListener(null)
                recy.scrollToPosition(0)
                autoScroll()
            }
        }

    override fun setListeners(view: View) {
        view.findViewById<ImageView>(R.id.image_close).setOnClickListener(this)
        view.findViewById<Button>(R.id.button_purchase).setOnClickListener(this)
        view.findViewById<TextView>(R.id.text_link_policy).setOnClickListener(this)
        view.findViewById<TextView>(R.id.text_subscription_terms).setOnClickListener(this)
        view.findViewById<TextView>(R.id.text_terms_conditions).setOnClickListener(this)
        // The first radio button selects productType1 with a "1 Year" disclaimer, and any other id
        // selects productType2 with "1 Month". If skuDetails is null or has no such entry,
        // checkedPlan becomes null and the disclaimer keeps its previous text.
        view.findViewById<RadioGroup>(R.id.radio_group_price)
            .setOnCheckedChangeListener { _, checkedId ->
                when (checkedId) {
                    // The id is looked up again from the inflated view instead of reusing
                    // radioYear.
                    view.findViewById<RadioButton>(R.id.radio_button_price_01).id -> {
                        checkedPlan = skuDetails?.get(productType1)
                        checkedPlan?.let {
                            purchaseDisclaimerText = this.resources.getString(
                                R.string.pay_wall_purchase_disclaimer,
                                "1 Year", it.priceText
                            )
                            textPurchaseDisclaimer.text = purchaseDisclaimerText
                        }
                    }
                    else -> {
                        checkedPlan = skuDetails?.get(productType2)
                        checkedPlan?.let {
                            purchaseDisclaimerText = this.resources.getString(
                                R.string.pay_wall_purchase_disclaimer,
                                "1 Month", it.priceText
                            )
                            textPurchaseDisclaimer.text = purchaseDisclaimerText
                        }
                    }
                }
            }
    }

    override fun updateViews() {
        skuDetails?.let {
            // The yearly plan becomes checkedPlan here, whichever radio button is currently
            // checked.
            checkedPlan = it[productType1]
            checkedPlan?.let {
                purchaseDisclaimerText = this.resources.getString(
                    R.string.pay_wall_purchase_disclaimer,
                    "1 Year", it.priceText
                )
                textPurchaseDisclaimer.text = purchaseDisclaimerText
            }
            radioYear.text = this.resources.getString(
                R.string.text_purchase_yearly_title,
                it[productType1].priceText
            )
            radioMonth.text = this.resources.getString(
                R.string.text_purchase_monthly_title,
                it[productType2].priceText
            )
        }
    }

    fun autoScroll() {
        // The scroll comes first and the listener is attached afterwards. Its callbacks then chain
        // further scrolls using the current scrollStep.
        recyclerAuto.smoothScrollBy(scrollStep, 0)
        recyclerAuto.setOnScrollChangeListener(scrollChangeListener)
    }

    override fun onClick(v: View?) {
        // The clicked view is compared with views found by id in the fragment's view, so this
        // method relies on view being non-null while clicks arrive.
        when (v) {
            view!!.findViewById<ImageView>(R.id.image_close) -> {
                // This is the only call to onCloseInApp, and it always passes true.
                listener.onCloseInApp(true)
            }
            view!!.findViewById<Button>(R.id.button_purchase) -> {
                checkedPlan?.let {
                    // isSubscription decides which base method is called: subscribe for a
                    // subscription, purchase for a one-time product.
                    if (it.isSubscription) {
                        subscribe(it.productId)
                    } else {
                        purchase(it.productId)
                    }
                } ?: run {
                    Toast.makeText(
                        context?.applicationContext,
                        getString(R.string.notification_error_connect_google_service),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            view!!.findViewById<TextView>(R.id.text_link_policy) -> {
                openFunction(FragmentTag.PRIVACY_POLICY_FRAGMENT)
            }
            view!!.findViewById<TextView>(R.id.text_terms_conditions) -> {
                openFunction(FragmentTag.TERMS_CONDITIONS)
            }
            view!!.findViewById<TextView>(R.id.text_subscription_terms) -> {
                openFunction(FragmentTag.SUBSCRIPTION_TERMS)
            }
        }
    }

    private fun openFunction(fragmentTag: FragmentTag) {
        val intent = Intent(context, FunctionActivity::class.java)
        // The tag's value travels in the intent extra under this key, telling FunctionActivity
        // which screen was asked for.
        intent.putExtra("com.veltarex.fontsnow.EXTRA_SETUP_FRAGMENT", fragmentTag.value)
        startActivity(intent)
    }

    interface InAppFragmentClickListener {
        fun onCloseInApp(isFinishActivity: Boolean)
    }
}
