/*
 * Shows the settings screen on top of the in-app purchase base class. It inflates its layout,
 * wires seven tappable views to one click handler, and sends each tap to another screen, a share
 * or rate action, the keyboard intro, or a purchase-status dialog. Attaching opens the shared
 * preference file, and onStart later reads that file's PREF_PREMIUM flag to hide the upgrade
 * controls. onPurchaseHistoryRestored hides the same two controls. Screens hosted by
 * FunctionActivity are opened with an extra that carries the chosen tag's value.
 */
package com.veltarex.fontsnow.ui.fragment

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.veltarex.fontsnow.R
import com.veltarex.fontsnow.ui.activity.FunctionActivity
import com.veltarex.fontsnow.util.DeviceUtils
import com.veltarex.fontsnow.util.FragmentTag

/**
 * The purchase callback is only passed on to the base class; this class never uses it directly.
 */
class SettingsFragment(inAppPurchaseCallback: BaseInAppFragment.InAppPurchaseCallback): BaseInAppFragment(inAppPurchaseCallback), View.OnClickListener {
    /**
     * Assigned in onAttach, so onStart and the restore dialog can read it only after the fragment
     * is attached.
     */
    private lateinit var sharedPreferences: SharedPreferences

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Each attach opens the preference file and also writes PREF_FIRST_SETUP_KEYBOARD as
        // false, using an asynchronous apply.
        sharedPreferences = context.getSharedPreferences("com.veltarex.fontsnow.PREF_STORAGE", Context.MODE_PRIVATE)
            .apply { edit().putBoolean("PREF_FIRST_SETUP_KEYBOARD", false).apply() }
    }

    override fun initViews(view: View) {}

    /**
     * The view is looked up through requireView rather than the parameter, which works because
     * this runs from onViewCreated once the view exists.
     */
    override fun setListeners(view: View) {
        requireView().findViewById<TextView>(R.id.text_about).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.text_share).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.image_upgrade).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.text_rate).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.text_restore_purchase).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.text_privacy_policy).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.text_how_to_use).setOnClickListener(this)
    }

    override fun updateViews() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Listeners are attached here because the views only exist after onCreateView returns.
        setListeners(view)
    }

    override fun onStart() {
        super.onStart()

        // A missing PREF_PREMIUM flag counts as false, so the controls stay visible. INVISIBLE
        // hides them but keeps their layout space.
        if (sharedPreferences.getBoolean("PREF_PREMIUM", false)) {
            requireView().findViewById<ImageView>(R.id.image_upgrade).visibility = View.INVISIBLE
            requireView().findViewById<TextView>(R.id.text_unlock).visibility = View.INVISIBLE
        }
    }

    /**
     * The clicked view is matched by identity against fresh lookups, in order. A null or unlisted
     * view matches no branch and does nothing.
     */
    override fun onClick(v: View?) {
        when (v) {
            requireView().findViewById<TextView>(R.id.text_about) -> openFunction(FragmentTag.ABOUT_FRAGMENT)
            requireView().findViewById<TextView>(R.id.text_share) -> DeviceUtils.shareApp(requireContext())
            requireView().findViewById<TextView>(R.id.text_rate) -> DeviceUtils.rateApp(requireContext())
            requireView().findViewById<ImageView>(R.id.image_upgrade) -> openFunction(FragmentTag.IN_APP_FRAGMENT)
            requireView().findViewById<TextView>(R.id.text_restore_purchase) -> checkRestorePurchase()
            requireView().findViewById<TextView>(R.id.text_privacy_policy) -> openFunction(FragmentTag.PRIVACY_POLICY_FRAGMENT)
            // The keyboard intro opens over the main screen; its back arrow pops it back to here.
            requireView().findViewById<TextView>(R.id.text_how_to_use) -> parentFragmentManager.beginTransaction()
                .add(android.R.id.content, IntroFragment()).addToBackStack(null).commit()
        }
    }

    private fun checkRestorePurchase() {
        // Premium is reported if the base class's isPurchased is true or the stored PREF_PREMIUM
        // flag is true. Only when both are false is the not-purchased text shown.
        val message =
            if (isPurchased()) {
                "Congratulations, you are currently using premium features"
            } else if (sharedPreferences.getBoolean("PREF_PREMIUM", false)) {
                "Congratulations, you are currently using premium features"
            } else {
                "You have not purchased the application before"
            }

        val dialog = Dialog(context!!)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The dialog is not cancelable, so back or an outside tap won't close it, and only the
        // confirm button dismisses it.
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.custom_info_dialog)

        val text = dialog.findViewById(R.id.text_message_dialog) as TextView
        text.text = message

        val dialogButton = dialog.findViewById(R.id.button_confirm_dialog) as Button
        dialogButton.setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * After the base class handles the restore, the upgrade image and unlock label are hidden, the
     * same way onStart hides them for premium users.
     */
    override fun onPurchaseHistoryRestored() {
        super.onPurchaseHistoryRestored()

        requireView().findViewById<ImageView>(R.id.image_upgrade).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.text_unlock).visibility = View.INVISIBLE
    }

    /**
     * The tag's value goes under the EXTRA_SETUP_FRAGMENT key so FunctionActivity can pick which
     * screen to host.
     */
    private fun openFunction(fragmentTag: FragmentTag) {
        Intent(context, FunctionActivity::class.java)
            .apply { putExtra("com.veltarex.fontsnow.EXTRA_SETUP_FRAGMENT", fragmentTag.value) }
            .also { startActivity(it) }
    }
}
