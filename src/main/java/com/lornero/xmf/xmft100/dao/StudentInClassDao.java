/*
 * Keeps the students of each class for a user in the student table. Lookups by user, class and
 * student id turn cursor rows into StudentInfo objects through toList, which also closes the
 * cursor. insertAll writes a batch in one transaction, and the two delete methods clear either all
 * rows of a user or the rows of one class of that user.
 */
package com.lornero.xmf.xmft100.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.model.StudentInfo;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 班级中和学生所有信息
 * 
 * 
 */
public final class StudentInClassDao {

	private SQLiteOpenHelper dbHelper;
	private String tableName;

	/**
	 * Constructor
	 * 
	 * @param helper
	 *            Open helper for the SQLite database
	 */
	public StudentInClassDao(SQLiteOpenHelper helper) {
		if (helper != null) {
			this.dbHelper = helper;
			this.tableName = "student";
		} else {
			throw new SQLiteException(
					"Init UserClassDAO failed: SQLiteOpenHelper is null");
		}
	}

	/**
	 * Returns the first StudentInfo whose user, class and student ids all match, or null when none
	 * does. With no orderBy, the pick among duplicates follows SQLite's row order.
	 */
	public final StudentInfo findStudentInClass(String userId, String classId, String studentId) {

		String whereClause = CommonUtils.buildWhereClause(new String[] { "userId",
				"classId", "studentId" });
		String[] whereArgs = new String[] { userId, classId, studentId };

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(tableName, null, whereClause, whereArgs, null,
				null, null);
		List queryReacords = toList(cursor);

		return (queryReacords != null && queryReacords.size() > 0) ? (StudentInfo) queryReacords
				.get(0) : null;
	}

	/**
	 * get student in the class
	 * 
	 * @param userId
	 * @return the students stored for the user, or null
	 */
	public final List findAll(String userId) {

		// Only userId is filtered, so the students of every class the user has are returned
		// together in one list.
		String whereClause = CommonUtils.buildWhereClause(new String[] { "userId" });
		String[] whereArgs = new String[] { userId };

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(tableName, null, whereClause, whereArgs, null,
				null, null);
		List queryReacords = toList(cursor);

		return queryReacords;
	}

	/**
	 * Each row becomes a StudentInfo, and a column the cursor lacks (index -1) leaves the default
	 * of a new StudentInfo. The cursor is closed before returning. An empty result gives an empty
	 * list and a null cursor gives null.
	 */
	private static List toList(Cursor cursor){

        List queryReacords;
        if (cursor != null) {
            queryReacords = new LinkedList();

            // cursor points to BOF on creation... move to the first record...
            cursor.moveToFirst();

            int columnIndex;
            while (cursor.isAfterLast() == false) {
                StudentInfo record = new StudentInfo();

                columnIndex = cursor.getColumnIndex("userId");
                record.setUserId(columnIndex == -1 ? record.getUserId() : cursor
                        .getString(columnIndex));
                columnIndex = cursor.getColumnIndex("classId");
                record.setClassId(columnIndex == -1 ? record.getClassId()
                        : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex("className");
                record.setClassName(columnIndex == -1 ? record.getClassName()
                        : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex("studentId");
                record.setStudentId(columnIndex == -1 ? record.getStudentId()
                        : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex("studentName");
                record.setStudentName(columnIndex == -1 ? record
                        .getStudentName() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex("gender");
                record.setGender(columnIndex == -1 ? record.getGender() : cursor
                        .getString(columnIndex));
                columnIndex = cursor.getColumnIndex("portraitUrl");
                record.setPortraitUrl(columnIndex == -1 ? record
                        .getPortraitUrl() : cursor.getString(columnIndex));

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
	 * Deletes all student rows of the user across every class; the row count from delete is
	 * dropped.
	 */
	public final void deleteByUser(String userId) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String whereClause = CommonUtils.buildWhereClause(new String[] { "userId" });
		String[] whereArgs = new String[] { userId };
		db.delete(tableName, whereClause, whereArgs);
	}

	/**
	 * Returns how many student rows of that one class of the user were removed.
	 */
	public final int deleteByUserAndClass(String userId, String classId) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String whereClause = CommonUtils.buildWhereClause(new String[] { "userId",
				"classId" });
		String[] whereArgs = new String[] { userId, classId };

		return db.delete(tableName, whereClause, whereArgs);
	}

	/**
	 * All rows go in under one transaction. An exception, such as one from an element that is not
	 * a StudentInfo, is printed and rolls back every insert of the call. insert itself returns -1
	 * for a failed row instead of throwing, so only that row is lost.
	 */
	public final void insertAll(List codeContent) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (Iterator i = codeContent.iterator(); i.hasNext();) {
				StudentInfo record = (StudentInfo) i.next();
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
