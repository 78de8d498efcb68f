/*
 * Draws each key's label in the current font on top of the normal keyboard rendering. For every
 * key, onDraw asks FontData for the glyph of the key's first code, rewrites the codes of paired
 * punctuation keys so that upside-down fonts emit the flipped mark, stores the glyph as the key's
 * text and draws it centred.
 */
package com.veltarex.fontsnow.ui.customview.keyboard

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.inputmethodservice.Keyboard
import android.inputmethodservice.KeyboardView
import android.util.AttributeSet
import android.util.Log
import com.veltarex.fontsnow.R

class KeyboardViewFont(context: Context?, attrs: AttributeSet?) : KeyboardView(context, attrs) {
    /**
     * Shared across draws; only textSize changes from key to key.
     */
    val paint: Paint = Paint()

    init {
        paint.textAlign = Paint.Align.CENTER
        paint.isAntiAlias = true
        paint.color = resources.getColor(R.color.colorKeyText)
        paint.typeface = Typeface.DEFAULT
    }

    override fun onDraw(canvas: Canvas?) {
        val metrics = resources.displayMetrics
        // 22sp converted to pixels, then scaled per font.
        val fontSize = 22 * metrics.scaledDensity
        val keyboard = keyboard

        val keys: List<Keyboard.Key> = keyboard.keys


        // Runs first so the key backgrounds and outlines lie under the glyphs drawn below.
        super.onDraw(canvas)

        for (key in keys) {
            val label = FontData.getCurrentFont().letter(key.codes[0], isShifted)
            val upsideDown = FontData.getCurrentFont().isUpsideDown
            // Example: with an upside-down font the "?" key gets code 191, and its glyph is drawn
            // from that code as "¿"; otherwise it is reset to 63, so the swap undoes itself when
            // the font changes.
            when {
                key.label == "?" -> {
                    key.codes = if (upsideDown) intArrayOf(191) else intArrayOf(63)
                }
                key.label == "¿" -> {
                    key.codes = if (upsideDown) intArrayOf(63) else intArrayOf(191)
                }
                key.label == "." -> {
                    key.codes = if (upsideDown) intArrayOf(729) else intArrayOf(46)
                }
                key.label == "˙" -> { // 729
                    key.codes = if (upsideDown) intArrayOf(46) else intArrayOf(729)
                }
                key.label == "," -> {
                    key.codes = if (upsideDown) intArrayOf(39) else intArrayOf(44)
                }
                key.label == "'" -> {
                    key.codes = if (upsideDown) intArrayOf(44) else intArrayOf(39)
                }
                key.label == "!" -> {
                    key.codes = if (upsideDown) intArrayOf(161) else intArrayOf(33)
                }
                key.label == "¡" -> {
                    key.codes = if (upsideDown) intArrayOf(33) else intArrayOf(161)
                }
                key.label == "\"" -> {
                    key.codes = if (upsideDown) intArrayOf(8222) else intArrayOf(34)
                }
            }
            // Keys with no glyph keep only what super drew.
            if (label == null) {
                continue
            }
            // With text set, KeyboardView sends this string instead of the key code when the key
            // is pressed.
            key.text = label.toString()
            // draw the letter
            var labelText = label.toString()
            // effectively flip the letter displayed to give impression key is flipped
            if (FontData.getCurrentFont().isUpsideDown) {
                labelText = key.codes[0].toChar().toString()
            }
            paint.textSize = fontSize * FontData.getCurrentFont().sizeFactorKeys
            // The baseline sits (textSize - descent) / 2 below the key centre; for example,
            // textSize 66 and descent 15 put it 25.5 px down.
            canvas?.drawText(
                    labelText,
                    key.x + key.width / 2f,
                    key.y + key.height / 2f + ((paint.textSize - paint.descent()) / 2),
                    paint
            )
            Log.d("KEYBOARDVIEW","Da Vao Day")
        }

        // note: don't skip drawing the normal key, still needed to display key outline/background

    }
}
