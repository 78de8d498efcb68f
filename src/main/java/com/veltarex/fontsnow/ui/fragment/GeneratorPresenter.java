/*
 * Presenter for GeneratorFragment; it only stores the view it is given.
 */
package com.veltarex.fontsnow.ui.fragment;

public class GeneratorPresenter implements GeneratorContract.Presenter {
    GeneratorContract.View view;

    public GeneratorPresenter(GeneratorContract.View view) {
        this.view = view;
    }
}
