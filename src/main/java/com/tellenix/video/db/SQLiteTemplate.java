/*
 * Wraps an Android SQLiteDatabase from a VideoDatabaseHelper with small delete, update, existence
 * and query helpers, and with insert and replace calls that run under VideoDBManager.dbLock
 * through execute. Reads open the readable database and writes open the writable one via
 * getDatabase, and each cursor-based helper closes its cursor in a finally block. The idColumn
 * field ("_id" unless set by a constructor or setIdColumn) is shared by updateById, existsById and
 * the two-argument deleteById, so changing it redirects all three at once. Query helpers log
 * exceptions and return null, false or an empty list, while hasRows, existsWhere and the update
 * and delete helpers let exceptions reach the caller.
 */
package com.tellenix.video.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.tellenix.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库操作封装
 */
public class SQLiteTemplate {

	private static String LOG_TAG = "VideoSQLiteTemplate";

	protected VideoDatabaseHelper dbHelper;

	protected String idColumn = "_id";

	public SQLiteTemplate() {
		// Uses the shared helper singleton; the other constructors let a caller supply its own
		// helper.
		dbHelper = VideoDatabaseHelper.getInstance();
	}

	public SQLiteTemplate(VideoDatabaseHelper dbHelper) {
		this.dbHelper = dbHelper;
	}

	public SQLiteTemplate(VideoDatabaseHelper dbHelper, String idColumn) {
		this(dbHelper);
		setIdColumn(idColumn);
	}

	/**
	 * 根据ID删除
	 * 
	 * @param tableName
	 *            数据库表明
	 * @return 被删除记录的条数（0：表示失败）
	 */
	public int deleteById(String tableName, String id) {
		return deleteWhere(tableName, idColumn, id);
	}

	/**
	 * 根据给定的ID列删除
	 */
	public int deleteById(String tableName, String idColumn, String id) {
		// The idColumn parameter shadows the field here, so this overload never reads or changes
		// the template's configured id column.
		return deleteWhere(tableName, idColumn, id);
	}

	/**
	 * 根据ID更新
	 * 
	 * @param tableName
	 *            数据库表名
	 * @return 被更新记录的条数（0：表示失败）
	 */
	public int updateById(String tableName, String id, ContentValues values) {
		SQLiteDatabase db = getDatabase(true);
		// Runs outside dbLock and binds id as an argument: updateById("video", "42", v) runs
		// UPDATE video SET ... WHERE _id=? with "42".
		return db.update(tableName, values, idColumn + "=?",
				new String[] { id });
	}

	public int deleteWhere(String tableName, String where, String val) {
		SQLiteDatabase db = getDatabase(true);
		// where is a single column name, not a full clause, because "=?" is appended:
		// deleteWhere(t, "title", "a") removes rows whose title equals "a" and returns how many
		// went.
		return db
				.delete(tableName, where + "=?", new String[] { val });
	}

	/**
	 * 执行查询,并返回boolean结果
	 * 
	 * @param sql
	 *            执行查询的SQL语句
	 */
	public boolean hasRows(String sql, String[] selectionArgs) {
		SQLiteDatabase db = getDatabase(false);
		Cursor c = db.rawQuery(sql, selectionArgs);
		boolean result = false;
		try {
			// The query must put a number in its first column, such as COUNT(*); no row or a value
			// of 0 gives false, and errors from rawQuery are not caught here.
			if (c.moveToFirst()) {
				int count = c.getInt(0);// count总是在第1列
				if (count > 0)
					result = true;
			}
		} finally {
			c.close();
		}
		return result;
	}

	/**
	 * 操作回调接口
	 */
	public interface DatabaseAction {
		long execute(SQLiteDatabase db) ;
	}

	/**
	 * 封装执行操作（加锁保证线程安全），一般不需要直接调用，底层实现使用
	 */
	public long execute(@NonNull  DatabaseAction action) {
		long result = 0L;
		try {

			// In this class only insert, replace and insertOrReplace pass through here, so those
			// writes are serialized with any other holder of VideoDBManager.dbLock, while reads,
			// updates and deletes go straight to the database.
			VideoDBManager.dbLock.lock();
			SQLiteDatabase db = getDatabase(true);
			result = action.execute(db);
		} catch (Exception e) {
			// A thrown exception is logged and result stays 0, which is what the method returns;
			// the finally releases the lock in every case.
			LogUtils.logException(LOG_TAG, e);
		} finally {
			VideoDBManager.dbLock.unlock();
		}

		return result;
	}

	public SQLiteDatabase getDatabase(boolean writable) {
		return writable ? dbHelper.getWritableDatabase() : dbHelper
				.getReadableDatabase();
	}

	/**
	 * 查询结果行映射接口
	 */
	public interface RowMapper<T> {
		/**
		 * Cursor当前行映射成一个对象
		 */
		T mapRow(Cursor cursor, int rowNum);
	}

	/**
	 * 只查询单条数据
	 */
	public <T> T queryFirst(RowMapper<T> rm, String tableName,
			String columns[], String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy, String limit) {

		Cursor cursor = null;
		T result = null;
		try {
			cursor = getDatabase(false).query(tableName, columns, selection,
					selectionArgs, groupBy, having, orderBy, limit);
			if (cursor.moveToFirst()) {
				// Only the first row is mapped, with rowNum 0; null comes back when no row matches
				// or the query throws.
				result = rm.mapRow(cursor, cursor.getPosition());
			}

		} catch (Exception e) {
			LogUtils.logException(LOG_TAG, e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return result;
	}

	public String getIdColumn() {
		return idColumn;
	}

	public <T> List<T> rawQueryList(RowMapper<T> rm, String sql,
			String[] selectionArgs) {

		List<T> result = new ArrayList<T>();
		Cursor cursor = null;
		try {
			cursor = getDatabase(false)
					.rawQuery(sql, selectionArgs);
			// The cursor starts before the first row, so moveToNext visits every row; if mapRow
			// throws midway, rows mapped before it stay in the returned list.
			while (cursor.moveToNext()) {
				result.add(rm.mapRow(cursor, cursor.getPosition()));
			}

		} catch (Exception e) {
			LogUtils.logException(LOG_TAG, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	public void setIdColumn(String idColumn) {
		this.idColumn = idColumn;
	}

	/**
	 * 检查表是否存在
	 */
	public boolean tableExists(String tableName) {
		boolean result = false;
		if (tableName == null) {
			return false;
		}
		Cursor cursor = null;
		try {
			// Counts sqlite_master entries of type 'table' with the trimmed name, so " video "
			// finds table video; a null name has already returned false.
			cursor = getDatabase(false)
					.rawQuery(
							"select count(*) as c from sqlite_master where type ='table' and name =?",
							new String[] { tableName.trim() });
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}

		} catch (Exception e) {
			LogUtils.logException(SQLiteTemplate.class, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * 根据主键查询是否存在
	 * 
	 * @param tableName
	 *            数据库表名
	 * @return 是否存在
	 */
	public boolean existsById(String tableName, String id) {
		return existsWhere(tableName, idColumn, id);
	}

	/**
	 * 替换数据（存在即替换，不存在即新增）
	 * 
	 * @param table
	 *            数据库表名
	 */
	public long replace(@NonNull final String table, @Nullable final String nullColumnHack,
			@NonNull final ContentValues values) {
		return execute(new DatabaseAction() {
			@Override
			public long execute(SQLiteDatabase db) {
				// Android's replace inserts the row or, on a unique-key clash, replaces the old
				// row; it returns the row id or -1, and an escaping exception makes execute return
				// 0.
				return db.replace(table, nullColumnHack, values);
			}
		});
	}

	/**
	 * 查询(可查询出多条结果)
	 */
	public <T> List<T> queryAll(RowMapper<T> rm, String tableName,
			String columns[], String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy, String limit) {

		List<T> result = new ArrayList<T>();
		Cursor cursor = null;
		try {
			cursor = getDatabase(false).query(tableName, columns, selection,
					selectionArgs, groupBy, having, orderBy, limit);
			while (cursor.moveToNext()) {// 遍历出表里所有的数据
				T item = rm.mapRow(cursor, cursor.getPosition());
				result.add(item);
			}

		} catch (Exception e) {
			LogUtils.logException(LOG_TAG, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * 根据条件查询是否存在
	 * 
	 * @param tableName
	 *            数据库表名
	 * @param where
	 *            where条件
	 * @param val
	 *            条件值
	 * @return 是否存在
	 */
	public boolean existsWhere(String tableName, String where, String val) {
		StringBuilder buf = new StringBuilder();
		buf.append("SELECT COUNT(*) FROM ").append(tableName)
				.append(" WHERE ").append(where).append(" =?");
		// Example: existsById("video", "42") builds SELECT COUNT(*) FROM video WHERE _id =? with
		// "42" bound, and hasRows turns a count above 0 into true; table and column go into the
		// SQL text, only the value is bound.
		return hasRows(buf.toString(), new String[] { val });
	}

	/**
	 * 插入数据
	 * 
	 * @param table
	 *            数据库表名
	 */
	public long insert(@NonNull final String table, @Nullable final String nullColumnHack,
			@NonNull final ContentValues values) {
		return execute(new DatabaseAction() {
			@Override
			public long execute(SQLiteDatabase db) {
				// insert returns the new row id or -1 when SQLite rejects the row; nullColumnHack
				// names a column set to NULL when values is empty.
				return db.insert(table, nullColumnHack, values);
			}
		});
	}

	/**
	 * 插入数据（冲突时替换）
	 * 
	 * @param table
	 *            数据库表名
	 */
	public long insertOrReplace(@NonNull final String table,
			@Nullable final String nullColumnHack,
			@NonNull final ContentValues values) {
		return execute(new DatabaseAction() {
			@Override
			public long execute(SQLiteDatabase db) {
				// CONFLICT_REPLACE removes rows that clash on a unique or primary key before
				// inserting, the same behaviour as replace above.
				return db.insertWithOnConflict(table, nullColumnHack, values,
						SQLiteDatabase.CONFLICT_REPLACE);
			}
		});
	}

}
