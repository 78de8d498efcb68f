package com.veltarex.fontsnow

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Starts the app in its host: the manifest's launcher activity under Robolectric, run for 2 s, then
 * the screen it opens. Prints each screen and the texts it shows. Not part of the test run:
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        var intent: Intent? = context.packageManager.getLaunchIntentForPackage(context.packageName)
        var screens = 0
        while (intent != null && screens++ < 3) {
            val activityClass = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            val activity = Robolectric.buildActivity(activityClass, intent).setup().get()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            println("Screen: ${activityClass.simpleName} ${intent.extras?.keySet()?.joinToString { "$it=${intent!!.extras!!.get(it)}" } ?: ""}")
            (activity as? androidx.fragment.app.FragmentActivity)?.supportFragmentManager?.fragments?.forEach {
                println("  fragment: ${it.javaClass.simpleName} (${it.tag})")
            }
            printTexts(activity.window.decorView)
            intent = if (activity.isFinishing) shadowOf(activity).nextStartedActivity else null
        }
    }

    private fun printTexts(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) println("  text: ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
