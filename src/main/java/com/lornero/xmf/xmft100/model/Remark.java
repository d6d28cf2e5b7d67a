/*
 * Holds one remark text with its id, language and owning user, all as Strings that default to
 * empty. toContentValues copies the four fields under their field names. toString returns only the
 * text, so a list of Remark objects shows as their wording.
 */
package com.lornero.xmf.xmft100.model;

import android.content.ContentValues;

import java.io.Serializable;

/**
 * 评语
 */
public final class Remark implements Serializable {

	private String userId = ""; // 用户编号
	private String remarkId = ""; // 评语编号
	private String remarkText = ""; // 评语
	/**
	 * remarkLang is stored as given; nothing here checks or converts it.
	 */
	private String remarkLang = ""; // 评语语言

	public final String getUserId() {
		return userId;
	}

	public final void setUserId(String userId) {
		this.userId = userId;
	}

	public final String getRemarkId() {
		return remarkId;
	}

	public final void setRemarkId(String remarkId) {
		this.remarkId = remarkId;
	}

	public final String getRemarkText() {
		return remarkText;
	}

	public final void setRemarkText(String remarkText) {
		this.remarkText = remarkText;
	}

	public final String getRemarkLang() {
		return remarkLang;
	}

	public final void setRemarkLang(String remarkLang) {
		this.remarkLang = remarkLang;
	}

	public final ContentValues toContentValues() {
		final ContentValues cv = new ContentValues();
		cv.put("userId", userId);
		cv.put("remarkId", remarkId);
		cv.put("remarkText", remarkText);
		cv.put("remarkLang", remarkLang);
		return cv;
	}

	@Override
	public final String toString() {
		return remarkText;
	}

}
