/*
 * Wraps one private preference file for the keyboard: the chosen font index, the last-used time
 * and a usage count. Each value is read on demand and written with apply(), which commits it
 * asynchronously.
 */
package com.veltarex.fontsnow.ui.customview.keyboard

import android.content.Context
import java.util.Date

/**
 * The keyboard's own stored state: selected font and usage.
 */
class SharedPreferenceProvider(context: Context) {
    private val prefs = context.getSharedPreferences("com.veltarex.fontsnow.KEYBOARD_STORAGE", Context.MODE_PRIVATE)

    /**
     * Reads as 0, the first font, until a value is written.
     */
    var currentFontIndex: Int
        get() = prefs.getInt(KEY_CURRENT_FONT_INDEX, 0)
        set(value) = prefs.edit().putInt(KEY_CURRENT_FONT_INDEX, value).apply()

    /**
     * The contains() check tells an unset date, returned as null, apart from a stored time of 0
     * ms.
     */
    fun getLastUsedDate(): Date? {
        return if (prefs.contains(KEY_LAST_USED_DATE)) Date(prefs.getLong(KEY_LAST_USED_DATE, 0L)) else null
    }

    fun setLastUsedDate(date: Date) {
        // Stored as milliseconds since the epoch, taken from Date.time.
        prefs.edit().putLong(KEY_LAST_USED_DATE, date.time).apply()
    }

    fun getUsedKeyboardCount(): Int = prefs.getInt(KEY_USED_KEYBOARD_COUNT, 0)

    fun setUsedKeyboardCount(count: Int) {
        prefs.edit().putInt(KEY_USED_KEYBOARD_COUNT, count).apply()
    }

    companion object {
        private const val KEY_CURRENT_FONT_INDEX = "CURRENT_FONT_INDEX"
        private const val KEY_LAST_USED_DATE = "LAST_USED_DATE"
        private const val KEY_USED_KEYBOARD_COUNT = "USED_KEYBOARD_COUNT"
    }
}
