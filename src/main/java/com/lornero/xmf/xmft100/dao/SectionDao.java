/*
 * Keeps ChapterSection rows, which hold chapter and section ids and names, in the "section" table
 * per user. findByUser and deleteByUser work on one user id, and insertAll writes a list in a
 * single transaction. Every call takes its database from the helper stored by the constructor.
 */
package com.lornero.xmf.xmft100.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.model.ChapterSection;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 章节对应的数据操作类
 */
public final class SectionDao {

    private SQLiteOpenHelper dbHelper;
    private String tableName;

    /**
     * Throws SQLiteException for a null helper, so a bad helper is caught at construction rather
     * than on the first query.
     */
    public SectionDao(SQLiteOpenHelper dbHelper){
        if(dbHelper == null){
            throw new SQLiteException("Init UserClassDAO failed: SQLiteOpenHelper is null");
        }
        this.dbHelper = dbHelper;
        this.tableName = "section";
    }

    /**
     * Gives null for a null cursor. Otherwise it gives a list of ChapterSection in query order,
     * which is empty when the user has none.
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
            // Indexes are read once and reused for every row. Each is -1 when its column is
            // absent, and that field then keeps the ChapterSection default.
            int userIdIndex = cursor.getColumnIndex("userId");
            int chapterIdIndex = cursor.getColumnIndex("chapterId");
            int chapterNameIndex = cursor.getColumnIndex("chapterName");
            int sectionIdIndex = cursor.getColumnIndex("sectionId");
            int sectionNameIndex = cursor.getColumnIndex("sectionName");
            do {
                // This is the loop's only exit and it also closes the cursor; with no rows it is
                // taken on the first pass.
                if (cursor.isAfterLast()) {
                    cursor.close();
                    break;
                }

                ChapterSection section = new ChapterSection();
                section.setUserId(userIdIndex == -1 ? section.getUserId() : cursor.getString(userIdIndex));
                section.setChapterId(chapterIdIndex == -1 ? section.getChapterId() : cursor.getString(chapterIdIndex));
                section.setChapterName(chapterNameIndex == -1 ? section.getChapterName() : cursor.getString(chapterNameIndex));
                section.setSectionId(sectionIdIndex == -1 ? section.getSectionId() : cursor.getString(sectionIdIndex));
                section.setSectionName(sectionNameIndex == -1 ? section.getSectionName() : cursor.getString(sectionNameIndex));
                result.add(section);
                cursor.moveToNext();
            } while (true);

        }else{
            result = null;
        }
        return result;
    }

    /**
     * Each element is cast to ChapterSection. Any exception is printed and not rethrown, and
     * because setTransactionSuccessful was skipped, endTransaction discards every insert.
     */
    public final void insertAll(List list){
        SQLiteDatabase dbb = dbHelper.getWritableDatabase();
        dbb.beginTransaction();
        try {
            for (Iterator iterator = list.iterator(); iterator.hasNext(); dbb.insert(tableName, null, ((ChapterSection) iterator.next()).toContentValues()));
            dbb.setTransactionSuccessful();

        } catch(Exception e){
            e.printStackTrace();
        } finally{
            dbb.endTransaction();
        }
    }

    /**
     * Deletes all section rows of the user and ignores the returned count.
     */
    public final void deleteByUser(String userId){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String whereClause = CommonUtils.buildWhereClause(new String[]{"userId"});
        String[] whereValues = {userId};
        db.delete(tableName, whereClause, whereValues);
    }
}
