/*
 * Holds one chapter of a textbook: user, textbook and chapter ids and names, all starting empty,
 * plus a list of sections. toContentValues writes the five string fields under keys named like the
 * fields and leaves the sections out, so the sections are not part of the row it builds.
 */
package com.lornero.xmf.xmft100.model;

import android.content.ContentValues;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class ChapterInfo implements Serializable {
    private String userId = "";
    private String textbookId = "";
    private String textbookName = "";
    private String chapterId = "";
    private String chapterName = "";
    private List sections = new ArrayList();

    public final String getUserId() {
        return userId;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later edits to that list show through
     * this object.
     */
    public final void setSections(List value) {
        this.sections = value;
    }

    public final void setUserId(String value) {
        this.userId = value;
    }

    public final String getTextbookId() {
        return textbookId;
    }

    public final void setTextbookId(String value) {
        this.textbookId = value;
    }

    public final String getTextbookName() {
        return textbookName;
    }

    public final void setTextbookName(String value) {
        this.textbookName = value;
    }

    public final String getChapterId() {
        return chapterId;
    }

    public final void setChapterId(String value) {
        this.chapterId = value;
    }

    public final String getChapterName() {
        return chapterName;
    }

    public final void setChapterName(String value) {
        this.chapterName = value;
    }

    public final ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("userId", userId);
        cv.put("textbookId", textbookId);
        cv.put("textbookName", textbookName);
        cv.put("chapterId", chapterId);
        cv.put("chapterName", chapterName);
        return cv;
    }

    @Override
    public final String toString() {
        // Joins the textbook and chapter names, so "Math" and "Fractions" give "Math|Fractions".
        return this.textbookName + "|" + this.chapterName;
    }
}
