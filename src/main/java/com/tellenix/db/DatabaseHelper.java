/*
 * Creates the whole schema of the user database the first time the file is opened. It also offers
 * a check for whether a table exists, which lets callers probe for tables this schema does not
 * create. DatabaseManager builds one instance and shares its writable connection with every
 * data-access class.
 */
package com.tellenix.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 用户数据库 EverStar.db：收藏、笔记、错题、答题记录、同步状态等。
 * 旧版本留下的 UserInfo 表 (username, password, viplevel) 不再创建，只在存在时读取。
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "EverStar.db";
    public static final int DB_VERSION = 1;

    public DatabaseHelper(Context context) {
        // The application context is used, so the helper never holds on to whatever shorter-lived
        // context the caller passed in.
        super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // uploaded is 0 for a favourite still to be sent to the server and 1 for one the server
        // already has.
        db.execSQL("CREATE TABLE Favorite (testID TEXT PRIMARY KEY, mainitem TEXT, uploaded INTEGER NOT NULL DEFAULT 0)");
        // status 1 marks a live note and 0 a deleted one. A deleted note's row is kept until the
        // deletion itself has been uploaded.
        db.execSQL("CREATE TABLE Note (testID TEXT PRIMARY KEY, content TEXT, mainitem TEXT, favoritenum INTEGER NOT NULL DEFAULT 0,"
                + " timedate TEXT, uploaded INTEGER NOT NULL DEFAULT 0, status INTEGER NOT NULL DEFAULT 1)");
        db.execSQL("CREATE TABLE WrongTopic (testID TEXT PRIMARY KEY)");
        db.execSQL("CREATE TABLE Rank (type TEXT PRIMARY KEY, data TEXT)");
        db.execSQL("CREATE TABLE ChapterQuestionIds (chapterId INTEGER PRIMARY KEY, ids TEXT)");
        db.execSQL("CREATE TABLE Credit (DataBaseType INTEGER PRIMARY KEY, Credit INTEGER, DoTestTime TEXT)");
        db.execSQL("CREATE TABLE Meta (key TEXT PRIMARY KEY, value TEXT)");
        db.execSQL("CREATE TABLE SyncState (type INTEGER PRIMARY KEY, state INTEGER, time INTEGER)");
        // Holds one answer per question, sub-question and mode. The key columns are NOT NULL with
        // empty-text defaults, and writers turn null into empty text, so a second save of the same
        // answer matches the key and replaces the row.
        db.execSQL("CREATE TABLE Answer (questionId TEXT NOT NULL, subquestionId TEXT NOT NULL DEFAULT '', mode INTEGER NOT NULL,"
                + " zoneId TEXT NOT NULL DEFAULT '', answer TEXT, synced INTEGER NOT NULL DEFAULT 0, time INTEGER,"
                + " PRIMARY KEY (questionId, subquestionId, mode))");
        // Holds one progress row per mode and zone. className records the concrete type, so the
        // JSON can be read back as that class.
        db.execSQL("CREATE TABLE TopicRecord (mode INTEGER NOT NULL, zoneId TEXT NOT NULL, className TEXT NOT NULL, json TEXT NOT NULL,"
                + " time INTEGER NOT NULL, PRIMARY KEY (mode, zoneId))");
        db.execSQL("CREATE TABLE UserLog (id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT NOT NULL, json TEXT NOT NULL, time INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean tableExists(String tableName) {
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{tableName});
        try {
            // COUNT(*) always yields one row; a count above zero means the table is present.
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }
}
