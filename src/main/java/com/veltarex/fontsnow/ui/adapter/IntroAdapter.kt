/*
 * Pager adapter that turns each string of the intro_steps array into one centred text page. The
 * pager asks getCount for the page total, builds pages on demand through instantiateItem and drops
 * them through destroyItem.
 */
package com.veltarex.fontsnow.ui.adapter

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.veltarex.fontsnow.R

/**
 * The pages of the keyboard intro, one step each.
 */
class IntroAdapter(private val context: Context) : PagerAdapter() {
    /**
     * The array is read once at construction, so the page count stays fixed for this adapter's
     * life.
     */
    private val steps = context.resources.getStringArray(R.array.intro_steps)

    override fun getCount() = steps.size

    /**
     * instantiateItem returns the page view itself as its key, so an identity check is enough to
     * match a page to its item.
     */
    override fun isViewFromObject(view: View, item: Any) = view === item

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = TextView(context).apply {
            text = steps[position]
            gravity = Gravity.CENTER
            textSize = 18f
        }
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }
}
