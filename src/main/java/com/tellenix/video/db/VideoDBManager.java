/*
 * Serves as the single access point to the video database, covering download records in the
 * downloadinfo table and playback positions in the VideoPlayInfo table. Download records are
 * turned into column values by toContentValues and read back by VideoDownloadRowMapper, and each
 * row also keeps a JSON copy of its record in progressText. Playback records store the bean's text
 * form in VideoInfoBean and are parsed back with objectFromData. savePlayInfos and
 * pauseUnfinishedDownloads hold the static dbLock while writing, and the other calls go through
 * SQLiteTemplate or open the database without the lock. Saving play positions also records a
 * learning log per written record and posts a VideoPlayInfoMessage on EventBus when at least one
 * row was written.
 */
package com.tellenix.video.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.tellenix.db.recorder.UserVideoInfoRecorder;
import com.tellenix.bean.eslog.UserVideoInfo;
import com.tellenix.bean.eventbusmsg.VideoPlayInfoMessage;
import com.tellenix.enumerate.DownloadStatus;
import com.tellenix.global.EverStarApplication;
import com.tellenix.util.ListUtils;
import com.tellenix.util.LogUtils;
import com.tellenix.video.util.DownloadFileCache;
import com.tellenix.video.util.DownloadPathUtils;
import com.tellenix.video.model.VideoDownloadInfo;
import com.tellenix.video.model.VideoPlayInfoBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.greenrobot.eventbus.EventBus;

public class VideoDBManager {
    public static final String TAG = "VideoDBManager";
    /**
     * Created once by getInstance while holding the class lock.
     */
    private static VideoDBManager instance;
    /**
     * Static and taken from VideoDatabaseHelper.getInstance() only when the singleton is built, so
     * a helper replaced later through VideoDatabaseHelper.setAppProduct is not seen here.
     */
    private static SQLiteOpenHelper dbHelper;
    /**
     * In this class only savePlayInfos and pauseUnfinishedDownloads take it, and the reads here do
     * not. It is package-visible, so other classes in this package can share the same lock.
     */
    static Lock dbLock = new ReentrantLock();

    /**
     * The context argument is not used; the helper is the shared VideoDatabaseHelper singleton.
     */
    private VideoDBManager(Context context) {
        dbHelper = VideoDatabaseHelper.getInstance();
    }

    /**
     * 获取全局单例
     */
    public static VideoDBManager getInstance() {
        return getInstance(null);
    }

    /**
     * Dont call this method
     */
    @Deprecated
    public static VideoDBManager getInstance(@Nullable Context context) {
        // The context parameter is ignored, so both overloads return the same instance.
        if (instance == null) {
            synchronized (VideoDBManager.class) {
                if (instance == null) {
                    instance = new VideoDBManager(null);
                }
            }
        }
        return instance;
    }

    /**
     * Maps a record onto downloadinfo columns. id is put only when nonzero, so a new record with
     * id 0 lets the database pick its id on insert. progressText holds the whole record as JSON,
     * which VideoDownloadRowMapper parses first when reading, and status stores the enum's state
     * code.
     */
    @NonNull
    private ContentValues toContentValues(VideoDownloadInfo info) {

        ContentValues cv = new ContentValues();
        if (info.getId() != 0)
            cv.put("id", info.getId());
        cv.put("videoId", info.getVideoId());
        cv.put("title", info.getTitle());
        cv.put("progress", info.getProgress());
        cv.put("progressText", info.toJson());
        cv.put("status", info.getDownloadStatus().getStateCode());
        cv.put("FileSize", info.getFileSize());
        cv.put("ImageUrl", info.getImgUrl());
        cv.put("UpdateTime", info.getUpdateTime());
        cv.put("Duration", info.getDuration());  //Duration 下载信息中的视频时长
        return cv;
    }

    /**
     * 只是用来发送 VideoPlayInfoMessage 消息到 EventBus
     */
    private void postPlayInfoUpdate() {
        EventBus.getDefault().post(new VideoPlayInfoMessage());
    }

    /**
     * Writes only the beans marked as updated in memory, all in one transaction under dbLock, and
     * returns how many were written. The map key is not used, because each row's VideoId comes
     * from the bean. A null price id is stored as "0", and null unit or chapter ids are stored as
     * the text "null". Returns 0 for an empty map or when anything throws.
     */
    public int savePlayInfos(Map<String, VideoPlayInfoBean> playInfoBeanMap) {
        int count = 0;
        if (!ListUtils.isEmpty(playInfoBeanMap)) {
            StringBuilder sqls = new StringBuilder();
            // REPLACE overwrites a row that conflicts on a unique key of VideoPlayInfo and inserts
            // otherwise. VideoInfoBean receives the bean's toString() text, which the query
            // methods below parse with objectFromData.
            sqls.append("REPLACE INTO ").append("VideoPlayInfo").append(" ( ")
                    .append("UpdateTime").append(" , ")
                    .append("PriceId").append(" , ")
                    .append("VideoId").append(" , ")
                    .append("UnitId").append(" , ")
                    .append("ChapterId").append(" , ")
                    .append("VideoInfoBean").append(" ) VALUES (?,?,?,?,?,?)");
            SQLiteDatabase sqLiteDatabase = null;
            try {
                dbLock.lock();// 只允许同时只有一个线程在更新数据库，包括读。
                sqLiteDatabase = dbHelper.getReadableDatabase();
                sqLiteDatabase.beginTransaction();
                for (Map.Entry<String, VideoPlayInfoBean> item : playInfoBeanMap.entrySet()) {
                    VideoPlayInfoBean videoPlayInfoBean = item.getValue();
                    // Beans not marked as changed since the last save are skipped and not counted.
                    if (videoPlayInfoBean.isHasUpdateInMemory()) {
                        long position = videoPlayInfoBean.getPosition();
                        // 每次保存到数据库时，如果视频已经看完了，则把当前播放的地方设置为0，以方便重新开始看
                        if (videoPlayInfoBean.isHasFinishWatch()) {
                            // The reset changes the bean held in the caller's map as well as the
                            // stored row.
                            videoPlayInfoBean.setPosition(0);
                        }

                        SQLiteStatement sqLiteStatement = sqLiteDatabase.compileStatement(sqls.toString());
                        sqLiteStatement.bindLong(1, videoPlayInfoBean.getUpdataTime());
                        sqLiteStatement.bindString(2, videoPlayInfoBean.getPriceId() == null ? "0" : videoPlayInfoBean.getPriceId());
                        sqLiteStatement.bindString(3, videoPlayInfoBean.getVideoId());
                        sqLiteStatement.bindString(4, videoPlayInfoBean.getUnitId() == null ? "null" : videoPlayInfoBean.getUnitId());
                        sqLiteStatement.bindString(5, videoPlayInfoBean.getChapterId() == null ? "null" : videoPlayInfoBean.getChapterId()); //章节id为null时写入字符串"null"
                        sqLiteStatement.bindString(6, videoPlayInfoBean.toString());
                        sqLiteStatement.execute();
                        sqLiteStatement.clearBindings();
                        count++;

                        //记录一条学习日志
                        UserVideoInfo userVideoInfo = videoPlayInfoBean.getUserVideoInfo();
                        // End time is begin time plus play position, e.g. begin 1000 and position
                        // 250 give 1250; a finished video counts the position it ended at, kept
                        // before the reset to 0 above.
                        long endTime = userVideoInfo.getBeginTime() + position;
                        userVideoInfo.setEndTime(endTime);
                        userVideoInfo.setVideoId(videoPlayInfoBean.getVideoId());
                        UserVideoInfoRecorder.record(EverStarApplication.getInstance(), userVideoInfo);
                    }

                }
                // Reached only if every row and log succeeded; any exception rolls back all rows
                // and counts none of them.
                sqLiteDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                // Count is cleared so that both the caller and the finally block treat a failed
                // batch as nothing written.
                count = 0;
                LogUtils.e(VideoDBManager.class, e);
            } finally {
                if (sqLiteDatabase != null) {
                    // If setTransactionSuccessful has not run, endTransaction rolls the whole
                    // batch back.
                    sqLiteDatabase.endTransaction();
                }
                dbLock.unlock();
                // The event fires after the lock is released, and only when at least one row was
                // committed.
                if (count != 0) {
                    postPlayInfoUpdate();
                }
            }
        }

        return count;
    }

    /**
     * Returns the first downloadinfo row whose videoId matches, mapped by VideoDownloadRowMapper.
     * saveDownloadInfo treats a null result as meaning there is no row.
     */
    public VideoDownloadInfo queryDownloadInfo(String videoId) {
        SQLiteTemplate sqLiteTemplate = new SQLiteTemplate();
        return sqLiteTemplate.queryFirst(new VideoDownloadRowMapper(), "downloadinfo", null, "videoId = ?", new String[]{videoId}, null, null, null, null);
    }

    /**
     * Returns true when SQLiteTemplate.insert reports a nonzero value.
     */
    public boolean insertDownloadInfo(final VideoDownloadInfo info) {
        ContentValues cv = toContentValues(info);
        SQLiteTemplate sqLiteTemplate = new SQLiteTemplate();
        long ret = sqLiteTemplate.insert("downloadinfo", null, cv);
        return ret != 0;
    }

    /**
     * @param operationCondition 逗号分隔且带引号的视频id，如 '1','2'
     */
    public ConcurrentHashMap<String, VideoDownloadInfo> queryDownloadInfoMap(String operationCondition) {
        // The condition is pasted into the IN clause exactly as given, with no quoting or escaping
        // added here. Callers must therefore pass ids already quoted, as in the example above.
        // Rows are keyed by videoId, so when two rows share one, the row read later wins. No
        // matching rows give an empty map rather than null.
        ConcurrentHashMap<String, VideoDownloadInfo> downloadInfoMap = new ConcurrentHashMap<>();
        String lsqls = " videoId in (" + operationCondition + ")";
        SQLiteTemplate sqLiteTemplate = new SQLiteTemplate();
        List<VideoDownloadInfo> videoDownloadInfoList = sqLiteTemplate.queryAll(new VideoDownloadRowMapper(), "downloadinfo", null, lsqls, null, null, null, null, null);
        if (!ListUtils.isEmpty(videoDownloadInfoList)) {
            for (VideoDownloadInfo videoDownloadInfo : videoDownloadInfoList) {
                downloadInfoMap.put(videoDownloadInfo.getVideoId(), videoDownloadInfo);
            }
        }
        return downloadInfoMap;
    }

    /**
     * Same result as queryDownloadInfoMap, to which it delegates.
     */
    public ConcurrentHashMap<String, VideoDownloadInfo> queryDownloadInfos(String operationCondition) {
        return queryDownloadInfoMap(operationCondition);
    }

    /**
     * 把所有正在下载和等待下载的任务更改为暂停状态
     */
    public void pauseUnfinishedDownloads() {

        // Runs under dbLock. A single UPDATE moves every Downloading or Waiting row to Paused and
        // leaves rows in other states alone. Failures are logged and otherwise ignored.
        try {
            dbLock.lock();
            String table = "downloadinfo";
            SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("status", DownloadStatus.Paused.getStateCode());
            sqLiteDatabase.update(table, cv, "status =? OR  status =?", new String[]{"" + DownloadStatus.Downloading.getStateCode(), "" + DownloadStatus.Waiting.getStateCode()});
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        } finally {
            dbLock.unlock();
        }
    }

    /**
     * Updates the row matching the record's videoId. The action returns 1 whatever number of rows
     * db.update changed, so true here does not mean a row matched.
     */
    public boolean updateDownloadInfo(final VideoDownloadInfo info) {
        final ContentValues cv = toContentValues(info);
        SQLiteTemplate sqLiteTemplate = new SQLiteTemplate();
        long ret = sqLiteTemplate.execute(new SQLiteTemplate.DatabaseAction() {
            @Override
            public long execute(SQLiteDatabase db) {
                db.update("downloadinfo", cv, "videoId =? ", new String[]{info.getVideoId()});
                return 1;
            }
        });
        return ret != 0;
    }

    /**
     * Chooses insert or update by first looking up the videoId. Returns true for an insert and
     * false for an update; whether that write succeeded is not part of the result.
     */
    public boolean saveDownloadInfo(VideoDownloadInfo info) {
        boolean isInsert;
        VideoDownloadInfo videoDownloadInfo = queryDownloadInfo(info.getVideoId());
        if (videoDownloadInfo != null) {
            updateDownloadInfo(info);
            isInsert = false;
        } else {
            insertDownloadInfo(info);
            isInsert = true;
        }
        return isInsert;
    }

    /**
     * Also drops the videoId from DownloadFileCache whether or not a row was deleted. Returns true
     * when the template reports a nonzero delete count.
     */
    public boolean deleteDownloadInfo(final String videoId) {
        SQLiteTemplate sqLiteTemplate = new SQLiteTemplate();
        int ret = sqLiteTemplate.deleteById("downloadinfo", "videoId", videoId);
        DownloadFileCache.getInstance().removeCache(videoId);
        return ret != 0;
    }

    /**
     * 根据价格id获取最后一次播放信息
     *
     * @param priceId 价格id
     * @return 最后一次视频播放信息
     */
    public VideoPlayInfoBean getLatestPlayInfo(String priceId) {
        VideoPlayInfoBean videoPlayInfoBean = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
            // The subquery finds the newest UpdateTime for the price id, and the outer query
            // selects VideoInfoBean from rows with that time. Only the first row returned is
            // parsed.
            cursor = sqLiteDatabase.rawQuery("SELECT VideoInfoBean FROM VideoPlayInfo WHERE UpdateTime = ( SELECT MAX( UpdateTime ) FROM VideoPlayInfo WHERE PriceId = ? )",
                    new String[]{priceId});
            if (cursor.moveToNext()) {
                String data = cursor.getString(cursor.getColumnIndex("VideoInfoBean"));
                videoPlayInfoBean = VideoPlayInfoBean.objectFromData(data);
            }
        } catch (Exception e) {
            // Errors are logged and yield null, the same as when nothing matches.
            LogUtils.e(VideoDBManager.class, e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return videoPlayInfoBean;
    }

    /**
     * 删除已经下载了的任务中，文件已不存在的项
     *
     * @return 修改后的
     */
    public List<VideoDownloadInfo> removeMissingFiles(List<VideoDownloadInfo> videoDownloadInfoList) {
        if (!ListUtils.isEmpty(videoDownloadInfoList)) {
            // Removed items are collected and taken out after the loop, because removing from a
            // list during a for-each over it throws ConcurrentModificationException.
            List<VideoDownloadInfo> deletedItems = new ArrayList<>();
            for (VideoDownloadInfo downloadInfo : videoDownloadInfoList) {
                // The expected file path is built from the title, not from the videoId.
                String filePath = DownloadPathUtils.getFilePath(downloadInfo.getTitle());
                File file = new File(filePath);
                if (!file.exists()) {
                    deletedItems.add(downloadInfo);
                    // A missing file deletes both the database row and the file cache entry for
                    // that video.
                    deleteDownloadInfo(downloadInfo.getVideoId());
                } else {
                    if (downloadInfo.getFileSize() == 0) {
                        // A zero size is filled in from the file on the returned object only and
                        // is not written back to the database.
                        downloadInfo.setFileSize(file.length());
                    }
                }
            }
            if (!ListUtils.isEmpty(deletedItems)) {
                videoDownloadInfoList.removeAll(deletedItems);
            }
        }
        // The same list object is returned, changed in place; an empty input comes back untouched.
        return videoDownloadInfoList;
    }

    /**
     * Applies the same missing-file check as removeMissingFiles to the finished downloads. Rows
     * whose file is gone are deleted and dropped from the result, and zero sizes are filled in
     * from the file length.
     */
    public List<VideoDownloadInfo> getFinishedDownloadsChecked() {
        List<VideoDownloadInfo> videoDownloadInfoList = getFinishedDownloads();
        List<VideoDownloadInfo> deletedItems = new ArrayList<>();
        for (VideoDownloadInfo downloadInfo : videoDownloadInfoList) {
            String filePath = DownloadPathUtils.getFilePath(downloadInfo.getTitle());
            File file = new File(filePath);
            if (!file.exists()) {
                deletedItems.add(downloadInfo);
                deleteDownloadInfo(downloadInfo.getVideoId());
            } else {
                if (downloadInfo.getFileSize() == 0) {
                    downloadInfo.setFileSize(file.length());
                }
            }
        }
        if (!ListUtils.isEmpty(deletedItems)) {
            videoDownloadInfoList.removeAll(deletedItems);
        }
        return videoDownloadInfoList;
    }

    /**
     * Selects only the rows whose status equals the Finished state code.
     */
    public List<VideoDownloadInfo> getFinishedDownloads() {
        SQLiteTemplate sqLiteTemplate = new SQLiteTemplate();
        return sqLiteTemplate.queryAll(new VideoDownloadRowMapper(),
                "downloadinfo", null, "status = " + DownloadStatus.Finished.getStateCode(), null, null,
                null, null, null);
    }

    /**
     * removeMissingFiles changes the list in place, so its return value is not needed here.
     */
    public List<VideoDownloadInfo> getUnfinishedDownloadsChecked() {
        List<VideoDownloadInfo> videoDownloadInfoList = getUnfinishedDownloads();
        removeMissingFiles(videoDownloadInfoList);
        return videoDownloadInfoList;
    }

    /**
     * Any status other than Finished or Canceled counts as unfinished, for example Downloading,
     * Waiting and Paused rows.
     */
    public List<VideoDownloadInfo> getUnfinishedDownloads() {
        SQLiteTemplate sqLiteTemplate = new SQLiteTemplate();
        return sqLiteTemplate.queryAll(new VideoDownloadRowMapper(),
                "downloadinfo", null,
                "status != " + DownloadStatus.Finished.getStateCode()
                        + " AND status != " + DownloadStatus.Canceled.getStateCode()
                , null, null,
                null, null, null);
    }

    /**
     * Reads only the VideoInfoBean column, so the mapper takes column 0, and an empty value maps
     * to null. String.valueOf turns a null videoId into the text "null".
     */
    public VideoPlayInfoBean getPlayInfoByVideoId(String videoId) {
        SQLiteTemplate sqLiteTemplate = new SQLiteTemplate();
        SQLiteTemplate.RowMapper<VideoPlayInfoBean> rowMapper = new SQLiteTemplate.RowMapper<VideoPlayInfoBean>() {
            @Override
            public VideoPlayInfoBean mapRow(Cursor cursor, int rowNum) {
                return toPlayInfoBean(cursor, rowNum);
            }

            public VideoPlayInfoBean toPlayInfoBean(Cursor cursor, int rowNum) {
                VideoPlayInfoBean playInfoBean = null;
                String data = cursor.getString(0);
                if (!TextUtils.isEmpty(data)) {
                    playInfoBean = VideoPlayInfoBean.objectFromData(data);
                }
                return playInfoBean;
            }
        };
        return sqLiteTemplate.queryFirst(rowMapper, "VideoPlayInfo", new String[]{"VideoInfoBean"},
                "VideoId = ?", new String[]{String.valueOf(videoId)}, null, null, null, null);
    }

    /**
     * Returns null for an empty list and otherwise a map keyed by each parsed bean's videoId. Rows
     * whose data is empty or parses to null are skipped. A failure partway through is logged and
     * leaves the entries read so far.
     */
    public ConcurrentHashMap<String, VideoPlayInfoBean> queryPlayInfos(ArrayList<String> videoIdList) {
        ConcurrentHashMap<String, VideoPlayInfoBean> playInfoBeanMap = null;
        if (!ListUtils.isEmpty(videoIdList)) {
            playInfoBeanMap = new ConcurrentHashMap<>();
            Cursor cursor = null;
            try {
                StringBuilder sb = new StringBuilder();
                for (String videoId : videoIdList) {
                    // 单引号转义，防止拼接进 SQL 时被注入
                    sb.append("'").append(String.valueOf(videoId).replace("'", "''")).append("'").append(",");
                }
                // Drops the trailing comma, so the ids a and b'c become 'a','b''c'.
                String ids = sb.substring(0, sb.length() - 1);
                SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
                cursor = sqLiteDatabase.query("VideoPlayInfo", new String[]{"VideoInfoBean"},
                        "VideoId in(" + ids + ")", null, null, null,
                        null, null);
                while (cursor.moveToNext()) {
                    String data = cursor.getString(0);
                    VideoPlayInfoBean videoPlayInfoBean = null;
                    if (!TextUtils.isEmpty(data))
                        videoPlayInfoBean = VideoPlayInfoBean.objectFromData(data);
                    if (videoPlayInfoBean != null) {
                        playInfoBeanMap.put(videoPlayInfoBean.getVideoId(), videoPlayInfoBean);
                    }

                }
            } catch (Exception e) {
                LogUtils.e(VideoDBManager.class, e);
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }

        return playInfoBeanMap;
    }

    /**
     * Returns null for an empty price id.
     */
    public ConcurrentHashMap<String, VideoPlayInfoBean> getPlayInfosByPriceId(String priceId) {
        // Otherwise each row stored under the price id is parsed and keyed by the bean's videoId,
        // and rows that are empty or parse to null are skipped. Errors are logged, and the entries
        // read so far are returned.
        ConcurrentHashMap<String, VideoPlayInfoBean> playInfoBeanMap = null;
        if (!TextUtils.isEmpty(priceId)) {
            playInfoBeanMap = new ConcurrentHashMap<>();
            Cursor cursor = null;
            try {
                SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
                cursor = sqLiteDatabase.query("VideoPlayInfo", new String[]{"VideoInfoBean"},
                        "PriceId =?", new String[]{priceId}, null, null,
                        null);
                while (cursor.moveToNext()) {
                    String data = cursor.getString(0);
                    VideoPlayInfoBean videoPlayInfoBean = null;
                    if (!TextUtils.isEmpty(data))
                        videoPlayInfoBean = VideoPlayInfoBean.objectFromData(data);
                    if (videoPlayInfoBean != null) {
                        playInfoBeanMap.put(videoPlayInfoBean.getVideoId(), videoPlayInfoBean);
                    }
                }
            } catch (Exception e) {
                LogUtils.e(VideoDBManager.class, e);
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        return playInfoBeanMap;
    }

    /**
     * Returns every downloadinfo row whatever its status, with no missing-file check.
     */
    public List<VideoDownloadInfo> getAllDownloadInfos() {
        SQLiteTemplate sqLiteTemplate = new SQLiteTemplate();
        return sqLiteTemplate.queryAll(new VideoDownloadRowMapper(),
                "downloadinfo", null, null, null, null,
                null, null, null);
    }
}
