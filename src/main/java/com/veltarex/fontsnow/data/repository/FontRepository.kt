/*
 * Forwards every font data request unchanged to a LocalDataSource and serves as the one shared
 * repository. Style lists, single styles, letters and font names are delivered through
 * DataCallback objects, while getAllCharAtPosition returns its list directly. The companion keeps
 * a single instance until releaseInstance clears it.
 */
package com.veltarex.fontsnow.data.repository

import com.veltarex.fontsnow.data.FontDataSource
import com.veltarex.fontsnow.data.local.FontDao
import com.veltarex.fontsnow.data.local.LocalDataSource
import com.veltarex.fontsnow.data.model.Letter
import com.veltarex.fontsnow.data.model.Style

import kotlin.jvm.JvmStatic

/**
 * The constructor is private, so instances come only from getInstance.
 */
class FontRepository private constructor(private val localDataSource: LocalDataSource) :
    FontDataSource {

    override fun getLetters(styleId: Int, dataCallback: FontDataSource.DataCallback<List<Letter>>) {
        localDataSource.getLetters(styleId, dataCallback)
    }

    override fun getStyles(
        tableName: String,
        dataCallback: FontDataSource.DataCallback<List<Style>>
    ) {
        localDataSource.getStyles(tableName, dataCallback)
    }

    override fun getStyle(
        tableName: String,
        styleId: Int,
        dataCallback: FontDataSource.DataCallback<Style>
    ) {
        localDataSource.getStyle(tableName, styleId, dataCallback)
    }

    override fun insert(tableName: String, styleEntities: List<Style>) {
        localDataSource.insert(tableName, styleEntities)
    }

    override fun replace(tableName: String, styles: List<Style>) {
        localDataSource.replace(tableName, styles)
    }

    override fun getAllFontName(
        isLock: Boolean,
        dataCallback: FontDataSource.DataCallback<List<String>>
    ) {
        localDataSource.getAllFontName(isLock, dataCallback)
    }

    override fun getAllCharAtPosition(position: Int): List<String> {
        return localDataSource.getAllCharAtPosition(position)
    }

    companion object {

        private var INSTANCE: FontRepository? = null

        @JvmStatic
        fun getInstance(fontDao: FontDao): FontRepository {
            // Once an instance exists, the fontDao argument is ignored. apply stores the new
            // object before returning it, so later calls get the same repository.
            return INSTANCE ?: FontRepository(LocalDataSource.getInstance(fontDao)).apply {
                INSTANCE = this
            }
        }

        @JvmStatic
        fun releaseInstance() {
            // After this, the next getInstance builds a fresh repository from whatever FontDao it
            // is passed.
            INSTANCE = null
        }
    }
}
