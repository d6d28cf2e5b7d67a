/*
 * Reads and writes answer rows in the "answerItem" SQLite table through the SQLiteOpenHelper
 * passed to the constructor. Deletes and queries build their where clause from a fixed list of
 * column names with CommonUtils.buildWhereClause and pass the matching values as a positional
 * argument array. Inserts turn each AnswerRecord into ContentValues. Queries go back through
 * cursorToAnswers, which copies each row into a new AnswerRecord and closes the cursor. Each call
 * asks the helper for a database, so the helper and the table name are the only state kept here.
 */
package com.lornero.xmf.xmft100.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.model.AnswerRecord;

import java.util.LinkedList;
import java.util.List;

public final class AnswerItemDAO
{
  /**
   * Each method asks this helper for a readable or writable database on every call; nothing here
   * closes it.
   */
  private SQLiteOpenHelper dbHelper;
  private String tableName;
  
  public AnswerItemDAO(SQLiteOpenHelper openHelper)
  {
    // Failing here on a null helper lets every later method use dbHelper without a check.
    if (openHelper == null) {
      throw new SQLiteException("Init QuestionDAO failed: SQLiteOpenHelper is null");
    }
    this.dbHelper = openHelper;
    this.tableName = "answerItem";
  }
  
  // A column index of -1 means the column is missing; the record's current value is kept then.
  private static List<AnswerRecord> cursorToAnswers(Cursor cursor)
  {
    // Stays null when the cursor is null, so callers must handle a null result as well as an empty
    // list.
    List<AnswerRecord> answers = null;
    if (cursor != null)
    {
      answers = new LinkedList<>();
      // On an empty result moveToFirst finds no row and isAfterLast is already true, so the loop
      // is skipped and an empty list comes back.
      cursor.moveToFirst();
      while (!cursor.isAfterLast())
      {
        AnswerRecord answerRecord = new AnswerRecord();
        // Column indexes are looked up again for every row, and every field is read with getString
        // whatever type SQLite stored.
        int userIdIndex = cursor.getColumnIndex("userId");
        String userId = answerRecord.getUserId();
        if (userIdIndex != -1) {
          userId = cursor.getString(userIdIndex);
        }
        answerRecord.setUserId(userId);
        int questionIdIndex = cursor.getColumnIndex("questionId");
        String questionId = answerRecord.getQuestionId();
        if (questionIdIndex != -1) {
          questionId = cursor.getString(questionIdIndex);
        }
        answerRecord.setQuestionId(questionId);
        int assignmentIdIndex = cursor.getColumnIndex("assignmentId");
        String assignmentId = answerRecord.getAssignmentId();
        if (assignmentIdIndex != -1) {
          assignmentId = cursor.getString(assignmentIdIndex);
        }
        answerRecord.setAssignmentId(assignmentId);
        int answerNumIndex = cursor.getColumnIndex("answerNum");
        String answerNum = answerRecord.getAnswerNum();
        if (answerNumIndex != -1) {
          answerNum = cursor.getString(answerNumIndex);
        }
        answerRecord.setAnswerNum(answerNum);
        int answerTypeIndex = cursor.getColumnIndex("answerType");
        String answerType = answerRecord.getAnswerType();
        if (answerTypeIndex != -1) {
          answerType = cursor.getString(answerTypeIndex);
        }
        answerRecord.setAnswerType(answerType);
        int answerItemIndex = cursor.getColumnIndex("answerItem");
        String answerItem = answerRecord.getAnswerItem();
        if (answerItemIndex != -1) {
          answerItem = cursor.getString(answerItemIndex);
        }
        answerRecord.setAnswerItem(answerItem);
        int createTimeIndex = cursor.getColumnIndex("createTime");
        String createTime = answerRecord.getCreateTime();
        if (createTimeIndex != -1) {
          createTime = cursor.getString(createTimeIndex);
        }
        answerRecord.setCreateTime(createTime);
        int cycleNumIndex = cursor.getColumnIndex("cycleNum");
        String cycleNum = answerRecord.getCycleNum();
        if (cycleNumIndex != -1) {
          cycleNum = cursor.getString(cycleNumIndex);
        }
        answerRecord.setCycleNum(cycleNum);
        int isPiGaiIndex = cursor.getColumnIndex("isPiGai");
        String isPiGai = answerRecord.getIsPiGai();
        if (isPiGaiIndex != -1) {
          isPiGai = cursor.getString(isPiGaiIndex);
        }
        answerRecord.setIsPiGai(isPiGai);
        int classIdIndex = cursor.getColumnIndex("classId");
        String classId = answerRecord.getClassId();
        if (classIdIndex != -1) {
          classId = cursor.getString(classIdIndex);
        }
        answerRecord.setClassId(classId);
        answers.add(answerRecord);
        cursor.moveToNext();
      }
      // The cursor is closed here after the walk, so the query methods hand back only the list and
      // never the cursor.
      cursor.close();
    }
    return answers;
  }
  
  public final int deleteByAssignmentAndClass(String assignmentId, String classId)
  {
    SQLiteDatabase db = this.dbHelper.getWritableDatabase();
    String table = this.tableName;
    // whereArgs are bound by position, so their order must match the column names given to
    // buildWhereClause, here assignmentId then classId.
    String whereClause = CommonUtils.buildWhereClause(new String[] { "assignmentId", "classId" });
    String[] whereArgs = { assignmentId, classId };
    // delete returns the number of rows removed, which is zero when no answer matches both values.
    return db.delete(table, whereClause, whereArgs);
  }
  
  public final int deleteByQuestionAssignmentUser(String questionId, String assignmentId, String userId)
  {
    SQLiteDatabase db = this.dbHelper.getWritableDatabase();
    String table = this.tableName;
    String whereClause = CommonUtils.buildWhereClause(new String[] { "questionId", "assignmentId", "userId" });
    String[] whereArgs = { questionId, assignmentId, userId };
    return db.delete(table, whereClause, whereArgs);
  }
  
  public final long insertAnswerItem(AnswerRecord answerRecord)
  {
    // insert returns the new row ID, or -1 when SQLite rejects the row.
    return this.dbHelper.getWritableDatabase().insert(this.tableName, null, answerRecord.toContentValues());
  }
  
  public final void insertAnswerItems(List<AnswerRecord> answerRecords)
  {
    SQLiteDatabase db = this.dbHelper.getWritableDatabase();
    // All rows go in one transaction, and endTransaction in finally commits only if
    // setTransactionSuccessful was reached, so an exception part way rolls back the rows inserted
    // before it.
    db.beginTransaction();
    try
    {
      for (AnswerRecord answerRecord : answerRecords) {
        // insert reports a rejected row by returning -1 rather than throwing; that value is not
        // checked here, so the other rows still commit.
        db.insert(this.tableName, null, answerRecord.toContentValues());
      }
      db.setTransactionSuccessful();
    }
    catch (Exception e)
    {
      // The exception is printed and not rethrown, so the caller gets no sign that the batch was
      // rolled back.
      e.printStackTrace();
      return;
    }
    finally
    {
      db.endTransaction();
    }
  }
  
  public final List<AnswerRecord> queryAnswerItems(String questionId, String assignmentId, String userId)
  {
    String table = this.tableName;
    String whereClause = CommonUtils.buildWhereClause(new String[] { "questionId", "assignmentId", "userId" });
    String[] whereArgs = { questionId, assignmentId, userId };
    // No column list, grouping or ordering is passed, so all columns come back in whatever row
    // order SQLite returns.
    return cursorToAnswers(this.dbHelper.getReadableDatabase().query(table, null, whereClause, whereArgs, null, null, null));
  }
}
