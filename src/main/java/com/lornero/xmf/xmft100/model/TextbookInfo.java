/*
 * Describes one textbook for a user and school: ids, names, a subject id and a list of chapters.
 * toContentValues writes the six string fields under keys named like the fields and leaves the
 * chapters out. toString returns the textbook name alone.
 */
package com.lornero.xmf.xmft100.model;

import android.content.ContentValues;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class TextbookInfo implements Serializable {
    private String userId = "";
    private String schoolId = "";
    private String schoolName = "";
    private String textbookId = "";
    private String textbookName = "";
    private String subjectId = "";
    /**
     * Filled only through setChapters, which keeps the caller's list itself rather than a copy, so
     * later changes to that list show up here.
     */
    private List<ChapterInfo> chapters = new ArrayList();

    public TextbookInfo() {
    }

    public final String getUserId() {
        return userId;
    }

    public final void setUserId(final String value) {
        this.userId = value;
    }

    public final void setChapters(final List<ChapterInfo> value) {
        this.chapters = value;
    }

    public final String getSchoolId() {
        return schoolId;
    }

    public final void setSchoolId(final String value) {
        this.schoolId = value;
    }

    public final String getSchoolName() {
        return schoolName;
    }

    public final void setSchoolName(final String value) {
        this.schoolName = value;
    }

    public final String getTextbookId() {
        return textbookId;
    }

    public final void setTextbookId(final String value) {
        this.textbookId = value;
    }

    public final String getTextbookName() {
        return textbookName;
    }

    public final void setTextbookName(final String value) {
        this.textbookName = value;
    }

    public final String getSubjectId() {
        return subjectId;
    }

    public final void setSubjectId(final String value) {
        this.subjectId = value;
    }

    /**
     * The keys match the field names exactly, so a table receiving this map needs the columns
     * userId, schoolId, schoolName, textbookId, textbookName and subjectId.
     */
    public final ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("userId", userId);
        cv.put("schoolId", schoolId);
        cv.put("schoolName", schoolName);
        cv.put("textbookId", textbookId);
        cv.put("textbookName", textbookName);
        cv.put("subjectId", subjectId);
        return cv;
    }

    @Override
    public final String toString() {
        return textbookName;
    }
}
