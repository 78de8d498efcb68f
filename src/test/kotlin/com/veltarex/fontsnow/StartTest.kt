/*
 * Follows SplashActivity at launch. After its two-second wait it finishes and starts either
 * FunctionActivity, on a screen chosen from the keyboard's enabled and default state and the paid
 * flag, or MainActivity. splash() builds the activity, advances the main looper 2 s and asserts it
 * finished; TestApp.started then reads and checks the intent it started. The ad counters are
 * written through SharePrefs before the splash runs, and read back after it.
 */
package com.veltarex.fontsnow

import android.os.Looper
import com.veltarex.fontsnow.ui.activity.FunctionActivity
import com.veltarex.fontsnow.ui.activity.MainActivity
import com.veltarex.fontsnow.ui.activity.SplashActivity
import com.veltarex.fontsnow.ui.fragment.GuiSettingsFragment
import com.veltarex.fontsnow.util.FragmentTag
import com.veltarex.fontsnow.util.SharePrefs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @After
    fun reset() = TestApp.reset()

    /** Starts the launcher activity and lets its 2 s pass. */
    private fun splash(): SplashActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(splash.isFinishing)
        return splash
    }

    @Test
    fun freshInstallReachesTheKeyboardGuide() {
        // The splash is left and destroyed before its 2 s pass; idling afterwards shows the
        // pending start is dropped.
        val left = Robolectric.buildActivity(SplashActivity::class.java).setup()
        left.get().onBackPressed()
        left.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertNull(shadowOf(left.get()).nextStartedActivity) // left within its 2 s: nothing opens

        val next = TestApp.started(splash(), FragmentTag.GUI_SETTINGS_FRAGMENT)
        // Passing the splash's intent on makes FunctionActivity show the fragment named in its
        // extra.
        val function = Robolectric.buildActivity(FunctionActivity::class.java, next).setup().get()
        val fragment = function.supportFragmentManager.findFragmentByTag(FragmentTag.GUI_SETTINGS_FRAGMENT.value)
        assertTrue(fragment is GuiSettingsFragment)
    }

    @Test
    fun defaultKeyboardLeadsToThePaywallWhenUnpaidAndToMainWhenPaid() {
        TestApp.keyboard(enabled = true, default = true)
        // An unpaid user with the default keyboard is sent to the paywall.
        TestApp.started(splash(), FragmentTag.IN_APP_FRAGMENT)

        TestApp.setPaid()
        assertEquals(MainActivity::class.java.name, TestApp.started(splash()).component!!.className)
    }

    @Test
    fun adCountersResetOncePerDay() {
        val prefs = SharePrefs.getInstance()
        prefs.put("06-08", "31-13") // another day
        prefs.put("COUNT_CLICK_AD", 4)
        splash()
        // A stored day other than today's makes the splash clear the click count and allow ads
        // again.
        assertEquals(0, prefs["COUNT_CLICK_AD", Int::class.java])
        assertEquals(true, prefs["IS_SHOW_AD", Boolean::class.java])

        prefs.put("COUNT_CLICK_AD", 4)
        prefs.put("IS_SHOW_AD", false)
        splash() // the same day
        // The first run stored today's day in dd-MM form, so this run sees the same day and leaves
        // both counters as written.
        assertEquals(SimpleDateFormat("dd-MM").format(Date()), prefs["06-08", String::class.java])
        assertEquals(4, prefs["COUNT_CLICK_AD", Int::class.java])
        assertEquals(false, prefs["IS_SHOW_AD", Boolean::class.java])
    }
}
