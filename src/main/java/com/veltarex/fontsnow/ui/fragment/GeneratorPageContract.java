/*
 * Contract for a generator page: its presenter returns a list of strings for an integer id, and
 * its view declares nothing.
 */
package com.veltarex.fontsnow.ui.fragment;

import java.util.List;

public interface GeneratorPageContract {
    interface Presenter {
        List<String> getSymbolNickNameById(int id);

    }

    interface View {

    }
}
