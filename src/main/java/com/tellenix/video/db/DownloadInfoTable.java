/*
 * Builds SQL for the downloadinfo table: one statement that creates it with every column, and
 * ALTER statements that add the four later columns to a table made without them.
 */
package com.tellenix.video.db;

/**
 * SQL of the downloadinfo table.
 */
public class DownloadInfoTable {
    public static final String TABLE = "downloadinfo";

    public static String createTableSql() {
        // videoId is UNIQUE, so a video has at most one row.
        return "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "videoId VARCHAR UNIQUE, "
                + "title VARCHAR, "
                + "progress INTEGER, "
                + "progressText VARCHAR, "
                + "status INTEGER, "
                + "FileSize INTEGER DEFAULT 0, "
                + "UpdateTime INTEGER DEFAULT 0, "
                + "ImageUrl VARCHAR, "
                + "Duration INTEGER DEFAULT 0)";
    }

    /**
     * Gives ALTER TABLE downloadinfo ADD COLUMN FileSize INTEGER DEFAULT 0, so existing rows read
     * 0 in the new column.
     */
    public static String addFileSizeColumnSql() {
        return addColumnSql("FileSize", "INTEGER DEFAULT 0");
    }

    public static String addUpdateTimeColumnSql() {
        return addColumnSql("UpdateTime", "INTEGER DEFAULT 0");
    }

    public static String addImageUrlColumnSql() {
        return addColumnSql("ImageUrl", "VARCHAR");
    }

    public static String addDurationColumnSql() {
        return addColumnSql("Duration", "INTEGER DEFAULT 0");
    }

    /**
     * SQLite rejects adding a column that already exists, so each of these statements may run only
     * against a table that lacks that column.
     */
    private static String addColumnSql(String column, String type) {
        return "ALTER TABLE " + TABLE + " ADD COLUMN " + column + " " + type;
    }
}
