/*
 * Supplies the 26 uppercase and 26 lowercase glyphs of the style whose id is stored under
 * STYLE_ID, reloading that style's array from FontDao on every call so that a changed preference
 * takes effect at once.
 */
package com.veltarex.fontsnow.ui.customview.keyboard

import android.content.Context
import com.veltarex.fontsnow.data.local.FontDao
import com.veltarex.fontsnow.util.SharePrefs

class FontSelectEntity(
        var mContext: Context
) : FontKeyboard {
    /**
     * Reassigned by each getter, so it carries no state from one call to the next.
     */
    private var charSelect: Array<CharSequence> = emptyArray()
    override fun getLowercase(): Array<CharSequence> {
        val selectedArray = Array<CharSequence>(26) { "" }
        val sharedPreference = SharePrefs.getInstance()
        val styleId = sharedPreference["STYLE_ID", Int::class.java]
        charSelect = FontDao.getInstance(mContext).getArrayFont(styleId)
        // Lowercase glyphs sit at indices 26 to 51, so the loaded array needs at least 52 entries
        // or arraycopy throws.
        System.arraycopy(charSelect, 26, selectedArray, 0, 26)
        return selectedArray
    }

    override fun getUppercase(): Array<CharSequence> {
        val selectedArray = Array<CharSequence>(26) { "" }
        val sharedPreference = SharePrefs.getInstance()
        val styleId = sharedPreference["STYLE_ID", Int::class.java]
        charSelect = FontDao.getInstance(mContext).getArrayFont(styleId)
        System.arraycopy(charSelect, 0, selectedArray, 0, 26)
        return selectedArray
    }

    override fun getName(): String {
        return FontSelectEntity::class.java.name
    }

}
