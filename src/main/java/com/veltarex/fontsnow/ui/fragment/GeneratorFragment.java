/*
 * Runs the symbol generator screen, which has an edit field, an action spinner, a tab strip bound
 * to a ViewPager2 of symbol pages, and a child PopularTrendFragment overlay. Views are looked up
 * in onViewCreated and wired in onActivityCreated, so every setup helper relies on those fields
 * already being set. Tapping the royal icon adds the overlay the first time and shows it again
 * later, hiding the pager and tabs. Touching the edit field hides the overlay and brings them
 * back. The overlay calls back through ReceiveHideKeyboard to hide the keyboard or to put a tapped
 * item into the edit field.
 */
package com.veltarex.fontsnow.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.veltarex.fontsnow.R;
import com.veltarex.fontsnow.ui.adapter.GeneratorPagerAdapter;
import com.veltarex.fontsnow.ui.widget.SaveSpinner;
import com.veltarex.fontsnow.util.HandleText;
import com.veltarex.fontsnow.util.KeyboardUtils;

public class GeneratorFragment extends Fragment implements GeneratorContract.View, View.OnClickListener, View.OnTouchListener, PopularTrendFragment.ReceiveHideKeyboard {

    public static final String TAG = GeneratorFragment.class.getName();
    private TabLayout tabLayout;
    private ViewPager2 viewPager2;
    /**
     * Captured in onAttach; the setup helpers use it for resources, the spinner adapter and
     * KeyboardUtils.
     */
    private Context context;
    private GeneratorPagerAdapter generatorPagerAdapter;
    /**
     * Reassigned by every newInstance call, so it holds the last fragment created.
     */
    private static GeneratorFragment instance;
    private ImageView imgArrowDown;
    private ImageView imgRoyal;
    private EditText editText;
    private Spinner spinner;
    /**
     * Created in init and used only by onReceive to hide the keyboard for editText.
     */
    private KeyboardUtils keyboardUtils;


    public static GeneratorFragment newInstance() {

        instance = new GeneratorFragment();
        return instance;

    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_nick_name, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabLayout = view.findViewById(R.id.tl_nickname_page);
        viewPager2 = view.findViewById(R.id.vp_nickname_page);
        imgArrowDown = view.findViewById(R.id.img_arrow_down_nickname);
        imgRoyal = view.findViewById(R.id.img_royal_nickname);
        editText = view.findViewById(R.id.edit_text_nickname);
        spinner = view.findViewById(R.id.sp_nick_name);

    }

    /**
     * Runs after onViewCreated, so every view field used by these helpers is already bound, and
     * keyboardUtils exists before any overlay callback can reach onReceive.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
        adapterSpinner();
        attachOnClick();
        configTabLayout();
    }


    /**
     * Fills the spinner from SaveSpinner using the item_popup_spinner row layout and moves the
     * drop-down down by the dp_10 dimension. Position 0 acts as a header; position 1 saves and
     * position 2 copies the edit field's current text through HandleText.
     */
    private void adapterSpinner() {
        SaveSpinner adapter = new SaveSpinner(context, R.layout.item_popup_spinner);
        spinner.setAdapter(adapter);
        spinner.setDropDownVerticalOffset(context.getResources().getDimensionPixelOffset(R.dimen.dp_10));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Hides the spinner's first child view after each selection; any exception
                    // here is caught and logged with an empty message, so selection handling goes
                    // on.
                    if (parent.getChildAt(0) != null) {
                        parent.getChildAt(0).setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    Log.d(TAG, "");
                }
                // Example: picking position 1 while the field holds "abc" passes "abc" to
                // HandleText.saveText; position 0 and any other position do nothing in this
                // switch.
                switch (position) {
                    case 1: {
                        HandleText.saveText(context, editText.getText().toString());
                        break;
                    }
                    case 2: {

                        HandleText.copyText(context, editText.getText().toString());
                        break;
                    }

                }
                // Back to the header, so that picking the same entry again acts again.
                if (position != 0) parent.setSelection(0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    /**
     * The arrow icon gets this listener too, but onClick only has a case for the royal icon's id,
     * so clicks on the arrow do nothing.
     */
    private void attachOnClick() {
        imgArrowDown.setOnClickListener(this);
        imgRoyal.setOnClickListener(this);
        editText.setOnTouchListener(this);
    }

    /**
     * Builds the pager adapter on this fragment and links tabs to pages with TabLayoutMediator;
     * attach() creates one tab per adapter page and labels each one through the switch by its
     * position.
     */
    private void init() {
        keyboardUtils = new KeyboardUtils(context);
        generatorPagerAdapter = new GeneratorPagerAdapter(GeneratorFragment.this);
        viewPager2.setAdapter(generatorPagerAdapter);
        // Turns off the pager's own saved-state handling, so no page position is restored from a
        // saved bundle.
        viewPager2.setSaveEnabled(false);
        new TabLayoutMediator(tabLayout, viewPager2,
                ((tab, position) ->
                {
                    // Positions outside 0 to 5 match no case, and their tab gets no text.
                    switch (position) {
                        case 0: {
                            tab.setText("FACE");

                            break;
                        }

                        case 1: {
                            tab.setText("EYES");
                            break;
                        }

                        case 2: {

                            tab.setText("MOUTH");
                            break;
                        }
                        case 3: {

                            tab.setText("");
                            break;
                        }
                        case 4: {

                            tab.setText("");
                            break;
                        }
                        case 5: {

                            tab.setText("OTHER");
                            break;
                        }


                    }
                })).attach();
    }

    /**
     * Underlines the selected tab by wrapping its text in a SpannableString with an UnderlineSpan
     * over its whole length. Unselecting resets the text to a plain String, which drops the span,
     * and reselecting applies the underline again.
     */
    private void configTabLayout() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The span runs from 0 to length, so it covers every character; for the label
                // "EYES" it spans 0 to 4.
                Spannable word = new SpannableString(tab.getText());
                UnderlineSpan underlineSpan = new UnderlineSpan();
                word.setSpan(underlineSpan, 0, word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tab.setText(word);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.setText(tab.getText().toString());

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Spannable word = new SpannableString(tab.getText());
                UnderlineSpan underlineSpan = new UnderlineSpan();
                word.setSpan(underlineSpan, 0, word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tab.setText(word);
            }
        });
    }

    /**
     * Chooses between adding and re-showing the overlay by whether the child fragment manager
     * still holds a fragment under PopularTrendFragment.TAG.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_royal_nickname: {
                if (getChildFragmentManager().findFragmentByTag(PopularTrendFragment.TAG) == null) {
                    addFragment();

                } else {
                    popFragment();
                }
                break;
            }
        }

    }

    /**
     * Reached only when a fragment with the tag exists. If it is hidden, it is shown, and the
     * pager and tabs are hidden only when both are currently VISIBLE, so the two views change
     * together.
     */
    private void popFragment() {
        Fragment f = getChildFragmentManager().findFragmentByTag(PopularTrendFragment.TAG);
        if (!f.isVisible()) {
            getChildFragmentManager().beginTransaction().show(f).commit();
            if (viewPager2.getVisibility() == View.VISIBLE && tabLayout.getVisibility() == View.VISIBLE) {

                viewPager2.setVisibility(View.INVISIBLE);
                tabLayout.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Adds a new overlay into frm_popular_nickname under the tag and puts it on the back stack.
     * commit() is asynchronous, so setInterface runs before the new fragment reaches
     * onActivityCreated, where its listeners start calling back.
     */
    private void addFragment() {
        PopularTrendFragment p = PopularTrendFragment.newInstance();
        getChildFragmentManager().beginTransaction().add(R.id.frm_popular_nickname, p, PopularTrendFragment.TAG).addToBackStack(PopularTrendFragment.TAG).commit();
        p.setInterface(this);

        if (viewPager2.getVisibility() == View.VISIBLE && tabLayout.getVisibility() == View.VISIBLE) {

            viewPager2.setVisibility(View.INVISIBLE);
            tabLayout.setVisibility(View.INVISIBLE);
        }

    }


    /**
     * Touching the edit field hides a visible overlay and brings back the pager and tabs if both
     * are INVISIBLE. Returning false leaves the event unconsumed, so the EditText still handles
     * the touch itself.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.edit_text_nickname: {
                Fragment f = getChildFragmentManager().findFragmentByTag(PopularTrendFragment.TAG);
                if (f != null && f.isVisible()) {

                    getChildFragmentManager().beginTransaction().hide(f).commit();
                    if (viewPager2.getVisibility() == View.INVISIBLE && tabLayout.getVisibility() == View.INVISIBLE) {

                        viewPager2.setVisibility(View.VISIBLE);
                        tabLayout.setVisibility(View.VISIBLE);
                    }
                }
                break;
            }
        }
        return false;
    }

    /**
     * The overlay calls this on each scroll state change of its list.
     */
    @Override
    public void onReceive() {
        keyboardUtils.hide(editText);
    }

    /**
     * Replaces the whole field text with the tapped item, whereas taps on the pager pages in
     * GeneratorPageFragment append to it.
     */
    @Override
    public void onTapRecycleView(String item) {
        editText.setText(item);
    }
}
