/*
 * Feeds a view pager the fragments and tab titles given to addFragment, in the order they were
 * added; asking for a position outside that range throws.
 */
package com.veltarex.fontsnow.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class PagerAdapter(fragmentManager: FragmentManager, behavior: Int)
    : FragmentPagerAdapter(fragmentManager, behavior) {

    private var mFragments: MutableList<Fragment> = mutableListOf()
    private val mTitle:MutableList<String> = mutableListOf()

    override fun getItem(position: Int): Fragment {
        return mFragments[position]
    }

    override fun getCount(): Int {
        return mFragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return mTitle[position]
    }

    /**
     * Both lists grow together, so each title stays at its fragment's index; leaving out the title
     * gives an empty tab label.
     */
    fun addFragment(fragment: Fragment, title: String = "") {
        mFragments.add(fragment)
        mTitle.add(title)
    }

}
