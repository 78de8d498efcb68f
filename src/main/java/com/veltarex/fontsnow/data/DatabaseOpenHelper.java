/*
 * Points SQLiteAssetHelper at the packaged database file datafont1.sqlite at schema version 1;
 * DatabaseAccess creates one and gets its database handles from it.
 */
package com.veltarex.fontsnow.data;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

class DatabaseOpenHelper extends SQLiteAssetHelper {
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "datafont1.sqlite";

    public DatabaseOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
}
