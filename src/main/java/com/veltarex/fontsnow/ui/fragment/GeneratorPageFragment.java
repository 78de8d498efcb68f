/*
 * Shows one page of symbols in a six-column grid, chosen by the position argument set in
 * newInstance. In onActivityCreated it finds the parent fragment's edit field, loads the page's
 * strings through GeneratorPagePresenter, and binds a NicknamePageAdapter with this fragment as
 * the click listener. Tapping a symbol appends it to that shared field, any scroll state change
 * hides the keyboard, and the field's right drawable clears it. The parent's view must already
 * exist when this runs.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltarex.fontsnow.R;
import com.veltarex.fontsnow.ui.adapter.NicknamePageAdapter;
import com.veltarex.fontsnow.ui.widget.CustomEditText;
import com.veltarex.fontsnow.util.KeyboardUtils;

import java.util.List;

public class GeneratorPageFragment extends Fragment implements GeneratorPageContract.View, NicknamePageAdapter.OnItemClickListener {
    private RecyclerView rv;
    private Context context;
    /**
     * Reassigned by every newInstance call, so it holds the last page created.
     */
    private static GeneratorPageFragment instance;
    private NicknamePageAdapter nicknamePageAdapter;
    private GeneratorPagePresenter generatorPresenter;
    private List<String> list;
    /**
     * The parent fragment's edit_text_nickname field, shared by all pages and found in init.
     */
    CustomEditText ed;
    KeyboardUtils keyboardUtils;


    /**
     * Stores the position in the arguments bundle, which the framework keeps across recreation;
     * for example newInstance(2) is later read back as 2 by getBundleArgument.
     */
    public static GeneratorPageFragment newInstance(int position) {
        instance = new GeneratorPageFragment();
        Bundle bd = new Bundle();
        bd.putInt("position", position);
        instance.setArguments(bd);

        return instance;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_nickname_page, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rv = view.findViewById(R.id.rv_nickname_page);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
        // If there are no arguments, this is -1, and -1 is what goes to the presenter.
        int position = getBundleArgument();
        list = generatorPresenter.getSymbolNickNameById(position);
        nicknamePageAdapter = new NicknamePageAdapter(context, list, this);
        rv.setAdapter(nicknamePageAdapter);
        rv.setLayoutManager(new GridLayoutManager(context, 6));
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Every scroll state change, including dragging, settling and idle, hides the
                // keyboard for the shared field.
                keyboardUtils.hide(ed);

            }
        });
        ed.setDrawableClickListener(new CustomEditText.DrawableClickListener() {
            @Override
            public void onClick(DrawablePosition target) {
                switch (target) {
                    // Only a tap on the right drawable empties the field; every other drawable
                    // position is ignored.
                    case RIGHT:
                        ed.setText("");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void init() {
        generatorPresenter = new GeneratorPagePresenter(this);
        keyboardUtils = new KeyboardUtils(context);
        // Precondition: this page is a child of a fragment whose view already contains
        // edit_text_nickname, as GeneratorFragment's does when its pager builds pages.
        ed = getParentFragment().getView().findViewById(R.id.edit_text_nickname);

    }


    /**
     * Returns -1 when no arguments bundle was set; a bundle without the key yields 0 from getInt.
     */
    private int getBundleArgument() {
        Bundle bd = getArguments();
        if (bd != null) {
            return bd.getInt("position");
        }
        return -1;

    }

    /**
     * Appends the tapped symbol after the existing text; it does nothing if init found no field.
     */
    @Override
    public void OnItemClicked(String item) {
        if (ed != null) {
            ed.append(item);
        }
    }
}
