/*
 * Links the read-only question bank file with the user database. Question ids from favourites,
 * wrong topics, notes, rankings or a chapter are looked up in the bank and built into TopicEntity
 * objects. Each topic then gets the user's answer for a mode, note and favourite flag. Saved
 * answers go into the Answer table with a synced flag that queryUnsyncedAnswers and
 * markAnswersSynced drive during upload, and wrongly answered topics are added to the wrong-topic
 * list. Progress objects are kept as JSON with their class name, one row per mode and zone.
 */
package com.tellenix.db.record;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tellenix.bean.AnswerBean;
import com.tellenix.bean.TopicEntity;
import com.tellenix.bean.doorbell.topic.BaseTopicDoorBell;
import com.tellenix.bean.topicInfo.DoTopicInfo;
import com.tellenix.business.topic.TopicDataHelper;
import com.tellenix.callback.ZoneIdProvider;
import com.tellenix.db.DatabaseManager;
import com.tellenix.db.UploadInfoDao;
import com.tellenix.enumerate.TopicMode;
import com.tellenix.enumerate.TopicNetRankType;
import com.tellenix.enumerate.TopicType;
import com.tellenix.global.EverStarApplication;
import com.tellenix.util.LogUtils;
import com.tellenix.util.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 做题记录：用户答案 (Answer 表)、每种模式/章节的做题进度 (TopicRecord 表)，
 * 以及从题库 (Resource/topic.db 的 Question 表) 按题号取题并带上用户的答案、笔记和收藏。
 * Context 为 null 时使用 DatabaseManager 的 Application。
 */
public class TopicRecordRepository {
    private static final String TAG = "TopicRecordRepository";
    /**
     * One Gson instance serves all the JSON reads and writes in this class.
     */
    private static final Gson gson = new Gson();

    private TopicRecordRepository() {
    }

    private static SQLiteDatabase db(Context context) {
        return DatabaseManager.getDatabase(context);
    }

    // ---------------- 题库 ----------------

    public static File getQuestionBankFile() {
        // The folder path is joined to "Resource" with no separator in between, so getFolderInSd
        // must end with one.
        return new File(EverStarApplication.appProduct.getFolderInSd() + "Resource", "topic.db");
    }

    /**
     * 只读打开题库，文件不存在时返回 null
     */
    public static SQLiteDatabase openQuestionBank() {
        File file = getQuestionBankFile();
        if (!file.exists()) {
            LogUtils.w(TAG, "question bank missing: " + file);
            return null;
        }
        // The caller owns the returned database and must close it. Both callers here do so in a
        // finally block.
        return SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
    }

    /**
     * 按题号 (保持给定顺序) 取题，填上 mode 下的用户答案、笔记与收藏；题库里没有的题号跳过
     */
    public static List<TopicEntity> queryTopicsByIds(Context context, List<String> ids, TopicMode mode) {
        List<TopicEntity> topics = new ArrayList<>();
        // A null or empty list returns an empty result without opening the bank.
        if (ids == null || ids.isEmpty()) return topics;
        SQLiteDatabase bank = openQuestionBank();
        if (bank == null) return topics;
        // Keyed by questionId alone, so a later row with the same questionId replaces an earlier
        // one.
        Map<String, TopicEntity> byId = new HashMap<>();
        try {
            // 分批查询，每批的题号都作为参数
            for (int start = 0; start < ids.size(); start += 500) {
                // Batches of 500 keep the bound arguments under SQLite's default limit on host
                // parameters. For example, 1,200 ids run as three batches of 500, 500 and 200.
                List<String> part = ids.subList(start, Math.min(ids.size(), start + 500));
                Cursor cursor = bank.rawQuery("SELECT questionId, subquestionId, chapterId, type, title, options, rightAnswer, analysis"
                        + " FROM Question WHERE questionId IN (" + placeholders(part.size()) + ")", part.toArray(new String[0]));
                try {
                    while (cursor.moveToNext()) {
                        TopicEntity entity = new TopicEntity();
                        entity.setQuestionId(cursor.getString(0));
                        entity.setSubquestionId(cursor.getString(1));
                        entity.setChapterId(cursor.getString(2));
                        entity.setType(TopicType.valueOf(cursor.getString(3)));
                        entity.setTitle(cursor.getString(4));
                        // The options column holds all choices in one text, one choice per line.
                        entity.setOptions(Arrays.asList(cursor.getString(5).split("\n")));
                        entity.setRightAnswer(cursor.getString(6));
                        entity.setAnalysis(cursor.getString(7));
                        byId.put(entity.getQuestionId(), entity);
                    }
                } finally {
                    cursor.close();
                }
            }
        } finally {
            bank.close();
        }
        // A null mode means no answers are attached.
        Map<String, String> answers = mode == null ? new HashMap<String, String>() : queryAnswers(context, mode);
        List<String> favorites = UploadInfoDao.queryFavoriteIds(context);
        for (String id : ids) {
            // The id is trimmed before lookup, and ids missing from the bank are skipped.
            TopicEntity entity = byId.get(id.trim());
            if (entity == null) continue;
            // Numbering counts only the topics found, so there are no gaps. For example, ids a, x,
            // b with x missing give a index 1 and b index 2.
            entity.setIndex(topics.size() + 1);
            entity.setUserAnswer(answers.get(entity.getQuestionId()));
            // The note is read with one user-database query per topic.
            entity.setMyNote(UploadInfoDao.queryNote(context, entity.getQuestionId()));
            entity.setMyFavorite(favorites.contains(entity.getQuestionId()));
            topics.add(entity);
        }
        return topics;
    }

    /**
     * @param questionIds 逗号分隔的题号
     */
    public static List<TopicEntity> queryTopics(Context context, String questionIds, TopicMode mode) {
        // splitIds drops blank pieces, so an empty or null string yields no topics.
        return queryTopicsByIds(context, splitIds(questionIds), mode);
    }

    /**
     * 一个章节的全部题目 (按 sort 排序)，带上 mode 下的用户答案、笔记与收藏
     */
    public static List<TopicEntity> loadChapterTopics(Context context, int chapterId, TopicMode mode) {
        List<String> ids = new ArrayList<>();
        SQLiteDatabase bank = openQuestionBank();
        if (bank == null) return new ArrayList<>();
        try {
            // The bank's sort column fixes the order, and queryTopicsByIds keeps it.
            Cursor cursor = bank.rawQuery("SELECT questionId FROM Question WHERE chapterId = ? ORDER BY sort", new String[]{String.valueOf(chapterId)});
            try {
                while (cursor.moveToNext()) ids.add(cursor.getString(0));
            } finally {
                cursor.close();
            }
        } finally {
            bank.close();
        }
        return queryTopicsByIds(context, ids, mode);
    }

    /**
     * gatherTopicSource 为章节 id 时只取该章节的题，为 null 时取全部
     */
    private static List<TopicEntity> loadGathered(Context context, List<String> ids, String gatherTopicSource, TopicMode mode) {
        List<TopicEntity> topics = queryTopicsByIds(context, ids, mode);
        // A null or empty source returns the unfiltered list with its original numbering.
        if (TextUtils.isEmpty(gatherTopicSource)) return topics;
        List<TopicEntity> result = new ArrayList<>();
        for (TopicEntity entity : topics) {
            if (TextUtils.equals(gatherTopicSource, entity.getChapterId())) {
                // Topics are renumbered after filtering, so the kept ones run from 1 to n.
                entity.setIndex(result.size() + 1);
                result.add(entity);
            }
        }
        return result;
    }

    public static List<TopicEntity> loadWrongTopics(Context context, String gatherTopicSource) {
        // Each gathered list uses its own mode, so the answers shown are the ones saved under that
        // mode.
        return loadGathered(context, UploadInfoDao.queryWrongIds(context), gatherTopicSource, TopicMode.RedoWrong);
    }

    public static List<TopicEntity> loadCollectionTopics(Context context, String gatherTopicSource) {
        return loadGathered(context, UploadInfoDao.queryFavoriteIds(context), gatherTopicSource, TopicMode.ReviewCollection);
    }

    public static List<TopicEntity> loadNoteTopics(Context context, String gatherTopicSource) {
        return loadGathered(context, UploadInfoDao.queryNoteIds(context), gatherTopicSource, TopicMode.LookUpNotes);
    }

    public static List<TopicEntity> loadNetRankTopics(Context context, TopicNetRankType type) {
        // When no rank is stored, queryRank gives null and the result is an empty list.
        return queryTopics(context, UploadInfoDao.queryRank(context, type), TopicMode.ViewRank);
    }

    /**
     * 服务器下发的题目 (JSON 对象) 转成 TopicEntity，按顺序编号
     */
    public static List<TopicEntity> convertQuestions(Context context, List<?> questions, TopicMode mode) {
        List<TopicEntity> topics = new ArrayList<>();
        if (questions == null) return topics;
        for (Object question : questions) {
            // Going through a Gson tree maps any object, such as a parsed JSON map, onto
            // TopicEntity's fields by name.
            TopicEntity entity = gson.fromJson(gson.toJsonTree(question), TopicEntity.class);
            entity.setIndex(topics.size() + 1);
            topics.add(entity);
        }
        return topics;
    }

    // ---------------- 答案 ----------------

    /**
     * mode 下已作答的答案，题号 -> 答案
     */
    public static Map<String, String> queryAnswers(Context context, TopicMode mode) {
        Map<String, String> answers = new HashMap<>();
        // Keyed by questionId alone: when rows differ only in subquestionId, the one the cursor
        // returns last wins.
        Cursor cursor = db(context).rawQuery("SELECT questionId, answer FROM Answer WHERE mode = ?",
                new String[]{String.valueOf(mode.getId())});
        try {
            while (cursor.moveToNext()) answers.put(cursor.getString(0), cursor.getString(1));
        } finally {
            cursor.close();
        }
        return answers;
    }

    private static void putAnswer(SQLiteDatabase db, String questionId, String subquestionId, int mode, String zoneId,
                                  String answer, boolean synced) {
        ContentValues values = new ContentValues();
        values.put("questionId", questionId);
        // Null becomes empty text so the NOT NULL key columns accept the row and later saves match
        // the same key.
        values.put("subquestionId", subquestionId == null ? "" : subquestionId);
        values.put("mode", mode);
        values.put("zoneId", zoneId == null ? "" : zoneId);
        values.put("answer", answer);
        values.put("synced", synced ? 1 : 0);
        values.put("time", System.currentTimeMillis());
        // REPLACE means answering again overwrites the row and resets synced and time.
        db.insertWithOnConflict("Answer", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * 保存已作答的题的答案；答错的题记入错题
     *
     * @return 保存的答案数
     */
    private static long saveAnswers(Context context, List<TopicEntity> topics, TopicMode mode, String zoneId, boolean synced) {
        if (topics == null || mode == null) return 0;
        SQLiteDatabase db = db(context);
        List<String> wrongIds = new ArrayList<>();
        long count = 0;
        db.beginTransaction();
        try {
            for (TopicEntity entity : topics) {
                String answer = entity.getUserAnswer();
                // Unanswered topics are neither stored nor counted.
                if (TextUtils.isEmpty(answer)) continue;
                // Without a zone, the topic's chapter id is stored as the zone; saveTopicRecords
                // always passes null here.
                String zone = zoneId != null ? zoneId : entity.getChapterId();
                putAnswer(db, entity.getQuestionId(), entity.getSubquestionId(), mode.getId(), zone, answer, synced);
                count++;
                // An answer counts as wrong only for non-analysis topics that have a right answer,
                // and the text must match exactly. For example, "BA" against "AB" counts as wrong.
                if (entity.getType() != TopicType.Analysis && entity.getRightAnswer() != null
                        && !TextUtils.equals(answer, entity.getRightAnswer())) {
                    wrongIds.add(entity.getQuestionId());
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Wrong ids are saved after the answer transaction commits, in a transaction of their own.
        if (!wrongIds.isEmpty()) UploadInfoDao.saveWrongIds(context, wrongIds.toArray(new String[0]));
        return count;
    }

    /**
     * @param synced 服务器是否已收到这些答案
     */
    public static void saveTopicRecords(Context context, List<TopicEntity> topics, TopicMode mode, boolean synced) {
        saveAnswers(context, topics, mode, null, synced);
    }

    /**
     * 保存答案 (未同步)，zone 取自门铃
     */
    public static long saveTopicAnswers(Context context, ArrayList<TopicEntity> topics, BaseTopicDoorBell doorBell) {
        // A bell that does not provide a zone gives null, so each answer falls back to its chapter
        // id.
        String zoneId = doorBell instanceof ZoneIdProvider ? ((ZoneIdProvider) doorBell).getZoneId() : null;
        return saveAnswers(context, topics, doorBell.getTopicMode(), zoneId, false);
    }

    /**
     * 服务器上的答案 (已同步) 写入本地
     *
     * @return 写入的条数
     */
    public static int insertAnswers(Context context, List<AnswerBean> answers, TopicMode mode) {
        if (answers == null) return 0;
        SQLiteDatabase db = db(context);
        int count = 0;
        db.beginTransaction();
        try {
            for (AnswerBean answer : answers) {
                // These rows are stored as already synced, with the zone given as null and stored
                // as empty text.
                putAnswer(db, answer.getQuestionId(), answer.getQuestionBId(), mode.getId(), null, answer.getAnsow(), true);
                count++;
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    /**
     * 未同步的答案，每项与 TopicDataHelper.toAnswerJson 的字段相同
     */
    public static List<Map<String, String>> queryUnsyncedAnswers(Context context) {
        List<Map<String, String>> list = new ArrayList<>();
        Cursor cursor = db(context).rawQuery("SELECT questionId, subquestionId, answer, mode FROM Answer WHERE synced = 0", null);
        try {
            while (cursor.moveToNext()) {
                Map<String, String> item = new LinkedHashMap<>();
                item.put("questionId", cursor.getString(0));
                item.put("questionBId", cursor.getString(1));
                item.put("ansow", cursor.getString(2));
                // The mode id is sent as text under kstype.
                item.put("kstype", cursor.getString(3));
                list.add(item);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public static void markAnswersSynced(Context context) {
        ContentValues values = new ContentValues();
        values.put("synced", 1);
        // This marks every row that has synced 0 when it runs, not only the rows an earlier
        // queryUnsyncedAnswers returned.
        db(context).update("Answer", values, "synced = 0", null);
    }

    public static int countUnsyncedAnswers(Context context, ZoneIdProvider zone, TopicMode mode) {
        // Both filters are bound as text arguments.
        Cursor cursor = db(context).rawQuery("SELECT COUNT(*) FROM Answer WHERE synced = 0 AND zoneId = ? AND mode = ?",
                new String[]{zone.getZoneId(), String.valueOf(mode.getId())});
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * 把未同步的答案提交到服务器
     *
     * @param waitForResult true 时在当前线程提交，false 时放到后台线程
     */
    public static void uploadAnswers(final Context context, List<TopicEntity> topics, boolean waitForResult) {
        Runnable upload = new Runnable() {
            @Override
            public void run() {
                TopicDataHelper.submitUnsyncedAnswers(context);
            }
        };
        if (waitForResult) {
            // Runs on the caller's thread and returns only after the submit finishes.
            upload.run();
        } else {
            ThreadUtils.execute(TAG, upload);
        }
    }

    // ---------------- 做题进度 ----------------

    private static String zoneOf(DoTopicInfo info) {
        // Progress without a zone is stored under empty text.
        return info instanceof ZoneIdProvider ? String.valueOf(((ZoneIdProvider) info).getZoneId()) : "";
    }

    /**
     * 保存一次做题进度，同一模式同一章节 (或试卷) 只留最新的一条
     */
    public static void saveTopicInfo(Context context, DoTopicInfo info, TopicMode mode) {
        if (info == null || mode == null) return;
        // The timestamp is set on the object before serialising, so the JSON and the time column
        // agree.
        info.setTimeStamp(System.currentTimeMillis());
        ContentValues values = new ContentValues();
        values.put("mode", mode.getId());
        values.put("zoneId", zoneOf(info));
        // getTopicRecords uses this name with Class.forName to rebuild the right subclass.
        values.put("className", info.getClass().getName());
        values.put("json", gson.toJson(info));
        values.put("time", info.getTimeStamp());
        // REPLACE on the (mode, zoneId) key keeps only the latest progress.
        db(context).insertWithOnConflict("TopicRecord", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * mode 为 null 时不限模式，取该 id 最新的一条
     */
    public static String queryTopicInfoJson(Context context, TopicMode mode, String zoneId) {
        // With a mode, the key is unique, so at most one row matches. Without a mode, several
        // modes may share the zone, and the newest time wins, then the higher rowid.
        Cursor cursor = mode == null
                ? db(context).rawQuery("SELECT json FROM TopicRecord WHERE zoneId = ? ORDER BY time DESC, rowid DESC LIMIT 1", new String[]{zoneId})
                : db(context).rawQuery("SELECT json FROM TopicRecord WHERE zoneId = ? AND mode = ? LIMIT 1",
                new String[]{zoneId, String.valueOf(mode.getId())});
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * 该模式最新的一条进度
     */
    public static String queryModeInfoJson(Context context, TopicMode mode) {
        Cursor cursor = db(context).rawQuery("SELECT json FROM TopicRecord WHERE mode = ? ORDER BY time DESC, rowid DESC LIMIT 1",
                new String[]{String.valueOf(mode.getId())});
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * 做题记录，最新的在前；mode 为 null 时取全部模式
     */
    public static List<DoTopicInfo> getTopicRecords(Context context, TopicMode mode) {
        List<DoTopicInfo> records = new ArrayList<>();
        Cursor cursor = mode == null
                ? db(context).rawQuery("SELECT className, json FROM TopicRecord ORDER BY time DESC, rowid DESC", null)
                : db(context).rawQuery("SELECT className, json FROM TopicRecord WHERE mode = ? ORDER BY time DESC, rowid DESC",
                new String[]{String.valueOf(mode.getId())});
        try {
            while (cursor.moveToNext()) {
                try {
                    // A row whose class cannot be loaded or whose JSON fails to parse is logged
                    // and skipped, so one bad row does not stop the list.
                    Class<?> clazz = Class.forName(cursor.getString(0));
                    records.add((DoTopicInfo) gson.fromJson(cursor.getString(1), clazz));
                } catch (Exception e) {
                    LogUtils.e(TAG, e);
                }
            }
        } finally {
            cursor.close();
        }
        return records;
    }

    private static List<String> splitIds(String ids) {
        List<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(ids)) return list;
        // For example, " 12,,34 " yields "12" and "34".
        for (String id : ids.split(",")) {
            if (!TextUtils.isEmpty(id.trim())) list.add(id.trim());
        }
        return list;
    }

    private static String placeholders(int count) {
        StringBuilder builder = new StringBuilder();
        // For example, a count of 3 gives "?,?,?" and a count of 0 gives empty text.
        for (int i = 0; i < count; i++) builder.append(i == 0 ? "?" : ",?");
        return builder.toString();
    }
}
