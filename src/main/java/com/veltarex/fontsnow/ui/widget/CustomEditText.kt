/*
 * Edit field that, when the finger lifts, checks whether the touch fell in the padding strip of a
 * compound drawable. If it did, it reports that side to a listener and consumes the event; every
 * other touch goes to the normal editing behaviour.
 */
package com.veltarex.fontsnow.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText

/**
 * EditText that reports a tap on one of its compound drawables, with the drawable's side.
 */
class CustomEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {
    /**
     * Null until set. A tap on a drawable is still consumed when no listener is set.
     */
    private var drawableClickListener: DrawableClickListener? = null

    fun setDrawableClickListener(listener: DrawableClickListener) {
        drawableClickListener = listener
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            // compoundDrawables comes in the order left, top, right, bottom, and this
            // destructuring follows that order.
            val (left, top, right, bottom) = compoundDrawables
            // Sides are checked in the order right, left, top, bottom, so a corner touch goes to
            // the first side that matches. For example, a tap at x = width - 10 with a right
            // drawable and totalPaddingRight 40 gives RIGHT.
            val position = when {
                right != null && event.x >= width - totalPaddingRight -> DrawableClickListener.DrawablePosition.RIGHT
                left != null && event.x <= totalPaddingLeft -> DrawableClickListener.DrawablePosition.LEFT
                top != null && event.y <= totalPaddingTop -> DrawableClickListener.DrawablePosition.TOP
                bottom != null && event.y >= height - totalPaddingBottom -> DrawableClickListener.DrawablePosition.BOTTOM
                else -> null
            }
            if (position != null) {
                drawableClickListener?.onClick(position)
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    interface DrawableClickListener {
        fun onClick(position: DrawablePosition?)

        enum class DrawablePosition { TOP, BOTTOM, LEFT, RIGHT }
    }
}
