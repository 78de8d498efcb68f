/*
 * Passes a page index to the DatabaseAccess singleton and returns that page's strings.
 */
package com.veltarex.fontsnow.ui.fragment;

import com.veltarex.fontsnow.FontsNowApp;
import com.veltarex.fontsnow.data.DatabaseAccess;

import java.util.List;

public class GeneratorPagePresenter implements GeneratorPageContract.Presenter {
    GeneratorPageContract.View view;

    public GeneratorPagePresenter(GeneratorPageContract.View view) {
        this.view = view;
    }

    /**
     * Gets the DatabaseAccess instance with the app-wide FontsNowApp.context, not with the view's
     * context.
     */
    @Override
    public List<String> getSymbolNickNameById(int id) {
        return DatabaseAccess.getInstance(FontsNowApp.context).getNicknameByIndex(id);
    }
}
