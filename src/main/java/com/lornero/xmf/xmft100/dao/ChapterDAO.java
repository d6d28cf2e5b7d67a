/*
 * Holds chapter rows per user in the "chapter" SQLite table. One method clears every row for a
 * user, another writes a list of ChapterInfo inside a single transaction, and the read returns all
 * rows for a user through cursorToChapters. That mapper copies each row into a new ChapterInfo,
 * keeping the default for any column the cursor lacks, and closes the cursor. Each call gets its
 * database from the helper given to the constructor.
 */
package com.lornero.xmf.xmft100.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.model.ChapterInfo;

import java.util.LinkedList;
import java.util.List;

public final class ChapterDAO
{
  private SQLiteOpenHelper dbHelper;
  private String tableName;
  
  public ChapterDAO(SQLiteOpenHelper openHelper)
  {
    // Failing here on a null helper lets every later method use dbHelper without a check.
    if (openHelper == null) {
      throw new SQLiteException("Init UserClassDAO failed: SQLiteOpenHelper is null");
    }
    this.dbHelper = openHelper;
    this.tableName = "chapter";
  }
  
  // A column index of -1 means the column is missing; the record's current value is kept then.
  private static List<ChapterInfo> cursorToChapters(Cursor cursor)
  {
    // Stays null only when there is no cursor; an empty result yields an empty list.
    List<ChapterInfo> chapters = null;
    if (cursor != null)
    {
      chapters = new LinkedList<>();
      // With no rows, moveToFirst fails and isAfterLast is already true, so the loop is skipped.
      cursor.moveToFirst();
      while (!cursor.isAfterLast())
      {
        ChapterInfo chapterInfo = new ChapterInfo();
        // Every field, ids included, is read as text with getString.
        int userIdIndex = cursor.getColumnIndex("userId");
        String userId = chapterInfo.getUserId();
        if (userIdIndex != -1) {
          userId = cursor.getString(userIdIndex);
        }
        chapterInfo.setUserId(userId);
        int textbookIdIndex = cursor.getColumnIndex("textbookId");
        String textbookId = chapterInfo.getTextbookId();
        if (textbookIdIndex != -1) {
          textbookId = cursor.getString(textbookIdIndex);
        }
        chapterInfo.setTextbookId(textbookId);
        int textbookNameIndex = cursor.getColumnIndex("textbookName");
        String textbookName = chapterInfo.getTextbookName();
        if (textbookNameIndex != -1) {
          textbookName = cursor.getString(textbookNameIndex);
        }
        chapterInfo.setTextbookName(textbookName);
        int chapterIdIndex = cursor.getColumnIndex("chapterId");
        String chapterId = chapterInfo.getChapterId();
        if (chapterIdIndex != -1) {
          chapterId = cursor.getString(chapterIdIndex);
        }
        chapterInfo.setChapterId(chapterId);
        int chapterNameIndex = cursor.getColumnIndex("chapterName");
        String chapterName = chapterInfo.getChapterName();
        if (chapterNameIndex != -1) {
          chapterName = cursor.getString(chapterNameIndex);
        }
        chapterInfo.setChapterName(chapterName);
        chapters.add(chapterInfo);
        cursor.moveToNext();
      }
      // Closed here so callers never need to manage the cursor.
      cursor.close();
    }
    return chapters;
  }
  
  public final void deleteChaptersByUser(String userId)
  {
    SQLiteDatabase db = this.dbHelper.getWritableDatabase();
    String table = this.tableName;
    // userId is the only condition, so every chapter row of that user is removed and the count is
    // not returned.
    String whereClause = CommonUtils.buildWhereClause(new String[] { "userId" });
    String[] whereArgs = { userId };
    db.delete(table, whereClause, whereArgs);
  }
  
  public final void insertChapters(List<ChapterInfo> chapters)
  {
    SQLiteDatabase db = this.dbHelper.getWritableDatabase();
    // endTransaction in finally commits only if setTransactionSuccessful ran, so an exception
    // during the loop rolls back all rows inserted so far.
    db.beginTransaction();
    try
    {
      for (ChapterInfo chapterInfo : chapters) {
        // A row SQLite rejects makes insert return -1 without throwing; that value is not checked,
        // so the remaining rows still commit.
        db.insert(this.tableName, null, chapterInfo.toContentValues());
      }
      db.setTransactionSuccessful();
    }
    catch (Exception e)
    {
      // The exception is printed and not rethrown, so the caller cannot tell the list was rolled
      // back.
      e.printStackTrace();
      return;
    }
    finally
    {
      db.endTransaction();
    }
  }
  
  public final List<ChapterInfo> queryChaptersByUser(String userId)
  {
    String table = this.tableName;
    String whereClause = CommonUtils.buildWhereClause(new String[] { "userId" });
    String[] whereArgs = { userId };
    // Returns every chapter row stored for the user, in the order SQLite returns them.
    return cursorToChapters(this.dbHelper.getReadableDatabase().query(table, null, whereClause, whereArgs, null, null, null));
  }
}
