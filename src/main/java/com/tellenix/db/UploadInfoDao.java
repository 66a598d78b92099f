/*
 * Stores the user's favourites, notes, wrong topics, rankings, chapter question ids and credits,
 * each through the shared DatabaseManager connection. Favourites and notes carry an uploaded flag
 * (0 pending, 1 on the server), and notes also carry a status flag (1 live, 0 deleted). A note
 * sync reads the pending notes, sends them, marks them uploaded and stores the server's time for
 * the next download. Batch writes run inside one transaction, so a failure part-way rolls back the
 * whole batch.
 */
package com.tellenix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.tellenix.bean.db.FavoriteTopicInfo;
import com.tellenix.bean.db.MyContentInfo;
import com.tellenix.bean.db.UploadUserInfo;
import com.tellenix.enumerate.TopicNetRankType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 用户数据 (收藏、笔记、错题、排行、积分、同步状态) 的读写
 */
public class UploadInfoDao {
    /**
     * This Meta key holds the server time of the last note sync. markNotesUploaded writes it and
     * getLastSyncTime reads it.
     */
    private static final String KEY_NOTE_SYNC_TIME = "NoteSyncTime";

    private UploadInfoDao() {
    }

    private static SQLiteDatabase db(Context context) {
        return DatabaseManager.getDatabase(context);
    }

    public static String getCurrentTime() {
        // Locale.CHINA keeps the output independent of the device locale: four-digit year, month
        // and day joined by dashes, then 24-hour time.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    // ---------------- 收藏 ----------------

    /**
     * @param needUpload true 表示本地新加的收藏，尚未上传
     */
    public static void saveFavorite(Context context, FavoriteTopicInfo info, boolean needUpload) {
        ContentValues values = new ContentValues();
        values.put("testID", info.getTestID());
        values.put("mainitem", info.getMainitem());
        // REPLACE overwrites any existing row, so saving a server favourite again with needUpload
        // true marks it pending once more.
        values.put("uploaded", needUpload ? 0 : 1);
        db(context).insertWithOnConflict("Favorite", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void deleteFavorite(Context context, String questionId) {
        // The row is removed outright; unlike notes, no deleted marker is kept.
        db(context).delete("Favorite", "testID = ?", new String[]{questionId});
    }

    /**
     * 服务器上的收藏题号，已上传
     */
    public static void saveFavoriteIds(Context context, String[] ids) {
        SQLiteDatabase db = db(context);
        db.beginTransaction();
        try {
            for (String id : ids) {
                ContentValues values = new ContentValues();
                values.put("testID", id);
                values.put("uploaded", 1);
                // IGNORE leaves an existing row as it is, so a local favourite still waiting to
                // upload keeps uploaded 0 and its mainitem.
                db.insertWithOnConflict("Favorite", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static List<String> queryFavoriteIds(Context context) {
        // No ORDER BY is given, so the ids come back in whatever order SQLite yields.
        return queryIds(context, "SELECT testID FROM Favorite", null);
    }

    // ---------------- 错题 ----------------

    public static void saveWrongIds(Context context, String[] ids) {
        SQLiteDatabase db = db(context);
        db.beginTransaction();
        try {
            for (String id : ids) {
                ContentValues values = new ContentValues();
                values.put("testID", id);
                // IGNORE turns duplicates, within ids or already stored, into no-ops.
                db.insertWithOnConflict("WrongTopic", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static List<String> queryWrongIds(Context context) {
        return queryIds(context, "SELECT testID FROM WrongTopic", null);
    }

    // ---------------- 笔记 ----------------

    /**
     * 本地写的笔记，待上传
     */
    public static void saveNote(Context context, FavoriteTopicInfo info) {
        ContentValues values = new ContentValues();
        values.put("testID", info.getTestID());
        values.put("content", info.getTestnote());
        values.put("mainitem", info.getMainitem());
        // Local notes store the time as millisecond text. queryNotesToUpload parses it back as a
        // long.
        values.put("timedate", String.valueOf(System.currentTimeMillis()));
        values.put("uploaded", 0);
        values.put("status", 1);
        // REPLACE rewrites the whole row, so favoritenum falls back to its default 0 because it is
        // not among the values.
        db(context).insertWithOnConflict("Note", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * 从服务器同步下来的笔记，已上传
     */
    public static void saveNote(Context context, MyContentInfo info) {
        ContentValues values = new ContentValues();
        // The numeric id is stored as text so it matches the testID values written by the other
        // methods.
        values.put("testID", String.valueOf(info.getTestid()));
        values.put("content", info.getContent());
        values.put("favoritenum", info.getFavoritenum());
        values.put("timedate", info.getTimedate());
        values.put("uploaded", 1);
        values.put("status", 1);
        // mainitem is not among the values, so the replaced row has it null.
        db(context).insertWithOnConflict("Note", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * @param needUpload true：标记为已删除并等待上传；false：直接删掉这条记录
     */
    public static void deleteNote(Context context, String questionId, boolean needUpload) {
        if (needUpload) {
            ContentValues values = new ContentValues();
            values.put("status", 0);
            values.put("uploaded", 0);
            values.put("timedate", String.valueOf(System.currentTimeMillis()));
            // A soft delete keeps the row so queryNotesToUpload can still send it. queryNote and
            // queryNoteIds skip status 0, so the note vanishes locally right away.
            db(context).update("Note", values, "testID = ?", new String[]{questionId});
        } else {
            db(context).delete("Note", "testID = ?", new String[]{questionId});
        }
    }

    /**
     * 服务器的笔记状态：valid 为 false 时本地笔记标记为已删除 (已与服务器一致)
     */
    public static void updateNoteStatus(Context context, int testId, boolean valid) {
        ContentValues values = new ContentValues();
        values.put("status", valid ? 1 : 0);
        // The state came from the server, so nothing is left to upload.
        values.put("uploaded", 1);
        db(context).update("Note", values, "testID = ?", new String[]{String.valueOf(testId)});
    }

    public static String queryNote(Context context, String questionId) {
        // A deleted note (status 0) reads as absent and returns null.
        Cursor cursor = db(context).rawQuery("SELECT content FROM Note WHERE testID = ? AND status = 1", new String[]{questionId});
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public static List<String> queryNoteIds(Context context) {
        return queryIds(context, "SELECT testID FROM Note WHERE status = 1", null);
    }

    /**
     * 尚未上传的笔记 (含已删除的)
     */
    public static List<UploadUserInfo> queryNotesToUpload(Context context) {
        List<UploadUserInfo> list = new ArrayList<>();
        Cursor cursor = db(context).rawQuery("SELECT testID, content, status, timedate FROM Note WHERE uploaded = 0", null);
        try {
            while (cursor.moveToNext()) {
                // A deleted note is sent with empty content; that empty content is how the upload
                // item marks a deletion.
                String content = cursor.getInt(2) == 1 ? cursor.getString(1) : "";
                long time;
                try {
                    // Server notes keep the server's timedate text, so any value that is not a
                    // plain long falls back to the current time.
                    time = Long.parseLong(cursor.getString(3));
                } catch (Exception e) {
                    time = System.currentTimeMillis();
                }
                list.add(new UploadUserInfo(cursor.getString(0), content, time));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * @param testIds 逗号分隔的题号
     * @param time    服务器返回的同步时间，下次从这个时间起下载笔记
     */
    public static void markNotesUploaded(Context context, String testIds, Long time) {
        SQLiteDatabase db = db(context);
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("uploaded", 1);
            // For example, " 12,,34" splits into " 12", "" and "34". The empty piece is skipped
            // and the others are trimmed, so only notes 12 and 34 are updated.
            for (String id : testIds.split(",")) {
                if (!TextUtils.isEmpty(id)) db.update("Note", values, "testID = ?", new String[]{id.trim()});
            }
            ContentValues meta = new ContentValues();
            meta.put("key", KEY_NOTE_SYNC_TIME);
            meta.put("value", String.valueOf(time));
            // The sync time is written in the same transaction as the flags, so both commit or
            // neither does.
            db.insertWithOnConflict("Meta", null, meta, SQLiteDatabase.CONFLICT_REPLACE);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 上次笔记同步的服务器时间，从未同步为 0
     */
    public static long getLastSyncTime(Context context) {
        Cursor cursor = db(context).rawQuery("SELECT value FROM Meta WHERE key = ?", new String[]{KEY_NOTE_SYNC_TIME});
        try {
            // With no stored time the result is 0, meaning notes are downloaded from the start.
            return cursor.moveToFirst() ? Long.parseLong(cursor.getString(0)) : 0L;
        } finally {
            cursor.close();
        }
    }

    /**
     * 记录一次同步：type 1 收藏, 2 笔记, 3 错题；action 1 上传, 2 删除
     */
    public static void recordSyncAction(Context context, int type, int action) {
        // type and action are stored as SyncState's type and state.
        LocalDataManager.updateState(context, type, action);
    }

    // ---------------- 排行、章节题号 ----------------

    /**
     * @param data 逗号分隔的题号
     */
    public static void saveRank(Context context, TopicNetRankType type, String data) {
        ContentValues values = new ContentValues();
        // The enum name is the key, so each rank type keeps a single row that each save replaces.
        values.put("type", type.name());
        values.put("data", data);
        db(context).insertWithOnConflict("Rank", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static String queryRank(Context context, TopicNetRankType type) {
        Cursor cursor = db(context).rawQuery("SELECT data FROM Rank WHERE type = ?", new String[]{type.name()});
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public static void saveChapterQuestionIds(Context context, int chapterId, String ids) {
        ContentValues values = new ContentValues();
        values.put("chapterId", chapterId);
        values.put("ids", ids);
        // One row per chapter; saving again replaces the id list.
        db(context).insertWithOnConflict("ChapterQuestionIds", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    // ---------------- 积分 ----------------

    public static int queryCreditCount(int zoneId, Context context) {
        // The zone id is matched against DataBaseType, the primary key, so the count is 0 or 1 and
        // tells whether updateCredit has a row to change.
        Cursor cursor = db(context).rawQuery("SELECT COUNT(*) FROM Credit WHERE DataBaseType = ?", new String[]{String.valueOf(zoneId)});
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public static void updateCredit(int zoneId, int credit, Context context) {
        ContentValues values = new ContentValues();
        values.put("Credit", credit);
        values.put("DoTestTime", getCurrentTime());
        // If no row exists for the zone, the update changes nothing; insertCredit has to create
        // the row first.
        db(context).update("Credit", values, "DataBaseType = ?", new String[]{String.valueOf(zoneId)});
    }

    public static void insertCredit(ContentValues values, Context context) {
        // This is a plain insert, so a second row with the same DataBaseType breaks the primary
        // key and is not written.
        db(context).insert("Credit", null, values);
    }

    // ---------------- 资源更新 ----------------

    /**
     * 题库更新后，清掉由旧题库得出的数据 (章节题号、排行)
     */
    public static void resetDatabase(Context context) {
        SQLiteDatabase db = db(context);
        // Favourites, notes, wrong topics and answers are left in place; only data built from the
        // old bank is cleared.
        db.delete("ChapterQuestionIds", null, null);
        db.delete("Rank", null, null);
    }

    /**
     * 清掉已同步到服务器的答案缓存 (可以重新下载)；未同步的保留
     */
    public static void clearAnswerCache(Context context) {
        // Rows with synced 0 are kept so queryUnsyncedAnswers can still submit them.
        db(context).delete("Answer", "synced = 1", null);
    }

    private static List<String> queryIds(Context context, String sql, String[] args) {
        List<String> ids = new ArrayList<>();
        // Only the first column of each row is read, as text.
        Cursor cursor = db(context).rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) ids.add(cursor.getString(0));
        } finally {
            cursor.close();
        }
        return ids;
    }
}
