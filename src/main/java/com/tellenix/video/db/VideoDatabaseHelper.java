/*
 * Opens and versions the video database, choosing its file name from the current app product. The
 * name is fixed when the class loads and can be changed through setAppProduct. That call drops the
 * cached helper, so the next getInstance opens one under the new name, using the application set
 * through setApplication. New databases get both tables, and upgrades add the columns introduced
 * since the old version.
 */
package com.tellenix.video.db;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tellenix.global.AppProduct;
import com.tellenix.global.AppProductManager;
import com.tellenix.global.EverStarApplication;

public class VideoDatabaseHelper extends SQLiteOpenHelper {
    public static Application application;
    private static volatile VideoDatabaseHelper instance;
    private static final String DATABASE_NAME = "VideoDB";
    private static final int VERSION_20 = 20;
    private static final int VERSION_21 = 21;
    private static final int VERSION_22 = 22;
    private static final int CURRENT_VERSION = VERSION_22;
    private static String databaseName;

    static {
        AppProduct appProduct = AppProductManager.getInstance(EverStarApplication.getInstance()).getCurrentProduct();
        setAppProduct(appProduct);
    }

    private VideoDatabaseHelper(Context context, String name,
                                SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public static VideoDatabaseHelper getInstance() {
        if (null == instance) {
            synchronized (VideoDatabaseHelper.class) {
                if (null == instance) {
                    instance = new VideoDatabaseHelper(application, databaseName, null, CURRENT_VERSION);
                }
            }
        }
        return instance;
    }

    public static void setApplication(Application application) {
        VideoDatabaseHelper.application = application;
    }

    private void createTables(SQLiteDatabase db) {
        db.execSQL(DownloadInfoTable.createTableSql());
        db.execSQL(VideoPlayInfoTable.createTableSql());
    }

    /**
     * A default product uses the plain name, and any other product is prefixed with its product
     * type, so type X gives X_VideoDB. A null product is ignored.
     */
    public static void setAppProduct(AppProduct appProduct) {
        if (appProduct != null) {
            if (appProduct.isDefaultAppProduct()) {
                databaseName = DATABASE_NAME;
            } else {
                databaseName = appProduct.getProductType() + "_" + DATABASE_NAME;
            }
            // Only the cached instance is cleared; a helper already handed out keeps its database.
            instance = null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The create statements run first, before the cumulative column steps below.
        createTables(db);

        // The steps are cumulative: from version 20 both blocks run, and from 21 only the second.
        // Going from 20 to 22 therefore adds all six columns and fills in the unit and chapter
        // ids.
        if (oldVersion <= VERSION_20){
            db.execSQL(DownloadInfoTable.addFileSizeColumnSql());
            db.execSQL(DownloadInfoTable.addUpdateTimeColumnSql());
            db.execSQL(DownloadInfoTable.addImageUrlColumnSql());
            db.execSQL(DownloadInfoTable.addDurationColumnSql());
        }
        if (oldVersion <= VERSION_21){
            db.execSQL(VideoPlayInfoTable.addChapterIdColumnSql());
            db.execSQL(VideoPlayInfoTable.addUnitIdColumnSql());
            VideoPlayInfoTable.fillUnitIdAndChapterId(db);
        }
    }
}
