/*
 * Manages QuestionAnswer rows in the "stuAnswer" table, which are addressed by question id,
 * assignment id and user id. Two private readers turn a query cursor into results. readAnswerList
 * copies all seventeen columns into a list, while readAnswerMap copies only id and status columns
 * into a map keyed by the concatenated ids. Both close the cursor they receive. Single-row update,
 * insert and delete sit alongside the bulk insertAll and deletes that cover a whole assignment and
 * user pair.
 */
package com.lornero.xmf.xmft100.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.model.QuestionAnswer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 学生答案对应的数据操作类
 */
public final class StuAnswerDao {

    private SQLiteOpenHelper dbHelper;
    private String tableName;

    /**
     * Throws SQLiteException on a null helper, so every method can call dbHelper directly.
     */
    public StuAnswerDao(SQLiteOpenHelper dbHelper){
        if(dbHelper == null){
            throw new SQLiteException("Init QuestionDAO failed: SQLiteOpenHelper is null");
        }
        this.dbHelper = dbHelper;
        this.tableName = "stuAnswer";
    }

    /**
     * Returns null for a null cursor, and otherwise one QuestionAnswer per row in cursor order,
     * empty when there are no rows. The cursor is closed before returning, so the caller cannot
     * read it again.
     */
    private static List readAnswerList(Cursor cursor){
        List answerList = null;
        if(cursor != null){
            answerList = new LinkedList();
            // On an empty cursor moveToFirst leaves isAfterLast true, so the body never runs.
            for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()){
                QuestionAnswer questionAnswer = new QuestionAnswer();

                int i;
                //userId
                i = cursor.getColumnIndex("userId");
                questionAnswer.setUserId(i == -1 ? questionAnswer.getUserId() : cursor.getString(i));

                //assignmentId
                i = cursor.getColumnIndex("assignmentId");
                questionAnswer.setAssignmentId(i == -1 ? questionAnswer.getAssignmentId() : cursor.getString(i));

                //questionId
                i = cursor.getColumnIndex("questionId");
                questionAnswer.setQuestionId(i == -1 ? questionAnswer.getQuestionId() : cursor.getString(i));

                //questionType
                i = cursor.getColumnIndex("questionType");
                questionAnswer.setQuestionType(i == -1 ? questionAnswer.getQuestionType() : cursor.getString(i));

                //questionNum
                i = cursor.getColumnIndex("questionNum");
                questionAnswer.setQuestionNum(i == -1 ? questionAnswer.getQuestionNum() : cursor.getString(i));

                //questionAnswer
                i = cursor.getColumnIndex("questionAnswer");
                questionAnswer.setQuestionAnswer(i == -1 ? questionAnswer.getQuestionAnswer() : cursor.getString(i));

                //questionScore
                i = cursor.getColumnIndex("questionScore");
                questionAnswer.setQuestionScore(i == -1 ? questionAnswer.getQuestionScore() : cursor.getString(i));

                //questionSubScore
                i = cursor.getColumnIndex("questionSubScore");
                questionAnswer.setQuestionSubScore(i == -1 ? questionAnswer.getQuestionSubScore() : cursor.getString(i));

                //optionsCount
                i = cursor.getColumnIndex("optionsCount");
                questionAnswer.setOptionsCount(i == -1 ? questionAnswer.getOptionsCount() : cursor.getString(i));

                //studentAnswer
                i = cursor.getColumnIndex("studentAnswer");
                questionAnswer.setStudentAnswer(i == -1 ? questionAnswer.getStudentAnswer() : cursor.getString(i));

                //answerTime
                i = cursor.getColumnIndex("answerTime");
                questionAnswer.setAnswerTime(i == -1 ? questionAnswer.getAnswerTime() : cursor.getString(i));

                //studentScore
                i = cursor.getColumnIndex("studentScore");
                questionAnswer.setStudentScore(i == -1 ? questionAnswer.getStudentScore() : cursor.getString(i));

                //needCorrect
                i = cursor.getColumnIndex("needCorrect");
                questionAnswer.setNeedCorrect(i == -1 ? questionAnswer.getNeedCorrect() : cursor.getString(i));

                //remarkId
                i = cursor.getColumnIndex("remarkId");
                questionAnswer.setRemarkId(i == -1 ? questionAnswer.getRemarkId() : cursor.getString(i));

                //classId
                i =cursor.getColumnIndex("classId");
                questionAnswer.setClassId(i == -1 ? questionAnswer.getClassId() : cursor.getString(i));

                //corrected
                i = cursor.getColumnIndex("corrected");
                questionAnswer.setCorrected(i == -1 ? questionAnswer.getCorrected() : cursor.getString(i));

                //needRectify
                i =cursor.getColumnIndex("needRectify");
                questionAnswer.setNeedRectify(i == -1 ? questionAnswer.getNeedRectify() : cursor.getString(i));

                answerList.add(questionAnswer);
            }

            cursor.close();
        }
        return answerList;
    }

    /**
     * Maps the concatenation of user id, assignment id and question id to a QuestionAnswer that
     * carries only those ids plus the corrected and needRectify values. Returns null for a null
     * cursor.
     */
    private static HashMap readAnswerMap(Cursor cursor){
        HashMap answerMap = null;
        if(cursor != null){
            answerMap = new HashMap();
            int assignmentIdIndex = cursor.getColumnIndex("assignmentId");
            int userIdIndex = cursor.getColumnIndex("userId");
            int questionIdIndex = cursor.getColumnIndex("questionId");
            int correctedIndex = cursor.getColumnIndex("corrected");
            int needRectifyIndex = cursor.getColumnIndex("needRectify");

            // A fresh cursor sits before the first row, so the first moveToNext lands on row one.
            // The loop visits every row and stops when moveToNext returns false.
            while(cursor.moveToNext()){
                QuestionAnswer questionAnswer = new QuestionAnswer();
                String assignmentId = assignmentIdIndex == -1 ? questionAnswer.getAssignmentId() : cursor.getString(assignmentIdIndex);
                String userId = userIdIndex == -1 ? questionAnswer.getUserId() : cursor.getString(userIdIndex);
                String questionId = questionIdIndex == -1 ? questionAnswer.getQuestionId() : cursor.getString(questionIdIndex);
                String corrected = correctedIndex == -1 ? questionAnswer.getCorrected() : cursor.getString(correctedIndex);
                String needRectify = correctedIndex == -1 ? questionAnswer.getCorrected() : cursor.getString(needRectifyIndex);
                questionAnswer.setAssignmentId(assignmentId);
                questionAnswer.setUserId(userId);
                questionAnswer.setQuestionId(questionId);
                questionAnswer.setCorrected(corrected);
                questionAnswer.setNeedRectify(needRectify);
                // The key is the plain concatenation: userId "u1", assignmentId "a2" and
                // questionId "q3" give "u1a2q3". A later row with the same key replaces the
                // earlier one in the map.
                String key = userId+assignmentId+questionId;
                answerMap.put(key, questionAnswer);
            }
            cursor.close();
        }
        return answerMap;
    }


    /**
     * Applies values to the rows matching all three ids and returns how many rows changed, which
     * is 0 when none match.
     */
    public final int update(String questionId, String assignmentId, String userId, ContentValues values){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String whereClause = CommonUtils.buildWhereClause(new String[]{"questionId", "assignmentId", "userId"});
        String[] whereValues = {questionId, assignmentId, userId};
        return db.update(tableName, values, whereClause, whereValues);
    }

    /**
     * Inserts one row outside any transaction and returns the new row id, or -1 when
     * SQLiteDatabase.insert reports a failure.
     */
    public final long insert2(QuestionAnswer questionAnswer){
        return dbHelper.getWritableDatabase().insert(tableName, null, questionAnswer.toContentValues());
    }

    /**
     * Returns the first matching row, or null when the cursor is null or has no rows. Any further
     * matches are read by readAnswerList and then dropped.
     */
    public final QuestionAnswer findOne(String questionId, String assignmentId, String userId){
        QuestionAnswer questionAnswer = null;
        String whereClause = CommonUtils.buildWhereClause(new String[]{"questionId", "assignmentId", "userId"});
        String[] whereValues = {questionId, assignmentId, userId};
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(tableName, null, whereClause, whereValues, null, null, null);
        List list = readAnswerList(cursor);
        if(list != null && list.size()>0)
            return (QuestionAnswer)list.get(0);
        else
            return questionAnswer;
    }

    /**
     * Fetches the answers of every user for the assignment. Because the map key includes the user
     * id, answers from different users get different keys.
     */
    public final HashMap findMapByAssignment(String assignmentId){
        String whereClause = CommonUtils.buildWhereClause(new String[]{"assignmentId"});
        String[] whereValues = {assignmentId};
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(tableName, null, whereClause, whereValues, null, null, null);
        HashMap map = readAnswerMap(cursor);
        return map;
    }

    // 根据作业id和学生id查找答案
    public final List findByAssignmentAndUser(String assignmentId, String studentId){
        // Row mapping and cursor closing are left to readAnswerList, so a null cursor gives null
        // and no match gives an empty list.
        List list;
        String whereClause = CommonUtils.buildWhereClause(new String[]{"assignmentId", "userId"});
        String[] whereValues = {assignmentId, studentId};
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(tableName, null, whereClause, whereValues, null, null, null);
        list = readAnswerList(cursor);

        return list;
    }

    /**
     * Uses one transaction for the whole list. Any thrown exception, such as a ClassCastException
     * from an element that is not a QuestionAnswer, is printed, and endTransaction rolls back the
     * rows already inserted.
     */
    public final void insertAll(List list){
        SQLiteDatabase dbb = dbHelper.getWritableDatabase();
        dbb.beginTransaction();
        try {
            for (Iterator iterator = list.iterator(); iterator.hasNext(); dbb.insert(tableName, null, ((QuestionAnswer) iterator.next()).toContentValues()));
            dbb.setTransactionSuccessful();

        } catch(Exception e){
            e.printStackTrace();
        } finally{
            dbb.endTransaction();
        }
    }

    /**
     * Deletes the answer rows for one question of the user and assignment, and returns the number
     * of rows removed.
     */
    public final int delete(String questionId, String assignmentId, String userId){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String whereClause = CommonUtils.buildWhereClause(new String[]{"questionId","assignmentId","userId"});
        String[] whereValues = {questionId, assignmentId, userId};
        return db.delete(tableName, whereClause, whereValues);
    }

    /**
     * Narrows findMapByAssignment to one user. readAnswerMap closes the cursor, and the map is
     * null only when the cursor is null.
     */
    public final HashMap findMapByAssignmentAndUser(String assignmentId, String userId){
        String whereClause = CommonUtils.buildWhereClause(new String[]{"assignmentId", "userId"});
        String[] whereValues = {assignmentId, userId};
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        HashMap map = null;
        Cursor cursor = db.query(tableName, null, whereClause, whereValues, null, null, null);
        map =   readAnswerMap(cursor);

        return map;
    }

    /**
     * Removes every answer of the user in the assignment, for all questions at once, and returns
     * the count.
     */
    public final int deleteByAssignmentAndUser(String assignmentId, String userId){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String whereClause = CommonUtils.buildWhereClause(new String[]{"assignmentId", "userId"});
        String[] whereValues = {assignmentId, userId};
        return db.delete(tableName, whereClause, whereValues);
    }


}
