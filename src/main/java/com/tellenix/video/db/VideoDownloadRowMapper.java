/*
 * Turns a downloadinfo cursor row into a VideoDownloadInfo. It starts from the JSON in
 * progressText. When no object comes out of parsing, it falls back to a new one built from videoId
 * and title. It then overwrites the stored fields from their own columns, so the columns take
 * precedence over the JSON.
 */
package com.tellenix.video.db;

import android.database.Cursor;

import com.tellenix.enumerate.DownloadStatus;
import com.tellenix.util.LogUtils;
import com.tellenix.video.model.VideoDownloadInfo;

/**
 * Object mapping rows of the downloadinfo table to new instances of VideoDownloadInfo
 */

public class VideoDownloadRowMapper implements SQLiteTemplate.RowMapper<VideoDownloadInfo> {

    public static final String TAG = "VideoDownlodRowMapper";

    @Override
    public VideoDownloadInfo mapRow(Cursor cursor, int rowNum) {
        return toVideoDownloadInfo(cursor, rowNum);
    }

    public VideoDownloadInfo toVideoDownloadInfo(Cursor cursor, int rowNum) {
        VideoDownloadInfo videoDownloadInfo = null;
        String progressText = cursor.getString(cursor.getColumnIndex("progressText"));
        // A parse or status-conversion error is logged, and the row is still mapped from its
        // columns.
        try {
            videoDownloadInfo = VideoDownloadInfo.objectFromData(progressText);
            videoDownloadInfo.setDownloadStatus(DownloadStatus.convertFromStatusCode(cursor.getInt(cursor.getColumnIndex("status"))));
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }
        String title = cursor.getString(cursor.getColumnIndex("title"));
        String videoId = cursor.getString(cursor.getColumnIndex("videoId"));
        long updateTime = cursor.getLong(cursor.getColumnIndex("UpdateTime"));
        if (videoDownloadInfo == null) {
            videoDownloadInfo = new VideoDownloadInfo(videoId, title);
        }
        // Column values overwrite the parsed ones, so id, title, progress, status, size, image
        // URL, update time and duration always come from the table rather than from the JSON copy.
        videoDownloadInfo.setId(cursor.getInt(cursor.getColumnIndex("id")));
        videoDownloadInfo.setVideoId(videoId);
        videoDownloadInfo.setTitle(title);
        videoDownloadInfo.setProgress(cursor.getInt(cursor.getColumnIndex("progress")));
        videoDownloadInfo.setState(cursor.getInt(cursor.getColumnIndex("status")));
        videoDownloadInfo.setFileSize(cursor.getLong(cursor.getColumnIndex("FileSize")));
        videoDownloadInfo.setImgUrl(cursor.getString(cursor.getColumnIndex("ImageUrl")));
        videoDownloadInfo.setUpdateTime(updateTime);
        videoDownloadInfo.setDuration(cursor.getLong(cursor.getColumnIndex("Duration")));
        return videoDownloadInfo;
    }
}
