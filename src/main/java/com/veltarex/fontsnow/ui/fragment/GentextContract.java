/*
 * Contract pairing an empty view with a presenter that supplies all font names.
 */
package com.veltarex.fontsnow.ui.fragment;

import java.util.List;

public interface GentextContract {
    interface View {

    }

    interface Presenter {
        List<String> getAllFontNames();

    }
}
