/*
 * Exercises the text screens: MainActivity's styled-text tab and its row menus, the nickname
 * generator, the saved-texts list, and how CharUtils places characters. Rows are read through
 * findViewHolderForAdapterPosition, so only rows bound on screen can be checked. Row menus are
 * spinners driven by setSelection and a short idle so their listeners run; entry 1 saves or
 * removes and entry 2 copies. Results are read back from DatabaseAccess's favourites, the system
 * clipboard's first item and ShadowToast.
 */
package com.veltarex.fontsnow

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.veltarex.fontsnow.data.DatabaseAccess
import com.veltarex.fontsnow.ui.widget.CustomEditText
import com.veltarex.fontsnow.util.CharUtils
import com.veltarex.fontsnow.util.FragmentTag
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TextScreensTest {
    @After
    fun reset() = TestApp.reset()

    /**
     * A getter, so each read queries the database again and reflects the latest saves and
     * removals.
     */
    private val favourites get() = DatabaseAccess.getInstance(TestApp.app).allFavouritesList.map { it.text_fav }

    /**
     * Text of the primary clip's first item; the !! throws when nothing has been copied.
     */
    private fun clipboard() =
        (TestApp.app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()

    private fun RecyclerView.rowText(position: Int, id: Int) =
        findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(id).text.toString()

    /** Picks an entry of a row's menu spinner. */
    private fun Spinner.choose(entry: Int) {
        // Passing false for animate selects the entry at once; the idle then lets the selection
        // listener run.
        setSelection(entry, false)
        TestApp.idle(100)
    }

    @Test
    fun styledTextShowsTypedTextInEveryFreeStyle() {
        val main = TestApp.mainTab(0)
        val list = main.findViewById<RecyclerView>(R.id.rv_gentext)
        // 79 rows, one per free style, with row 0 showing the plain sample when the field is
        // empty.
        assertEquals(79, list.adapter!!.itemCount)
        assertEquals("Fonts Now", list.rowText(0, R.id.tv_item_gen_text))

        val field = main.findViewById<CustomEditText>(R.id.ed_gentext)
        field.setText("Hi")
        // Rows are rebound after the text changes, at a time not known in advance, so the test
        // polls.
        TestApp.until { list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.tv_item_gen_text)?.text?.toString() == "Hi" }
        assertEquals(79, list.adapter!!.itemCount)
        assertEquals("Hi", list.rowText(0, R.id.tv_item_gen_text))
        assertEquals("\uD835\uDC07\uD835\uDC22", list.rowText(1, R.id.tv_item_gen_text)) // bold
        // The index label counts from 1, so row 1 shows "2".
        assertEquals("2", list.rowText(1, R.id.tv_index_gen_text))
        // The space and "!" stay as typed, while the letters and the digit get the style's forms.
        field.setText("Hi 4!"); TestApp.until { list.findViewHolderForAdapterPosition(1)?.itemView?.findViewById<TextView>(R.id.tv_item_gen_text)?.text?.toString() == "\uD835\uDC07\uD835\uDC22 \uD835\uDFD2!" }

        val time = SystemClock.uptimeMillis() // a tap on the clear drawable, at the field's right end
        // Only an ACTION_UP is sent, 5 px from the field's right edge at half its height.
        field.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, field.width - 5f, field.height / 2f, 0))
        TestApp.idle()
        assertEquals("", field.text.toString())
        // Clearing the field brings back the sample in row 0.
        assertEquals("Fonts Now", main.findViewById<RecyclerView>(R.id.rv_gentext).rowText(0, R.id.tv_item_gen_text))
    }

    @Test
    fun styledTextRowMenuSavesOrCopies() {
        val list = TestApp.mainTab(0).findViewById<RecyclerView>(R.id.rv_gentext)
        val menu = list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<Spinner>(R.id.spn_gen_text)
        val sample = list.rowText(1, R.id.tv_item_gen_text)
        menu.choose(1)
        // Saving stores the row's styled text as shown.
        assertEquals(listOf(sample), favourites)
        assertEquals("Saved", ShadowToast.getTextOfLatestToast())
        menu.choose(2)
        assertEquals(sample, clipboard())
        assertEquals("Copied", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun charactersMapToTheirTextstylePositions() {
        // Upper-case letters map to 0 to 25, lower-case to 26 to 51 and digits to 52 to 61: "A"
        // gives 0, "z" gives 51, "9" gives 61, and a space gives -1.
        assertEquals(listOf(0, 25, 26, 51, 52, 61, -1), "AZaz09 ".map { CharUtils.getIndexOfChar(it) })
    }

    @Test
    fun nicknameIsBuiltFromSymbolsAndPopularRowsThenSavedOrCopied() {
        val generator = TestApp.open(FragmentTag.NICKNAME_GENERATOR)
        TestApp.idle()
        val tabs = generator.findViewById<TabLayout>(R.id.tl_nickname_page)
        val pager = generator.findViewById<ViewPager2>(R.id.vp_nickname_page)
        val field = generator.findViewById<CustomEditText>(R.id.edit_text_nickname)
        // The generator has six symbol tabs.
        assertEquals(6, tabs.tabCount)
        val symbols = generator.findViewById<RecyclerView>(R.id.rv_nickname_page)
        // Each clicked symbol row appends its text to the field, so rows 2 and 3 give "ʕʔ".
        symbols.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        symbols.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        assertEquals("ʕʔ", field.text.toString())

        val crown = generator.findViewById<View>(R.id.img_royal_nickname)
        // The crown hides the tab pager, leaving it INVISIBLE, and shows the popular list's
        // container.
        crown.performClick()
        TestApp.idle(100)
        assertEquals(View.INVISIBLE, pager.visibility)
        val popular = generator.findViewById<RecyclerView>(R.id.rv_popular_trend)
        assertEquals(View.VISIBLE, (popular.parent as View).visibility)
        // Touching the field brings the pager and tabs back.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        TestApp.idle(100)
        assertEquals(View.VISIBLE, pager.visibility)
        assertEquals(View.VISIBLE, tabs.visibility)

        val menu = generator.findViewById<Spinner>(R.id.sp_nick_name)
        menu.choose(1)
        assertEquals(listOf("ʕʔ"), favourites)
        menu.choose(2)
        assertEquals("ʕʔ", clipboard())
        field.setText("ʕ")
        // Choosing entry 2 a second time still copies the field's new text.
        menu.choose(2) // the same entry again
        assertEquals("ʕ", clipboard())

        crown.performClick()
        TestApp.idle(100)
        assertEquals(View.INVISIBLE, pager.visibility)
        // Tapping a popular row puts that row's text into the field.
        popular.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(popular.rowText(0, R.id.tv_item_popularity), field.text.toString())
    }

    @Test
    fun savedTextsAreListedRemovedFromTheDatabaseAndCopied() {
        // Waits for the font database to be ready before DatabaseAccess writes to it.
        TestApp.fontDao()
        DatabaseAccess.getInstance(TestApp.app).addToFavourite("first")
        DatabaseAccess.getInstance(TestApp.app).addToFavourite("second")
        val saved = TestApp.open(FragmentTag.SAVE_CHARACTER)
        TestApp.idle()
        val list = saved.findViewById<RecyclerView>(R.id.rv_save)
        assertEquals("2", list.rowText(1, R.id.tv_index_save))
        assertEquals("second", list.rowText(1, R.id.tv_item_save))

        // Removing row 0 deletes it from the database and the adapter, so "second" moves up to row
        // 0.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<Spinner>(R.id.spn_save).choose(1)
        assertEquals("Removed", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("second"), favourites)
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals("second", list.rowText(0, R.id.tv_item_save))

        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<Spinner>(R.id.spn_save).choose(2)
        assertEquals("second", clipboard())
    }

    @Test
    fun settingsRestoreShareRateAndScreens() {
        val main = TestApp.mainTab(4)
        // With nothing purchased, restore shows a dialog saying so, and confirm dismisses it.
        main.findViewById<View>(R.id.text_restore_purchase).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("You have not purchased the application before",
            dialog.findViewById<TextView>(R.id.text_message_dialog).text.toString())
        dialog.findViewById<View>(R.id.button_confirm_dialog).performClick()

        main.findViewById<View>(R.id.text_share).performClick()
        val share = TestApp.started(main)
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        // Share opens a chooser wrapping an ACTION_SEND intent.
        assertEquals(Intent.ACTION_SEND, (share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.action)
        main.findViewById<View>(R.id.text_rate).performClick()
        assertEquals("market", TestApp.started(main).data!!.scheme)

        // About, privacy policy and upgrade each start FunctionActivity on their own screen tag.
        main.findViewById<View>(R.id.text_about).performClick()
        TestApp.started(main, FragmentTag.ABOUT_FRAGMENT)
        main.findViewById<View>(R.id.text_privacy_policy).performClick()
        TestApp.started(main, FragmentTag.PRIVACY_POLICY_FRAGMENT)
        main.findViewById<View>(R.id.image_upgrade).performClick()
        TestApp.started(main, FragmentTag.IN_APP_FRAGMENT)
    }
}
