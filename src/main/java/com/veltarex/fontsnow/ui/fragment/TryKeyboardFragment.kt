/*
 * Hosts a text box for trying out the keyboard, along with a close button and a premium button.
 * Views are bound when the layout is inflated, and preferences are opened on attach. onStart hides
 * the premium icon when the PREF_PREMIUM flag is set. onResume focuses the text box, shows the
 * soft keyboard, and stores the input manager. onPause uses that stored manager to hide the
 * keyboard, so it depends on onResume having run first. The companion object keeps a single shared
 * instance.
 */
package com.veltarex.fontsnow.ui.fragment

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.veltarex.fontsnow.R
import com.veltarex.fontsnow.ui.activity.FunctionActivity
import com.veltarex.fontsnow.ui.activity.MainActivity
import com.veltarex.fontsnow.util.FragmentTag

class TryKeyboardFragment: Fragment() {
    private lateinit var editTryFont: EditText
    private lateinit var imagePremium: ImageView
    private lateinit var imageClose: ImageView
    private lateinit var sharedPreferences: SharedPreferences
    private lateinit var inputMethodManager: InputMethodManager

    /**
     * initViews runs on the newly inflated view before it is returned, so the lateinit view fields
     * are set before onStart and onResume use them.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_try_keyboard, container, false)
            .apply { initViews(this) }
    }

    private fun initViews(view: View) {
        editTryFont = view.findViewById(R.id.edit_text_try)
        imagePremium = view.findViewById(R.id.image_premium)
        imageClose = view.findViewById(R.id.image_close)
        imageClose.apply {
            setOnClickListener {
                Intent(this@TryKeyboardFragment.context, MainActivity::class.java)
                    .also { startActivity(it) }

                // The hosting activity finishes right after MainActivity is started, so back does
                // not return to this screen.
                activity!!.finish()
            }
        }
        imagePremium.apply {
            setOnClickListener {
                // This opens the in-app screen through FunctionActivity, using the same extra key
                // that SettingsFragment uses.
                Intent(this@TryKeyboardFragment.context, FunctionActivity::class.java)
                    .apply { putExtra("com.veltarex.fontsnow.EXTRA_SETUP_FRAGMENT", FragmentTag.IN_APP_FRAGMENT.value) }
                    .also { startActivity(it) }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Each attach also writes PREF_FIRST_SETUP_KEYBOARD as false.
        sharedPreferences = context.getSharedPreferences("com.veltarex.fontsnow.PREF_STORAGE", Context.MODE_PRIVATE)
            .apply { edit().putBoolean("PREF_FIRST_SETUP_KEYBOARD", false).apply() }
    }

    override fun onStart() {
        super.onStart()

        if (sharedPreferences.getBoolean("PREF_PREMIUM", false)) {
            imagePremium.visibility = View.INVISIBLE
        }
    }

    override fun onResume() {
        super.onResume()

        // Focus must come before showSoftInput, which acts on the focused view. SHOW_IMPLICIT
        // marks the request as not made directly by the user.
        editTryFont.requestFocus()
        inputMethodManager = (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .also { it.showSoftInput(editTryFont, InputMethodManager.SHOW_IMPLICIT) }
    }

    override fun onPause() {
        super.onPause()

        // The keyboard is hidden using the text box's window token, with flags 0.
        inputMethodManager.hideSoftInputFromWindow(editTryFont.windowToken, 0)
    }

    companion object {
        private var instance: TryKeyboardFragment? = null

        @JvmStatic
        fun getInstance(): TryKeyboardFragment {
            if (instance == null) {
                instance = TryKeyboardFragment()
            }

            return instance!!
        }
    }
}
