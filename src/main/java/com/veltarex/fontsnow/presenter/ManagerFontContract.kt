/*
 * Pairs presenter requests with view callbacks: each load method on Presenter is answered through
 * the matching View success method or through onError.
 */
package com.veltarex.fontsnow.presenter

import com.veltarex.fontsnow.data.model.Letter
import com.veltarex.fontsnow.data.model.Style
import com.veltarex.fontsnow.ui.BaseView

interface ManagerFontContract {
    interface Presenter : BasePresenter {
        fun loadStyles(tableName: String)
        fun loadLetters(styleId: Int)
        fun loadStyle(tableName: String, styleId: Int)
        fun insert(tableName: String, styles: List<Style>)
        fun replace(tableName: String, styles: List<Style>)
    }

    interface View : BaseView<Presenter> {
        fun onLoadStylesSuccess(styles: List<Style>)
        fun onLoadStyleSuccess(style: Style)
        fun onLoadLettersSuccess(letters: List<Letter>)
        /**
         * Receives failures from every load request; nothing in its signature says which request
         * failed.
         */
        fun onError(message: String)
    }
}
