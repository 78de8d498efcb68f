/*
 * Keyboard built from an XML layout resource, adding one custom negative key code constant.
 */
package com.veltarex.fontsnow.ui.customview.keyboard

import android.content.Context
import android.inputmethodservice.Keyboard

class FontsKeyboard : Keyboard {
    constructor(context: Context?, layoutTemplateResId: Int) : super(context, layoutTemplateResId)

    companion object {
        const val KEYCODE_LANGUAGE_SWITCH = -101
    }
}
