package com.veltarex.fontsnow

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.inputmethod.InputMethodInfo
import android.view.inputmethod.InputMethodManager
import com.veltarex.fontsnow.service.KeyboardService
import com.veltarex.fontsnow.ui.activity.FunctionActivity
import com.veltarex.fontsnow.ui.activity.MainActivity
import com.google.android.material.tabs.TabLayout
import com.veltarex.fontsnow.util.FragmentTag
import org.junit.Assert.assertEquals
import com.veltarex.fontsnow.data.DatabaseAccess
import com.veltarex.fontsnow.data.local.FontDao
import com.veltarex.fontsnow.data.local.LocalDataSource
import com.veltarex.fontsnow.data.repository.FontRepository
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Test helpers: the app's own start, waited for, and its singletons cleared between tests. */
object TestApp {
    val app: Context get() = RuntimeEnvironment.getApplication()

    fun prefs() = app.getSharedPreferences("com.veltarex.fontsnow.PREF_STORAGE", Context.MODE_PRIVATE)

    /** Waits for FontsNowApp's background open and first-run split of the font database. */
    fun fontDao(): FontDao {
        repeat(200) {
            if (!prefs().getBoolean("PREF_FIRST_RUN", true)) return FontDao.getInstance(app)
            Thread.sleep(25)
        }
        error("The font database was not opened")
    }

    /** The keyboard as the system reports it: enabled in the input-method list, and the default one. */
    fun keyboard(enabled: Boolean, default: Boolean) {
        val inputMethodManager = app.getSystemService(InputMethodManager::class.java)
        shadowOf(inputMethodManager).setEnabledInputMethodInfoList(
            if (enabled) listOf(InputMethodInfo(app.packageName, KeyboardService::class.java.name, "FontsNow", null))
            else emptyList()
        )
        Settings.Secure.putString(app.contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD,
            if (default) "com.veltarex.fontsnow/.service.KeyboardService" else null)
    }

    fun setPaid() {
        prefs().edit().putBoolean("PREF_PREMIUM", true).commit()
    }

    /** FunctionActivity showing the screen of [tag], as the app starts it. */
    fun open(tag: FragmentTag): FunctionActivity {
        val intent = Intent(app, FunctionActivity::class.java)
            .putExtra("com.veltarex.fontsnow.EXTRA_SETUP_FRAGMENT", tag.value)
        return Robolectric.buildActivity(FunctionActivity::class.java, intent).setup().get()
    }

    /** MainActivity with the keyboard enabled and the default one, on the tab at [position]. */
    fun mainTab(position: Int): MainActivity {
        keyboard(enabled = true, default = true)
        fontDao()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<TabLayout>(R.id.tab_layout).getTabAt(position)!!.select()
        idle()
        return main
    }

    /** The screen [activity] started, and that it was for FunctionActivity's [tag] if given. */
    fun started(activity: android.app.Activity, tag: FragmentTag? = null): Intent {
        val intent = shadowOf(activity).nextStartedActivity
        if (tag != null) {
            assertEquals(FunctionActivity::class.java.name, intent.component!!.className)
            assertEquals(tag.value, intent.getStringExtra("com.veltarex.fontsnow.EXTRA_SETUP_FRAGMENT"))
        }
        return intent
    }

    /** Runs the main looper, and waits for background work that posts back to it, for [millis]. */
    fun idle(millis: Long = 300) {
        repeat((millis / 50).toInt()) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
    }

    /** The style ids of a font table, in its stored order. */
    fun styleIds(table: String) = FontDao.getInstance(app).getStyles(table).map { it.id }

    /** Runs the main looper until [done] holds, for background work that ends at an unknown time. */
    fun until(done: () -> Boolean) {
        repeat(200) {
            idle(50)
            if (done()) return
        }
        error("Timed out")
    }

    /** The app's singletons outlive a test under Robolectric; each test starts with new ones. */
    fun reset() {
        FontRepository.releaseInstance()
        LocalDataSource.releaseInstance()
        FontDao.releaseInstance()
        DatabaseAccess::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }
}
