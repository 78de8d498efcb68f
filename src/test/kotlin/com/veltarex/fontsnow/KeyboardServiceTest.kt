/*
 * Drives KeyboardService under Robolectric the way the system runs an input method, then checks
 * what reaches the editor. startKeyboard creates the service and hands it a BaseInputConnection
 * that records sent key events in sentKeys. It starts input with an EditorInfo and moves the input
 * view into an activity window so that view is laid out and can be touched. Tests pick font-strip
 * rows with select, tap keys with type, and check the connection's editable, the lock button, the
 * paywall intent and the rating prompt. select and type read the lateinit root, so each test must
 * set it from startKeyboard first.
 */
package com.veltarex.fontsnow

import android.inputmethodservice.Keyboard
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.app.Activity
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.EditorInfo
import android.text.InputType
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.veltarex.fontsnow.service.KeyboardService
import com.veltarex.fontsnow.ui.customview.keyboard.KeyboardViewFont
import com.veltarex.fontsnow.ui.customview.keyboard.SharedPreferenceProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.RatingBar
import com.veltarex.fontsnow.ui.activity.FunctionActivity
import com.veltarex.fontsnow.util.FragmentTag

@RunWith(RobolectricTestRunner::class)
class KeyboardServiceTest {
    /**
     * Action and key code of each KeyEvent the service sends, in order; JUnit builds a new
     * instance per test, so the list starts empty each time.
     */
    private val sentKeys = mutableListOf<Pair<Int, Int>>()
    private lateinit var service: KeyboardService
    private lateinit var input: BaseInputConnection

    @After
    fun reset() = TestApp.reset()

    /** Runs the service as the system runs an input method, typing into an editor. */
    private fun startKeyboard(inputType: Int = InputType.TYPE_CLASS_TEXT): View {
        TestApp.fontDao()
        service = Robolectric.buildService(KeyboardService::class.java).create().get()
        // With fullEditor true the connection keeps its own Editable, which collects committed
        // text; sendKeyEvent only records the event and reports success.
        input = object : BaseInputConnection(View(service), true) {
            override fun sendKeyEvent(event: KeyEvent): Boolean {
                sentKeys.add(event.action to event.keyCode)
                return true
            }
        }
        // The input type picks the layout the service opens on; the number-field test passes
        // TYPE_CLASS_NUMBER.
        val editor = EditorInfo().also { it.inputType = inputType }
        (service.onCreateInputMethodInterface() as android.view.inputmethod.InputMethod).startInput(input, editor)
        service.onStartInputView(editor, false)
        // The input view is shown in a window of its own here, as the system's input window shows it
        val inputView = service.window.window!!.decorView.findViewById<View>(R.id.kb_view).parent as View
        (inputView.parent as ViewGroup).removeView(inputView)
        Robolectric.buildActivity(Activity::class.java).setup().get().setContentView(inputView)
        // The strip's adapter is set later, from background work; until polls in 50 ms steps up to
        // 200 times, about 10 s, before failing.
        TestApp.until { inputView.findViewById<RecyclerView>(R.id.rl_view_font).adapter != null }
        TestApp.idle(100)
        return inputView
    }

    private fun View.keyboard() = findViewById<KeyboardViewFont>(R.id.kb_view)

    /** A tap on the key, as the user gives it. */
    private fun press(view: KeyboardViewFont, key: Keyboard.Key) {
        // The tap lands on the key's centre: a key at x 0 with width 100 gives x 50.
        val x = key.x + key.width / 2f
        val y = key.y + key.height / 2f
        val time = android.os.SystemClock.uptimeMillis()
        // Both events share one down time and the up follows 10 ms later, so the view sees a short
        // tap rather than a long press.
        view.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        view.onTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, x, y, 0))
    }

    private lateinit var root: View

    /**
     * findViewHolderForAdapterPosition returns null for rows not bound on screen, so the row is
     * scrolled to and the looper run before the click.
     */
    private fun select(position: Int) {
        val strip = root.findViewById<RecyclerView>(R.id.rl_view_font)
        strip.scrollToPosition(position)
        TestApp.idle(100)
        strip.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /** Draws the keys (which gives them the style's letters), then taps the one with [code]. */
    private fun type(code: Int) {
        val keyboardView = root.keyboard()
        keyboardView.draw(Canvas(Bitmap.createBitmap(1080, 1000, Bitmap.Config.ARGB_8888)))
        // Picks the first key whose primary code matches; first throws if the layout has no such
        // key.
        press(keyboardView, keyboardView.keyboard.keys.first { it.codes[0] == code })
    }

    @Test
    fun typesInTheChosenStyle() {
        root = startKeyboard()
        assertEquals(1, SharedPreferenceProvider(service).getUsedKeyboardCount()) // the first start counts
        val crashes = mutableListOf<Throwable>()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes.add(e) } // a crash on any thread, as a device has it
        service.presenter.loadStyles("stylemain") // the strip loads again while the input view is attached and laid out
        TestApp.idle()
        // The handler is cleared before asserting, so crashes are collected only while the strip
        // reloads.
        Thread.setDefaultUncaughtExceptionHandler(null)
        assertEquals(listOf<Throwable>(), crashes)
        assertEquals(101, root.findViewById<RecyclerView>(R.id.rl_view_font).adapter!!.itemCount) // normal + stylemain
        type('a'.code)
        select(1) // bold
        type('a'.code)
        // The first 'a' goes in as plain text, the second in the style at row 1, as a two-unit
        // surrogate pair.
        assertEquals("a\uD835\uDC1A", input.editable.toString())
    }

    @Test
    fun lockShowsForLockedStylesOnlyWhileUnpaid() {
        // Both preferences are written before the service starts, so it reads them when it starts.
        TestApp.prefs().edit().putInt("POSITION_ADAPTER", 80).putInt("KEY_DELETE", 80).commit() // the locked selection was deleted
        root = startKeyboard()
        val lockButton = root.findViewById<Button>(R.id.button_lock_type)
        assertEquals(View.GONE, lockButton.visibility) // back on the normal style
        select(80) // locked
        assertEquals(View.VISIBLE, lockButton.visibility)
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.view_lock_type).visibility)
        // The click starts FunctionActivity on the in-app screen; nextStartedActivity takes that
        // intent off the shadow's queue.
        lockButton.performClick()
        val paywall = shadowOf(service).nextStartedActivity
        assertEquals(FunctionActivity::class.java.name, paywall.component!!.className)
        assertEquals(FragmentTag.IN_APP_FRAGMENT.value, paywall.getStringExtra("com.veltarex.fontsnow.EXTRA_SETUP_FRAGMENT"))

        select(1) // free
        assertEquals(View.GONE, lockButton.visibility)

        // The paid flag is read when a row is selected, so row 80 now leaves the lock hidden.
        TestApp.prefs().edit().putBoolean("PREF_PREMIUM", true).commit()
        select(80)
        assertEquals(View.GONE, lockButton.visibility)
    }

    @Test
    fun numberFieldsOpenOnSymbolsAndSendIsAWholeEnterPress() {
        root = startKeyboard(InputType.TYPE_CLASS_NUMBER)
        // Number fields get a keyboard object other than fontsKeyboard.
        assertNotSame(service.fontsKeyboard, root.keyboard().keyboard)
        // -4 is Keyboard.KEYCODE_DONE, passed with no key codes.
        service.onKey(-4, null) // send
        assertEquals(listOf(KeyEvent.ACTION_DOWN to KeyEvent.KEYCODE_ENTER, KeyEvent.ACTION_UP to KeyEvent.KEYCODE_ENTER), sentKeys)
    }

    @Test
    fun twoShiftPressesWithin400msLockCapitals() {
        root = startKeyboard()
        // Shift is checked in a style, so each letter comes out as a two-unit pair.
        select(1)
        type(Keyboard.KEYCODE_SHIFT)
        type(Keyboard.KEYCODE_SHIFT)
        type('a'.code)
        type('a'.code)
        type(Keyboard.KEYCODE_SHIFT) // caps lock off
        type('a'.code)
        // Two capitals while locked, then a small letter once the third press ends the lock.
        assertEquals("\uD835\uDC00\uD835\uDC00\uD835\uDC1A", input.editable.toString())

        type(Keyboard.KEYCODE_SHIFT)
        // 450 ms is past the 400 ms window, so the two presses count as separate toggles.
        Thread.sleep(450)
        type(Keyboard.KEYCODE_SHIFT) // too late for caps lock: shift toggles off again
        type('a'.code)
        // takeLast(2) takes the last letter, which is a two-unit pair.
        assertEquals("\uD835\uDC1A", input.editable.toString().takeLast(2))
    }

    @Test
    fun ratingPromptFollowsTheSixthSelectionAndItsAnswers() {
        root = startKeyboard()
        val prompt = root.findViewById<View>(R.id.frame_rate)
        // it % 2 + 1 gives rows 1, 2, 1, 2, 1: five selections, each a change of row.
        repeat(5) { select(it % 2 + 1) }
        assertEquals(View.GONE, prompt.visibility)
        select(1)
        assertEquals(View.VISIBLE, prompt.visibility)

        root.findViewById<View>(R.id.tvCancel).performClick()
        assertEquals(View.GONE, prompt.visibility)
        // Six more selections after Cancel still leave the prompt hidden.
        repeat(6) { select(it % 2 + 1) } // the wait starts over
        assertEquals(View.GONE, prompt.visibility)

        val ratingBar = root.findViewById<RatingBar>(R.id.rating_bar)
        // A 2-star rating sends the user to a SENDTO intent, a 5-star one to a market: URI.
        ratingBar.rating = 2f
        root.findViewById<View>(R.id.tvOk).performClick()
        assertEquals(Intent.ACTION_SENDTO, shadowOf(service).nextStartedActivity.action)
        ratingBar.rating = 5f
        root.findViewById<View>(R.id.tvOk).performClick()
        assertEquals("market", shadowOf(service).nextStartedActivity.data!!.scheme)
        // The dismiss time is set 660000 ms, 11 minutes, in the past.
        TestApp.prefs().edit().putLong("TIME_DISS_RATE", System.currentTimeMillis() - 11 * 60_000).commit()
        select(1) // a rating is remembered: no prompt even once the wait is over
        assertEquals(View.GONE, prompt.visibility)
    }
}
