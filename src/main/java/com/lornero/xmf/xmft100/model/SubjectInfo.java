/*
 * Holds a subject's id and name for a user, all starting empty. toContentValues writes the three
 * fields under keys named like them. toString returns only the subject name, so a list of these
 * prints as plain subject names.
 */
package com.lornero.xmf.xmft100.model;

import android.content.ContentValues;

import java.io.Serializable;

public final class SubjectInfo implements Serializable {
    private String userId = "";
    private String subjectId = "";
    private String subjectName = "";

    public final String getUserId() {
        return userId;
    }

    public final void setUserId(final String value) {
        this.userId = value;
    }

    public final String getSubjectId() {
        return subjectId;
    }

    public final void setSubjectId(final String value) {
        this.subjectId = value;
    }

    public final String getSubjectName() {
        return subjectName;
    }

    public final void setSubjectName(final String value) {
        this.subjectName = value;
    }

    public final ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("userId", this.userId);
        cv.put("subjectId", this.subjectId);
        cv.put("subjectName", this.subjectName);
        return cv;
    }

    @Override
    public final String toString() {
        return subjectName;
    }
}
