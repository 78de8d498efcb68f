/*
 * Declares empty View and Presenter interfaces, which GeneratorFragment and GeneratorPresenter
 * implement.
 */
package com.veltarex.fontsnow.ui.fragment;

interface GeneratorContract {

    interface View {
    }

    interface Presenter {
    }

}
