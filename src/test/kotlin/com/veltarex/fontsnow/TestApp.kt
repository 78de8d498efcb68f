package com.veltarex.fontsnow

import android.content.Context
import android.os.Looper
import com.veltarex.fontsnow.data.DatabaseAccess
import com.veltarex.fontsnow.data.local.FontDao
import com.veltarex.fontsnow.data.local.LocalDataSource
import com.veltarex.fontsnow.data.repository.FontRepository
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

    /** Runs the main looper, and waits for background work that posts back to it, for [millis]. */
    fun idle(millis: Long = 300) {
        repeat((millis / 50).toInt()) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
    }

    /** The app's singletons outlive a test under Robolectric; each test starts with new ones. */
    fun reset() {
        FontRepository.releaseInstance()
        LocalDataSource.releaseInstance()
        FontDao.releaseInstance()
        DatabaseAccess::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }
}
