/*
 * Plays an intro video while an interstitial ad loads, then after a fixed delay either shows the
 * ad or leaves for the next screen. onCreate resets the per-day click counters in SharePrefs,
 * starts the video and the ad load, and schedules launcherSetupFontsActivity on the main thread;
 * closing the ad calls it again. startFunctionActivity picks the destination from whether the
 * keyboard is the default and whether PREF_PREMIUM is set. Ad clicks are counted in SharePrefs,
 * and IS_SHOW_AD turns false once the remotely configured maximum is reached, hiding the ad until
 * the date changes.
 */
package com.veltarex.fontsnow.ui.activity

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.ViewGroup
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.veltarex.fontsnow.R
import com.veltarex.fontsnow.inapp.RemoteConfigInapp
import com.veltarex.fontsnow.service.firebase.FireBaseHelper
import com.veltarex.fontsnow.service.inapp.RemoteConfigInApp
import com.veltarex.fontsnow.util.DeviceUtils
import com.veltarex.fontsnow.util.FragmentTag
import com.veltarex.fontsnow.util.SharePrefs
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Suppress("DEPRECATION")
class SplashActivity : AppCompatActivity() {

    private lateinit var mInterstitialAd: InterstitialAd
    private lateinit var mVideoView: VideoView
    /**
     * Milliseconds the splash waits before the ad-or-skip decision.
     */
    private val adTimeout: Long = 2000
    /**
     * Private store holding PREF_PREMIUM, separate from the SharePrefs singleton that holds the ad
     * counters.
     */
    private lateinit var sharedPreferences: SharedPreferences
    /**
     * Kept so onDestroy can cancel the pending delayed launch.
     */
    private var splashDelay: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.splash_activity)

        // Day and month only; 5 August gives "05-08", and any stored value that differs, or none
        // at all, triggers the reset below.
        val date = SimpleDateFormat("dd-MM").format(Date())

        // Reset the ad click counters once per day
        if (SharePrefs.getInstance().get<String?>("06-08", String::class.java) == null ||
            SharePrefs.getInstance().get<String?>("06-08", String::class.java) != date) {
            // The date is written first, so later launches on the same day skip the reset and keep
            // their click count.
            SharePrefs.getInstance().put("06-08", date)
            SharePrefs.getInstance().put("IS_SHOW_AD", true)
            SharePrefs.getInstance().put("COUNT_CLICK_AD", 0)

            Log.d("counting", "onAdClicked: ${SharePrefs.getInstance().get<Int>("COUNT_CLICK_AD", Int::class.java)}")
            Log.d("counting", "isShowAd: ${SharePrefs.getInstance().get<Boolean>("IS_SHOW_AD", Boolean::class.java)}")

        }
        DeviceUtils.checkLockApp(this)
        sharedPreferences = getSharedPreferences("com.veltarex.fontsnow.PREF_STORAGE", Context.MODE_PRIVATE)
        initVideoSplash()
        // Must run before the delayed launch below, since launcherSetupFontsActivity reads the
        // lateinit mInterstitialAd.
        initInterstitialAd()
        // Firebase and MobileAds are initialised only when online and the remote config enables
        // popup ads; the ad load above is requested either way.
        if (DeviceUtils.isNetworkConnected(this) &&
            RemoteConfigInApp.getInstance(this).isEnableShowPopUpAd()) {
            FireBaseHelper.init(this)
            MobileAds.initialize(this, object : OnInitializationCompleteListener {
                override fun onInitializationComplete(initializationStatus: InitializationStatus) {}
            })
        }
        // After adTimeout (2000 ms) the ad-or-skip decision runs whether or not the interstitial
        // has loaded by then; a load that finishes later is not waited for. Leaving the splash
        // before then cancels it.
        splashDelay = GlobalScope.launch(Dispatchers.Main) {
            delay(adTimeout)
            launcherSetupFontsActivity()
        }
    }

    private fun initInterstitialAd() {
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = "ca-app-pub-0000000000000000/0000000000"
        mInterstitialAd.adListener = object : AdListener() {
            // Closing the ad reruns the decision, which is how the splash moves on after the ad
            // was shown.
            override fun onAdClosed() {
                launcherSetupFontsActivity()
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                FireBaseHelper.logEvent("showAd_Poup")
            }

            override fun onAdClicked() {
                super.onAdClicked()
                // With a maximum of 3, the third click stores 3, and 3 >= 3 sets IS_SHOW_AD false,
                // so launches later that day skip the ad.
                SharePrefs.getInstance().put("COUNT_CLICK_AD", (SharePrefs.getInstance().get<Int>("COUNT_CLICK_AD", Int::class.java) + 1))
                if (SharePrefs.getInstance().get<Int>("COUNT_CLICK_AD", Int::class.java) >= RemoteConfigInapp.instance.maximumClickAds) {
                    SharePrefs.getInstance().put("IS_SHOW_AD", false)
                }
                Log.d("counting", "onAdClicked: ${SharePrefs.getInstance().get<Int>("COUNT_CLICK_AD", Int::class.java)}")
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                super.onAdFailedToLoad(errorCode)
                FireBaseHelper.logEvent("onAdFailedToLoad_Poup")
            }
        }
        mInterstitialAd.loadAd(AdRequest.Builder().build())
    }

    private fun initVideoSplash() {
        mVideoView = findViewById(R.id.vd_splash)
        val videoPath = "android.resource://$packageName/${R.raw.intro}"
        mVideoView.setVideoURI(Uri.parse(videoPath))
        mVideoView.start()
        mVideoView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        mVideoView.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
    }

    /**
     * The ad is shown only when the device is online, the ad has loaded, the user is not premium
     * and IS_SHOW_AD is true; every other case goes straight to startFunctionActivity.
     */
    private fun launcherSetupFontsActivity() {
        if (DeviceUtils.isNetworkConnected(this)) {
            if (mInterstitialAd.isLoaded) {
                if (!sharedPreferences.getBoolean("PREF_PREMIUM", false) &&
                    SharePrefs.getInstance()?.get<Boolean>("IS_SHOW_AD", Boolean::class.java)!!) {
                    mInterstitialAd.show()
                } else {
                    startFunctionActivity()
                }
            } else {
                startFunctionActivity()
            }
        } else {
            startFunctionActivity()
        }
    }

    /**
     * A non-default keyboard opens FunctionActivity on the GUI settings fragment, a default
     * keyboard without premium opens it on the in-app fragment, and a default keyboard with
     * premium opens MainActivity; each branch finishes the splash so Back does not return to it.
     */
    private fun startFunctionActivity() {
        val intent = Intent(this, FunctionActivity::class.java)

        if (!DeviceUtils.isKeyboardDefault(this)) {
            intent.putExtra(
                "com.veltarex.fontsnow.EXTRA_SETUP_FRAGMENT",
                FragmentTag.GUI_SETTINGS_FRAGMENT.value
            )
            startActivity(intent)
            finish()
        } else {
            if (!sharedPreferences.getBoolean("PREF_PREMIUM", false)) {
                intent.putExtra(
                    "com.veltarex.fontsnow.EXTRA_SETUP_FRAGMENT",
                    FragmentTag.IN_APP_FRAGMENT.value
                )
                startActivity(intent)
                finish()
            } else {
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mVideoView.stopPlayback()
        // Cancelling stops the delayed decision from starting another activity after the splash is
        // gone.
        splashDelay?.cancel()
    }
}
