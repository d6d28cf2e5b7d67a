/*
 * Loads, writes and deletes AssignmentResource rows in the "resource" table through the helper
 * given to the constructor. Reads narrow to one question within an assignment and user. Deletes
 * clear the whole assignment and user pair, covering every question at once. insertAll adds a list
 * inside one transaction.
 */
package com.lornero.xmf.xmft100.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.model.AssignmentResource;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 资源对应的数据操作类
 */
public final class ResourceDao {

    private SQLiteOpenHelper dbHelper;
    private String tableName;

    /**
     * A null helper stops construction with SQLiteException, so dbHelper is never null in a built
     * instance.
     */
    public ResourceDao(SQLiteOpenHelper dbHelper){
        if(dbHelper == null){
            throw new SQLiteException("Init QuestionDAO failed: SQLiteOpenHelper is null");
        }
        this.dbHelper = dbHelper;
        this.tableName = "resource";
    }

    /**
     * Matches on assignment and user only, so resources of all questions for that pair are
     * removed. Returns how many rows were deleted.
     */
    public final int deleteByAssignmentAndUser(String assignmentId, String userId){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String whereClause = CommonUtils.buildWhereClause(new String[]{"assignmentId", "userId"});
        String[] whereValues = new String[]{assignmentId, userId};
        return db.delete(tableName, whereClause, whereValues);
    }

    /**
     * Returns null when the query yields a null cursor and an empty list when nothing matches.
     * Otherwise it returns one AssignmentResource per row, with eight string columns copied.
     */
    public final List findByQuestionAssignmentAndUser(String questionId, String assignmentId, String userId){
        List result = null;

        String whereClause = CommonUtils.buildWhereClause(new String[]{"questionId", "assignmentId", "userId"});
        String[] whereValues = new String[] {questionId, assignmentId, userId};
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(tableName, null, whereClause, whereValues, null, null, null);
        if(cursor != null){
            result = new LinkedList();
            cursor.moveToFirst();
            // The end test sits in the while header and the cursor is closed once after the loop,
            // so an empty cursor skips the body entirely.
            while(!cursor.isAfterLast()){
                AssignmentResource resource = new AssignmentResource();

                //resourceId
                int resourceIdIndex = cursor.getColumnIndex("resourceId");
                resource.setResourceId(resourceIdIndex == -1 ? resource.getResourceId() : cursor.getString(resourceIdIndex));
                //questionId
                int questionIdIndex = cursor.getColumnIndex("questionId");
                resource.setQuestionId(questionIdIndex == -1 ? resource.getQuestionId() : cursor.getString(questionIdIndex));
                //assignmentId
                int assignmentIdIndex = cursor.getColumnIndex("assignmentId");
                resource.setAssignmentId(assignmentIdIndex == -1 ? resource.getAssignmentId() : cursor.getString(assignmentIdIndex));
                //userId
                int userIdIndex = cursor.getColumnIndex("userId");
                resource.setUserId(userIdIndex == -1 ? resource.getUserId() : cursor.getString(userIdIndex));
                //resourceName
                int resourceNameIndex = cursor.getColumnIndex("resourceName");
                resource.setResourceName(resourceNameIndex == -1 ? resource.getResourceName() : cursor.getString(resourceNameIndex));
                //filePath
                int filePathIndex = cursor.getColumnIndex("filePath");
                resource.setFilePath(filePathIndex == -1 ? resource.getFilePath() : cursor.getString(filePathIndex));
                //fileSuffix
                int fileSuffixIndex = cursor.getColumnIndex("fileSuffix");
                resource.setFileSuffix(fileSuffixIndex == -1 ? resource.getFileSuffix() : cursor.getString(fileSuffixIndex));
                //resourceNum
                int resourceNumIndex = cursor.getColumnIndex("resourceNum");
                resource.setResourceNum(resourceNumIndex == -1 ? resource.getResourceNum() : cursor.getString(resourceNumIndex));

                result.add(resource);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Each element is cast to AssignmentResource. An exception from a cast or from a null list is
     * printed, and the transaction rolls back, so nothing reaches the table and the caller is not
     * told.
     */
    public final void insertAll(List list){
        SQLiteDatabase dbb = dbHelper.getWritableDatabase();
        dbb.beginTransaction();
        try {
            for (Iterator iterator = list.iterator(); iterator.hasNext(); dbb.insert(tableName, null, ((AssignmentResource) iterator.next()).toContentValues()));
            dbb.setTransactionSuccessful();

        } catch(Exception e){
            e.printStackTrace();
        } finally{
            // Always ends the transaction, and commits only when setTransactionSuccessful ran
            // before it.
            dbb.endTransaction();
        }
    }

}
