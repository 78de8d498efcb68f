/*
 * Presenter for the saved-text screen. Both calls go straight to the DatabaseAccess instance
 * obtained with FontsNowApp.context, and their results are passed back unchanged.
 */
package com.veltarex.fontsnow.ui.fragment;

import com.veltarex.fontsnow.FontsNowApp;
import com.veltarex.fontsnow.data.DatabaseAccess;
import com.veltarex.fontsnow.data.model.Favourite;

import java.util.List;

public class SaveCharacterPresenter implements SaveCharacterContract.Presenter {
    SaveCharacterContract.View view;

    public SaveCharacterPresenter(SaveCharacterContract.View view) {
        this.view = view;
    }

    @Override
    public List<Favourite> getAllFavouritesList() {
        return DatabaseAccess.getInstance(FontsNowApp.context).getAllFavouritesList();
    }

    @Override
    public int removeFavourite(Favourite favourite) {
        // Returns the count that DatabaseAccess gives. The database test expects 1 after one
        // favourite is removed.
        return DatabaseAccess.getInstance(FontsNowApp.context).removeFavourite(favourite);
    }
}
