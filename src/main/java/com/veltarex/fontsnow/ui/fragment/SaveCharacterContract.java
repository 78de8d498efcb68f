/*
 * Contract for the saved-items screen: the presenter lists all favourites and removes one,
 * returning an int that the fragment treats as success when it is above zero.
 */
package com.veltarex.fontsnow.ui.fragment;

import com.veltarex.fontsnow.data.model.Favourite;

import java.util.List;

interface SaveCharacterContract {
    interface View {

    }

    interface Presenter {
        List<Favourite> getAllFavouritesList();

        int removeFavourite(Favourite favourite);
    }
}
