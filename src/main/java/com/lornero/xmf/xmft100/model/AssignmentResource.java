/*
 * Links one resource file to an assignment and to a question within it, with its id, name, path,
 * suffix and a resourceNum used for ordering, all as Strings defaulting to "0". compareTo sorts by
 * resourceNum numerically and falls back to the name. toContentValues copies all eight fields
 * under their own names for storage.
 */
package com.lornero.xmf.xmft100.model;

import android.content.ContentValues;

/**
 * 作业绑定资源
 */
public final class AssignmentResource implements Comparable {

	private String resourceId = "0"; // 资源编号
	private String questionId = "0"; // 附属题目编号
	private String assignmentId = "0"; // 作业编号
	private String userId = "0"; // 用户编号
	private String resourceName = "0"; // 资源名
	private String filePath = "0"; // 文件名（路径）
	private String fileSuffix = "0"; // 文件后缀名
	/**
	 * resourceNum is the primary sort key in compareTo, so it must hold an integer string; the
	 * default "0" qualifies.
	 */
	private String resourceNum = "0";

	public final String getResourceNum() {
		return resourceNum;
	}

	public final void setResourceNum(String resourceNum) {
		this.resourceNum = resourceNum;
	}

	public final String getResourceId() {
		return resourceId;
	}

	public final void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	public final String getQuestionId() {
		return questionId;
	}

	public final void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	@Override
	public final int compareTo(Object o) {
		final AssignmentResource ar = (AssignmentResource) o;
		// Numeric order comes first: "2" against "10" gives -8. The name decides only when the
		// numbers match. For example, two items numbered "1" and named "b" and "a" order "a" first
		// through String.compareTo. A non-integer resourceNum throws NumberFormatException.
		final int i = Integer.parseInt(this.resourceNum) - Integer.parseInt(ar.resourceNum);
		if (i == 0) {
			return this.resourceName.compareTo(ar.resourceName);
		}
		return i;
	}

	public final String getAssignmentId() {
		return assignmentId;
	}

	public final void setAssignmentId(String assignmentId) {
		this.assignmentId = assignmentId;
	}

	public final String getUserId() {
		return userId;
	}

	public final void setUserId(String userId) {
		this.userId = userId;
	}

	public final String getResourceName() {
		return resourceName;
	}

	public final void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	public final String getFilePath() {
		return filePath;
	}

	public final void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public final String getFileSuffix() {
		return fileSuffix;
	}

	public final void setFileSuffix(String fileSuffix) {
		this.fileSuffix = fileSuffix;
	}

	public final ContentValues toContentValues() {
		final ContentValues cv = new ContentValues();
		cv.put("resourceId", resourceId);
		cv.put("questionId", questionId);
		cv.put("assignmentId", assignmentId);
		cv.put("userId", userId);
		cv.put("resourceName", resourceName);
		cv.put("filePath", filePath);
		cv.put("fileSuffix", fileSuffix);
		cv.put("resourceNum", resourceNum);
		return cv;
	}

	@Override
	public final String toString() {
		return "resourceId" + "|" + "questionId" + "|" + assignmentId + "|userId";
	}

}
