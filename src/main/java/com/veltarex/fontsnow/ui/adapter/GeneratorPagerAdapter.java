/*
 * Supplies a fragment-hosted ViewPager2 with pages, each a GeneratorPageFragment built from its
 * page position.
 */
package com.veltarex.fontsnow.ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.veltarex.fontsnow.ui.fragment.GeneratorPageFragment;

public class GeneratorPagerAdapter extends FragmentStateAdapter {

    public GeneratorPagerAdapter(Fragment fragment) {
        super(fragment);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return GeneratorPageFragment.newInstance(position);
    }

    @Override
    public int getItemCount() {
        // Fixed at six pages, so newInstance receives positions 0 to 5 only.
        return 6;
    }
}
