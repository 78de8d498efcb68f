/*
 * Hosts the app's main tab screen: a view pager with five fragments whose tab icons swap between
 * the plain and selected drawables as tabs change. Each start checks that the app's keyboard
 * service is among the enabled input methods, and otherwise hands over to FunctionActivity's setup
 * screen and finishes. Tab selections are counted, and when the count reaches a remote config
 * value, an interstitial ad is shown, but only while the IS_SHOW_AD preference is true. Clicks on
 * that ad are counted in preferences and turn the flag off once they reach a remote maximum.
 */
package com.veltarex.fontsnow.ui.activity

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.fragment.app.FragmentPagerAdapter

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.material.tabs.TabLayout
import com.veltarex.fontsnow.R
import com.veltarex.fontsnow.inapp.RemoteConfigInapp
import com.veltarex.fontsnow.service.firebase.FireBaseHelper
import com.veltarex.fontsnow.ui.adapter.PagerAdapter
import com.veltarex.fontsnow.ui.fragment.BaseInAppFragment
import com.veltarex.fontsnow.ui.fragment.GeneratorFragment
import com.veltarex.fontsnow.ui.fragment.GentextFragment
import com.veltarex.fontsnow.ui.fragment.ManagerFontFragment
import com.veltarex.fontsnow.ui.fragment.SaveCharacterFragment
import com.veltarex.fontsnow.ui.fragment.SettingsFragment
import com.veltarex.fontsnow.util.FragmentTag
import com.veltarex.fontsnow.util.SharePrefs

import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Acts as the purchase callback handed to SettingsFragment, both when the tabs are built and when
 * fragments are recreated.
 */
class MainActivity : AppCompatActivity(), BaseInAppFragment.InAppPurchaseCallback {

    /**
     * True only during the two seconds after a first back press.
     */
    private var isConfirmExit: Boolean = false
    private lateinit var inputMethodManager: InputMethodManager
    private lateinit var sharedPreferences: SharedPreferences
    private lateinit var mInterstitialAd: InterstitialAd
    /**
     * Tab selections since the last ad attempt; reset to 0 each time it reaches the remote popup
     * count.
     */
    var count = 0

    /**
     * Indexed by tab position, so the order must match the order fragments are added in
     * initViewPager.
     */
    val tabIcon = arrayListOf(
        R.drawable.ic_tab_01,
        R.drawable.ic_tab_02,
        R.drawable.ic_tab_03,
        R.drawable.ic_6,
        R.drawable.ic_tab_05,
    )
    val tabIconSelected = arrayListOf(
        R.drawable.ic_tab_01_selected,
        R.drawable.ic_tab_02_selected,
        R.drawable.ic_tab_03_selected,
        R.drawable.ic_6_s,
        R.drawable.ic_tab_05_selected,
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        // The settings tab restored after recreation gets this activity as its callback, as a new
        // one does.
        supportFragmentManager.fragmentFactory = object : FragmentFactory() {
            override fun instantiate(classLoader: ClassLoader, className: String): Fragment =
                if (className == SettingsFragment::class.java.name) SettingsFragment(this@MainActivity)
                else super.instantiate(classLoader, className)
        }
        // The factory is set before super.onCreate, because that call restores saved fragments and
        // would otherwise build SettingsFragment without its callback.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        initView()
        initInterstitialAd()
        // A screen asked for by the keyboard (More fonts) opens over the tabs.
        intent.getStringExtra("com.veltarex.fontsnow.EXTRA_SETUP_FRAGMENT")?.let {
            startActivity(Intent(this, FunctionActivity::class.java).putExtra("com.veltarex.fontsnow.EXTRA_SETUP_FRAGMENT", it))
        }
    }

    /**
     * Runs on every start, so disabling the keyboard while the app is in the background sends the
     * user to setup on return.
     */
    override fun onStart() {
        super.onStart()

        inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        if (!isKeyboardEnabled()) {
            val intent = Intent(this, FunctionActivity::class.java)
            intent.putExtra("com.veltarex.fontsnow.EXTRA_SETUP_FRAGMENT", FragmentTag.GUI_SETTINGS_FRAGMENT.value)
            startActivity(intent)
            // Finishing removes the tab screen from the back stack, so backing out of setup does
            // not return here.
            finish()
        }
    }

    /**
     * Results are passed on to the settings fragment by tag; if no fragment has that tag, the
     * result is dropped.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        val fragmentSettings = supportFragmentManager.findFragmentByTag(FragmentTag.GUI_SETTINGS_FRAGMENT.value) as SettingsFragment?
        if (fragmentSettings != null) {
            fragmentSettings.onActivityResult(requestCode, resultCode, data)
        }

    }

    /**
     * The first load starts here; each later load starts in onAdClosed, so a shown ad is replaced
     * by a fresh one.
     */
    private fun initInterstitialAd() {
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = "ca-app-pub-0000000000000000/0000000000"
        mInterstitialAd.loadAd(AdRequest.Builder().build())
        mInterstitialAd.adListener = object : AdListener() {
            override fun onAdClosed() {
                mInterstitialAd.loadAd(AdRequest.Builder().build())
                // Code to be executed when the interstitial ad is closed.
            }

            override fun onAdClicked() {
                super.onAdClicked()
                // A count not stored yet reads as 0, so the first click stores 1.
                SharePrefs.getInstance().put("COUNT_CLICK_AD",
                    SharePrefs.getInstance().get("COUNT_CLICK_AD", Int::class.java) + 1)

                // Once stored clicks reach the remote maximum, for example 3 clicks against a
                // maximum of 3, ads stop for later tab changes because onTabSelected checks
                // IS_SHOW_AD.
                if (SharePrefs.getInstance().get("COUNT_CLICK_AD", Int::class.java)
                    >= RemoteConfigInapp.instance.maximumClickAds
                ) {
                    SharePrefs.getInstance().put("IS_SHOW_AD", false)
                }

                Log.d("counting","onAdClicked: ${SharePrefs.getInstance().get("COUNT_CLICK_AD", Int::class.java)}")
            }

            override fun onAdLoaded() {
                FireBaseHelper.logEvent("showAd_Poup")
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                Log.d("count", "onAdFailedToLoad: ")
                FireBaseHelper.logEvent("onAdFailedToLoad_Poup")
            }
        }
    }

    /**
     * The first press only arms the flag and shows a hint; only a press while armed reaches the
     * default back handling.
     */
    override fun onBackPressed() {
        if (isConfirmExit) {
            super.onBackPressed()
            return
        }
        isConfirmExit = true
        Toast.makeText(applicationContext, getString(R.string.hint_press_back_again), Toast.LENGTH_SHORT).show()
        // A second back press within two seconds exits
        GlobalScope.launch {
            delay(2000L)
            isConfirmExit = false
        }
    }

    private fun initView() {
        initViewPager()
        sharedPreferences = getSharedPreferences("com.veltarex.fontsnow.PREF_STORAGE", Context.MODE_PRIVATE)
        sharedPreferences.getBoolean("PREF_FIRST_SETUP_KEYBOARD", true)
    }

    /**
     * Positions follow the addFragment order: text, font manager, generator, saved characters,
     * settings.
     */
    private fun initViewPager() {
        val adapter = PagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)

        adapter.addFragment(GentextFragment())
        adapter.addFragment(ManagerFontFragment())
        adapter.addFragment(GeneratorFragment())
        adapter.addFragment(SaveCharacterFragment())
        adapter.addFragment(SettingsFragment(this))

        view_pager.adapter = adapter
        tab_layout.setupWithViewPager(view_pager)

        // The range is inclusive, so the last index equals tabCount; getTabAt returns null there
        // and the let block is skipped.
        for (position in 0..tab_layout.tabCount) {
            if (position == 0) {
                tab_layout.getTabAt(position)?.let {
                    it.icon = getDrawable(tabIconSelected[position])
                }
            } else {
                tab_layout.getTabAt(position)?.let {
                    it.icon = getDrawable(tabIcon[position])
                }
            }
        }

        // Icons are swapped through the tab's own position, which keeps both icon lists aligned
        // with the pager.
        tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.let {
                    tab.icon = getDrawable(tabIcon[it.position])
                }
            }

            // With a popup count of 3 and ads allowed, the third selection since the last reset
            // triggers the ad path.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    tab.icon = getDrawable(tabIconSelected[it.position])
                }
                count++
                if (SharePrefs.getInstance().get("IS_SHOW_AD", Boolean::class.java)) {
                    if (count == RemoteConfigInapp.instance.countShowAdsPopup) {
                        if (mInterstitialAd.isLoaded) {
                            // Show a blocking progress indicator before the interstitial appears
                            object : CountDownTimer(2000, 1000) {
                                override fun onTick(millisUntilFinished: Long) {
                                    findViewById<View>(R.id.llProgressBar).visibility = View.VISIBLE
                                    window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                                }

                                override fun onFinish() {
                                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                                    findViewById<View>(R.id.llProgressBar).visibility = View.GONE
                                    mInterstitialAd.show()
                                }
                            }.start()
                        } else {
                            Log.d("count", "The interstitial wasn't loaded yet.")
                        }
                        // The reset also happens when the ad was not loaded, so the next attempt
                        // needs a full new round of selections.
                        count = 0
                    }
                }
            }

        })
    }

    /**
     * The enabled input methods are compared by component id against the app's keyboard service;
     * an empty list gives false.
     */
    private fun isKeyboardEnabled(): Boolean {
        val enabledInputMethodInfo = inputMethodManager.enabledInputMethodList
        for (info in enabledInputMethodInfo) {
            val id = info.id
            if ("com.veltarex.fontsnow/.service.KeyboardService" == id) {
                return true
            }
        }
        return false
    }

    /**
     * Both purchase callbacks are required by the interface and have no effect in this activity.
     */
    override fun onPurchaseHistoryRestored() {
    }

    override fun onPurchaseSuccess() {
    }

}
