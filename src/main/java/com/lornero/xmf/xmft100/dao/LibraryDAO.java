/*
 * Keeps a local list of library items in the "library" SQLite table, keyed by libraryId. Items are
 * added one at a time, looked up or removed by id, or cleared all together. Reads go through
 * cursorToLibrary, which copies each row into a new LibraryItem and closes the cursor; the single
 * lookup keeps the first match. Each call gets its database from the helper given to the
 * constructor, so the helper and the table name are the only shared state.
 */
package com.lornero.xmf.xmft100.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.model.LibraryItem;

import java.util.LinkedList;
import java.util.List;

public final class LibraryDAO
{
  private SQLiteOpenHelper dbHelper;
  private String tableName;
  
  public LibraryDAO(SQLiteOpenHelper openHelper)
  {
    if (openHelper == null) {
      // Failing here on a null helper lets every later method use dbHelper without a check.
      throw new SQLiteException("Init LibraryDAO failed: SQLiteOpenHelper is null");
    }
    this.dbHelper = openHelper;
    this.tableName = "library";
  }
  
  // A column index of -1 means the column is missing; the record's current value is kept then.
  private static List<LibraryItem> cursorToLibrary(Cursor cursor)
  {
    // Stays null only when there is no cursor; an empty result gives an empty list.
    List<LibraryItem> libraryItems = null;
    if (cursor != null)
    {
      libraryItems = new LinkedList<>();
      // With no rows, moveToFirst fails and isAfterLast is already true, so the loop is skipped.
      cursor.moveToFirst();
      while (!cursor.isAfterLast())
      {
        LibraryItem libraryItem = new LibraryItem();
        // Every field, sizes and counts included, is read as text, and a missing column keeps the
        // new LibraryItem's own value.
        int libraryIdIndex = cursor.getColumnIndex("libraryId");
        String libraryId = libraryItem.getLibraryId();
        if (libraryIdIndex != -1) {
          libraryId = cursor.getString(libraryIdIndex);
        }
        libraryItem.setLibraryId(libraryId);
        int libraryNameIndex = cursor.getColumnIndex("libraryName");
        String libraryName = libraryItem.getLibraryName();
        if (libraryNameIndex != -1) {
          libraryName = cursor.getString(libraryNameIndex);
        }
        libraryItem.setLibraryName(libraryName);
        int categoryNameIndex = cursor.getColumnIndex("categoryName");
        String categoryName = libraryItem.getCategoryName();
        if (categoryNameIndex != -1) {
          categoryName = cursor.getString(categoryNameIndex);
        }
        libraryItem.setCategoryName(categoryName);
        int fileMd5Index = cursor.getColumnIndex("fileMd5");
        String fileMd5 = libraryItem.getFileMd5();
        if (fileMd5Index != -1) {
          fileMd5 = cursor.getString(fileMd5Index);
        }
        libraryItem.setFileMd5(fileMd5);
        int fileSuffixIndex = cursor.getColumnIndex("fileSuffix");
        String fileSuffix = libraryItem.getFileSuffix();
        if (fileSuffixIndex != -1) {
          fileSuffix = cursor.getString(fileSuffixIndex);
        }
        libraryItem.setFileSuffix(fileSuffix);
        int playTimesIndex = cursor.getColumnIndex("playTimes");
        String playTimes = libraryItem.getPlayTimes();
        if (playTimesIndex != -1) {
          playTimes = cursor.getString(playTimesIndex);
        }
        libraryItem.setPlayTimes(playTimes);
        int isFavouredIndex = cursor.getColumnIndex("isFavoured");
        String isFavoured = libraryItem.getIsFavoured();
        if (isFavouredIndex != -1) {
          isFavoured = cursor.getString(isFavouredIndex);
        }
        libraryItem.setIsFavoured(isFavoured);
        int fileUrlIndex = cursor.getColumnIndex("fileUrl");
        String fileUrl = libraryItem.getFileUrl();
        if (fileUrlIndex != -1) {
          fileUrl = cursor.getString(fileUrlIndex);
        }
        libraryItem.setFileUrl(fileUrl);
        int fileSizeIndex = cursor.getColumnIndex("fileSize");
        String fileSize = libraryItem.getFileSize();
        if (fileSizeIndex != -1) {
          fileSize = cursor.getString(fileSizeIndex);
        }
        libraryItem.setFileSize(fileSize);
        libraryItems.add(libraryItem);
        cursor.moveToNext();
      }
      // Closed here so queryLibrary never handles the cursor.
      cursor.close();
    }
    return libraryItems;
  }
  
  public final int deleteAllLibraries()
  {
    // A null where clause matches every row, so the whole table is emptied and the number of rows
    // removed is returned.
    return this.dbHelper.getWritableDatabase().delete(this.tableName, null, null);
  }
  
  public final int deleteLibrary(String libraryId)
  {
    SQLiteDatabase db = this.dbHelper.getWritableDatabase();
    String table = this.tableName;
    String whereClause = CommonUtils.buildWhereClause(new String[] { "libraryId" });
    String[] whereArgs = { libraryId };
    // Returns the number of rows removed, zero when the id is not stored.
    return db.delete(table, whereClause, whereArgs);
  }
  
  public final void insertLibrary(LibraryItem libraryItem)
  {
    SQLiteDatabase db = this.dbHelper.getWritableDatabase();
    // The single insert runs in its own transaction; endTransaction commits only if
    // setTransactionSuccessful was reached and rolls back otherwise.
    db.beginTransaction();
    try
    {
      // The row ID or -1 from insert is dropped, so callers cannot learn whether the row was
      // stored.
      db.insert(this.tableName, null, libraryItem.toContentValues());
      db.setTransactionSuccessful();
    }
    catch (Exception e)
    {
      // The exception is printed and not rethrown, so the caller cannot tell the insert failed.
      e.printStackTrace();
      return;
    }
    finally
    {
      db.endTransaction();
    }
  }
  
  public final LibraryItem queryLibrary(String libraryId)
  {
    // Stays null when there is no cursor or no matching row, so callers must check for null.
    LibraryItem libraryItem = null;
    String table = this.tableName;
    String whereClause = CommonUtils.buildWhereClause(new String[] { "libraryId" });
    String[] whereArgs = { libraryId };
    List<LibraryItem> libraryItems = cursorToLibrary(this.dbHelper.getReadableDatabase().query(table, null, whereClause, whereArgs, null, null, null));
    // If the same libraryId is stored more than once, the first row in the list is kept; no
    // ordering is requested.
    if ((libraryItems != null) && (libraryItems.size() > 0)) {
      libraryItem = libraryItems.get(0);
    }
    return libraryItem;
  }
}
