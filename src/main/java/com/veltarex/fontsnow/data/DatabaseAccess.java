/*
 * Reads the app's bundled SQLite data (font style samples, decoration art, ASCII art columns,
 * per-position styled characters, symbol groups and nickname symbols) and reads, adds and removes
 * rows in the favourite table. One shared instance holds a DatabaseOpenHelper. Every data method
 * except close and getDatabase first calls open(), which asks the helper for a writable database
 * and stores it in the database field, so callers need no separate open step. Most reads run one
 * raw query, walk the cursor from the first row to past the last, collect one column per row and
 * close the cursor before returning.
 */
package com.veltarex.fontsnow.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.veltarex.fontsnow.data.model.Favourite;

import java.util.ArrayList;
import java.util.List;

public class DatabaseAccess {
    private SQLiteOpenHelper openHelper;
    /**
     * Set by open() and used by every query; it stays null until the first open() call, which is
     * why close() checks it.
     */
    private SQLiteDatabase database;
    private static DatabaseAccess instance;

    private DatabaseAccess(Context context) {
        this.openHelper = new DatabaseOpenHelper(context);
    }

    /**
     * Lazily creates the single shared instance, so the context given on the first call is the one
     * the helper keeps and later context arguments are ignored.
     */
    public static DatabaseAccess getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseAccess(context);
        }
        return instance;
    }

    public void open() {
        this.database = openHelper.getWritableDatabase();
    }

    public void close() {
        if (database != null) {
            this.database.close();
        }
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    /**
     * Returns the sample column of styletype: every row when isPremium is false, and only rows
     * with locktype 'N' when it is true.
     */
    public List<String> getAllFontNames(boolean isPremium) {
        open();
        List<String> titleList = new ArrayList<>();
        Cursor c;
        if (!isPremium) {
            String sql = "SELECT sample FROM 'styletype'";
            c = database.rawQuery(sql, null);
        } else {
            String sql = "SELECT sample FROM 'styletype' WHERE locktype = 'N'";
            c = database.rawQuery(sql, null);
        }

        c.moveToFirst();
        while (!c.isAfterLast()) {
            titleList.add(c.getString(0));
            c.moveToNext();
        }
        c.close();
        return titleList;
    }

    /**
     * Returns column 0 of every styletype row whose locktype is 'N'; getAllCharAtPosition uses
     * each value as the suffix of a textstyle column name.
     */
    public List<String> getListStyleNameFree() {
        List<String> listTitle = new ArrayList<>();
        open();

        String sqlStyleName = "SELECT * FROM styletype where locktype = ?";
        Cursor cursorName = database.rawQuery(sqlStyleName, new String[]{"N"});
        cursorName.moveToFirst();
        while (!cursorName.isAfterLast()) {
            listTitle.add(cursorName.getString(0));
            cursorName.moveToNext();
        }
        cursorName.close();
        return listTitle;
    }

    /**
     * Returns the style column of decoration: every row when isPremium is true, otherwise only
     * rows with is_premium = 'N', and in both cases drops the first row read.
     */
    public List<String> getAllArts(boolean isPremium) {
        open();
        List<String> titleList = new ArrayList<>();
        Cursor c;
        if (isPremium) {
            String sql = "SELECT style FROM decoration";
            c = database.rawQuery(sql, null);
        } else {
            String sql = "SELECT style FROM decoration WHERE is_premium = 'N'";
            c = database.rawQuery(sql, null);
        }
        c.moveToFirst();
        while (!c.isAfterLast()) {
            titleList.add(c.getString(0));
            c.moveToNext();
        }
        c.close();
        // The first row is not a usable art entry
        titleList.remove(0);
        return titleList;
    }

    /**
     * Reads the column named "style" plus the number from every ascii row, so id_style 3 reads
     * column style3; null cells are skipped, so the list holds only the filled cells of that
     * column.
     */
    public List<String> getAllASCII(int id_style) {
        List<String> titleList = new ArrayList<>();
        open();
        String style = "style" + id_style;
        Cursor c;
        String sql = "SELECT " + style + " FROM ascii";
        c = database.rawQuery(sql, null);

        c.moveToFirst();
        while (!c.isAfterLast()) {
            String data = c.getString(0);
            if (data != null) {
                titleList.add(data);
            }
            c.moveToNext();
        }
        c.close();
        return titleList;
    }

    /**
     * Finds the textstyle row whose pos equals position and returns its cell in column "style"
     * plus id_style, so id_style "4" with position 10 reads style4 of row pos 10. Positions above
     * 61 return null without opening the database, and the result is an empty string when no row
     * matches.
     */
    public String getCharAtPosition(String id_style, int position) {
        if (position > 61) {
            return null;
        }
        open();
        String sql = "SELECT * FROM textstyle where pos = ?";
        Cursor cursor = database.rawQuery(sql, new String[]{position + ""});
        String style = "style" + id_style;
        String text = "";
        if (cursor.moveToFirst()) {
            int index = cursor.getColumnIndex(style);
            text = cursor.getString(index);
        }
        cursor.close();

        return text;
    }


    /**
     * Takes one textstyle row and reads the cell from each free style's column, in the order
     * getListStyleNameFree returns them, so entry i belongs to the i-th free style name. Positions
     * above 61 return null.
     */
    public List<String> getAllCharAtPosition(int position) {
        if (position > 61) {
            return null;
        }
        List<String> allCharInStyle = new ArrayList<>();
        open();
        List<String> styleFree = getListStyleNameFree();
        String sql = "SELECT * FROM textstyle where pos = " + position;
        Cursor cursor = database.rawQuery(sql, null);
        cursor.moveToFirst();
        for (int i = 0; i < styleFree.size(); i++) {
            int index = cursor.getColumnIndex("style" + styleFree.get(i));
            String text = cursor.getString(index);
            allCharInStyle.add(text);
        }
        cursor.close();

        return allCharInStyle;
    }

    public List<String> getAllSubparentName() {
        List<String> titleList = new ArrayList<>();
        open();
        Cursor c;
        String sql = "SELECT value_parent FROM subparent";
        c = database.rawQuery(sql, null);

        c.moveToFirst();
        while (!c.isAfterLast()) {
            titleList.add(c.getString(0));
            c.moveToNext();
        }
        c.close();
        return titleList;
    }

    public List<String> getSymbolsById(int id_parent) {
        List<String> titleList = new ArrayList<>();
        open();
        Cursor c;
        String sql = "select value_symbol from symbols where id_parent = ?";
        c = database.rawQuery(sql, new String[]{String.valueOf(id_parent)});

        c.moveToFirst();
        while (!c.isAfterLast()) {
            titleList.add(c.getString(0));
            c.moveToNext();
        }
        c.close();
        return titleList;
    }

    public List<String> getNicknameByIndex(int id_parent) {
        List<String> titleList = new ArrayList<>();
        open();
        Cursor c;
        String sql = "SELECT value FROM nickname_symbols where id_parent = ?";
        c = database.rawQuery(sql, new String[]{String.valueOf(id_parent)});

        c.moveToFirst();
        while (!c.isAfterLast()) {
            titleList.add(c.getString(0));
            c.moveToNext();
        }
        c.close();
        return titleList;
    }

    /**
     * Inserts only the text column and lets the table assign the id; the result is the new row id,
     * or -1 when SQLite reports a failure.
     */
    public long addToFavourite(String text_fav) {
        open();
        ContentValues contentValues = new ContentValues();
        contentValues.put("text", text_fav);

        return database.insert("favourite", null, contentValues);
    }


    /**
     * Builds Favourite objects by column position, with column 0 as the id and column 1 as the
     * text; an empty table gives an empty list.
     */
    public List<Favourite> getAllFavouritesList() {
        List<Favourite> listFavourite = new ArrayList<>();
        open();
        String sql = "SELECT * FROM favourite";
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                int id = cursor.getInt(0);
                String text = cursor.getString(1);
                listFavourite.add(new Favourite(id, text));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return listFavourite;
    }

    /**
     * Deletes by the favourite's id alone and ignores its text; returns the number of rows
     * deleted, which is 0 when no row has that id.
     */
    public int removeFavourite(Favourite favourite) {
        open();
        String whereClause = "id = ?";
        String[] whereArgs = new String[]{String.valueOf(favourite.getId_fav())};
        return database.delete("favourite", whereClause, whereArgs);
    }

}
