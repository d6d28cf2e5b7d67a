/*
 * Pairs a chapter with one of its sections for a user, holding ids and names as Strings that
 * default to empty rather than "0". toContentValues copies all five fields under their field
 * names. toString joins the chapter and section names with "|", such as "Chapter 1|Section 2".
 * Instances are Serializable as a whole.
 */
package com.lornero.xmf.xmft100.model;

import android.content.ContentValues;

import java.io.Serializable;

/**
 * 课文章节-章节
 */
public final class ChapterSection implements Serializable {

	/**
	 * Unlike most records here, these fields start empty, so an unfilled record stores empty
	 * strings rather than "0".
	 */
	private String userId = ""; // 用户编号
	private String chapterId = ""; // 课文编号
	private String chapterName = ""; // 课文章节名
	private String sectionId = ""; // 章节编号
	private String sectionName = ""; // 章节名

	public final String getUserId() {
		return userId;
	}

	public final void setUserId(String userId) {
		this.userId = userId;
	}

	public final String getChapterId() {
		return chapterId;
	}

	public final void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public final String getChapterName() {
		return chapterName;
	}

	public final void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public final String getSectionId() {
		return sectionId;
	}

	public final void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}

	public final String getSectionName() {
		return sectionName;
	}

	public final void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}

	public final ContentValues toContentValues() {
		final ContentValues cv = new ContentValues();
		cv.put("userId", userId);
		cv.put("chapterId", chapterId);
		cv.put("chapterName", chapterName);
		cv.put("sectionId", sectionId);
		cv.put("sectionName", sectionName);
		return cv;
	}

	@Override
	public final String toString() {
		return chapterName + "|" + sectionName;
	}

}
