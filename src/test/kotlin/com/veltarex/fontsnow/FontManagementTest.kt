/*
 * Robolectric tests of the My fonts list and the Add fonts screen. They cover drag reordering,
 * deleting into stylesub while the keyboard's selected position stays aligned, row clicks and
 * header buttons, and marking styles so they move into My fonts when the screen is left. Stored
 * order is read through TestApp.styleIds and visible rows through the RecyclerView.
 */
package com.veltarex.fontsnow

import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.veltarex.fontsnow.data.local.FontDao
import com.veltarex.fontsnow.ui.activity.FunctionActivity
import com.veltarex.fontsnow.ui.activity.MainActivity
import com.veltarex.fontsnow.util.FragmentTag
import com.veltarex.fontsnow.util.SharePrefs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FontManagementTest {
    private lateinit var dao: FontDao

    @Before
    fun startApp() {
        dao = TestApp.fontDao()
    }

    @After
    fun reset() = TestApp.reset()

    /** My fonts: the main screen's second tab. */
    private fun myFonts(): Pair<MainActivity, RecyclerView> {
        // The keyboard is set enabled and default before the activity is built, so it starts in
        // that state.
        TestApp.keyboard(enabled = true, default = true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = main.findViewById<RecyclerView>(R.id.recycler_fonts_main)
        // Waits until rows are loaded, then idles 100 ms so rows are laid out before
        // findViewHolderForAdapterPosition is called.
        TestApp.until { list.adapter!!.itemCount > 0 }
        TestApp.idle(100)
        return main to list
    }

    /**
     * Works only for rows that are laid out; the !! fails the test for any other row.
     */
    private fun RecyclerView.row(position: Int) = findViewHolderForAdapterPosition(position)!!.itemView

    private fun RecyclerView.touch(action: Int, x: Float, y: Float) {
        // Down time, event time and meta state are all 0, and each event is followed by 100 ms of
        // idling.
        dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
        TestApp.idle(100)
    }

    @Test
    fun draggingARowByItsHandleStoresTheNewOrder() {
        val before = TestApp.styleIds("stylemain")
        val list = myFonts().second
        val handle = list.row(0).findViewById<View>(R.id.image_sort_font)
        val rowHeight = list.row(0).height
        val x = handle.left + handle.width / 2f
        // The down event lands on row 0's handle, then a long click on the handle starts the drag.
        list.touch(MotionEvent.ACTION_DOWN, x, rowHeight / 2f)
        handle.performLongClick()
        // Ten steps of a quarter row each move the finger 2.5 rows down, past rows 1 and 2.
        for (step in 1..10) list.touch(MotionEvent.ACTION_MOVE, x, rowHeight / 2f + step * rowHeight * 0.25f)
        list.touch(MotionEvent.ACTION_UP, x, rowHeight * 3f)
        // The new order is stored asynchronously, so the test waits until the moved id shows up at
        // index 2.
        TestApp.until { TestApp.styleIds("stylemain")[2] == before[0] }

        val after = TestApp.styleIds("stylemain")
        assertEquals(before[0], after[2]) // the first style now third
        // Rows 1 and 2 move up one place, and every row after index 2 keeps its place.
        assertEquals(before.drop(1).take(2), after.take(2))
        assertEquals(before.drop(3), after.drop(3))
        // A second main screen reads the order back from storage, so its row 2 must show the moved
        // style's sample.
        val newScreen = myFonts().second // shows the stored order
        assertEquals(dao.getStyle("styletype", before[0]!!).sample, newScreen.row(2).findViewById<TextView>(R.id.text_font_sample).text.toString())
    }

    @Test
    fun deleteMovesAStyleToSubAndKeepsTheKeyboardSelectionInStep() {
        val prefs = SharePrefs.getInstance()
        // Marks row 5 as the keyboard's selected row before any delete.
        prefs.put("POSITION_ADAPTER", 5)
        val (_, list) = myFonts()
        val third = TestApp.styleIds("stylemain")[3]
        // The first click opens the row's delete control, and the second click confirms the
        // delete.
        list.row(3).findViewById<View>(R.id.image_delete_font).performClick()
        list.row(3).findViewById<View>(R.id.text_delete_font).performClick()
        TestApp.until { third in TestApp.styleIds("stylesub") }
        assertFalse(third in TestApp.styleIds("stylemain"))
        assertTrue(third in TestApp.styleIds("stylesub"))
        // 100 rows before the delete, 99 after.
        assertEquals(99, list.adapter!!.itemCount)
        // Deleting row 3, which is above the selected row 5, moves the selection to 4, and
        // KEY_DELETE holds the deleted position 3.
        assertEquals(4, prefs["POSITION_ADAPTER", Int::class.java])
        assertEquals(3, prefs["KEY_DELETE", Int::class.java])

        list.row(4).findViewById<View>(R.id.image_delete_font).performClick()
        list.row(4).findViewById<View>(R.id.text_delete_font).performClick() // the selected row itself
        // With the selected row deleted, POSITION_ADAPTER is expected to stay 4 and KEY_DELETE to
        // read 5.
        assertEquals(4, prefs["POSITION_ADAPTER", Int::class.java])
        assertEquals(5, prefs["KEY_DELETE", Int::class.java])
    }

    @Test
    fun myFontsRowsShowTheirSampleAndButtonsOpenTheirScreens() {
        val (main, list) = myFonts()
        // stylemain holds 100 styles, so My fonts shows 100 rows.
        assertEquals(100, list.adapter!!.itemCount)
        list.row(1).performClick()
        // A row click shows a toast with the sample of the style whose id sits at the same index
        // in stylemain.
        assertEquals(dao.getStyle("styletype", TestApp.styleIds("stylemain")[1]!!).sample, ShadowToast.getTextOfLatestToast())
        main.findViewById<View>(R.id.view_invisible_add_new).performClick()
        // TestApp.started checks, by fragment tag, which screen each header button opens.
        TestApp.started(main, FragmentTag.ADD_FONT_FRAGMENT)
        main.findViewById<View>(R.id.image_upgrade).performClick()
        TestApp.started(main, FragmentTag.IN_APP_FRAGMENT)
        main.findViewById<View>(R.id.image_try_keyboard).performClick()
        TestApp.started(main, FragmentTag.TRY_KEYBOARD_FRAGMENT)
    }

    @Test
    fun addFontsMovesTheMarkedStylesIntoMyFontsOnLeaving() {
        // Read before the screen opens, to compare with the Add fonts list and later with the
        // tables.
        val sub = TestApp.styleIds("stylesub")
        val intent = Intent(TestApp.app, FunctionActivity::class.java)
            .putExtra("com.veltarex.fontsnow.EXTRA_SETUP_FRAGMENT", FragmentTag.ADD_FONT_FRAGMENT.value)
        val controller = Robolectric.buildActivity(FunctionActivity::class.java, intent).setup()
        val list = controller.get().findViewById<RecyclerView>(R.id.recycler_fonts_sub)
        TestApp.until { list.adapter!!.itemCount > 0 }
        TestApp.idle(100)
        assertEquals(sub.size, list.adapter!!.itemCount)
        // The heart marks a row. A second click on the same row unmarks it, so only row 0 stays
        // marked, as the icons confirm.
        val heart = { row: Int -> list.row(row).findViewById<ImageView>(R.id.image_favorite) }
        heart(0).performClick()
        heart(1).performClick()
        heart(1).performClick() // unmarked again
        TestApp.idle(100)
        assertEquals(R.drawable.ic_liked, shadowOf(heart(0).drawable).createdFromResId)
        assertEquals(R.drawable.ic_unkike, shadowOf(heart(1).drawable).createdFromResId)

        // Pausing is when marked styles move, so pause then resume stands for leaving to Home and
        // coming back.
        controller.pause().resume() // Home and back
        TestApp.until { sub[0] in TestApp.styleIds("stylemain") }
        controller.get().findViewById<View>(R.id.text_back).performClick()
        assertTrue(controller.get().isFinishing)
        controller.pause()
        TestApp.idle(100)
        // The later pause after Back must not insert the style again, so it appears once in
        // stylemain, and stylesub keeps every id except the first.
        assertEquals(1, TestApp.styleIds("stylemain").count { it == sub[0] })
        assertEquals(sub.drop(1), TestApp.styleIds("stylesub"))
    }
}
