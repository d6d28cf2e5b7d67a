/*
 * Stores and looks up assignment rows in the "assignment" SQLite table. Deletes, queries and
 * updates key rows by some of assignmentId, userId and classId, building the where clause with
 * CommonUtils.buildWhereClause and binding the values by position in the same order. Query results
 * flow through cursorToAssignments, which copies each row into a new AssignmentInfo and closes the
 * cursor; the single-row lookup then keeps the first record. Updates take ContentValues built by
 * the caller, so the columns that change are chosen outside this class. Each call gets its
 * database from the shared helper.
 */
package com.lornero.xmf.xmft100.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.model.AssignmentInfo;

import java.util.LinkedList;
import java.util.List;

public final class AssignmentInfoDAO
{
  private SQLiteOpenHelper dbHelper;
  private String tableName;
  
  public AssignmentInfoDAO(SQLiteOpenHelper openHelper)
  {
    // Failing here on a null helper lets every later method use dbHelper without a check.
    if (openHelper == null) {
      throw new SQLiteException("Init AssignmentInfoDAO failed: SQLiteOpenHelper is null");
    }
    this.dbHelper = openHelper;
    this.tableName = "assignment";
  }
  
  // A column index of -1 means the column is missing; the record's current value is kept then.
  private static List<AssignmentInfo> cursorToAssignments(Cursor cursor)
  {
    // Stays null only when the query hands back no cursor; otherwise a list is returned, possibly
    // empty.
    List<AssignmentInfo> assignments = null;
    if (cursor != null)
    {
      assignments = new LinkedList<>();
      // With no rows, moveToFirst fails and isAfterLast is already true, so the loop body never
      // runs.
      cursor.moveToFirst();
      while (!cursor.isAfterLast())
      {
        AssignmentInfo assignmentInfo = new AssignmentInfo();
        // Every field is read as text with getString, and a column missing from the cursor leaves
        // the value the new AssignmentInfo already holds.
        int assignmentIdIndex = cursor.getColumnIndex("assignmentId");
        String assignmentId = assignmentInfo.getAssignmentId();
        if (assignmentIdIndex != -1) {
          assignmentId = cursor.getString(assignmentIdIndex);
        }
        assignmentInfo.setAssignmentId(assignmentId);
        int assignmentNameIndex = cursor.getColumnIndex("assignmentName");
        String assignmentName = assignmentInfo.getAssignmentName();
        if (assignmentNameIndex != -1) {
          assignmentName = cursor.getString(assignmentNameIndex);
        }
        assignmentInfo.setAssignmentName(assignmentName);
        int assignmentTypeIndex = cursor.getColumnIndex("assignmentType");
        String assignmentType = assignmentInfo.getAssignmentType();
        if (assignmentTypeIndex != -1) {
          assignmentType = cursor.getString(assignmentTypeIndex);
        }
        assignmentInfo.setAssignmentType(assignmentType);
        int statusIdIndex = cursor.getColumnIndex("statusId");
        String statusId = assignmentInfo.getStatusId();
        if (statusIdIndex != -1) {
          statusId = cursor.getString(statusIdIndex);
        }
        assignmentInfo.setStatusId(statusId);
        int userIdIndex = cursor.getColumnIndex("userId");
        String userId = assignmentInfo.getUserId();
        if (userIdIndex != -1) {
          userId = cursor.getString(userIdIndex);
        }
        assignmentInfo.setUserId(userId);
        int createTimeIndex = cursor.getColumnIndex("createTime");
        String createTime = assignmentInfo.getCreateTime();
        if (createTimeIndex != -1) {
          createTime = cursor.getString(createTimeIndex);
        }
        assignmentInfo.setCreateTime(createTime);
        int assignTimeIndex = cursor.getColumnIndex("assignTime");
        String assignTime = assignmentInfo.getAssignTime();
        if (assignTimeIndex != -1) {
          assignTime = cursor.getString(assignTimeIndex);
        }
        assignmentInfo.setAssignTime(assignTime);
        int startTimeIndex = cursor.getColumnIndex("startTime");
        String startTime = assignmentInfo.getStartTime();
        if (startTimeIndex != -1) {
          startTime = cursor.getString(startTimeIndex);
        }
        assignmentInfo.setStartTime(startTime);
        int finishTimeIndex = cursor.getColumnIndex("finishTime");
        String finishTime = assignmentInfo.getFinishTime();
        if (finishTimeIndex != -1) {
          finishTime = cursor.getString(finishTimeIndex);
        }
        assignmentInfo.setFinishTime(finishTime);
        int limitTimeIndex = cursor.getColumnIndex("limitTime");
        String limitTime = assignmentInfo.getLimitTime();
        if (limitTimeIndex != -1) {
          limitTime = cursor.getString(limitTimeIndex);
        }
        assignmentInfo.setLimitTime(limitTime);
        int classIdIndex = cursor.getColumnIndex("classId");
        String classId = assignmentInfo.getClassId();
        if (classIdIndex != -1) {
          classId = cursor.getString(classIdIndex);
        }
        assignmentInfo.setClassId(classId);
        int subjectIdIndex = cursor.getColumnIndex("subjectId");
        String subjectId = assignmentInfo.getSubjectId();
        if (subjectIdIndex != -1) {
          subjectId = cursor.getString(subjectIdIndex);
        }
        assignmentInfo.setSubjectId(subjectId);
        int textbookIdIndex = cursor.getColumnIndex("textbookId");
        String textbookId = assignmentInfo.getTextbookId();
        if (textbookIdIndex != -1) {
          textbookId = cursor.getString(textbookIdIndex);
        }
        assignmentInfo.setTextbookId(textbookId);
        int chapterIdIndex = cursor.getColumnIndex("chapterId");
        String chapterId = assignmentInfo.getChapterId();
        if (chapterIdIndex != -1) {
          chapterId = cursor.getString(chapterIdIndex);
        }
        assignmentInfo.setChapterId(chapterId);
        int sectionIdIndex = cursor.getColumnIndex("sectionId");
        String sectionId = assignmentInfo.getSectionId();
        if (sectionIdIndex != -1) {
          sectionId = cursor.getString(sectionIdIndex);
        }
        assignmentInfo.setSectionId(sectionId);
        int scoreIndex = cursor.getColumnIndex("score");
        String score = assignmentInfo.getScore();
        if (scoreIndex != -1) {
          score = cursor.getString(scoreIndex);
        }
        assignmentInfo.setScore(score);
        int isMultiMediaIndex = cursor.getColumnIndex("isMultiMedia");
        String isMultiMedia = assignmentInfo.getIsMultiMedia();
        if (isMultiMediaIndex != -1) {
          isMultiMedia = cursor.getString(isMultiMediaIndex);
        }
        assignmentInfo.setIsMultiMedia(isMultiMedia);
        int assignmentZipSizeIndex = cursor.getColumnIndex("assignmentZipSize");
        String assignmentZipSize = assignmentInfo.getIsMultiMedia();
        if (assignmentZipSizeIndex != -1) {
          assignmentZipSize = cursor.getString(assignmentZipSizeIndex);
        }
        assignmentInfo.setAssignmentZipSize(assignmentZipSize);
        int submittedCountIndex = cursor.getColumnIndex("submittedCount");
        String submittedCount = assignmentInfo.getSubmittedCount();
        if (submittedCountIndex != -1) {
          submittedCount = cursor.getString(submittedCountIndex);
        }
        assignmentInfo.setSubmittedCount(submittedCount);
        int correctedCountIndex = cursor.getColumnIndex("correctedCount");
        String correctedCount = assignmentInfo.getCorrectedCount();
        if (correctedCountIndex != -1) {
          correctedCount = cursor.getString(correctedCountIndex);
        }
        assignmentInfo.setCorrectedCount(correctedCount);
        // Records are added in cursor order, which is the order queryAssignment relies on when it
        // takes the first element.
        assignments.add(assignmentInfo);
        cursor.moveToNext();
      }
      // The cursor is closed here after the last row, so the query methods hand back only the
      // list.
      cursor.close();
    }
    return assignments;
  }
  
  /**
   * Removes a user's assignments whose assignTime is below the cutoff; the number of rows removed
   * is not returned.
   */
  public final void deleteAssignmentsBefore(String userId, long assignTime)
  {
    SQLiteDatabase db = this.dbHelper.getWritableDatabase();
    String table = this.tableName;
    // The extra condition is appended after the userId clause, so its placeholder is the second
    // one and takes the cutoff.
    String whereClause = CommonUtils.buildWhereClause(new String[] { "userId" }) + " and assignTime<?";
    // whereArgs hold only strings, so the cutoff is passed as its decimal text, for example 1500
    // becomes "1500".
    String[] whereArgs = { userId, String.valueOf(assignTime) };
    db.delete(table, whereClause, whereArgs);
  }
  
  public final int deleteAssignment(String assignmentId, String userId, String classId)
  {
    SQLiteDatabase db = this.dbHelper.getWritableDatabase();
    String table = this.tableName;
    // Argument order assignmentId, userId, classId must match the column order passed to
    // buildWhereClause.
    String whereClause = CommonUtils.buildWhereClause(new String[] { "assignmentId", "userId", "classId" });
    String[] whereArgs = { assignmentId, userId, classId };
    // delete returns the number of rows removed, zero when no row matches all three keys.
    return db.delete(table, whereClause, whereArgs);
  }
  
  public final long insertAssignment(AssignmentInfo assignmentInfo)
  {
    // insert returns the new row ID, or -1 when SQLite rejects the row.
    return this.dbHelper.getWritableDatabase().insert(this.tableName, null, assignmentInfo.toContentValues());
  }
  
  public final AssignmentInfo queryAssignment(String assignmentId, String userId, String classId)
  {
    // Stays null when the query returns no cursor or no matching row, so callers must check for
    // null.
    AssignmentInfo assignmentInfo = null;
    String table = this.tableName;
    String whereClause = CommonUtils.buildWhereClause(new String[] { "assignmentId", "userId", "classId" });
    String[] whereArgs = { assignmentId, userId, classId };
    List<AssignmentInfo> assignments = cursorToAssignments(this.dbHelper.getReadableDatabase().query(table, null, whereClause, whereArgs, null, null, null));
    // When several rows match, the first one in the list is kept; no ordering is requested, so
    // which row comes first is not fixed by this code.
    if ((assignments != null) && (assignments.size() > 0)) {
      assignmentInfo = assignments.get(0);
    }
    return assignmentInfo;
  }
  
  public final List<AssignmentInfo> queryAssignmentsByUser(String userId)
  {
    String table = this.tableName;
    String whereClause = CommonUtils.buildWhereClause(new String[] { "userId" });
    String[] whereArgs = { userId };
    // Returns every assignment for the user across all classes, as a list that may be empty.
    return cursorToAssignments(this.dbHelper.getReadableDatabase().query(table, null, whereClause, whereArgs, null, null, null));
  }
  
  public final List<AssignmentInfo> queryAssignmentsByUserAndClass(String userId, String classId)
  {
    String table = this.tableName;
    String whereClause = CommonUtils.buildWhereClause(new String[] { "userId", "classId" });
    String[] whereArgs = { userId, classId };
    // Same as the user query but narrowed to one class, with arguments in userId, classId order.
    return cursorToAssignments(this.dbHelper.getReadableDatabase().query(table, null, whereClause, whereArgs, null, null, null));
  }
  
  /**
   * Changes only the columns present in values on rows matching all three keys, and returns the
   * count of rows updated, zero when none match.
   */
  public final int updateAssignment(ContentValues values, String assignmentId, String userId, String classId)
  {
    SQLiteDatabase db = this.dbHelper.getWritableDatabase();
    String table = this.tableName;
    String whereClause = CommonUtils.buildWhereClause(new String[] { "assignmentId", "userId", "classId" });
    String[] whereArgs = { assignmentId, userId, classId };
    return db.update(table, values, whereClause, whereArgs);
  }
}
