/*
 * Hides the soft keyboard from the window of a given edit field.
 */
package com.veltarex.fontsnow.util

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

class KeyboardUtils(private val context: Context?) {
    fun hide(editText: EditText?) {
        // Every step tolerates null: a null context skips the call, and a null field passes a null
        // window token.
        val inputMethodManager = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        inputMethodManager?.hideSoftInputFromWindow(editText?.windowToken, 0)
    }
}
