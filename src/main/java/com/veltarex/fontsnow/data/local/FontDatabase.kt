/*
 * Opens datafont.sqlite through SQLiteAssetHelper, which copies the bundled asset database into
 * place on first open, at version 1.
 */
package com.veltarex.fontsnow.data.local

import android.content.Context
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper

class FontDatabase(context: Context) :
    SQLiteAssetHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
    companion object {
        private const val DATABASE_VERSION = 1
        private const val DATABASE_NAME = "datafont.sqlite"
    }
}
