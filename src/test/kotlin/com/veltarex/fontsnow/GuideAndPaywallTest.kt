/*
 * Robolectric tests of the setup guide and the paywall hosted in FunctionActivity. The guide
 * tracks the keyboard from disabled to enabled to default, then moves on; it must also survive
 * recreation and send paid users to try the keyboard only once. The paywall shows prices, scrolls
 * its slides and reveals its close button after a delay, while an unpaid purchase fails and the
 * legal links open text screens.
 */
package com.veltarex.fontsnow

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.veltarex.fontsnow.ui.activity.FunctionActivity
import com.veltarex.fontsnow.ui.activity.MainActivity
import com.veltarex.fontsnow.ui.fragment.InAppFragment01
import com.veltarex.fontsnow.ui.fragment.TryKeyboardFragment
import com.veltarex.fontsnow.util.FragmentTag
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class GuideAndPaywallTest {
    @After
    fun reset() = TestApp.reset()

    private fun open(tag: FragmentTag): FunctionActivity {
        // The paywall's slides scroll for ever: frames come only as the clock moves, or idling never ends
        ShadowChoreographer.setPaused(true)
        return TestApp.open(tag)
    }

    /**
     * True only when a fragment with that tag is found and added; a missing fragment gives false.
     */
    private fun FunctionActivity.shows(tag: FragmentTag) =
        supportFragmentManager.findFragmentByTag(tag.value)?.isAdded == true

    @Test
    fun guideStepsFollowTheKeyboardUntilItIsDefault() {
        val guide = open(FragmentTag.GUI_SETTINGS_FRAGMENT)
        val enable = guide.findViewById<Button>(R.id.button_enable_keyboard)
        val switch = guide.findViewById<Button>(R.id.button_switch_keyboard)
        // Before the keyboard is enabled, only the enable step can be clicked and the switch step
        // is hidden.
        assertTrue(enable.isClickable)
        assertEquals(View.GONE, switch.visibility)

        enable.performClick()
        // The enable button starts the input method settings for a result, which the shadow
        // activity records.
        val settings = shadowOf(guide).nextStartedActivityForResult
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, settings.intent.action)
        // The keyboard state changes before the result comes back, as if it had been enabled in
        // settings.
        TestApp.keyboard(enabled = true, default = false)
        shadowOf(guide).receiveResult(settings.intent, Activity.RESULT_OK, null)
        // After the result the enable step is done and the switch step appears.
        assertFalse(enable.isClickable)
        assertEquals(View.VISIBLE, switch.visibility)
        switch.performClick()

        TestApp.keyboard(enabled = true, default = true)
        // A change of default input method arrives as a broadcast; once the keyboard is default,
        // the guide moves on to the paywall.
        guide.sendBroadcast(Intent(Intent.ACTION_INPUT_METHOD_CHANGED))
        TestApp.idle(100)
        assertTrue(guide.shows(FragmentTag.IN_APP_FRAGMENT))
    }

    @Test
    fun recreatedGuideIsRestoredOnceAndReportsToTheNewActivity() {
        val intent = Intent(TestApp.app, FunctionActivity::class.java)
            .putExtra("com.veltarex.fontsnow.EXTRA_SETUP_FRAGMENT", FragmentTag.GUI_SETTINGS_FRAGMENT.value)
        // recreate rebuilds the activity as a configuration change would, and the guide fragment
        // must come back without a duplicate.
        val guide = Robolectric.buildActivity(FunctionActivity::class.java, intent).setup().recreate().get()
        ShadowChoreographer.setPaused(true) // for the paywall's slides, as in open()
        assertEquals(1, guide.supportFragmentManager.fragments.count { it.tag == FragmentTag.GUI_SETTINGS_FRAGMENT.value })

        TestApp.keyboard(enabled = true, default = true)
        // The broadcast goes to the recreated activity, and the paywall must appear in that
        // activity.
        guide.sendBroadcast(Intent(Intent.ACTION_INPUT_METHOD_CHANGED))
        TestApp.idle(100)
        assertTrue(guide.shows(FragmentTag.IN_APP_FRAGMENT))
    }

    @Test
    fun activatedKeyboardLeadsPaidUsersToTryItOnceThenToMain() {
        TestApp.setPaid()
        // A paid user whose keyboard is already default has no guide steps left to show.
        TestApp.keyboard(enabled = true, default = true)
        val first = open(FragmentTag.GUI_SETTINGS_FRAGMENT)
        // On the first opening the try-keyboard screen is shown.
        assertTrue(first.supportFragmentManager.findFragmentByTag(FragmentTag.TRY_KEYBOARD_FRAGMENT.value) is TryKeyboardFragment)

        // On the second opening MainActivity is started instead and the guide finishes, so the try
        // screen appears only once.
        val second = open(FragmentTag.GUI_SETTINGS_FRAGMENT)
        assertEquals(MainActivity::class.java.name, TestApp.started(second).component!!.className)
        assertTrue(second.isFinishing)
    }

    @Test
    fun paywallShowsPlaceholderPricesScrollsAndClosesAfterTheTimeout() {
        val paywall = open(FragmentTag.IN_APP_FRAGMENT)
        // The two price buttons show placeholder amounts of 0$.
        assertEquals("Yearly: 0$", paywall.findViewById<RadioButton>(R.id.radio_button_price_01).text.toString())
        assertEquals("Monthly: 0$", paywall.findViewById<RadioButton>(R.id.radio_button_price_02).text.toString())
        val close = paywall.findViewById<View>(R.id.image_close)
        // After one second the slides have scrolled and the close button is still hidden.
        TestApp.idle(1000)
        assertTrue(paywall.findViewById<RecyclerView>(R.id.recycler_slide_app).computeHorizontalScrollOffset() > 0)
        assertEquals(View.INVISIBLE, close.visibility)

        TestApp.idle(4200) // iap_timeout_btn_close: 5 s
        // 1000 ms plus 4200 ms passes the 5 s timeout, so the close button is now visible.
        assertEquals(View.VISIBLE, close.visibility)
        close.performClick()
        // Closing the paywall starts MainActivity and finishes the paywall.
        assertEquals(MainActivity::class.java.name, TestApp.started(paywall).component!!.className)
        assertTrue(paywall.isFinishing)
    }

    @Test
    fun unpaidPaywallPurchaseFailsAndLinksOpenTheirScreens() {
        val paywall = open(FragmentTag.IN_APP_FRAGMENT)
        assertTrue(paywall.supportFragmentManager.findFragmentByTag(FragmentTag.IN_APP_FRAGMENT.value) is InAppFragment01)
        // The purchase fails with the connection error toast, and PREF_PREMIUM stays false.
        paywall.findViewById<Button>(R.id.button_purchase).performClick()
        assertEquals(paywall.getString(R.string.notification_error_connect_google_service), ShadowToast.getTextOfLatestToast())
        assertFalse(TestApp.prefs().getBoolean("PREF_PREMIUM", false))

        // Each link must start its own text screen, checked by fragment tag.
        mapOf(R.id.text_link_policy to FragmentTag.PRIVACY_POLICY_FRAGMENT,
            R.id.text_terms_conditions to FragmentTag.TERMS_CONDITIONS,
            R.id.text_subscription_terms to FragmentTag.SUBSCRIPTION_TERMS).forEach { (link, screen) ->
            paywall.findViewById<TextView>(link).performClick()
            TestApp.started(paywall, screen)
        }
    }
}
