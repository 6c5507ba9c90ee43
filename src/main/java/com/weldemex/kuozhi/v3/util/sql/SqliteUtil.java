/*
 * Opens kuozhi.db at schema version 1 and creates both tables on first use. One instance is shared
 * per application context through getUtil. The update, delete and insert wrappers each open the
 * writable database and return the platform's result. query runs raw SQL and feeds each row to the
 * caller's QueryParser.
 */
package com.weldemex.kuozhi.v3.util.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: data_m3u8 (lesson video downloads) and download_item (downloads under way).
 */
public class SqliteUtil extends SQLiteOpenHelper {

    private static SqliteUtil sUtil;
    private final Context mContext;

    private SqliteUtil(Context context) {
        super(context, "kuozhi.db", null, 1);
        mContext = context;
    }

    public static synchronized SqliteUtil getUtil(Context context) {
        // Keying on the application context means a passed-in activity is not held; a different
        // application context replaces the shared instance.
        Context app = context.getApplicationContext();
        if (sUtil == null || sUtil.mContext != app) {
            sUtil = new SqliteUtil(app);
        }
        return sUtil;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table data_m3u8 (id integer primary key autoincrement, userId integer, lessonId integer,"
                + " host text, finish integer, total_num integer, download_num integer, play_list text)");
        db.execSQL("create table download_item (id integer primary key autoincrement, url text, type text,"
                + " reference integer, targetId integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // one version so far
    }

    public int update(String table, ContentValues values, String where, String[] args) {
        return getWritableDatabase().update(table, values, where, args);
    }

    public int delete(String table, String where, String[] args) {
        return getWritableDatabase().delete(table, where, args);
    }

    public long insert(String table, ContentValues values) {
        return getWritableDatabase().insert(table, null, values);
    }

    /**
     * Hands every row to the parser; returns the last non-null result (null without one).
     */
    public <T> T query(QueryParser<T> parser, String sql, String... args) {
        T result = null;
        // try-with-resources closes the cursor even when the parser throws.
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                T parsed = parser.parse(cursor);
                // Rows the parser maps to null are passed over: rows parsed as A, null, B give B.
                if (parsed != null) {
                    result = parsed;
                }
            }
        }
        return result;
    }

    public interface QueryParser<T> {
        T parse(Cursor cursor);
    }
}
