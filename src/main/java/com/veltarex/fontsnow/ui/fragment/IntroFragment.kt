/*
 * Shows a paged introduction to setting up the keyboard, with a back arrow, dot indicators tied to
 * the pager, and a button that opens the system input method settings. All wiring happens in
 * onViewCreated, after the layout is inflated. A page-change listener keeps the caption and button
 * in step with the current page.
 */
package com.veltarex.fontsnow.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.veltarex.fontsnow.R
import com.veltarex.fontsnow.ui.adapter.IntroAdapter

class IntroFragment : Fragment() {
    /**
     * Created in onViewCreated, so reading it before then throws.
     */
    private lateinit var introViewPagerAdapter: IntroAdapter
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_settings_how_to_use_keyboard, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.image_back_settings).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View?) {
                // Returns to the previous screen on the back stack; the !! throws if the fragment
                // is not attached to a manager.
                fragmentManager!!.popBackStack()
            }
        })

        introViewPagerAdapter = IntroAdapter(requireContext())
        requireView().findViewById<ViewPager>(R.id.view_pager_intro).adapter =
            introViewPagerAdapter
        requireView().findViewById<ViewPager>(R.id.view_pager_intro)
            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                // Only page 0 offers the settings button and the manage-keyboards caption;
                // selecting any other page, for example 2, hides the button without keeping its
                // space and shows the languages caption instead.
                override fun onPageSelected(position: Int) {
                    if (position == 0) {
                        requireView().findViewById<Button>(R.id.btn_go_to_settings).visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.text_manage_keyboard).text =
                            getText(R.string.txt_manage_keyboards)
                    } else {
                        requireView().findViewById<Button>(R.id.btn_go_to_settings).visibility =
                            View.GONE
                        requireView().findViewById<TextView>(R.id.text_manage_keyboard).text =
                            getText(R.string.txt_languages_input)
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })

        requireView().findViewById<Button>(R.id.btn_go_to_settings).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View?) {
                // Opens the system screen where keyboards are enabled, using request code 0.
                this@IntroFragment.startActivityForResult(
                    Intent(Settings.ACTION_INPUT_METHOD_SETTINGS),
                    0
                );
            }
        })

        // Builds one dot per adapter page, so it must follow the adapter assignment; true makes
        // the dots refresh when the adapter's pages change.
        requireView().findViewById<TabLayout>(R.id.tabDots)
            .setupWithViewPager(requireView().findViewById<ViewPager>(R.id.view_pager_intro), true)
    }
}
