/*
 * Syncs a logged-in user's notes, wrong-answer sets and collections with the server by running
 * network tasks directly on the calling thread. Each sync step returns at once when no user is
 * logged in.
 */
package com.tellenix.util.tools;

import android.content.Context;

import com.google.gson.Gson;
import com.tellenix.bean.db.UploadUserInfo;
import com.tellenix.db.UploadInfoDao;
import com.tellenix.global.EverStarApplication;
import com.tellenix.net.task.GetMyNoteTask;
import com.tellenix.net.task.ObtainWrongSetAndCollectionsTask;
import com.tellenix.net.task.PutMyNoteTask;

import java.util.List;

/**
 * 用户数据 (笔记、错题、收藏) 与服务器同步；在后台线程调用，只对已登录用户生效
 */
public class UserDataSyncUtil {
    private UserDataSyncUtil() {
    }

    /**
     * 待上传笔记的 JSON 数组 (testid, content, time；content 为空表示已删除)
     */
    public static String buildUploadJson(List<UploadUserInfo> uploadList) {
        // A new Gson instance serializes the list as a JSON array, one object per UploadUserInfo.
        return new Gson().toJson(uploadList);
    }

    /**
     * 上传本地尚未上传的笔记
     */
    public static void uploadLocalUserData() {
        if (!EverStarApplication.userInfo.hasLogin()) return;
        // Notes still waiting for upload are read from the local database through the application
        // instance.
        List<UploadUserInfo> notes = UploadInfoDao.queryNotesToUpload(EverStarApplication.getInstance());
        if (!notes.isEmpty()) {
            // run() does the upload on this thread and returns when it ends; an empty list sends
            // no request.
            new PutMyNoteTask(notes).run();
        }
    }

    /**
     * 下载服务器上的笔记、错题与收藏
     */
    public static void syncUserTopicData(Context context) {
        if (!EverStarApplication.userInfo.hasLogin()) return;
        // Notes are fetched first, then wrong sets and collections, one after the other.
        new GetMyNoteTask().run();
        new ObtainWrongSetAndCollectionsTask().run();
    }
}
