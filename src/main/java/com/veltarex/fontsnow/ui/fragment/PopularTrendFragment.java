/*
 * Shows a fixed array of strings in a RecyclerView and reports to its host through
 * ReceiveHideKeyboard. The host must call setInterface before the fragment reaches
 * onActivityCreated, because the scroll listener and item clicks both call receiverHideKeyboard
 * directly. GeneratorFragment creates it, adds it as a child under TAG, and then hides or shows it
 * rather than creating it again.
 */
package com.veltarex.fontsnow.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.veltarex.fontsnow.R;
import com.veltarex.fontsnow.ui.adapter.PopularityAdapter;
import com.veltarex.fontsnow.util.KeyboardUtils;

import java.util.Arrays;

public class PopularTrendFragment extends Fragment implements PopularityAdapter.OnItemClickListener {
    RecyclerView rv;
    private Context context;
    PopularityAdapter popularityAdapter;
    public static final String TAG = PopularTrendFragment.class.getName();
    /**
     * Must be set through setInterface before any scroll or tap reaches this fragment.
     */
    ReceiveHideKeyboard receiverHideKeyboard;
    private KeyboardUtils keyboardUtils;
    /**
     * Items shown in the list; init wraps them with Arrays.asList, which gives a fixed-size list
     * backed by this array.
     */
    String[] arr = {"",
            "",
            "",
            "",
            "",
            "", "",
            "", "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "", "",
            "",
            "",
            "",
            "",
            "",
            "",
            ""};

    /**
     * Reassigned by each newInstance call.
     */
    public static PopularTrendFragment INSTANCE;

    /**
     * Public no-argument constructor, which the fragment framework needs to recreate the fragment.
     */
    public PopularTrendFragment() {
    }

    public static PopularTrendFragment newInstance() {
        INSTANCE = new PopularTrendFragment();
        return INSTANCE;
    }

    public void setInterface(ReceiveHideKeyboard onReceiveHideKeyboard) {
        receiverHideKeyboard = onReceiveHideKeyboard;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_popular_trend, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rv = view.findViewById(R.id.rv_popular_trend);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();

    }

    /**
     * Needs rv, which is bound in onViewCreated; every scroll state change of the list asks the
     * host to hide the keyboard.
     */
    private void init() {

        keyboardUtils = new KeyboardUtils(context);
        popularityAdapter = new PopularityAdapter(context, Arrays.asList(arr), this);
        rv.setAdapter(popularityAdapter);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                receiverHideKeyboard.onReceive();
            }
        });
    }

    /**
     * Forwards the tapped string unchanged; GeneratorFragment puts it in place of the field's
     * whole text.
     */
    @Override
    public void onItemClicked(String text) {
        // set text to edittext
        receiverHideKeyboard.onTapRecycleView(text);


    }


    // callbacks to the host for hiding the keyboard and passing on a tapped item
    public interface ReceiveHideKeyboard {
        /**
         * Called on each scroll state change of the list.
         */
        void onReceive();

        /**
         * Called with the text of the tapped item.
         */
        void onTapRecycleView(String text);
    }
}
