/*
 * Describes one assignment as twenty string fields holding ids, times, counts and flags, each
 * defaulting to "0". toContentValues writes every field as a column of the same name. Identity
 * comes from the assignment, user and class ids through equals and hashCode. compareTo sorts by
 * the time fields and the name, so two items can compare as 0 without being equal. Times are kept
 * as text and parsed only when items are compared.
 */
package com.lornero.xmf.xmft100.model;

import android.content.ContentValues;

import java.io.Serializable;

/**
 * Implements the raw Comparable, so compareTo takes an Object and casts it. Passing anything other
 * than an AssignmentInfo throws ClassCastException.
 */
public final class AssignmentInfo implements Serializable, Comparable {
    private String assignmentId = "0";
    private String assignmentName = "0";
    private String assignmentType = "0";
    private String statusId = "0";
    private String userId = "0";

    /**
     * These time fields hold integers as text. compareTo parses createTime and assignTime, so
     * those two must stay numeric and within int range.
     */
    private String createTime = "0";
    private String assignTime = "0";
    private String startTime = "0";
    private String finishTime = "0";
    private String limitTime = "0";
    private String classId = "0";
    private String subjectId = "0";
    private String textbookId = "0";
    private String chapterId = "0";
    private String sectionId = "0";
    private String score = "0";
    private String isMultiMedia = "0";
    private String assignmentZipSize = "0";
    private String submittedCount = "0";
    private String correctedCount = "0";

    public final String getAssignmentZipSize() {
        return assignmentZipSize;
    }

    public final void setAssignmentZipSize(final String value) {
        this.assignmentZipSize = value;
    }

    public final String getSubmittedCount() {
        return submittedCount;
    }

    public final void setSubmittedCount(final String value) {
        this.submittedCount = value;
    }

    public final String getCorrectedCount() {
        return correctedCount;
    }

    public final void setCorrectedCount(final String value) {
        this.correctedCount = value;
    }

    public final String getAssignmentId() {
        return assignmentId;
    }

    public final void setAssignmentId(final String value) {
        this.assignmentId = value;
    }

    public final String getAssignmentName() {
        return assignmentName;
    }

    public final void setAssignmentName(final String value) {
        this.assignmentName = value;
    }

    public final String getAssignmentType() {
        return assignmentType;
    }

    public final void setAssignmentType(final String value) {
        this.assignmentType = value;
    }

    public final String getCreateTime() {
        return createTime;
    }

    public final void setCreateTime(final String value) {
        this.createTime = value;
    }

    public final String getScore() {
        return score;
    }

    public final void setScore(final String value) {
        this.score = value;
    }

    public final String getIsMultiMedia() {
        return isMultiMedia;
    }

    public final void setIsMultiMedia(final String value) {
        this.isMultiMedia = value;
    }

    public final String getStartTime() {
        return startTime;
    }

    public final void setStartTime(final String value) {
        this.startTime = value;
    }

    public final String getFinishTime() {
        return finishTime;
    }

    public final void setFinishTime(final String value) {
        this.finishTime = value;
    }

    public final String getLimitTime() {
        return limitTime;
    }

    public final void setLimitTime(final String value) {
        this.limitTime = value;
    }

    public final String getSubjectId() {
        return subjectId;
    }

    public final void setSubjectId(final String value) {
        this.subjectId = value;
    }

    public final String getTextbookId() {
        return textbookId;
    }

    public final void setTextbookId(final String value) {
        this.textbookId = value;
    }

    public final String getChapterId() {
        return chapterId;
    }

    public final void setChapterId(final String value) {
        this.chapterId = value;
    }

    public final String getSectionId() {
        return sectionId;
    }

    public final void setSectionId(final String value) {
        this.sectionId = value;
    }

    public final String getAssignTime() {
        return assignTime;
    }

    public final void setAssignTime(final String value) {
        this.assignTime = value;
    }

    public final String getStatusId() {
        return statusId;
    }

    public final void setStatusId(final String value) {
        this.statusId = value;
    }

    public final String getUserId() {
        return userId;
    }

    public final void setUserId(final String value) {
        this.userId = value;
    }

    public final String getClassId() {
        return classId;
    }

    public final void setClassId(final String value) {
        this.classId = value;
    }

    /**
     * Covers all twenty fields under keys equal to their field names, so the receiving table's
     * columns must carry these exact names.
     */
    public final ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("assignmentId", this.assignmentId);
        cv.put("assignmentName", this.assignmentName);
        cv.put("assignmentType", this.assignmentType);
        cv.put("statusId", this.statusId);
        cv.put("userId", this.userId);
        cv.put("createTime", this.createTime);
        cv.put("assignTime", this.assignTime);
        cv.put("startTime", this.startTime);
        cv.put("finishTime", this.finishTime);
        cv.put("limitTime", this.limitTime);
        cv.put("classId", this.classId);
        cv.put("subjectId", this.subjectId);
        cv.put("textbookId", this.textbookId);
        cv.put("chapterId", this.chapterId);
        cv.put("sectionId", this.sectionId);
        cv.put("score", this.score);
        cv.put("isMultiMedia", this.isMultiMedia);
        cv.put("assignmentZipSize", this.assignmentZipSize);
        cv.put("submittedCount", this.submittedCount);
        cv.put("correctedCount", this.correctedCount);
        return cv;
    }

    // Newest first: by assign time when both are set (ties by name); items with an assign time
    // come before those without, which are ordered by create time
    @Override
    public final int compareTo(Object other) {
        AssignmentInfo otherInfo = (AssignmentInfo) other;
        // Both the create time and the assign time are parsed before any branch is taken. A
        // non-numeric or empty value in either field of either object therefore throws
        // NumberFormatException, even where that value would not be used. The default "0" parses
        // cleanly.
        int ownCreateTime = Integer.parseInt(this.createTime);
        int otherCreateTime = Integer.parseInt(otherInfo.createTime);
        int ownAssignTime = Integer.valueOf(this.assignTime);
        int otherAssignTime = Integer.valueOf(otherInfo.assignTime);
        // A time of "0" means unset; if only one side is unset, the set one comes first; if both
        // are unset, they are compared by create time, e.g. create times 200 and 100 put the 200
        // one first.
        if (ownAssignTime != 0 && otherAssignTime != 0) {
            // A later assign time on the other item gives a positive result, which moves this item
            // after it. For own 100 and other 300 the result is 200, so the 300 item comes first.
            int result = otherAssignTime - ownAssignTime;
            if (result != 0) {
                return result;
            } else {
                // Equal assign times fall back to the names in reverse order. For this "Alpha" and
                // other "Beta", "Beta".compareTo("Alpha") is positive, so "Beta" sorts first.
                return otherInfo.assignmentName.compareTo(this.assignmentName);
            }
        } else if (ownAssignTime != 0 || otherAssignTime != 0) {
            return ownAssignTime != 0 ? -1 : 1;
        } else {
            return otherCreateTime - ownCreateTime;
        }
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (other == null) return false;
        if (!(other instanceof AssignmentInfo)) return false;
        return assignmentId.equals(((AssignmentInfo) other).assignmentId) && userId.equals(((AssignmentInfo) other).userId) && classId.equals(((AssignmentInfo) other).classId) ? true : false;
    }

    @Override
    public final int hashCode() {
        int result = (this.assignmentId.hashCode() + 527) * 31 + this.userId.hashCode();
        result = result * 31 + this.classId.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        // Prints the id and the name, so assignment "8" named "Unit 2" gives "8|Unit 2".
        return this.assignmentId + "|" + this.assignmentName;
    }
}
