/*
 * Keeps learning logs in the local UserLog table and hands them out as one batch. record inserts a
 * row typed video or info with the item's JSON and the current time. readLogs reads every row in
 * id order and remembers the highest id it saw in the static lastReadId, which clearLogs then uses
 * as its delete limit. readLogs must therefore run before clearLogs, and rows inserted between the
 * two calls survive the delete. resetRecords sets the mark back to zero.
 */
package com.tellenix.db.recorder;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.tellenix.bean.eslog.UserInfomation;
import com.tellenix.bean.eslog.UserVideoInfo;
import com.tellenix.db.DatabaseManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学习日志 (看视频、读资讯)：记录到本地，登录后由 LogUploadTask 上传
 */
public class UserVideoInfoRecorder {
    /**
     * Written to the type column, and readLogs copies it into each item as logType.
     */
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_INFO = "info";

    /**
     * readLogs 读到的最大记录 id；clearLogs 只删到这里，读之后新记的日志保留
     */
    private static long lastReadId;

    private UserVideoInfoRecorder() {
    }

    public static void record(Context context, UserVideoInfo info) {
        insert(context, TYPE_VIDEO, info.toJson());
    }

    public static void record(Context context, UserInfomation info) {
        insert(context, TYPE_INFO, info.toJson());
    }

    private static void insert(Context context, String type, String json) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("json", json);
        values.put("time", System.currentTimeMillis());
        DatabaseManager.getDatabase(context).insert("UserLog", null, values);
    }

    /**
     * 全部日志的 JSON 数组，每项为日志内容加 "logType"；没有日志时返回 null
     */
    public static synchronized String readLogs(Context context) {
        JSONArray array = new JSONArray();
        // Because of ORDER BY id, the last row visited has the largest id, so lastReadId ends at
        // the maximum id read.
        Cursor cursor = DatabaseManager.getDatabase(context).rawQuery("SELECT id, type, json FROM UserLog ORDER BY id", null);
        try {
            while (cursor.moveToNext()) {
                // The mark is set before parsing, so a row whose JSON fails to parse still counts
                // as read and is deleted by the next clearLogs.
                lastReadId = cursor.getLong(0);
                try {
                    JSONObject item = new JSONObject(cursor.getString(2));
                    item.put("logType", cursor.getString(1));
                    array.put(item);
                } catch (JSONException e) {
                    // 不完整的记录跳过
                }
            }
        } finally {
            cursor.close();
        }
        // If every row fails to parse, the result is null just as for an empty table, yet
        // lastReadId has still advanced past those rows.
        return array.length() == 0 ? null : array.toString();
    }

    /**
     * 删除已读出 (已上传) 的日志
     */
    public static synchronized void clearLogs(Context context) {
        // With lastReadId at 0 (nothing read yet, or after resetRecords), the condition id <= 0
        // matches only rows whose id is zero or below.
        DatabaseManager.getDatabase(context).delete("UserLog", "id <= ?", new String[]{String.valueOf(lastReadId)});
    }

    /**
     * 重置读取位置
     */
    public static synchronized void resetRecords(Context context) {
        lastReadId = 0;
    }
}
