/*
 * Holds the classes linked to each user in the "class" SQLite table. Rows are written as a batch
 * inside one transaction, cleared or listed per user, and changed per user and class with
 * ContentValues built by the caller. Reads pass through cursorToUserClasses, which copies each row
 * into a new ClassInfo, turns the stored isDefault text into a boolean and closes the cursor. Each
 * call gets its database from the helper given to the constructor.
 */
package com.lornero.xmf.xmft100.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.model.ClassInfo;

import java.util.LinkedList;
import java.util.List;

public final class ClassDAO
{
  private SQLiteOpenHelper dbHelper;
  private String tableName;
  
  public ClassDAO(SQLiteOpenHelper openHelper)
  {
    // Failing here on a null helper lets every later method use dbHelper without a check.
    if (openHelper == null) {
      throw new SQLiteException("Init UserClassDAO failed: SQLiteOpenHelper is null");
    }
    this.dbHelper = openHelper;
    this.tableName = "class";
  }
  
  // A column index of -1 means the column is missing; the record's current value is kept then.
  private static List<ClassInfo> cursorToUserClasses(Cursor cursor)
  {
    // Stays null only when there is no cursor; an empty result gives an empty list.
    List<ClassInfo> classes = null;
    if (cursor != null)
    {
      classes = new LinkedList<>();
      // With no rows, moveToFirst fails and isAfterLast is already true, so the loop is skipped.
      cursor.moveToFirst();
      while (!cursor.isAfterLast())
      {
        ClassInfo classInfo = new ClassInfo();
        // Each text column missing from the cursor leaves the value the new ClassInfo already
        // holds.
        int userIdIndex = cursor.getColumnIndex("userId");
        String userId = classInfo.getUserId();
        if (userIdIndex != -1) {
          userId = cursor.getString(userIdIndex);
        }
        classInfo.setUserId(userId);
        int schoolIdIndex = cursor.getColumnIndex("schoolId");
        String schoolId = classInfo.getSchoolId();
        if (schoolIdIndex != -1) {
          schoolId = cursor.getString(schoolIdIndex);
        }
        classInfo.setSchoolId(schoolId);
        int schoolNameIndex = cursor.getColumnIndex("schoolName");
        String schoolName = classInfo.getSchoolName();
        if (schoolNameIndex != -1) {
          schoolName = cursor.getString(schoolNameIndex);
        }
        classInfo.setSchoolName(schoolName);
        int classIdIndex = cursor.getColumnIndex("classId");
        String classId = classInfo.getClassId();
        if (classIdIndex != -1) {
          classId = cursor.getString(classIdIndex);
        }
        classInfo.setClassId(classId);
        int classNameIndex = cursor.getColumnIndex("className");
        String className = classInfo.getClassName();
        if (classNameIndex != -1) {
          className = cursor.getString(classNameIndex);
        }
        classInfo.setClassName(className);
        int isDefaultIndex = cursor.getColumnIndex("isDefault");
        boolean isDefault = classInfo.isDefault();
        if (isDefaultIndex != -1) {
          // parseBoolean gives true only for the text "true" in any letter case; "1", "yes" or a
          // null value all give false.
          isDefault = Boolean.parseBoolean(cursor.getString(isDefaultIndex));
        }
        classInfo.setDefault(isDefault);
        classes.add(classInfo);
        cursor.moveToNext();
      }
      // Closed here so callers never handle the cursor.
      cursor.close();
    }
    return classes;
  }
  
  public final void deleteClassesByUser(String userId)
  {
    SQLiteDatabase db = this.dbHelper.getWritableDatabase();
    String table = this.tableName;
    // Removes every class row of the user; the count from delete is dropped.
    String whereClause = CommonUtils.buildWhereClause(new String[] { "userId" });
    String[] whereArgs = { userId };
    db.delete(table, whereClause, whereArgs);
  }
  
  public final void insertClasses(List<ClassInfo> classes)
  {
    SQLiteDatabase db = this.dbHelper.getWritableDatabase();
    // endTransaction in finally commits only if setTransactionSuccessful ran, so an exception in
    // the loop rolls back every row inserted before it.
    db.beginTransaction();
    try
    {
      for (ClassInfo classInfo : classes) {
        // insert returns -1 for a row SQLite rejects rather than throwing; that value is not
        // checked, so the other rows still commit.
        db.insert(this.tableName, null, classInfo.toContentValues());
      }
      db.setTransactionSuccessful();
    }
    catch (Exception e)
    {
      // The exception is printed and not rethrown, so the caller cannot tell the batch was rolled
      // back.
      e.printStackTrace();
      return;
    }
    finally
    {
      db.endTransaction();
    }
  }
  
  public final List<ClassInfo> queryClassesByUser(String userId)
  {
    String table = this.tableName;
    String whereClause = CommonUtils.buildWhereClause(new String[] { "userId" });
    String[] whereArgs = { userId };
    // Returns every class row of the user, in whatever order SQLite returns them.
    return cursorToUserClasses(this.dbHelper.getReadableDatabase().query(table, null, whereClause, whereArgs, null, null, null));
  }
  
  public final void updateClass(ContentValues values, String userId, String classId)
  {
    SQLiteDatabase db = this.dbHelper.getWritableDatabase();
    String table = this.tableName;
    // Arguments are bound by position, userId first and classId second, matching the column order
    // here.
    String whereClause = CommonUtils.buildWhereClause(new String[] { "userId", "classId" });
    String[] whereArgs = { userId, classId };
    // Only columns present in values change, and the number of rows updated is not returned.
    db.update(table, values, whereClause, whereArgs);
  }
}
