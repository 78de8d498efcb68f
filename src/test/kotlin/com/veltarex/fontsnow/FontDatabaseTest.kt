/*
 * Robolectric tests of the font database through FontDao and DatabaseAccess. They cover the split
 * of styletype into stylemain and stylesub, moving and reordering styles, favourites, and the
 * letters stored at each position. Each test takes a dao from TestApp first and calls
 * TestApp.reset afterwards.
 */
package com.veltarex.fontsnow

import com.veltarex.fontsnow.data.DatabaseAccess
import com.veltarex.fontsnow.data.local.FontDao
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FontDatabaseTest {
    private lateinit var dao: FontDao

    @Before
    fun startApp() {
        dao = TestApp.fontDao()
    }

    @After
    fun reset() = TestApp.reset()

    @Test
    fun firstRunSplitsStylesIntoMainAndSubOnce() {
        val all = TestApp.styleIds("styletype") // a second read: already split, so no new rows
        // subList(1, 101) holds the ids at indices 1 through 100. So stylemain gets 100 styles,
        // stylesub gets the rest, and style 0 is in neither table.
        assertEquals(all.subList(1, 101), TestApp.styleIds("stylemain"))
        assertEquals(all.drop(101), TestApp.styleIds("stylesub"))
        assertEquals(0, dao.getStyle("styletype", 0).id)
    }

    @Test
    fun insertMovesAStyleBetweenMainAndSub() {
        val style = dao.getStyle("stylemain", 5)
        // Inserting into one table is expected to remove the style from the other, so a style sits
        // in only one table at a time.
        dao.insert("stylesub", listOf(style))
        assertFalse(5 in TestApp.styleIds("stylemain"))
        assertTrue(5 in TestApp.styleIds("stylesub"))

        dao.insert("stylemain", listOf(style))
        assertTrue(5 in TestApp.styleIds("stylemain"))
        assertFalse(5 in TestApp.styleIds("stylesub"))
    }

    @Test
    fun replaceStoresTheGivenOrder() {
        // Reversing gives an order that differs from the stored one, so reading the same ids back
        // shows that replace kept the given order.
        val reversed = dao.getStyles("stylemain").reversed()
        dao.replace("stylemain", reversed)
        assertEquals(reversed.map { it.id }, TestApp.styleIds("stylemain"))
    }

    @Test
    fun favouritesAreAddedListedAndRemoved() {
        val access = DatabaseAccess.getInstance(TestApp.app)
        access.addToFavourite("one")
        access.addToFavourite("two")
        val saved = access.allFavouritesList
        assertEquals(listOf("one", "two"), saved.map { it.text_fav })

        // removeFavourite returns the number of rows removed, which is one here.
        assertEquals(1, access.removeFavourite(saved[0]))
        assertEquals(listOf("two"), access.allFavouritesList.map { it.text_fav })
    }

    @Test
    fun styledLettersComeOnePerFreeStyleInStyleOrder() {
        val access = DatabaseAccess.getInstance(TestApp.app)
        val free = access.listStyleNameFree
        // Position 1 is 'B' in the textstyle order A-Z, a-z, 0-9.
        val letters = access.getAllCharAtPosition(1) // 'B'
        assertEquals(free.size, letters.size)
        // The bold 'B' lies outside the Basic Multilingual Plane, so it is written as a two-char
        // surrogate pair.
        assertEquals(listOf("B", "\uD835\uDC01"), letters.take(2)) // normal, bold
        assertEquals(letters, dao.getAllCharAtPosition(1))
        assertEquals("\uD835\uDC01", dao.getLetters(1)[1].label) // bold 'B'
        assertEquals(access.getAllFontNames(true).size, free.size)
    }
}
