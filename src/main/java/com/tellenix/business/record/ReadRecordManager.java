/*
 * Keeps the ids of read items as strings in a set that is loaded once from SharedPreferences and
 * written back each time a new id is added. setApplication must run before the first getInstance,
 * which builds the manager from that Application.
 */
package com.tellenix.business.record;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * 已读资讯的记录 (资讯 id)，保存在 SharedPreferences 里
 */
public class ReadRecordManager {
    private static final String PREFS_NAME = "ReadRecord";
    private static final String KEY_IDS = "readIds";
    private static Application application;
    private static ReadRecordManager instance;

    private final SharedPreferences preferences;
    private final Set<String> readIds;

    private ReadRecordManager(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        readIds = new HashSet<>(preferences.getStringSet(KEY_IDS, new HashSet<String>()));
    }

    public static synchronized void setApplication(Application app) {
        // Switching to a different Application drops the cached instance, so the next getInstance
        // reopens the preferences through it.
        if (application != app) instance = null;
        application = app;
    }

    public static synchronized ReadRecordManager getInstance() {
        if (instance == null) {
            instance = new ReadRecordManager(application);
        }
        return instance;
    }

    public synchronized boolean isRead(int id) {
        return readIds.contains(String.valueOf(id));
    }

    public synchronized void addRecord(int id) {
        if (readIds.add(String.valueOf(id))) {
            // Writes a copy of the set, and only when add returned true, so marking an
            // already-read id writes nothing.
            preferences.edit().putStringSet(KEY_IDS, new HashSet<>(readIds)).apply();
        }
    }
}
