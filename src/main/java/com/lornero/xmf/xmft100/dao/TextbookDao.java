/*
 * Stores the textbooks listed for a user in the textbook table; each row holds school and textbook
 * ids and names plus a subject id. findAll turns matching rows into TextbookInfo objects,
 * deleteByUser clears a user's rows, and insertAll adds a batch in one transaction.
 */
package com.lornero.xmf.xmft100.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.model.TextbookInfo;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * textbook of school
 * 
 */
public final class TextbookDao {

	private SQLiteOpenHelper dbHelper;
	private String tableName;

	/**
	 * Constructor
	 * 
	 * @param helper
	 *            Open helper for the SQLite database
	 */
	public TextbookDao(SQLiteOpenHelper helper) {
		if (helper != null) {
			this.dbHelper = helper;
			// The table name is fixed here, and every method of the class works on this table
			// alone.
			this.tableName = "textbook";
		} else {
			throw new SQLiteException(
					"Init UserClassDAO failed: SQLiteOpenHelper is null");
		}
	}

	/**
	 * return textbooks
	 * 
	 * @param userId
	 * @return the textbooks stored for the user, or null
	 */
	public final List findAll(String userId) {

		List queryReacords;
		// Only userId is filtered, so the textbooks of every school and subject stored for the
		// user come back in one list.
		String whereClause = CommonUtils.buildWhereClause(new String[] { "userId" });
		String[] whereArgs = new String[] { userId };

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(tableName, null, whereClause, whereArgs, null,
				null, null);
		if (cursor != null) {
			queryReacords = new LinkedList();

			// cursor points to BOF on creation... move to the first record...
			cursor.moveToFirst();

			// Runs once per row. On an empty result the loop is skipped and the empty list is
			// returned, while a null cursor gives null.
			while (cursor.isAfterLast() == false) {
				TextbookInfo record = new TextbookInfo();
				int columnIndex;
				// A column the cursor lacks has index -1, and the field then keeps the value a new
				// TextbookInfo starts with.
				columnIndex = cursor.getColumnIndex("userId");
				record.setUserId(columnIndex == -1 ? record.getUserId()
						: cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("schoolId");
				record.setSchoolId(columnIndex == -1 ? record.getSchoolId()
						: cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("schoolName");
				record.setSchoolName(columnIndex == -1 ? record
						.getSchoolName() : cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("textbookId");
				record.setTextbookId(columnIndex == -1 ? record
						.getTextbookId() : cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("textbookName");
				record.setTextbookName(columnIndex == -1 ? record
						.getTextbookName() : cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("subjectId");
				record.setSubjectId(columnIndex == -1 ? record.getSubjectId()
						: cursor.getString(columnIndex));

				queryReacords.add(record);

				// move to the next record
				cursor.moveToNext();
			}

			// Closing here releases the cursor. The records already hold the Strings read from it,
			// so they stay usable.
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
		db.delete(tableName, whereClause, whereArgs);
	}

	/**
	 * All inserts share one transaction. A thrown exception, such as a ClassCastException from an
	 * element that is not a TextbookInfo, is printed and rolls back the whole batch without
	 * telling the caller. A row that insert cannot store returns -1 and is skipped while the rest
	 * commits.
	 */
	public final void insertAll(List codeContent) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (Iterator i = codeContent.iterator(); i.hasNext();) {
				TextbookInfo record = (TextbookInfo) i.next();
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
