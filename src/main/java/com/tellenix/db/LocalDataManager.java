/*
 * Reads an account row from a legacy table and records the sync state of each data type. Both go
 * through the shared connection from DatabaseManager.
 */
package com.tellenix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 本地账号与同步状态
 */
public class LocalDataManager {
    private LocalDataManager() {
    }

    /**
     * 旧版本 UserInfo 表里的账号：{username, password, viplevel}，没有记录时各项为 null
     */
    public static String[] readUserAccount(Context context) {
        // The array always has three slots, so callers can index it directly; an empty table
        // leaves all three null.
        String[] account = new String[3];
        Cursor cursor = DatabaseManager.getDatabase(context).rawQuery(
                "SELECT username, password, viplevel FROM UserInfo LIMIT 1", null);
        try {
            if (cursor.moveToFirst()) {
                account[0] = cursor.getString(0);
                account[1] = cursor.getString(1);
                account[2] = cursor.getString(2);
            }
        } finally {
            cursor.close();
        }
        return account;
    }

    /**
     * 记录某类数据 (1 收藏, 2 笔记, 3 错题) 的同步状态 (1 已上传, 2 已删除) 与时间
     */
    public static void updateState(Context context, int type, int state) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("state", state);
        values.put("time", System.currentTimeMillis());
        // type is the primary key, so REPLACE keeps one row per type. For example, calling with
        // (2, 1) and then (2, 2) leaves a single row with state 2 and the later time.
        DatabaseManager.getDatabase(context).insertWithOnConflict("SyncState", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
