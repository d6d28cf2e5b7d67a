/*
 * Reads and writes rows of one assignment status table through the given SQLiteOpenHelper.
 * Deletes, inserts and updates open a writable database, and the lookup opens a readable one. Rows
 * are picked by assignmentId and classId, or by those plus userId. The where clauses come from
 * CommonUtils.buildWhereClause, and the arguments are listed in the same order as its column
 * names. findAssignment copies each column it finds onto a fresh AssignmentStatus, and insert
 * writes whatever record.toContentValues produces. The helper and the table name are the only
 * state the calls share.
 */
package com.lornero.xmf.xmft100.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.model.AssignmentStatus;

import java.util.LinkedList;
import java.util.List;

/**
 * Data access for the "StuAsm" table; every query and delete matches rows by equality on the named
 * key columns, with values bound as arguments.
 */
public final class AssignmentStatusDao {

	/**
	 * Set once in the constructor and never null afterwards, because a null helper throws before
	 * assignment.
	 */
	private SQLiteOpenHelper dbHelper;
	/**
	 * Every method works on this table name, and only the constructor sets it.
	 */
	private String tableName;

	/**
	 * Constructor
	 * 
	 * @param helper
	 *            Open helper for the SQLite database
	 */
	public AssignmentStatusDao(SQLiteOpenHelper helper) {
		// A null helper fails here at construction instead of on the first database call.
		if (helper != null) {
			this.dbHelper = helper;
			this.tableName = "StuAsm";
		} else {
			throw new SQLiteException(
					"Init AssignmentInfoDAO failed: SQLiteOpenHelper is null");
		}
	}

	/**
	 * delete AssignmentInfo
	 * 
	 * @param assignmentId
	 * @param classId
	 * @return number of deleted rows
	 */
	public final int deleteByAssignmentAndClass(String assignmentId,
			String classId) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// The column order must match the order of whereArgs below, since arguments are bound by
		// position.
		String whereClause = CommonUtils.buildWhereClause(new String[] { "assignmentId",
				"classId" });
		String[] whereArgs = new String[] { assignmentId, classId };
		// Returns 0 when no row matches; nothing here checks for null ids.
		return db.delete(tableName, whereClause, whereArgs);
	}

	/**
	 * Narrows the delete to one user's row within an assignment and class, so the argument order
	 * assignmentId, userId, classId must match the column array.
	 */
	public final int deleteByAssignmentUserClass(String assignmentId,
			String userId, String classId) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String whereClause = CommonUtils.buildWhereClause(new String[] { "assignmentId",
				"userId", "classId" });
		String[] whereArgs = new String[] { assignmentId, userId, classId };
		return db.delete(tableName, whereClause, whereArgs);
	}

	/**
	 * 保存AssignmentStatus 返回ID 出错返回-1
	 * 
	 */
	public final long insert(AssignmentStatus record) {
		// record must not be null, since toContentValues is called on it with no check, and the
		// initial -1 is always overwritten by the insert result.
		long result = -1;
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		// SQLiteDatabase.insert returns -1 on failure rather than throwing, so that value passes
		// straight through to the caller.
		result = db.insert(tableName, null, record.toContentValues());

		return result;
	}

	/**
	 * Builds one AssignmentStatus per row that matches all three keys, then returns only the first
	 * element of that list, or null when nothing matched.
	 */
	public final AssignmentStatus findAssignment(String assignmentId,
			String userId, String classId) {
		List<AssignmentStatus> queryReacords;

        String whereClause = CommonUtils.buildWhereClause(new String[] { "assignmentId",
                "userId", "classId" });
        String[] whereArgs = new String[] { assignmentId, userId, classId };

		// A readable database is enough because this method only queries.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Null columns select every column; getColumnIndex below returns -1 for any column the
		// table lacks.
		Cursor cursor = db.query(tableName, null, whereClause, whereArgs, null,
				null, null);
		// A null cursor takes the else branch and gives a null result, the same as an empty match.
		if (cursor != null) {
			queryReacords = new LinkedList<AssignmentStatus>();

			// cursor points to BOF on creation... move to the first record...
			cursor.moveToFirst();

			// An empty result leaves the cursor after the last row at once, so the loop is skipped
			// and null is returned.
			while (!cursor.isAfterLast()) {
				AssignmentStatus record = new AssignmentStatus();
				int columnIndex;
				// Every column is read with getString, so a value SQLite stored as a number
				// arrives in its text form.
				columnIndex = cursor.getColumnIndex("assignTime");
				// When a column is missing, the setter is given the record's current value, so the
				// field keeps its default.
				record.setAssignTime(columnIndex == -1 ? record.getAssignTime()
						: cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("assignmentId");
				record.setAssignmentId(columnIndex == -1 ? record
						.getAssignmentId() : cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("beginAnswerTime");
				record.setBeginAnswerTime(columnIndex == -1 ? record
						.getBeginAnswerTime() : cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("beginSendbackTime");
				record.setBeginSendbackTime(columnIndex == -1 ? record
						.getBeginSendbackTime() : cursor
						.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("beginSubmitTime");
				record.setBeginSubmitTime(columnIndex == -1 ? record
						.getBeginSubmitTime() : cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("classId");
				record.setClassId(columnIndex == -1 ? record.getClassId()
						: cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("endAnswerTime");
				record.setEndAnswerTime(columnIndex == -1 ? record
						.getEndAnswerTime() : cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("endSendbackTime");
				record.setEndSendbackTime(columnIndex == -1 ? record
						.getEndSendbackTime() : cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("endSubmitTime");
				record.setEndSubmitTime(columnIndex == -1 ? record
						.getEndSubmitTime() : cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("statusId");
				record.setStatusId(columnIndex == -1 ? record.getStatusId()
						: cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("userId");
				record.setUserId(columnIndex == -1 ? record.getUserId() : cursor
						.getString(columnIndex));

				queryReacords.add(record);

				// move to the next record
				cursor.moveToNext();
			}

			// The cursor is closed only after every row has been copied, so the returned record
			// does not depend on the cursor.
			cursor.close();
		} else {
			queryReacords = null;
		}

		// All matching rows are read, but only the first is returned; which row comes first is not
		// defined, because the query has no ordering.
		return (queryReacords != null && queryReacords.size() > 0) ? queryReacords
				.get(0) : null;
	}
	/**
	 * Only the columns present in values are changed; returns the number of rows updated, 0 if no
	 * row has all three keys.
	 */
	public final int update(ContentValues values,String assignmentId, String userId,
            String classId) {
        // The key arguments feed only the where clause, while values decides what changes. A key
        // column placed in values therefore re-keys the matched rows.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String whereClause = CommonUtils.buildWhereClause(new String[] { "assignmentId",
                "userId", "classId" });
        String[] whereArgs = new String[] { assignmentId, userId, classId };

        return db.update(tableName, values, whereClause, whereArgs);
    }
}
