/*
 * Hosts one full-screen fragment, chosen by a string extra on the launching intent. It routes that
 * fragment's close, purchase and keyboard-activation callbacks either to the next fragment or back
 * to MainActivity. Fragments are tagged with their FragmentTag value, and addFragment,
 * replaceFragment, removeFragment and onActivityResult all find them by that tag. Restored
 * settings and in-app fragments are rebuilt by the factory set in onCreate, with this activity as
 * both constructor arguments.
 */
package com.veltarex.fontsnow.ui.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory

import com.veltarex.fontsnow.R
import com.veltarex.fontsnow.ui.fragment.AboutFragment
import com.veltarex.fontsnow.ui.fragment.AddFontFragment
import com.veltarex.fontsnow.ui.fragment.BaseInAppFragment
import com.veltarex.fontsnow.ui.fragment.GeneratorFragment
import com.veltarex.fontsnow.ui.fragment.GuiSettingsFragment
import com.veltarex.fontsnow.ui.fragment.InAppFragment01
import com.veltarex.fontsnow.ui.fragment.PopularTrendFragment
import com.veltarex.fontsnow.ui.fragment.PrivacyPolicyFragment
import com.veltarex.fontsnow.ui.fragment.SaveCharacterFragment
import com.veltarex.fontsnow.ui.fragment.SubscriptionsTermFragment
import com.veltarex.fontsnow.ui.fragment.TermConditionFragment
import com.veltarex.fontsnow.ui.fragment.TryKeyboardFragment
import com.veltarex.fontsnow.util.FragmentTag

class FunctionActivity : AppCompatActivity(), InAppFragment01.InAppFragmentClickListener,
    GuiSettingsFragment.GuiSettingsFragmentListener, BaseInAppFragment.InAppPurchaseCallback {

    private val TAG = "FunctionActivity"
    private var isConfirmExit: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Screens restored after recreation get this activity as their listener, as new ones do.
        supportFragmentManager.fragmentFactory = object : FragmentFactory() {
            override fun instantiate(classLoader: ClassLoader, className: String): Fragment = when (className) {
                GuiSettingsFragment::class.java.name -> GuiSettingsFragment(this@FunctionActivity, this@FunctionActivity)
                InAppFragment01::class.java.name -> InAppFragment01(this@FunctionActivity, this@FunctionActivity)
                else -> super.instantiate(classLoader, className)
            }
        }
        // The factory is set before super.onCreate because that call restores saved fragments,
        // which would otherwise be built by the default factory without the two arguments.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_function)
        Log.d(TAG, "onCreate: ${intent.getStringExtra("com.veltarex.fontsnow.EXTRA_SETUP_FRAGMENT")}")
        // A missing extra (null) or any unlisted value falls to the else branch, which opens
        // MainActivity and closes this screen.
        val extra = intent.getStringExtra("com.veltarex.fontsnow.EXTRA_SETUP_FRAGMENT")
        when (extra) {
            FragmentTag.ADD_FONT_FRAGMENT.value -> {
                addFragment(AddFontFragment(), FragmentTag.ADD_FONT_FRAGMENT)
            }

            FragmentTag.IN_APP_FRAGMENT.value -> {
                addFragment(
                    InAppFragment01(this, this), FragmentTag.IN_APP_FRAGMENT
                )
            }

            FragmentTag.TRY_KEYBOARD_FRAGMENT.value -> {
                addFragment(
                    TryKeyboardFragment(), FragmentTag.TRY_KEYBOARD_FRAGMENT
                )
            }

            FragmentTag.SAVE_CHARACTER.value -> {
                addFragment(
                    SaveCharacterFragment(), FragmentTag.SAVE_CHARACTER
                )
            }

            FragmentTag.NICKNAME_GENERATOR.value -> {
                addFragment(
                    GeneratorFragment(), FragmentTag.NICKNAME_GENERATOR
                )
            }

            FragmentTag.POPULAR_TREND.value -> {
                addFragment(
                    PopularTrendFragment(), FragmentTag.POPULAR_TREND
                )
            }

            FragmentTag.GUI_SETTINGS_FRAGMENT.value -> {
                addFragment(
                    GuiSettingsFragment(this, this), FragmentTag.GUI_SETTINGS_FRAGMENT
                )
            }

            FragmentTag.ABOUT_FRAGMENT.value -> {
                addFragment(
                    AboutFragment(), FragmentTag.ABOUT_FRAGMENT
                )
            }

            FragmentTag.PRIVACY_POLICY_FRAGMENT.value -> {
                addFragment(
                    PrivacyPolicyFragment(), FragmentTag.PRIVACY_POLICY_FRAGMENT
                )
            }

            FragmentTag.SUBSCRIPTION_TERMS.value -> {
                addFragment(
                    SubscriptionsTermFragment(), FragmentTag.SUBSCRIPTION_TERMS
                )
            }

            FragmentTag.TERMS_CONDITIONS.value -> {
                addFragment(
                    TermConditionFragment(), FragmentTag.TERMS_CONDITIONS
                )
            }

            else -> {
                startActivity(Intent(this@FunctionActivity, MainActivity::class.java))
                finish()
            }

        }
    }

    /**
     * Forwards every result to the fragment tagged IN_APP, or drops it when none is present. The
     * cast requires that this tag is only ever given to an InAppFragment01.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val fragment = supportFragmentManager.findFragmentByTag(FragmentTag.IN_APP_FRAGMENT.value)
        fragment?.let {
            (fragment as InAppFragment01).onActivityResult(
                requestCode, resultCode, data
            )
        }
    }


    private fun addFragment(fragment: Fragment, fragmentTag: FragmentTag) {
        // A screen restored into the container after recreation stays, and none is added over it.
        if (supportFragmentManager.findFragmentById(R.id.frame_container_function) == null) {
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            // Only the in-app and try-keyboard screens slide in. setCustomAnimations has to come
            // before add so that it applies to that operation.
            if (fragment is InAppFragment01 || fragment is TryKeyboardFragment) {
                fragmentTransaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down)
            }
            fragmentTransaction.add(R.id.frame_container_function, fragment, fragmentTag.value)
                .commit()
        }
    }

    /**
     * Unlike addFragment, this swaps out whatever currently fills the container, which moves the
     * user from one screen to the next.
     */
    private fun replaceFragment(fragment: Fragment, fragmentTag: FragmentTag) {
        if (!fragment.isAdded) {
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            if (fragment is InAppFragment01 || fragment is TryKeyboardFragment) {
                fragmentTransaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down)
            }
            fragmentTransaction.replace(R.id.frame_container_function, fragment, fragmentTag.value)
                .commit()
        }
    }

    /**
     * Pending transactions run first, so a fragment that was committed but not yet executed is
     * still found by its tag. A missing tag makes this a no-op.
     */
    private fun removeFragment(fragmentTag: FragmentTag) {
        supportFragmentManager.executePendingTransactions()
        val fragment = supportFragmentManager.findFragmentByTag(fragmentTag.value)
        val fragmentTransaction = supportFragmentManager.beginTransaction()

        fragment?.let {
            if (fragment is TryKeyboardFragment || fragment is InAppFragment01) {
                // slide_down is the exit half of the pair, so it plays as the fragment leaves.
                fragmentTransaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down)
            }
            fragmentTransaction.remove(fragment).commit()
        }
    }


    /**
     * When isFinishActivity is true, the screen closes in favour of MainActivity without removing
     * the fragment first. Otherwise only the in-app fragment is removed, which leaves the
     * container empty because no transaction here uses the back stack.
     */
    override fun onCloseInApp(isFinishActivity: Boolean) {
        if (isFinishActivity) {
            startActivity(Intent(this@FunctionActivity, MainActivity::class.java))
            finish()
            return
        }
        removeFragment(FragmentTag.IN_APP_FRAGMENT)

    }

    /**
     * Takes a View parameter, the shape that a layout's android:onClick needs. Each call builds a
     * new fragment, so the replace happens even if an in-app screen is already showing.
     */
    fun onOpenInApp(view: View) {
        replaceFragment(
            InAppFragment01(this, this),
            FragmentTag.IN_APP_FRAGMENT
        )
    }

    /**
     * After a purchase the user always goes to MainActivity, whichever screen started the flow.
     */
    override fun onPurchaseSuccess() {
        removeFragment(FragmentTag.IN_APP_FRAGMENT)
        startActivity(Intent(this, MainActivity::class.java))
        finish()


    }

    /**
     * A restored purchase history changes nothing here, and the current screen stays.
     */
    override fun onPurchaseHistoryRestored() {
    }

    /**
     * Picks the next screen from two flags in PREF_STORAGE. Without PREF_PREMIUM it shows the
     * in-app screen. With premium and PREF_FIRST_SETUP_KEYBOARD still true (its default when
     * unset), it shows try-keyboard. Otherwise it opens MainActivity. Example: premium true and
     * the first-setup flag never written gives the try-keyboard screen.
     */
    override fun onKeyboardActivate() {
        val preferences = getSharedPreferences("com.veltarex.fontsnow.PREF_STORAGE", MODE_PRIVATE)
        if (!preferences.getBoolean("PREF_PREMIUM", false)) {
            replaceFragment(
                InAppFragment01(
                    this,
                    this
                ),
                FragmentTag.IN_APP_FRAGMENT
            )
        } else {
            if (preferences.getBoolean("PREF_FIRST_SETUP_KEYBOARD", true)) {
                replaceFragment(
                    TryKeyboardFragment(),
                    FragmentTag.TRY_KEYBOARD_FRAGMENT
                )
            } else {
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            }
        }
    }

}
