/*
 * Reads, bulk-writes and deletes AnswerRecord2 rows in the "question" table. Each method asks the
 * SQLiteOpenHelper given at construction for a database on every call, and the class keeps no
 * other state. Queries and deletes both select rows by the pair of assignment id and user id.
 * insertAll writes a whole list in one transaction.
 */
package com.lornero.xmf.xmft100.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.model.AnswerRecord2;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 问题对应的数据操作类
 */
public final class QuestionDao {

    /**
     * The helper hands out a database on each call, so the class never holds a database handle of
     * its own between calls.
     */
    private SQLiteOpenHelper dbHelper;
    /**
     * Set to "question" in the constructor and used by every query, insert and delete below.
     */
    private String tableName;

    /**
     * A null helper fails here with SQLiteException, so no later method needs to check dbHelper.
     */
    public QuestionDao(SQLiteOpenHelper dbHelper){
        if(dbHelper == null){
            throw new SQLiteException("Init QuestionDAO failed: SQLiteOpenHelper is null");
        }
        this.dbHelper = dbHelper;
        this.tableName = "question";
    }

    /**
     * Returns one AnswerRecord2 per matching row, in the order the query yields them, with ten
     * columns copied as strings. A null cursor gives null, and a cursor with no rows gives an
     * empty list.
     */
    public final List findByAssignmentAndUser(String assignmentId, String userId){
        List result;
        Cursor cursor;
        result = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The values array passed to query lists assignmentId and then userId, matching the order
        // of these names.
        String[] whereValues = {"assignmentId", "userId"};
        cursor = db.query(tableName, null, CommonUtils.buildWhereClause(whereValues), new String[]{assignmentId, userId}, null, null, null);
        if (cursor != null) {
            result = new LinkedList();
            // On an empty cursor moveToFirst fails and isAfterLast is true, so the first pass
            // closes the cursor and the list stays empty.
            cursor.moveToFirst();
            do {
                // This check is the loop's only exit, and it closes the cursor before leaving.
                if (cursor.isAfterLast()) {
                    cursor.close();
                    break;
                }
                AnswerRecord2 question = new AnswerRecord2();
                //questionId
                int i = cursor.getColumnIndex("questionId");
                // getColumnIndex returns -1 when the column is missing from the result. The record
                // then keeps the value it was constructed with, and the same pattern repeats for
                // every field below.
                if (i == -1){
                    question.setQuestionId(question.getQuestionId());
                }else{
                    question.setQuestionId(cursor.getString(i));
                }
                //assignmentId
                i = cursor.getColumnIndex("assignmentId");
                if (i == -1){
                    question.setAssignmentId(question.getAssignmentId());
                }else{
                    question.setAssignmentId(cursor.getString(i));
                }
                //userId
                i = cursor.getColumnIndex("userId");
                if (i == -1){
                    question.setUserId(question.getUserId());
                }else{
                    question.setUserId(cursor.getString(i));
                }
                //subScore
                i = cursor.getColumnIndex("subScore");
                if (i == -1)
                    question.setSubScore(question.getSubScore());
                else
                    question.setSubScore(cursor.getString(i));
                //questionNum
                i = cursor.getColumnIndex("questionNum");
                if (i == -1)
                    question.setQuestionNum(question.getQuestionNum());
                else
                    question.setQuestionNum(cursor.getString(i));
                //answer
                i = cursor.getColumnIndex("answer");
                if (i == -1)
                    question.setAnswer(question.getAnswer());
                else
                    question.setAnswer(cursor.getString(i));
                //score
                i = cursor.getColumnIndex("score");
                if (i == -1)
                    question.setScore(question.getScore());
                else
                    question.setScore(cursor.getString(i));
                //subQueCount
                i = cursor.getColumnIndex("subQueCount");
                if (i == -1)
                    question.setSubQueCount(question.getSubQueCount());
                else
                    question.setSubQueCount(cursor.getString(i));
                //optionsCount
                i = cursor.getColumnIndex("optionsCount");
                if (i == -1)
                    question.setOptionsCount(question.getOptionsCount());
                else
                    question.setOptionsCount(cursor.getString(i));
                //questionType
                i = cursor.getColumnIndex("questionType");
                if (i == -1)
                    question.setQuestionType(question.getQuestionType());
                else
                    question.setQuestionType(cursor.getString(i));
                result.add(question);
                // Stepping past the last row makes isAfterLast true on the next pass, which ends
                // the loop.
                cursor.moveToNext();
            } while (true);
        }
        return result;
    }

    /**
     * SQLiteDatabase.insert reports a failed row by returning -1 rather than throwing, so such a
     * row does not cancel the others. A thrown exception, including the NullPointerException from
     * a null list, is printed and not passed to the caller.
     */
    public final void insertAll(List list){
        SQLiteDatabase dbb = dbHelper.getWritableDatabase();
        dbb.beginTransaction();
        try {
            // The insert runs in the loop's update clause, so each element must be a
            // AnswerRecord2 or the cast throws and the transaction is rolled back.
            for (Iterator iterator = list.iterator(); iterator.hasNext(); dbb.insert(tableName, null, ((AnswerRecord2) iterator.next()).toContentValues()));
            dbb.setTransactionSuccessful();

        } catch(Exception e){
            e.printStackTrace();
        } finally{
            // Runs on every path and commits only if setTransactionSuccessful was reached, so
            // after a thrown exception none of the list is kept.
            dbb.endTransaction();
        }
    }

    /**
     * Returns the number of rows removed, which is 0 when the pair matches nothing.
     */
    public final int deleteByAssignmentAndUser(String assignmentId, String userId){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String[] arrays = {"assignmentId", "userId"};
        return db.delete(tableName, CommonUtils.buildWhereClause(arrays), new String[] {assignmentId, userId});
    }

}
