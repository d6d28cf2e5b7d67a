/*
 * Describes one file in a resource library: its id, name, category, play count, MD5, suffix,
 * favourite flag, download URL and size, all as Strings. There is no equals or comparison, so
 * identity is by reference. toContentValues copies all nine fields under their field names, and
 * toString gives the id, name, category and play count joined by "|".
 */
package com.lornero.xmf.xmft100.model;

import android.content.ContentValues;

/**
 * 资源库文件条目
 */
public final class LibraryItem {

	private String libraryId = "0"; // 编号
	private String libraryName = ""; // 文件名
	/**
	 * categoryName, fileUrl and fileSize default to empty strings, while the id, counts and flags
	 * default to "0".
	 */
	private String categoryName = "";
	/**
	 * playTimes and isFavoured hold a number and a flag as text. Nothing here parses them, so any
	 * format the caller stores passes through unchanged.
	 */
	private String playTimes = "0";
	private String fileMd5 = "0"; // md5码
	private String fileSuffix = "0"; // 文件后缀名
	private String isFavoured = "0"; // 是否收藏了该素材
	private String fileUrl = "";
	private String fileSize = "";

	public final String getFileSize() {
		return fileSize;
	}

	public final void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public final String getFileUrl() {
		return fileUrl;
	}

	public final void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public final String getIsFavoured() {
		return isFavoured;
	}

	public final void setIsFavoured(String isFavoured) {
		this.isFavoured = isFavoured;
	}

	public final String getFileSuffix() {
		return fileSuffix;
	}

	public final void setFileSuffix(String fileSuffix) {
		this.fileSuffix = fileSuffix;
	}

	public final String getFileMd5() {
		return fileMd5;
	}

	public final void setFileMd5(String fileMd5) {
		this.fileMd5 = fileMd5;
	}

	public final String getLibraryId() {
		return libraryId;
	}

	public final void setLibraryId(String libraryId) {
		this.libraryId = libraryId;
	}

	public final String getLibraryName() {
		return libraryName;
	}

	public final void setLibraryName(String libraryName) {
		this.libraryName = libraryName;
	}

	public final String getCategoryName() {
		return categoryName;
	}

	public final void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public final String getPlayTimes() {
		return playTimes;
	}

	public final void setPlayTimes(String playTimes) {
		this.playTimes = playTimes;
	}

	public final ContentValues toContentValues() {
		final ContentValues cv = new ContentValues();
		cv.put("libraryId", libraryId);
		cv.put("libraryName", libraryName);
		cv.put("categoryName", categoryName);
		cv.put("playTimes", playTimes);
		cv.put("fileSuffix", fileSuffix);
		cv.put("fileMd5", fileMd5);
		cv.put("isFavoured", isFavoured);
		cv.put("fileUrl", fileUrl);
		cv.put("fileSize", fileSize);
		return cv;
	}

	@Override
	public final String toString() {
		// For example, id "5", name "a.pdf", category "Math" and 3 plays print as
		// "5|a.pdf|Math|3".
		return libraryId + "|" + libraryName + "|" + categoryName + "|" + playTimes;
	}

}
