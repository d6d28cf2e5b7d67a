/*
 * Stores and loads Remark rows in the "remark" table, with every operation scoped to one user id.
 * findByUser reads a user's remarks, deleteByUser clears them, and insertAll writes a list in a
 * single transaction. Each method gets its database from the helper passed to the constructor.
 */
package com.lornero.xmf.xmft100.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.model.Remark;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 评语对应的数据操作类
 */
public final class RemarkDao {

    private SQLiteOpenHelper dbHelper;
    private String tableName;

    /**
     * Rejects a null helper with SQLiteException, so the methods below can use dbHelper without
     * checks.
     */
    public RemarkDao(SQLiteOpenHelper dbHelper){
        if(dbHelper == null){
            throw new SQLiteException("Init UserClassDAO failed: SQLiteOpenHelper is null");
        }
        this.dbHelper = dbHelper;
        this.tableName = "remark";
    }

    /**
     * Returns null for a null cursor and otherwise a list, which is empty when the user has no
     * remarks.
     */
    public final List findByUser(String userId){
        List result;
        String whereClause = CommonUtils.buildWhereClause(new String[]{"userId"});
        String[] whereValues = new String[]{userId};
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(tableName, null, whereClause, whereValues, null, null, null);
        if (cursor != null) {
            result = new LinkedList();
            cursor.moveToFirst();
            // Column positions are looked up once before the loop because they are the same for
            // every row. A value of -1 marks a missing column, and that Remark field then keeps
            // its default.
            int userIdIndex = cursor.getColumnIndex("userId");
            int remarkIdIndex = cursor.getColumnIndex("remarkId");
            int remarkTextIndex = cursor.getColumnIndex("remarkText");
            int remarkLangIndex = cursor.getColumnIndex("remarkLang");
            do {
                // This is the loop's only exit and it closes the cursor; when moveToFirst found no
                // rows it is taken on the first pass.
                if (cursor.isAfterLast()) {
                    cursor.close();
                    break;
                }

                Remark remark = new Remark();
                remark.setUserId(userIdIndex == -1 ? remark.getUserId() : cursor.getString(userIdIndex));
                remark.setRemarkId(remarkIdIndex == -1 ? remark.getRemarkId() : cursor.getString(remarkIdIndex));
                remark.setRemarkText(remarkTextIndex == -1 ? remark.getRemarkText() : cursor.getString(remarkTextIndex));
                remark.setRemarkLang(remarkLangIndex == -1 ? remark.getRemarkLang() : cursor.getString(remarkLangIndex));
                result.add(remark);
                cursor.moveToNext();
            } while (true);
        }else{
            result = null;
        }
        return result;
    }

    /**
     * A thrown exception is printed, for example a ClassCastException from an element that is not
     * a Remark. The transaction then ends without being marked successful, so none of the list is
     * kept.
     */
    public final void insertAll(List list){
        SQLiteDatabase dbb = dbHelper.getWritableDatabase();
        dbb.beginTransaction();
        try {
            for (Iterator iterator = list.iterator(); iterator.hasNext(); dbb.insert(tableName, null, ((Remark) iterator.next()).toContentValues()));
            dbb.setTransactionSuccessful();

        } catch(Exception e){
            e.printStackTrace();
        } finally{
            dbb.endTransaction();
        }
    }

    /**
     * Removes every remark row of the user and discards the row count returned by delete.
     */
    public final void deleteByUser(String userId){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String whereClause = CommonUtils.buildWhereClause(new String[]{"userId"});
        db.delete(tableName, whereClause, new String[]{userId});
    }
}
