/*
 * Stores login details per account in the "loginInfo" SQLite table and finds them by account name
 * or by userId. Inserts and updates take ContentValues built by the caller, so the column set is
 * decided outside this class, while reads map rows back into UserAccount objects through
 * cursorToLoginInfos, which closes the cursor. Both lookups keep only the first matching row and
 * return null when none match. Each call gets its database from the helper given to the
 * constructor.
 */
package com.lornero.xmf.xmft100.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.model.UserAccount;

import java.util.LinkedList;
import java.util.List;

public final class LoginInfoDAO
{
  private SQLiteOpenHelper dbHelper;
  private String tableName;
  
  public LoginInfoDAO(SQLiteOpenHelper openHelper)
  {
    // Failing here on a null helper lets every later method use dbHelper without a check.
    if (openHelper == null) {
      throw new SQLiteException("Init LoginInfoDAO failed: SQLiteOpenHelper is null");
    }
    this.dbHelper = openHelper;
    this.tableName = "loginInfo";
  }
  
  // A column index of -1 means the column is missing; the record's current value is kept then.
  private static List<UserAccount> cursorToLoginInfos(Cursor cursor)
  {
    // Stays null only when there is no cursor; an empty result gives an empty list.
    List<UserAccount> accounts = null;
    if (cursor != null)
    {
      accounts = new LinkedList<>();
      // With no rows, moveToFirst fails and isAfterLast is already true, so the loop is skipped.
      cursor.moveToFirst();
      while (!cursor.isAfterLast())
      {
        UserAccount userAccount = new UserAccount();
        // Each column is read as text, and a column missing from the cursor leaves the value the
        // new UserAccount already holds.
        int accountIndex = cursor.getColumnIndex("account");
        String account = userAccount.getAccount();
        if (accountIndex != -1) {
          account = cursor.getString(accountIndex);
        }
        userAccount.setAccount(account);
        int passwordIndex = cursor.getColumnIndex("password");
        String password = userAccount.getPassword();
        if (passwordIndex != -1) {
          password = cursor.getString(passwordIndex);
        }
        userAccount.setPassword(password);
        int userIdIndex = cursor.getColumnIndex("userId");
        String userId = userAccount.getUserId();
        if (userIdIndex != -1) {
          userId = cursor.getString(userIdIndex);
        }
        userAccount.setUserId(userId);
        int userNameIndex = cursor.getColumnIndex("userName");
        String userName = userAccount.getUserName();
        if (userNameIndex != -1) {
          userName = cursor.getString(userNameIndex);
        }
        userAccount.setUserName(userName);
        int chatTokenIndex = cursor.getColumnIndex("chatToken");
        String chatToken = userAccount.getChatToken();
        if (chatTokenIndex != -1) {
          chatToken = cursor.getString(chatTokenIndex);
        }
        userAccount.setChatToken(chatToken);
        int portraitUrlIndex = cursor.getColumnIndex("portraitUrl");
        String portraitUrl = userAccount.getPortraitUrl();
        if (portraitUrlIndex != -1) {
          portraitUrl = cursor.getString(portraitUrlIndex);
        }
        userAccount.setPortraitUrl(portraitUrl);
        accounts.add(userAccount);
        cursor.moveToNext();
      }
      // Closed here so the lookups never handle the cursor.
      cursor.close();
    }
    return accounts;
  }
  
  public final long insertLoginInfo(ContentValues values)
  {
    // The caller's ContentValues go in unchanged; returns the new row ID, or -1 when SQLite
    // rejects the row.
    return this.dbHelper.getWritableDatabase().insert(this.tableName, null, values);
  }
  
  public final UserAccount queryLoginInfoByAccount(String account)
  {
    // Stays null when there is no cursor or no row for the account.
    UserAccount userAccount = null;
    String table = this.tableName;
    String whereClause = CommonUtils.buildWhereClause(new String[] { "account" });
    String[] whereArgs = { account };
    List<UserAccount> accounts = cursorToLoginInfos(this.dbHelper.getReadableDatabase().query(table, null, whereClause, whereArgs, null, null, null));
    // If several rows share the account, the first one in the list wins; no ordering is requested.
    if ((accounts != null) && (accounts.size() > 0)) {
      userAccount = accounts.get(0);
    }
    return userAccount;
  }
  
  public final UserAccount queryLoginInfoByUserId(String userId)
  {
    // Stays null when there is no cursor or no row for the userId; when several rows match, the
    // first one in the list is kept.
    UserAccount userAccount = null;
    String table = this.tableName;
    String whereClause = CommonUtils.buildWhereClause(new String[] { "userId" });
    String[] whereArgs = { userId };
    List<UserAccount> accounts = cursorToLoginInfos(this.dbHelper.getReadableDatabase().query(table, null, whereClause, whereArgs, null, null, null));
    if ((accounts != null) && (accounts.size() > 0)) {
      userAccount = accounts.get(0);
    }
    return userAccount;
  }
  
  public final int updateLoginInfoByAccount(ContentValues values, String account)
  {
    SQLiteDatabase db = this.dbHelper.getWritableDatabase();
    String table = this.tableName;
    String whereClause = CommonUtils.buildWhereClause(new String[] { "account" });
    String[] whereArgs = { account };
    // Changes only the columns present in values on every row with this account, and returns the
    // number of rows updated, zero if none match.
    return db.update(table, values, whereClause, whereArgs);
  }
  
  public final int updateLoginInfoByUserId(ContentValues values, String userId)
  {
    SQLiteDatabase db = this.dbHelper.getWritableDatabase();
    String table = this.tableName;
    String whereClause = CommonUtils.buildWhereClause(new String[] { "userId" });
    String[] whereArgs = { userId };
    // Same as the account update but keyed by userId; the return value of zero means no row had
    // that userId.
    return db.update(table, values, whereClause, whereArgs);
  }
}
