/*
 * Holds SQL for the VideoPlayInfo table and one migration step. After the UnitId and ChapterId
 * columns are added by ALTER, fillUnitIdAndChapterId reads the serialized bean of every row and
 * writes its unit and chapter ids into those columns. Because the step writes to both new columns,
 * it has to run after both ALTER statements.
 */
package com.tellenix.video.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.tellenix.video.model.VideoPlayInfoBean;

/**
 * SQL of the VideoPlayInfo table: one row per video with its last play record.
 */
public class VideoPlayInfoTable {
    public static final String TABLE = "VideoPlayInfo";

    public static String createTableSql() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "UpdateTime INTEGER, "
                + "PriceId VARCHAR, "
                + "VideoId VARCHAR UNIQUE, "
                + "UnitId VARCHAR, "
                + "ChapterId VARCHAR, "
                + "VideoInfoBean TEXT)";
    }

    public static String addChapterIdColumnSql() {
        return "ALTER TABLE " + TABLE + " ADD COLUMN ChapterId VARCHAR";
    }

    public static String addUnitIdColumnSql() {
        return "ALTER TABLE " + TABLE + " ADD COLUMN UnitId VARCHAR";
    }

    /**
     * Copies the unit and chapter ids kept in each row's stored bean into the new columns.
     */
    public static void fillUnitIdAndChapterId(SQLiteDatabase db) {
        // The projection order fixes the column indexes: 0 is VideoId, 1 is the stored bean text.
        Cursor cursor = db.query(TABLE, new String[]{"VideoId", "VideoInfoBean"}, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                String data = cursor.getString(1);
                // Rows with no stored bean, or whose bean does not parse, keep their new columns
                // unset.
                if (TextUtils.isEmpty(data)) {
                    continue;
                }
                VideoPlayInfoBean bean = VideoPlayInfoBean.objectFromData(data);
                if (bean == null) {
                    continue;
                }
                ContentValues cv = new ContentValues();
                // A missing id is written as the text null, not as SQL NULL.
                cv.put("UnitId", bean.getUnitId() == null ? "null" : bean.getUnitId());
                cv.put("ChapterId", bean.getChapterId() == null ? "null" : bean.getChapterId());
                // Rows are matched by VideoId, which the table keeps unique, so each update
                // touches one row.
                db.update(TABLE, cv, "VideoId = ?", new String[]{cursor.getString(0)});
            }
        } finally {
            // Closing in finally frees the cursor even if parsing or an update throws.
            cursor.close();
        }
    }
}
