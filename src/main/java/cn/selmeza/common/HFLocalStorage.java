/*
 * Keeps string pairs in table data of hf_local_storage.db behind one static SQLiteDatabase that
 * every method shares. init must run before the others, which use the handle unchecked: before
 * init they throw NullPointerException, and after destroy the closed handle throws
 * IllegalStateException until init runs again.
 */
package cn.selmeza.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Persistent key/value store in one SQLite table. init opens it, destroy closes it; values survive
 * a new init.
 */
public class HFLocalStorage {
    private static SQLiteDatabase mDatabase = null;

    public static void init(Context context) {
        // onCreate runs only for a new file, and the fixed version 1 never triggers the empty
        // onUpgrade, so reopening keeps existing rows.
        mDatabase = new SQLiteOpenHelper(context, "hf_local_storage.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE data (key TEXT PRIMARY KEY, value TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            }
        }.getWritableDatabase();
    }

    // 不存在时返回null
    public static String getItem(String key) {
        Cursor cursor = mDatabase.rawQuery("SELECT value FROM data WHERE key = ?", new String[]{key});
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public static void setItem(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        // With key as primary key, REPLACE overwrites: setItem("k","a") then setItem("k","b")
        // leaves one row, read back as "b".
        mDatabase.insertWithOnConflict("data", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void destroy() {
        mDatabase.close();
    }
}
