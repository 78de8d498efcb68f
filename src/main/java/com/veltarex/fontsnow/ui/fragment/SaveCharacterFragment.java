/*
 * Lists saved Favourite entries in a RecyclerView under a collapsing toolbar titled in the buinton
 * font. The list is loaded in onActivityCreated and reloaded on every onResume, so entries saved
 * elsewhere show up when the screen returns. Removal goes from the adapter's callback to the
 * presenter, and only a positive result changes the local list and refreshes the adapter.
 */
package com.veltarex.fontsnow.ui.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.veltarex.fontsnow.R;
import com.veltarex.fontsnow.data.model.Favourite;
import com.veltarex.fontsnow.ui.adapter.SaveCharacterAdapter;
import com.veltarex.fontsnow.util.HandleText;

import java.util.List;

public class SaveCharacterFragment extends Fragment implements SaveCharacterContract.View, SaveCharacterAdapter.OnItemRemoveListener {
    private Context mContext;
    private RecyclerView rv;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private SaveCharacterPresenter saveCharacterPresenter;
    public static final String TAG = SaveCharacterFragment.class.getName();
    private SaveCharacterAdapter saveCharacterAdapter;
    /**
     * The list given to the adapter in bindDataRecycleView; onItemRemove applies the adapter's
     * indices to it.
     */
    private List<Favourite> listSave;


    public static SaveCharacterFragment newInstance() {

        return new SaveCharacterFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_save_character, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        collapsingToolbarLayout = view.findViewById(R.id.collapsing_save);
        rv = view.findViewById(R.id.rv_save);
    }

    /**
     * init must run first, because bindDataRecycleView uses the presenter that init creates.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
        bindDataRecycleView();
        customToolBar();
    }

    private void bindDataRecycleView() {
        listSave = saveCharacterPresenter.getAllFavouritesList();
        saveCharacterAdapter = new SaveCharacterAdapter(mContext, listSave, this);
        rv.setAdapter(saveCharacterAdapter);

    }

    private void init() {
        saveCharacterPresenter = new SaveCharacterPresenter(this);
    }

    /**
     * Centers the collapsed title and uses the buinton font in both the collapsed and expanded
     * states, each with its own text appearance style.
     */
    public void customToolBar() {

        Typeface typeface = ResourcesCompat.getFont(mContext, R.font.buinton);
        collapsingToolbarLayout.setCollapsedTitleGravity(Gravity.CENTER);
        collapsingToolbarLayout.setCollapsedTitleTypeface(typeface);
        collapsingToolbarLayout.setExpandedTitleTypeface(typeface);
        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.text_toolbar_gentext_expanded);
        collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.text_toolbar_gentext_collapsed);

    }

    /**
     * onResume comes after onActivityCreated, so the adapter already exists when replace hands it
     * the freshly loaded favourites.
     */
    @Override
    public void onResume() {
        super.onResume();
        listSave = saveCharacterPresenter.getAllFavouritesList();
        saveCharacterAdapter.replace(listSave);

    }

    /**
     * Example: removing index 2 succeeds when removeFavourite returns 1, so a message is shown,
     * the entry leaves listSave and the whole adapter refreshes. A result of 0 leaves the list and
     * the screen unchanged and shows no message.
     */
    @Override
    public void onItemRemove(int index, Favourite favourite) {

        if (saveCharacterPresenter.removeFavourite(favourite) > 0) {
            HandleText.removeSuccess(mContext);
            listSave.remove(index);
            saveCharacterAdapter.notifyDataSetChanged();
        }
    }
}
