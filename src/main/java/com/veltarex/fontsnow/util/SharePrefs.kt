/*
 * Reads and writes one private preference file by value type. get chooses the getter from the
 * requested class, and put chooses the setter from the runtime type of the value; each write is
 * applied asynchronously.
 */
package com.veltarex.fontsnow.util

import android.content.Context
import android.content.SharedPreferences
import com.veltarex.fontsnow.FontsNowApp

/**
 * Typed access to the app's preferences. Missing keys read as 0, 0L, false or null.
 */
class SharePrefs private constructor(context: Context) {
    private val prefs: SharedPreferences =
        context.getSharedPreferences("com.veltarex.fontsnow.PREF_STORAGE", Context.MODE_PRIVATE)

    /**
     * Int::class.java and the others are primitive classes, so callers must pass them, as the
     * tests do. Any other class, including a boxed one, yields null cast to T.
     */
    @Suppress("UNCHECKED_CAST")
    operator fun <T> get(key: String, anonymousClass: Class<out T>): T {
        return when (anonymousClass) {
            String::class.java -> prefs.getString(key, null)
            Int::class.java -> prefs.getInt(key, 0)
            Long::class.java -> prefs.getLong(key, 0L)
            Boolean::class.java -> prefs.getBoolean(key, false)
            else -> null
        } as T
    }

    fun <T> put(key: String, data: T) {
        val editor = prefs.edit()
        // A value of any other type writes nothing, although apply() still runs.
        when (data) {
            is String -> editor.putString(key, data)
            is Int -> editor.putInt(key, data)
            is Long -> editor.putLong(key, data)
            is Boolean -> editor.putBoolean(key, data)
        }
        editor.apply()
    }

    companion object {
        /**
         * Each call builds a new wrapper over FontsNowApp.self(). All instances open the same
         * named file, so they see the same values.
         */
        @JvmStatic
        fun getInstance(): SharePrefs {
            return SharePrefs(FontsNowApp.self())
        }
    }
}
