/*
 * Runs each font data request in a coroutine on the IO dispatcher and passes the repository's
 * callback result on to the view. Each load reaches the view through a success method or through
 * onError. insert and replace only write through the repository and report nothing back. The
 * repository comes from FontRepository.getInstance, using the DAO given at construction.
 */
package com.veltarex.fontsnow.presenter

import com.veltarex.fontsnow.data.FontDataSource
import com.veltarex.fontsnow.data.local.FontDao
import com.veltarex.fontsnow.data.model.Letter
import com.veltarex.fontsnow.data.model.Style
import com.veltarex.fontsnow.data.repository.FontRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ManagerFontPresenter(val view: ManagerFontContract.View, fontDao: FontDao) :
    ManagerFontContract.Presenter {
    private val TAG = "ManagerFontPresenter"
    val repository: FontRepository = FontRepository.getInstance(fontDao)

    /**
     * Empty, so nothing loads on start; loading happens only when the view calls the load methods
     * itself.
     */
    override fun start() {
    }

    override fun loadStyles(tableName: String) {
        // The callbacks call the view from whatever thread the repository uses to invoke them,
        // because nothing here switches to the main thread.
        GlobalScope.launch(Dispatchers.IO) {
            repository.getStyles(tableName, object : FontDataSource.DataCallback<List<Style>> {
                override fun onSuccess(t: List<Style>) {
                    view.onLoadStylesSuccess(t)
                }

                override fun onFailure(message: String) {
                    view.onError(message)
                }
            })
        }
    }

    override fun loadLetters(styleId: Int) {
        GlobalScope.launch(Dispatchers.IO) {
            repository.getLetters(styleId, object : FontDataSource.DataCallback<List<Letter>> {
                override fun onSuccess(t: List<Letter>) {
                    view.onLoadLettersSuccess(t)
                }

                override fun onFailure(message: String) {
                    view.onError(message)
                }
            })
        }
    }

    override fun loadStyle(tableName: String, styleId: Int) {
        GlobalScope.launch(Dispatchers.IO) {
            repository.getStyle(tableName, styleId, object : FontDataSource.DataCallback<Style> {
                override fun onSuccess(t: Style) {
                    view.onLoadStyleSuccess(t)
                }

                override fun onFailure(message: String) {
                    view.onError(message)
                }
            })
        }
    }

    override fun insert(tableName: String, styles: List<Style>) {
        // Fire-and-forget: no result or error from the write is passed to the view.
        GlobalScope.launch(Dispatchers.IO) {
            repository.insert(tableName, styles)
        }
    }

    override fun replace(tableName: String, styles: List<Style>) {
        GlobalScope.launch(Dispatchers.IO) {
            repository.replace(tableName, styles)
        }
    }

}
