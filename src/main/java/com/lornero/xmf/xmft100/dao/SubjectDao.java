/*
 * Stores the subjects listed for a user in the subject table. findAll reads them back as
 * SubjectInfo objects, deleteByUser clears them, and insertAll adds a batch in one transaction.
 */
package com.lornero.xmf.xmft100.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.model.SubjectInfo;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * class subject
 * 
 * 
 */
public final class SubjectDao {

	/**
	 * Set once by the constructor, which throws SQLiteException for a null helper, so the methods
	 * below use it without checks.
	 */
	private SQLiteOpenHelper dbHelper;
	private String tableName;

	/**
	 * Constructor
	 * 
	 * @param helper
	 *            Open helper for the SQLite database
	 */
	public SubjectDao(SQLiteOpenHelper helper) {
		if (helper != null) {
			this.dbHelper = helper;
			this.tableName = "subject";
		} else {
			throw new SQLiteException(
					"Init UserClassDAO failed: SQLiteOpenHelper is null");
		}
	}

	/**
	 * return subjects
	 * 
	 * @param userId
	 * @return the subjects stored for the user, or null
	 */
	public final List findAll(String userId) {

		// Builds the list inline. Each row becomes a SubjectInfo, and columns missing from the
		// cursor (index -1) keep the default of a new SubjectInfo. The cursor is closed after the
		// last row, and a null cursor makes the result null.
		List queryReacords;
		String whereClause = CommonUtils.buildWhereClause(new String[] { "userId" });
		String[] whereArgs = new String[] { userId };

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(tableName, null, whereClause, whereArgs, null,
				null, null);
		if (cursor != null) {
			queryReacords = new LinkedList();

			// cursor points to BOF on creation... move to the first record...
			cursor.moveToFirst();

			// An empty result leaves isAfterLast true after moveToFirst, so an empty list, not
			// null, is returned.
			while (cursor.isAfterLast() == false) {
				SubjectInfo record = new SubjectInfo();
				int columnIndex;
				columnIndex = cursor.getColumnIndex("userId");
				record.setUserId(columnIndex == -1 ? record.getUserId()
						: cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("subjectId");
				record.setSubjectId(columnIndex == -1 ? record.getSubjectId()
						: cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("subjectName");
				record.setSubjectName(columnIndex == -1 ? record
						.getSubjectName() : cursor.getString(columnIndex));

				queryReacords.add(record);

				// move to the next record
				cursor.moveToNext();
			}

			cursor.close();
		} else {
			queryReacords = null;
		}

		return queryReacords;
	}

	public final void deleteByUser(String userId) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String whereClause = CommonUtils.buildWhereClause(new String[] { "userId" });
		String[] whereArgs = new String[] { userId };
		// Every subject row of the user is removed, and the number of deleted rows is not
		// returned.
		db.delete(tableName, whereClause, whereArgs);
	}

	/**
	 * An exception inside the loop, such as a ClassCastException from a non-SubjectInfo element,
	 * is printed and skips setTransactionSuccessful. endTransaction then rolls back every subject
	 * inserted in this call.
	 */
	public final void insertAll(List codeContent) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (Iterator i = codeContent.iterator(); i.hasNext();) {
				SubjectInfo record = (SubjectInfo) i.next();
				db.insert(tableName, null, record.toContentValues());
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

}
