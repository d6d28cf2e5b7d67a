/*
 * Tracks the client-side state of one assignment for one user in one class: a status id, begin and
 * end times for answering, sending back and submitting, and the time it was assigned. All are
 * Strings defaulting to "0". Two objects are equal when the assignment, user and class ids match,
 * and hashCode uses the same three. Statuses for the same assignment therefore collapse to one key
 * in hash-based collections, whatever their times or status. toContentValues writes all eleven
 * fields, keyed by field name, for storage; toString returns just the assignment id.
 */
package com.lornero.xmf.xmft100.model;

import android.content.ContentValues;

/**
 * 作业状态
 */
public final class AssignmentStatus {

	private String assignmentId = "0"; // 作业编号
	private String userId = "0"; // 用户编号
	private String classId = "0"; // 班级编号
	/**
	 * statusId plays no part in equals, so changing it keeps the object equal to its earlier self.
	 */
	private String statusId = "0"; // 当前客户端作业状态
	private String beginAnswerTime = "0"; // 开始答题的时间
	private String endAnswerTime = "0"; // 完成答题的时间
	private String beginSendbackTime = "0"; // 开始寄回作业的时间
	private String endSendbackTime = "0"; // 寄回作业完毕的时间
	private String beginSubmitTime = "0"; // 开始提交答案的时间
	private String endSubmitTime = "0"; // 完成答案提交的时间
	/**
	 * assignTime has no inline note, but toContentValues writes it like the other times.
	 */
	private String assignTime = "0";

	public final String getAssignTime() {
		return assignTime;
	}

	public final void setAssignTime(String assignTime) {
		this.assignTime = assignTime;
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

	public final String getClassId() {
		return classId;
	}

	public final void setClassId(String classId) {
		this.classId = classId;
	}

	public final String getStatusId() {
		return statusId;
	}

	public final void setStatusId(String statusId) {
		this.statusId = statusId;
	}

	public final String getBeginAnswerTime() {
		return beginAnswerTime;
	}

	public final void setBeginAnswerTime(String beginAnswerTime) {
		this.beginAnswerTime = beginAnswerTime;
	}

	public final String getEndAnswerTime() {
		return endAnswerTime;
	}

	public final void setEndAnswerTime(String endAnswerTime) {
		this.endAnswerTime = endAnswerTime;
	}

	public final String getBeginSendbackTime() {
		return beginSendbackTime;
	}

	public final void setBeginSendbackTime(String beginSendbackTime) {
		this.beginSendbackTime = beginSendbackTime;
	}

	public final String getEndSendbackTime() {
		return endSendbackTime;
	}

	public final void setEndSendbackTime(String endSendbackTime) {
		this.endSendbackTime = endSendbackTime;
	}

	public final String getBeginSubmitTime() {
		return beginSubmitTime;
	}

	public final void setBeginSubmitTime(String beginSubmitTime) {
		this.beginSubmitTime = beginSubmitTime;
	}

	public final String getEndSubmitTime() {
		return endSubmitTime;
	}

	public final void setEndSubmitTime(String endSubmitTime) {
		this.endSubmitTime = endSubmitTime;
	}

	/**
	 * 与作业状态比较：作业编号、用户编号和班级编号相同即视为相等
	 */
	@Override
	public final boolean equals(Object o) {
		if (this == o) {
			return true; // 首先判断是否同一份内存引用
		}
		if (null == o) {
			return false; // 再判断另一个对象是否null
		}
		// This side reads its fields directly and the other side goes through getters. A null id
		// on this side throws NullPointerException; a null on the other side simply gives false.
		if (!(o instanceof AssignmentStatus)) {
			return false; // 再判断该类是否匹配
		}
		// 判断一些充分成员区域
		return this.assignmentId.equals(((AssignmentStatus) o).getAssignmentId())
				&& this.userId.equals(((AssignmentStatus) o).getUserId()) && this.classId.equals(((AssignmentStatus) o).getClassId());
	}

	@Override
	public final int hashCode() {
		// Uses exactly the ids from equals, which keeps equal objects at equal hashes. With all
		// three at "0" (hash 48), the steps are 17, 575, 17873 and 554111.
		int result = 17;
		result = 31 * result + assignmentId.hashCode();
		result = 31 * result + userId.hashCode();
		result = 31 * result + classId.hashCode();
		return result;
	}

	public final ContentValues toContentValues() {
		// Keys must match the column names where these values are stored. All eleven fields are
		// included, and their order does not affect the result.
		final ContentValues cv = new ContentValues();
		cv.put("assignmentId", this.assignmentId);
		cv.put("userId", this.userId);
		cv.put("classId", this.classId);
		cv.put("statusId", this.statusId);
		cv.put("beginAnswerTime", this.beginAnswerTime);
		cv.put("beginSendbackTime", this.beginSendbackTime);
		cv.put("beginSubmitTime", this.beginSubmitTime);
		cv.put("endAnswerTime", this.endAnswerTime);
		cv.put("endSendbackTime", this.endSendbackTime);
		cv.put("endSubmitTime", this.endSubmitTime);
		cv.put("assignTime", this.assignTime);
		return cv;
	}

	@Override
	public final String toString() {
		// Only the assignment id is returned, so two statuses for the same assignment print the
		// same.
		return assignmentId;
	}

}
