/*
 * Checks the app's activities under Robolectric: the text screens FunctionActivity opens, the
 * intro pager reached from the settings tab, MainActivity's tabs, back-press exit and recreation,
 * and where screens send the user. Screens are built with TestApp.open, TestApp.mainTab or
 * Robolectric.buildActivity. Each check on a screen being opened reads the next started intent
 * from the activity's shadow, often through TestApp.started. TestApp.keyboard first sets whether
 * the system reports the keyboard enabled and default, which decides whether MainActivity stays
 * open or sends the user to the guide.
 */
package com.veltarex.fontsnow

import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.veltarex.fontsnow.ui.activity.FunctionActivity
import com.veltarex.fontsnow.ui.activity.MainActivity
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    @After
    fun reset() = TestApp.reset()

    /**
     * Takes the fragment in the function container and casts its root view to TextView; the cast
     * throws for a screen whose root is anything else.
     */
    private fun FunctionActivity.text() =
        (supportFragmentManager.findFragmentById(R.id.frame_container_function)!!.view as TextView).text.toString()

    @Test
    fun textScreensShowTheirTexts() {
        // Each screen is opened in its own FunctionActivity, chosen by the tag passed in the
        // intent extra.
        assertTrue(TestApp.open(FragmentTag.ABOUT_FRAGMENT).text().startsWith("FontsNow"))
        assertTrue(TestApp.open(FragmentTag.PRIVACY_POLICY_FRAGMENT).text().startsWith("Privacy policy"))
        assertTrue(TestApp.open(FragmentTag.TERMS_CONDITIONS).text().startsWith("Terms and conditions"))
        assertTrue(TestApp.open(FragmentTag.SUBSCRIPTION_TERMS).text().startsWith("Subscription terms"))
    }

    @Test
    fun introOpensFromSettingsTurnsItsPagesWithTheirDotsAndItsArrowReturns() {
        // Tab 4 is the settings tab; clicking "how to use" swaps in the intro, and idle lets that
        // fragment transaction run.
        val intro = TestApp.mainTab(4)
        intro.findViewById<View>(R.id.text_how_to_use).performClick()
        TestApp.idle()
        val pager = intro.findViewById<ViewPager>(R.id.view_pager_intro)
        val settings = intro.findViewById<Button>(R.id.btn_go_to_settings)
        // Three intro pages, so three dots.
        assertEquals(3, intro.findViewById<TabLayout>(R.id.tabDots).tabCount)
        settings.performClick()
        // The settings button opens the system input-method settings for a result.
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(intro).nextStartedActivityForResult.intent.action)

        // Selecting a dot moves the pager, and the settings button shows only on page 0.
        intro.findViewById<TabLayout>(R.id.tabDots).getTabAt(1)!!.select()
        assertEquals(1, pager.currentItem)
        assertEquals(View.GONE, settings.visibility)
        assertEquals(intro.getString(R.string.txt_languages_input), intro.findViewById<TextView>(R.id.text_manage_keyboard).text.toString())
        pager.currentItem = 0
        assertEquals(View.VISIBLE, settings.visibility)

        intro.findViewById<View>(R.id.image_back_settings).performClick()
        TestApp.idle()
        // After the back arrow the intro is removed from the view tree, so its pager is no longer
        // found.
        assertEquals(null, intro.findViewById<View>(R.id.view_pager_intro))
        assertTrue(intro.findViewById<View>(R.id.text_how_to_use).isShown)
    }

    /**
     * Reads, through Robolectric's drawable shadow, the resource a tab's icon was created from.
     */
    private fun iconOf(tab: TabLayout.Tab) = shadowOf(tab.icon).createdFromResId

    @Test
    fun mainScreenTabsSwitchIconsAndBackTwiceLeaves() {
        // With the keyboard enabled and default, MainActivity stays open instead of leaving for
        // the guide.
        TestApp.keyboard(enabled = true, default = true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tabs = main.findViewById<TabLayout>(R.id.tab_layout)
        assertEquals(5, tabs.tabCount)
        assertEquals(R.drawable.ic_tab_01_selected, iconOf(tabs.getTabAt(0)!!))
        assertEquals(R.drawable.ic_tab_02, iconOf(tabs.getTabAt(1)!!))
        // Selecting tab 3 gives tab 0 its plain icon and tab 3 its selected one.
        tabs.getTabAt(3)!!.select()
        assertEquals(R.drawable.ic_tab_01, iconOf(tabs.getTabAt(0)!!))
        assertEquals(R.drawable.ic_6_s, iconOf(tabs.getTabAt(3)!!))

        // The first back press only shows a toast; the second finishes the activity.
        main.onBackPressed()
        assertEquals(main.getString(R.string.hint_press_back_again), ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun recreatedMainScreenKeepsItsSettingsTab() {
        TestApp.keyboard(enabled = true, default = true)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller.get().findViewById<TabLayout>(R.id.tab_layout).getTabAt(4)!!.select()
        TestApp.idle()
        // recreate destroys and rebuilds the activity; the restore entry is still found, so the
        // settings tab survives it.
        val main = controller.recreate().get()
        TestApp.idle()
        main.findViewById<View>(R.id.text_restore_purchase).performClick()
        assertEquals("You have not purchased the application before",
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.text_message_dialog).text.toString())
    }

    @Test
    fun mainScreenSendsToTheGuideWhileTheKeyboardIsNotEnabled() {
        // No keyboard is reported enabled here, so MainActivity finishes and starts the guide.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestApp.started(main, FragmentTag.GUI_SETTINGS_FRAGMENT)
        assertTrue(main.isFinishing)
    }

    @Test
    fun tryKeyboardFocusesItsFieldAndLeadsToMainOrThePaywall() {
        val tryKeyboard = TestApp.open(FragmentTag.TRY_KEYBOARD_FRAGMENT)
        assertTrue(tryKeyboard.findViewById<EditText>(R.id.edit_text_try).isFocused)
        // Premium leads to the paywall, close to MainActivity, which also finishes this screen.
        tryKeyboard.findViewById<View>(R.id.image_premium).performClick()
        TestApp.started(tryKeyboard, FragmentTag.IN_APP_FRAGMENT)
        tryKeyboard.findViewById<View>(R.id.image_close).performClick()
        assertEquals(MainActivity::class.java.name, TestApp.started(tryKeyboard).component!!.className)
        assertTrue(tryKeyboard.isFinishing)

        // Once paid, a newly opened try screen hides the premium image.
        TestApp.setPaid()
        assertEquals(View.INVISIBLE, TestApp.open(FragmentTag.TRY_KEYBOARD_FRAGMENT).findViewById<View>(R.id.image_premium).visibility)
    }
}
