/*
 * Adapts FontDao to FontDataSource. Each read calls the DAO synchronously on the caller's thread
 * and passes the result to onSuccess before returning, while insert and replace go straight
 * through. The DAO must already be open, since its queries other than getAllFontNames need an open
 * database. One shared instance keeps the DAO it was first built with.
 */
package com.veltarex.fontsnow.data.local

import com.veltarex.fontsnow.data.FontDataSource
import com.veltarex.fontsnow.data.model.Letter
import com.veltarex.fontsnow.data.model.Style
import kotlin.jvm.JvmStatic

class LocalDataSource private constructor(private val fontDao: FontDao) : FontDataSource {

    override fun getLetters(styleId: Int, dataCallback: FontDataSource.DataCallback<List<Letter>>) {
        val letters = fontDao.getLetters(styleId)
        letters?.let { dataCallback.onSuccess(it) } ?: dataCallback.onFailure("Cannot retrieve data...")
    }

    override fun getStyles(tableName: String, dataCallback: FontDataSource.DataCallback<List<Style>>) {
        val styles = fontDao.getStyles(tableName)
        styles?.let { dataCallback.onSuccess(it) } ?: dataCallback.onFailure("Cannot retrieve data...")
    }

    override fun getStyle(tableName: String, styleId: Int, dataCallback: FontDataSource.DataCallback<Style>) {
        val styleEntity = fontDao.getStyle(tableName, styleId)
        styleEntity?.let { dataCallback.onSuccess(it) } ?: dataCallback.onFailure("Cannot retrieve data...")
    }

    override fun insert(tableName: String, styles: List<Style>) {
        fontDao.insert(tableName, styles)
    }

    override fun replace(tableName: String, styles: List<Style>) {
        fontDao.replace(tableName, styles)
    }

    override fun getAllFontName(isLock: Boolean, dataCallback: FontDataSource.DataCallback<List<String>>) {
        val listName = fontDao.getAllFontNames(isLock)
        listName?.let { dataCallback.onSuccess(it) } ?: dataCallback.onFailure("Cannot retrieve data...")
    }


    /**
     * FontDao gives null for positions above 61, and that becomes an empty list here, so callers
     * receive no characters instead of null.
     */
    override fun getAllCharAtPosition(position: Int): List<String> {
        return fontDao.getAllCharAtPosition(position)?: arrayListOf()
    }

    companion object {
        private var INSTANCE: LocalDataSource? = null

        @JvmStatic
        fun getInstance(fontDao: FontDao): LocalDataSource {
            var dataSource = INSTANCE
            if (dataSource == null) {
                dataSource = LocalDataSource(fontDao)
                INSTANCE = dataSource
            }
            return dataSource
        }

        @JvmStatic
        fun releaseInstance() {
            INSTANCE = null
        }
    }
}
