/*
 * SQLite access for the bundled font database. styletype describes styles, textstyle holds one row
 * per character position with a styleN column per style, and stylemain and stylesub hold copies of
 * styles. open() must run before other queries, which dereference the database with !!. getStyles
 * on styletype performs a one-time split into stylemain and stylesub.
 */
package com.veltarex.fontsnow.data.local

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.veltarex.fontsnow.data.model.Letter
import com.veltarex.fontsnow.data.model.Style
import kotlin.jvm.JvmStatic

class FontDao private constructor(private val context: Context) {
    private val font = FontDatabase(context)
    private var database: SQLiteDatabase? = null

    /**
     * Fetches a writable database and creates stylemain and stylesub if they are absent; repeat
     * calls leave existing tables alone because both statements use IF NOT EXISTS.
     */
    fun open() {
        database = font.writableDatabase
        database?.execSQL("CREATE TABLE IF NOT EXISTS stylemain(styleid INTEGER UNIQUE,stylename TEXT,sample TEXT,locktype TEXT,inappid TEXT DEFAULT NULL)")
        database?.execSQL("CREATE TABLE IF NOT EXISTS stylesub(styleid INTEGER UNIQUE,stylename TEXT,sample TEXT,locktype TEXT,inappid TEXT DEFAULT NULL)")
    }

    fun getAllFontNames(isLock: Boolean): List<String> {
        open()
        val result = ArrayList<String>()
        // With isLock false every sample is returned; with true only rows whose locktype is 'N'
        // are returned.
        val cursor = if (!isLock) {
            database!!.rawQuery("SELECT sample FROM 'styletype'", null)
        } else {
            database!!.rawQuery(
                "SELECT sample FROM 'styletype' WHERE locktype = 'N'",
                null
            )
        }
        cursor.moveToFirst()
        while (!cursor.isAfterLast) {
            val name = cursor.getString(0)
            result.add(name)
            cursor.moveToNext()
        }
        cursor.close()
        return result
    }

    /**
     * Gives one string per free style for this position, in listStyleNameFree order; positions
     * above 61 return null.
     */
    fun getAllCharAtPosition(position: Int): List<String>? {
        return if (position <= 61) {
            val alphabet = ArrayList<String>()
            val styleNameFree = listStyleNameFree ?: ArrayList()
            // Uses the first matching row, reading each free value's column by name, e.g. free
            // values 0 and 3 read columns style0 and style3.
            val cursor = database!!.rawQuery("SELECT * FROM textstyle where pos = $position", null)
            cursor.moveToFirst()

            for (i in styleNameFree.indices) {
                val hex = cursor.getString(cursor.getColumnIndex("style" + styleNameFree[i]))
                alphabet.add(hex)
            }

            cursor.close()
            alphabet
        } else {
            null
        }
    }

    /**
     * Takes column 0, which getStyles reads as the style id, from each styletype row whose
     * locktype is 'N', as a string.
     */
    val listStyleNameFree: List<String>
        get() {
            val result: MutableList<String> = ArrayList()
            val cursor = database!!.rawQuery(
                "SELECT * FROM styletype where locktype = ?",
                arrayOf("N")
            )
            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                val styleName = cursor.getString(0)
                result.add(styleName)

                cursor.moveToNext()
            }
            cursor.close()
            return result
        }

    fun close() {
        database?.close()
    }

    /**
     * Plain inserts with no conflict flag, skipped while the database is null.
     */
    private fun init(tableName: String, styleEntities: List<Style>) {
        for (style in styleEntities) {
            val values = ContentValues()
            values.put("styleid", style.id)
            values.put("stylename", style.name)
            values.put("sample", style.sample)
            values.put("locktype", style.lockType)
            values.put("inappid", style.inAppId)
            database?.insert(tableName, null, values)
        }
    }

    /**
     * Loads every row in cursor order, reading columns 0 to 4 as id, name, sample, locktype and
     * inappid.
     */
    fun getStyles(tableName: String): List<Style> {
        val pref = context.getSharedPreferences("com.veltarex.fontsnow.PREF_STORAGE", Context.MODE_PRIVATE)
        val styles = ArrayList<Style>()
        val cursor = database!!.rawQuery("SELECT * FROM $tableName", null)
        cursor.moveToFirst()

        while (!cursor.isAfterLast) {
            styles.add(
                Style(
                    id = cursor.getInt(0),
                    name = cursor.getString(1),
                    sample = cursor.getString(2),
                    lockType = cursor.getString(3),
                    inAppId = cursor.getString(4)
                )
            )
            cursor.moveToNext()
        }

        cursor.close()
        // On first run, split the bundled styles into the main and sub tables
        if (pref.getBoolean("PREF_FIRST_RUN", true) && tableName == "styletype") {
            // Row 0 is left out: indices 1 to 100 go to stylemain (100 rows) and the rest go to
            // stylesub, so styletype needs at least 101 rows or subList throws. With 150 rows,
            // stylesub gets indices 101 to 149, which is 49 rows.
            init("stylemain", styles.subList(1, 101))
            init("stylesub", styles.subList(101, styles.size))
            pref.edit().putBoolean("PREF_FIRST_RUN", false).apply()
        }
        return styles
    }

    /**
     * The cursor is read without checking moveToFirst, so an id with no row makes the column reads
     * throw.
     */
    fun getStyle(tableName: String, styleId: Int): Style {
        val sql = "SELECT * FROM $tableName WHERE styleid = ? LIMIT 1"
        val cursor = database!!.rawQuery(sql, arrayOf(styleId.toString()))
        cursor.moveToFirst()
        val style = Style(
            id = cursor.getInt(0),
            name = cursor.getString(1),
            sample = cursor.getString(2),
            lockType = cursor.getString(3),
            inAppId = cursor.getString(4)
        )
        cursor.close()
        return style
    }

    /**
     * Collects the styleN column of every textstyle row into an array that is rebuilt after each
     * row, so an empty table returns the initial empty array.
     */
    fun getArrayFont(idStyle: Int): Array<CharSequence> {
        var llAlphaNum: Array<CharSequence> = arrayOf()
        val alphabet = ArrayList<CharSequence>()

        val cursor: Cursor = database!!.query("textstyle", arrayOf("style$idStyle"), null, null, null, null, null)
        cursor.moveToFirst()

        while (!cursor.isAfterLast) {
            val hex = cursor.getString(0)
            alphabet.add(hex)
            cursor.moveToNext()
            llAlphaNum = alphabet.toTypedArray()
        }

        cursor.close()
        return llAlphaNum
    }

    fun getLetters(styleId: Int): List<Letter> {
        val list = ArrayList<Letter>()
        // pos is fetched too, but only column 1, the style's character, becomes the label.
        val cursor = database!!.query("textstyle", arrayOf("pos", "style$styleId"), null, null, null, null, null)
        cursor.moveToFirst()

        while (!cursor.isAfterLast) {
            list.add(Letter(label = cursor.getString(1)))
            cursor.moveToNext()
        }
        cursor.close()
        return list
    }

    /**
     * CONFLICT_IGNORE leaves an existing row with the same styleid unchanged. The id is then
     * removed from the opposite table for stylemain or stylesub, and other table names get only
     * the insert.
     */
    fun insert(tableName: String, styleEntities: List<Style>) {
        for (style in styleEntities) {
            val values = ContentValues()
            values.put("styleid", style.id)
            values.put("stylename", style.name)
            values.put("sample", style.sample)
            values.put("locktype", style.lockType)
            values.put("inappid", style.inAppId)
            database!!.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_IGNORE)
            // A style lives in either the main or the sub table, never both
            when (tableName) {
                "stylemain" -> delete("stylesub", style)
                "stylesub" -> delete("stylemain", style)
                else -> continue
            }
        }
    }

    fun delete(tableName: String, style: Style) {
        database!!.delete(tableName, "styleid = ?", arrayOf(style.id.toString()))
    }

    /**
     * Empties the whole table, then writes the list through init, so rows not in the list are
     * gone.
     */
    fun replace(tableName: String, styles: List<Style>) {
        database!!.delete(tableName, null, null)
        init(tableName, styles)
    }

    companion object {
        private var INSTANCE: FontDao? = null

        @JvmStatic
        fun getInstance(context: Context): FontDao {
            var dao = INSTANCE
            if (dao == null) {
                dao = FontDao(context)
                INSTANCE = dao
            }
            return dao
        }

        @JvmStatic
        fun releaseInstance() {
            INSTANCE = null
        }
    }
}
