package com.veltarex.fontsnow

import android.os.Looper
import com.veltarex.fontsnow.ui.activity.FunctionActivity
import com.veltarex.fontsnow.ui.activity.SplashActivity
import com.veltarex.fontsnow.ui.fragment.GuiSettingsFragment
import com.veltarex.fontsnow.util.FragmentTag
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun freshInstallReachesTheKeyboardGuide() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        val next = shadowOf(splash).nextStartedActivity
        assertEquals(FunctionActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)

        val function = Robolectric.buildActivity(FunctionActivity::class.java, next).setup().get()
        val fragment = function.supportFragmentManager.findFragmentByTag(FragmentTag.GUI_SETTINGS_FRAGMENT.value)
        assertTrue(fragment is GuiSettingsFragment)
    }
}
