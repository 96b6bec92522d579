package com.veldaren.rocketl.search;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The search bar's history of visited pages and searches, one row per URL with its title and the
 * time of the last visit. A single instance is shared by the app.
 */
public class HistoryDatabase extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "historyManager";

    private static final String TABLE_HISTORY = "history";
    private static final String KEY_ID = "id";
    private static final String KEY_URL = "url";
    private static final String KEY_TITLE = "title";
    private static final String KEY_TIME_VISITED = "time";

    private static volatile HistoryDatabase instance;

    /**
     * Only the application context is kept, whatever context the first caller passes.
     */
    public static HistoryDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (HistoryDatabase.class) {
                if (instance == null) {
                    instance = new HistoryDatabase(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private HistoryDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_HISTORY + "(" + KEY_ID + " INTEGER PRIMARY KEY, "
                + KEY_URL + " TEXT, " + KEY_TITLE + " TEXT, " + KEY_TIME_VISITED + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY);
        onCreate(db);
    }

    /**
     * Records a visit: an URL seen before gets the new title and visit time, a new one is added.
     */
    public synchronized void visitHistoryItem(String url, String title) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_TITLE, title == null ? "" : title);
        values.put(KEY_TIME_VISITED, System.currentTimeMillis());
        int updated = db.update(TABLE_HISTORY, values, KEY_URL + " = ?", new String[]{url});
        if (updated == 0) {
            values.put(KEY_URL, url);
            db.insert(TABLE_HISTORY, null, values);
        }
    }
}
