/*
 * Guides the user through enabling this app's keyboard in the system settings and then picking it
 * as the current input method, while a looping setup video plays. onAttach gets the
 * InputMethodManager and the preferences. onStart uses them to style the two step buttons and to
 * decide whether to call listener.onKeyboardActivate right away. onStart also hands the same
 * listener to a KeyboardChangeReceiver registered for input-method changes, and onStop unregisters
 * it, so the two must stay paired. Coming back from the settings screen goes through
 * onActivityResult, which reveals the switch step once the keyboard is enabled.
 */
package com.veltarex.fontsnow.ui.fragment

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.VideoView

import androidx.core.content.ContextCompat

import com.veltarex.fontsnow.R
import com.veltarex.fontsnow.service.KeyboardChangeReceiver
import com.veltarex.fontsnow.util.DeviceUtils

/**
 * Guide setting keyboard fragment
 */
class GuiSettingsFragment(
    private val listener: GuiSettingsFragmentListener,
    inAppPurchaseCallback: BaseInAppFragment.InAppPurchaseCallback
) : BaseInAppFragment(inAppPurchaseCallback), View.OnClickListener {

    private lateinit var videoGuide: VideoView

    private lateinit var buttonEnable: Button
    private lateinit var buttonSwitch: Button

    private lateinit var imageStep01: ImageView
    private lateinit var imageStep02: ImageView

    private lateinit var inputMethodManager: InputMethodManager
    private lateinit var sharedPreferences: SharedPreferences
    /**
     * Nullable so that onStop can tell whether onStart registered a receiver; a new one is created
     * on every start.
     */
    private var keyboardChangeReceiver: KeyboardChangeReceiver? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_gui_settings, container, false)
        initViews(view)
        return view
    }

    /**
     * Caches the views and routes both buttons to onClick; the prepared listener makes the guide
     * video loop once it has loaded.
     */
    override fun initViews(view: View) {
        videoGuide = view.findViewById(R.id.video_guide)
        buttonEnable = view.findViewById(R.id.button_enable_keyboard)
        buttonSwitch = view.findViewById(R.id.button_switch_keyboard)
        imageStep01 = view.findViewById(R.id.image_step_01)
        imageStep02 = view.findViewById(R.id.image_step_02)
        buttonEnable.setOnClickListener(this)
        buttonSwitch.setOnClickListener(this)
        videoGuide.setOnPreparedListener { mediaPlayer ->
            mediaPlayer.isLooping = true
        }
    }

    override fun setListeners(view: View) {
        // No listeners
    }

    override fun updateViews() {
        // No updateViews
    }

    /**
     * Both services are set here because onAttach runs before onStart and onActivityResult, which
     * read them.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        inputMethodManager =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        sharedPreferences =
            context.getSharedPreferences("com.veltarex.fontsnow.PREF_STORAGE", Context.MODE_PRIVATE)
    }

    override fun onStart() {
        super.onStart()
        // Step one shows as done and step two appears only while the keyboard is enabled;
        // otherwise step two stays hidden.
        if (DeviceUtils.isKeyboardEnabled(inputMethodManager)) {
            makeButtonEnableDeactivate()
            makeButtonSwitchVisible()
        } else {
            makeButtonEnableActivate()
            makeButtonSwitchGone()
            // Marks setup as not yet finished while the keyboard is disabled; this flag is read a
            // few lines below.
            sharedPreferences.edit().putBoolean("PREF_FIRST_SETUP_KEYBOARD", true).apply()
        }
        val applicationContext = activity!!.applicationContext
        if (DeviceUtils.isKeyboardDefault(applicationContext)) {
            listener.onKeyboardActivate()
        } else {
            // Example: the keyboard is enabled but not the default and the flag is false, so
            // onKeyboardActivate fires. If the flag is true or missing (the default is true),
            // nothing is called here.
            val isFirstSetupKeyboard =
                sharedPreferences.getBoolean("PREF_FIRST_SETUP_KEYBOARD", true)
            if (!isFirstSetupKeyboard && DeviceUtils.isKeyboardEnabled(inputMethodManager)) {
                listener.onKeyboardActivate()
            }
        }
        // The receiver gets the same listener, so an input-method change can reach it while the
        // fragment is started.
        keyboardChangeReceiver = KeyboardChangeReceiver()
        // Add observer changing keyboard
        keyboardChangeReceiver!!.registerCallback(listener)
        if (context != null) {
            context!!.registerReceiver(
                keyboardChangeReceiver,
                IntentFilter(Intent.ACTION_INPUT_METHOD_CHANGED)
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Builds an android.resource URI from the package name and the raw resource id; the video
        // is set again and started on every resume.
        val videoResource = "android.resource://" + context?.packageName + "/" + R.raw.video_guide_setup
        videoGuide.setVideoURI(Uri.parse(videoResource))
        videoGuide.start()
    }

    override fun onPause() {
        super.onPause()
        // Only pauses; onResume sets the URI again before playing.
        videoGuide.pause()
    }

    override fun onStop() {
        super.onStop()
        // The null check prevents a second unregister, which unregisterReceiver rejects with an
        // IllegalArgumentException.
        if (keyboardChangeReceiver != null) {
            if (context != null) {
                context?.unregisterReceiver(keyboardChangeReceiver)
            }
            keyboardChangeReceiver = null
            // Remove observer changing keyboard
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not checked; whether the keyboard is enabled is read again from
        // InputMethodManager instead.
        if (requestCode == REQUEST_CODE_ENABLE_KEYBOARD) {
            if (DeviceUtils.isKeyboardEnabled(inputMethodManager)) {
                makeButtonEnableDeactivate()
                makeButtonSwitchVisible()
            }
        }
    }

    /**
     * Shows step one as completed and makes the enable button unclickable, so it cannot open
     * settings again.
     */
    private fun makeButtonEnableDeactivate() {
        buttonEnable.background =
            ContextCompat.getDrawable(buttonEnable.context, R.drawable.bg_rounded_type_03)
        buttonEnable.setTextColor(Color.BLACK)
        buttonEnable.isClickable = false
        imageStep01.setImageResource(R.drawable.ic_completed)
    }

    /**
     * Undoes makeButtonEnableDeactivate: restores the step-one icon and makes the button
     * clickable.
     */
    private fun makeButtonEnableActivate() {
        buttonEnable.background =
            ContextCompat.getDrawable(buttonEnable.context, R.drawable.bg_rounded_type_01)
        buttonEnable.setTextColor(Color.WHITE)
        buttonEnable.isClickable = true
        imageStep01.setImageResource(R.drawable.ic_step_01)
    }

    private fun makeButtonSwitchGone() {
        imageStep02.visibility = View.GONE
        buttonSwitch.visibility = View.GONE
    }

    private fun makeButtonSwitchVisible() {
        imageStep02.visibility = View.VISIBLE
        buttonSwitch.visibility = View.VISIBLE
    }

    /**
     * Uses a request code so that returning from the input-method settings lands in
     * onActivityResult and refreshes the steps.
     */
    private fun openKeyboardManager() {
        val settingsIntent = Intent(Settings.ACTION_INPUT_METHOD_SETTINGS)
        startActivityForResult(settingsIntent, REQUEST_CODE_ENABLE_KEYBOARD)
    }

    private fun openChangeKeyboard() {
        // Opens the system dialog for choosing the current input method.
        inputMethodManager.showInputMethodPicker()
    }

    override fun onClick(view: View?) {
        // Compares by reference against the cached buttons; clicks from any other view are
        // ignored.
        if (view == buttonEnable) {
            openKeyboardManager()
        } else if (view == buttonSwitch) {
            openChangeKeyboard()
        }
    }

    /**
     * Called when the keyboard is found to be ready to use.
     */
    interface GuiSettingsFragmentListener {
        fun onKeyboardActivate()
    }

    companion object {
        /**
         * Matched in onActivityResult to recognise the return from the settings screen.
         */
        private const val REQUEST_CODE_ENABLE_KEYBOARD = 13

        /**
         * A single cached fragment shared across calls to getInstance.
         */
        private var instance: GuiSettingsFragment? = null

        @JvmStatic
        fun getInstance(
            listener: GuiSettingsFragmentListener,
            inAppPurchaseCallback: BaseInAppFragment.InAppPurchaseCallback
        ): GuiSettingsFragment {
            // The same listener gets the same instance; another listener gets a new one.
            if (instance?.listener !== listener) {
                // Example: getInstance(a, c1) twice returns the same fragment, while
                // getInstance(b, c2) replaces it. The callback is not compared, so getInstance(a,
                // c2) keeps the fragment built with c1.
                instance = GuiSettingsFragment(listener, inAppPurchaseCallback)
            }
            return instance as GuiSettingsFragment
        }
    }
}
