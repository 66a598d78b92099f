/*
 * Lazily builds one DatabaseHelper and hands out its writable database to every caller. The
 * Application set here is the fallback context. Setting a different Application drops the helper,
 * so the next getDatabase call rebuilds it.
 */
package com.tellenix.db;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 持有用户数据库的唯一连接；使用前须调用 {@link #setApplication(Application)}
 */
public class DatabaseManager {
    private static Application application;
    private static DatabaseHelper helper;

    private DatabaseManager() {
    }

    public static synchronized void setApplication(Application app) {
        // Setting the same Application again keeps the open helper; any other value, null
        // included, clears it.
        if (application != app) helper = null;
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    /**
     * context 可为 null，此时使用 setApplication 设置的 Application
     */
    public static synchronized SQLiteDatabase getDatabase(Context context) {
        if (helper == null) {
            // The context only matters when the helper is first built; later calls ignore it.
            helper = new DatabaseHelper(context != null ? context : application);
        }
        return helper.getWritableDatabase();
    }
}
