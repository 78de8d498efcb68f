/*
 * Contract for reading font styles and per-style letters. Most reads hand their result to a
 * DataCallback instead of returning it, and the two writes insert or replace style rows in a named
 * table.
 */
package com.veltarex.fontsnow.data

import com.veltarex.fontsnow.data.model.Letter
import com.veltarex.fontsnow.data.model.Style

interface FontDataSource {
    fun getAllCharAtPosition(position: Int): List<String>

    fun getLetters(styleId: Int, dataCallback: DataCallback<List<Letter>>)

    fun getStyles(tableName: String, dataCallback: DataCallback<List<Style>>)

    fun getStyle(tableName: String, styleId: Int, dataCallback: DataCallback<Style>)

    fun getAllFontName(isLock: Boolean, dataCallback: DataCallback<List<String>>)

    /**
     * Callback used to deliver results.
     * @param T type of the result
     */
    interface DataCallback<T> {
        fun onSuccess(data: T)

        fun onFailure(message: String)
    }

    fun insert(tableName: String, styles: List<Style>)
    fun replace(tableName: String, styles: List<Style>)
}
