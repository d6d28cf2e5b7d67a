/*
 * Describes one school class for a user: school and class ids and names, a default flag and a list
 * of students. toContentValues turns the five strings and the flag into a column map keyed by
 * field name and leaves the students out. toString joins the school and class names with "|".
 */
package com.lornero.xmf.xmft100.model;

import android.content.ContentValues;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class ClassInfo implements Serializable {
    private String userId = "";
    private String schoolId = "";
    private String schoolName = "";
    private String classId = "";
    private String className = "";
    private boolean isDefault = false;
    private List<StudentInfo> students = new ArrayList();

    public final String getSchoolId() {
        return schoolId;
    }

    /**
     * Stores the caller's list itself, so this object keeps seeing later changes to it.
     */
    public final void setStudents(List<StudentInfo> value) {
        this.students = value;
    }

    public final void setSchoolId(final String value) {
        this.schoolId = value;
    }

    public final void setDefault(final boolean value) {
        this.isDefault = value;
    }

    public final String getSchoolName() {
        return schoolName;
    }

    public final void setSchoolName(String value) {
        this.schoolName = value;
    }

    public final String getClassId() {
        return classId;
    }

    public final void setClassId(String value) {
        this.classId = value;
    }

    public final String getClassName() {
        return className;
    }

    public final void setClassName(String value) {
        this.className = value;
    }

    public final String getUserId() {
        return userId;
    }

    public final void setUserId(final String value) {
        this.userId = value;
    }

    public final boolean isDefault() {
        return this.isDefault;
    }

    public final ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("userId", this.userId);
        cv.put("schoolId", this.schoolId);
        cv.put("schoolName", this.schoolName);
        cv.put("classId", this.classId);
        cv.put("className", this.className);
        // Stored as the text "true" or "false" through String.valueOf rather than as a boolean, so
        // code reading the row back has to parse that text.
        cv.put("isDefault", String.valueOf(this.isDefault));
        return cv;
    }

    @Override
    public final String toString() {
        // School "North" and class "3A" give "North|3A".
        return this.schoolName + "|" + this.className;
    }
}
