/*
 * Holds one answer row as ten string fields, each starting at "0" and read and written through
 * plain getters and setters. toContentValues turns the record into an Android column map whose
 * keys match the field names, and toString gives a short pipe-joined key made of three of the ids.
 * No field is checked or converted, so numeric-looking values such as times and counts stay text.
 */
package com.lornero.xmf.xmft100.model;

import android.content.ContentValues;

public final class AnswerRecord {
    private String classId = "0";
    private String userId = "0";
    private String assignmentId = "0";
    private String questionId = "0";
    private String answerNum = "0";
    private String answerType = "0";
    private String answerItem = "0";
    private String createTime = "0";
    private String cycleNum = "0";
    private String isPiGai = "0";

    public final String getClassId() {
        return classId;
    }

    public final void setClassId(String classId) {
        this.classId = classId;
    }

    public final String getUserId() {
        return userId;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    public final String getAssignmentId() {
        return assignmentId;
    }

    public final void setAssignmentId(String assignmentId) {
        this.assignmentId = assignmentId;
    }

    public final String getQuestionId() {
        return questionId;
    }

    public final void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public final String getAnswerNum() {
        return answerNum;
    }

    public final void setAnswerNum(String answerNum) {
        this.answerNum = answerNum;
    }

    public final String getAnswerType() {
        return answerType;
    }

    public final void setAnswerType(String answerType) {
        this.answerType = answerType;
    }

    public final String getAnswerItem() {
        return answerItem;
    }

    public final void setAnswerItem(String answerItem) {
        this.answerItem = answerItem;
    }

    public final String getCreateTime() {
        return createTime;
    }

    public final void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public final String getCycleNum() {
        return cycleNum;
    }

    public final void setCycleNum(String cycleNum) {
        this.cycleNum = cycleNum;
    }

    public final String getIsPiGai() {
        return isPiGai;
    }

    public final void setIsPiGai(String isPiGai) {
        this.isPiGai = isPiGai;
    }

    /**
     * Puts each of the ten fields under a key equal to its field name, so a table receiving the
     * map must use exactly these column names. A null passed to a setter goes into the map as a
     * null value.
     */
    public final ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("userId", this.userId);
        cv.put("assignmentId", this.assignmentId);
        cv.put("questionId", this.questionId);
        cv.put("answerNum", this.answerNum);
        cv.put("answerType", this.answerType);
        cv.put("answerItem", this.answerItem);
        cv.put("createTime", this.createTime);
        cv.put("cycleNum", this.cycleNum);
        cv.put("isPiGai", this.isPiGai);
        cv.put("classId", this.classId);
        return cv;
    }

    /**
     * Joins the question, assignment and user ids with "|". For question "12", assignment "5" and
     * user "9" the result is "12|5|9". The class id and the remaining fields are left out.
     */
    public final String toString() {
        return this.questionId + "|" + this.assignmentId + "|" + this.userId;
    }
}
