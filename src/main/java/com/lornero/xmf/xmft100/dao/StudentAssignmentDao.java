/*
 * Reads and writes per-student assignment status rows in the stuAsmStatus table of the SQLite
 * database reached through the helper given to the constructor. Lookups filter on the assignment,
 * user, class and student id columns. toList then walks the cursor into AssignmentDetail objects
 * and closes it. insertAll writes a batch inside one transaction, while update and
 * deleteByAssignmentUserClass change matching rows in place. Each method opens its own database
 * handle from the helper, and the class keeps no other state.
 */
package com.lornero.xmf.xmft100.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.model.AssignmentDetail;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class StudentAssignmentDao {

	/**
	 * Supplies the database for every call; it is set once in the constructor and is never null
	 * after that.
	 */
	private SQLiteOpenHelper dbHelper;
	private String tableName;

	/**
	 * Constructor
	 * 
	 * @param helper
	 *            Open helper for the SQLite database
	 */
	public StudentAssignmentDao(SQLiteOpenHelper helper) {
		// A null helper is rejected here with SQLiteException, so the other methods can use
		// dbHelper without checks.
		if (helper != null) {
			this.dbHelper = helper;
			this.tableName = "stuAsmStatus";
		} else {
			throw new SQLiteException(
					"Init StudentAssignmentDAO failed: SQLiteOpenHelper is null");
		}
	}

	/**
	 * Applies values to every row matching all four ids and returns the number of rows changed,
	 * which is 0 when none match; columns absent from values keep their stored contents.
	 */
	public final int update(ContentValues values, String assignmentId, String userId,
            String classId, String stuId){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String whereClause = CommonUtils.buildWhereClause(new String[] { "assignmentId",
                "userId", "classId", "stuId" });
        // The arguments are listed in the same order as the column names above, so each id lines
        // up with its column.
        String[] whereArgs = new String[] { assignmentId, userId,classId, stuId };

        return db.update(tableName, values, whereClause, whereArgs);
    }

	/**
	 * check assignment status for the student
	 * 
	 * @param assignmentId
	 * @param userId
	 * @param classId
	 * @param stuId
	 * @return the first matching record, or null
	 */
	public final AssignmentDetail findStudentAssignment(String assignmentId,
			String userId, String classId, String stuId) {

		String whereClause = CommonUtils.buildWhereClause(new String[] { "assignmentId",
				"userId", "classId", "stuId" });
		String[] whereArgs = new String[] { assignmentId, userId, classId, stuId };

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Passing null for the columns selects every column. With no orderBy, the row returned as
		// first follows SQLite's row order, so several matching rows give no defined pick.
		Cursor cursor = db.query(tableName, null, whereClause, whereArgs, null,
				null, null);
		List<AssignmentDetail> queryReacords = toList(cursor);

		return (queryReacords != null && queryReacords.size() > 0) ? queryReacords
				.get(0) : null;
	}

	/**
	 * Returns all status rows of one assignment in one class for the user, as a raw List of
	 * AssignmentDetail. The list is empty when nothing matches and null only if the query gives no
	 * cursor.
	 */
	public final List findAll(String userId, String classId, String asmId) {
		String whereClause = CommonUtils.buildWhereClause(new String[] { "userId",
				"classId", "assignmentId" });
		String[] whereArgs = new String[] { userId, classId, asmId };
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(tableName, null, whereClause, whereArgs, null,
				null, null);
		List queryReacords = toList(cursor);

		return queryReacords;
	}

	/**
	 * Converts every row of the cursor into an AssignmentDetail and closes the cursor, so the
	 * caller must not use the cursor afterwards. A null cursor yields null rather than an empty
	 * list.
	 */
	private static List toList(Cursor cursor){
        List queryReacords;
        if (cursor != null) {
            queryReacords = new LinkedList();

            // cursor points to BOF on creation... move to the first record...
            cursor.moveToFirst();

            int columnIndex;
            // For an empty result moveToFirst fails and isAfterLast is already true, so the loop
            // is skipped and an empty list is returned.
            while (cursor.isAfterLast() == false) {
                AssignmentDetail record = new AssignmentDetail();

                // getColumnIndex returns -1 for a column the result lacks; the field then keeps
                // the value a fresh AssignmentDetail starts with, so a table missing one of these
                // columns still loads.
                columnIndex = cursor.getColumnIndex("beginSubmitTime");
                record.setBeginSubmitTime(columnIndex == -1 ? record
                        .getBeginSubmitTime() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex("statusId");
                record.setStatusId(columnIndex == -1 ? record.getStatusId()
                        : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex("beginSendbackTime");
                record.setBeginSendbackTime(columnIndex == -1 ? record
                        .getBeginSendbackTime() : cursor
                        .getString(columnIndex));
                columnIndex = cursor.getColumnIndex("cycleCount");
                record.setCycleCount(columnIndex == -1 ? record.getCycleCount()
                        : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex("endSendbackTime");
                record.setEndSendbackTime(columnIndex == -1 ? record
                        .getEndSendbackTime() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex("assignTime");
                record.setAssignTime(columnIndex == -1 ? record.getAssignTime()
                        : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex("endAnswerTime");
                record.setEndAnswerTime(columnIndex == -1 ? record
                        .getEndAnswerTime() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex("stuId");
                record.setStuId(columnIndex == -1 ? record.getStuId() : cursor
                        .getString(columnIndex));
                columnIndex = cursor.getColumnIndex("endSubmitTime");
                record.setEndSubmitTime(columnIndex == -1 ? record
                        .getEndSubmitTime() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex("fileUrl");
                record.setFileUrl(columnIndex == -1 ? record.getFileUrl()
                        : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex("beginAnswerTime");
                record.setBeginAnswerTime(columnIndex == -1 ? record
                        .getBeginAnswerTime() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex("assignmentId");
                record.setAssignmentId(columnIndex == -1 ? record
                        .getAssignmentId() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex("classId");
                record.setClassId(columnIndex == -1 ? record.getClassId()
                        : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex("userId");
                record.setUserId(columnIndex == -1 ? record.getUserId() : cursor
                        .getString(columnIndex));
                // The assignmentName column is stored through setDetail; no column named detail is
                // read.
                columnIndex = cursor.getColumnIndex("assignmentName");
                record.setDetail(columnIndex == -1 ? record.getDetail() : cursor
                        .getString(columnIndex));
                columnIndex = cursor.getColumnIndex("score");
                record.setScore(columnIndex == -1 ? record.getScore() : cursor
                        .getString(columnIndex));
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

	/**
	 * Inserts every element in one transaction. Any exception is printed and skips
	 * setTransactionSuccessful, so endTransaction rolls back the whole batch and the caller is not
	 * told. This includes a ClassCastException from an element that is not an AssignmentDetail, or
	 * a NullPointerException for a null list.
	 */
	public final void insertAll(List codeContent) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (Iterator i = codeContent.iterator(); i.hasNext();) {
				AssignmentDetail record = (AssignmentDetail) i.next();
				// SQLiteDatabase.insert reports a failed row by returning -1 rather than throwing,
				// so that row is skipped while the rest of the batch still commits.
				db.insert(tableName, null, record.toContentValues());
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Removes every status row for the assignment in that class for the user, across all students,
	 * and returns how many rows were deleted.
	 */
	public final int deleteByAssignmentUserClass(String assignmentId,
			String userId, String classId) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String whereClause = CommonUtils.buildWhereClause(new String[] { "assignmentId",
				"userId", "classId" });
		String[] whereArgs = new String[] { assignmentId, userId, classId };
		return db.delete(tableName, whereClause, whereArgs);
	}

}
