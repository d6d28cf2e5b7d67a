/*
 * Bundles a course's id, name, teacher, rating, comment and summary with lists of Metric tags,
 * Option entries and StatusRecord attachments, plus a pinned flag. The list setters keep the
 * caller's list, and the list getters hand back the stored list itself, so edits made on either
 * side are shared. Everything here is plain storage with no checks or conversions.
 */
package com.lornero.xmf.xmft100.model;

import java.util.ArrayList;
import java.util.List;

public final class CourseInfo {
    private String courseId = "0";
    private String courseName = "";
    private String teacherName = "";
    /**
     * The rating is kept as text starting at "0" and is never parsed here.
     */
    private String rating = "0";
    private String comment = "";
    /**
     * Unlike the other string fields, the two extra values start as null, so callers must handle
     * null until these are set.
     */
    private String extraOne;
    private String extraTwo;
    private List<Metric> tags = new ArrayList();
    private List<Option> options = new ArrayList();
    private List<StatusRecord> attachments = new ArrayList();
    /**
     * A boxed Boolean starting at false. setPinned(null) is accepted, and getPinned then returns
     * null, which throws NullPointerException if unboxed into a boolean.
     */
    private Boolean pinned = false;
    private String summary = "";

    public final String getSummary() {
        return summary;
    }

    public final void setPinned(Boolean value) {
        this.pinned = value;
    }

    public final void setSummary(String value) {
        this.summary = value;
    }

    public final void setTags(List<Metric> value) {
        this.tags = value;
    }

    public final Boolean getPinned() {
        return pinned;
    }

    public final void setCourseId(String value) {
        this.courseId = value;
    }

    public final void setOptions(List<Option> value) {
        this.options = value;
    }

    public final String getCourseId() {
        return courseId;
    }

    public final void setCourseName(String value) {
        this.courseName = value;
    }

    public final void setAttachments(List<StatusRecord> value) {
        this.attachments = value;
    }

    public final String getCourseName() {
        return courseName;
    }

    public final void setTeacherName(String value) {
        this.teacherName = value;
    }

    public final String getTeacherName() {
        return teacherName;
    }

    public final void setRating(String value) {
        this.rating = value;
    }

    public final String getRating() {
        return rating;
    }

    public final void setComment(String value) {
        this.comment = value;
    }

    public final String getComment() {
        return comment;
    }

    public final void setExtraOne(String value) {
        this.extraOne = value;
    }

    public final String getExtraOne() {
        return extraOne;
    }

    public final void setExtraTwo(String value) {
        this.extraTwo = value;
    }

    public final String getExtraTwo() {
        return extraTwo;
    }

    public final List<Metric> getTags() {
        return tags;
    }

    public final List<Option> getOptions() {
        return options;
    }

    public final List<StatusRecord> getAttachments() {
        return attachments;
    }
}
