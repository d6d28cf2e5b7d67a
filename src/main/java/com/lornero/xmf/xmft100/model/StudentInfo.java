/*
 * Describes one student of a class: user, class and student ids, class and student names, gender,
 * remark, portrait URL and a numeric level starting at 5. AppSession filters its student list by
 * getClassId when it replaces one class's students, so the class id set here decides which class a
 * student is dropped with. toString joins the class name and the student name.
 */
package com.lornero.xmf.xmft100.model;

import android.content.ContentValues;

import java.io.Serializable;

public final class StudentInfo implements Serializable {
    private String userId = "";
    private String classId = "";
    private String className = "";
    private String studentId = "";
    private String studentName = "";
    private String gender = "";
    private int level = 5;
    private String remark = "";
    private String portraitUrl = "";

    public final String getClassId() {
        return classId;
    }

    public final void setLevel(final int value) {
        this.level = value;
    }

    public final void setClassId(final String value) {
        this.classId = value;
    }

    public final String getClassName() {
        return className;
    }

    public final void setClassName(final String value) {
        this.className = value;
    }

    public final String getUserId() {
        return userId;
    }

    public final void setUserId(final String value) {
        this.userId = value;
    }

    public final String getStudentId() {
        return studentId;
    }

    public final void setStudentId(final String value) {
        this.studentId = value;
    }

    public final String getStudentName() {
        return studentName;
    }

    public final void setStudentName(final String value) {
        this.studentName = value;
    }

    public final int getLevel() {
        return level;
    }

    public final void setGender(final String value) {
        this.gender = value;
    }

    public final String getGender() {
        return gender;
    }

    public final void setRemark(final String value) {
        this.remark = value;
    }

    public final String getRemark() {
        return remark;
    }

    public final void setPortraitUrl(final String value) {
        this.portraitUrl = value;
    }

    public final String getPortraitUrl() {
        return portraitUrl;
    }

    /**
     * Writes seven of the nine fields under keys named like the fields. Level and remark have no
     * entry in the map, so a row built from it cannot restore them.
     */
    public final ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("userId", userId);
        cv.put("classId", classId);
        cv.put("className", className);
        cv.put("studentId", studentId);
        cv.put("studentName", studentName);
        cv.put("gender", gender);
        cv.put("portraitUrl", portraitUrl);
        return cv;
    }

    @Override
    public final String toString() {
        // Class "3A" and student "Student 1" give "3A|Student 1".
        return this.className + "|" + this.studentName;
    }
}
