/*
 * Small actions on a piece of text, each confirmed with a short toast. It can save the text as a
 * favourite through DatabaseAccess, copy it to the clipboard, or confirm a removal done elsewhere.
 */
package com.veltarex.fontsnow.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import com.veltarex.fontsnow.data.DatabaseAccess

object HandleText {
    @JvmStatic
    fun saveText(context: Context, text: String) {
        DatabaseAccess.getInstance(context).addToFavourite(text)
        Toast.makeText(context, "Saved", Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun copyText(context: Context, text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Replaces any current clip; the text is stored as plain text under a fixed label.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text))
        Toast.makeText(context, "Copied", Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun removeSuccess(context: Context) {
        Toast.makeText(context, "Removed", Toast.LENGTH_SHORT).show()
    }
}
