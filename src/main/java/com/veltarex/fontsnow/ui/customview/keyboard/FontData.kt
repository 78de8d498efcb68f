/*
 * Holds process-wide keyboard font state in a companion object: setContext builds the font arrays
 * and the preference provider and opens the font database, after which getCurrentFont picks the
 * array for the running API level and indexes it with a clamped index. setContext must run first,
 * because the other methods read lateinit fields.
 */
package com.veltarex.fontsnow.ui.customview.keyboard

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import com.veltarex.fontsnow.data.local.FontDao
import kotlin.math.max
import kotlin.math.min

class FontData {

    companion object {

        /**
         * Only written by setCurrentFont and never read back from preferences here, so it starts
         * at 0 in each process.
         */
        private var currentFontIndex: Int = 0
        private lateinit var fontOrderUnderO: Array<FontKeyboard>
        private lateinit var fontOrderOverOrO: Array<FontKeyboard>
        private lateinit var sharedPreference: SharedPreferenceProvider

        fun setContext(context: Context?) {

            context?.let {

                sharedPreference = SharedPreferenceProvider(context)

                // Both arrays hold one FontSelectEntity each, so every clamped index resolves to
                // 0.
                fontOrderOverOrO =  arrayOf(
                    FontSelectEntity(
                        context
                    )
                )
                fontOrderUnderO =  arrayOf(
                    FontSelectEntity(
                        context
                    )
                )
            }
        FontDao.getInstance(context!!).open()
        }

        fun getCurrentFont(): FontKeyboard {
            return getFontOrder()[getCurrentFontIndex()]
        }
        /**
         * Also persists the index, and throws if setContext has not yet initialised
         * sharedPreference.
         */
        fun setCurrentFont(styleIdFont: Int) {
            this.currentFontIndex = styleIdFont
            sharedPreference.currentFontIndex = this.currentFontIndex
        }
        private fun getCurrentFontIndex(): Int {
            // Example: with one font, index 5 gives min(5, 0) = 0, and -3 gives max(-3, 0) = 0.
            return max(min(currentFontIndex, getFontOrder().size - 1), 0) // ensure value is within range of possible font id's
        }

        @SuppressLint("InlinedApi")
        private fun getFontOrder(): Array<FontKeyboard> {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                fontOrderOverOrO
            } else {
                fontOrderUnderO
            }
        }

    }

}
