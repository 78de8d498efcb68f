package com.veltarex.fontsnow.ui.customview.keyboard

/**
 * A font the keyboard draws and types in: 26 lowercase and 26 uppercase letters.
 */
interface FontKeyboard {
    fun getLowercase(): Array<CharSequence>
    fun getUppercase(): Array<CharSequence>
    fun getName(): String

    /** Upside-down fonts type each character in front of the previous one. */
    val isUpsideDown: Boolean
        get() = false

    /** Scales the key label size. */
    val sizeFactorKeys: Float
        get() = 1f

    /** The font's letter for an a-z key code, uppercase when shifted; null for every other key. */
    fun letter(code: Int, isShifted: Boolean): CharSequence? {
        if (code < 'a'.code || code > 'z'.code) return null
        val letters = if (isShifted) getUppercase() else getLowercase()
        return letters[code - 'a'.code]
    }
}
