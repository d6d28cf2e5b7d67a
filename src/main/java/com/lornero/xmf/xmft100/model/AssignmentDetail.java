/*
 * Describes one assignment as seen by one student: its status, the begin and end times of
 * answering, sending back and submitting, the file URL, the score and a free-text detail, all held
 * as Strings. Identity rests only on the assignment, user, class and student ids, which equals and
 * hashCode both use. Two objects whose other fields differ still count as one entry in a set or as
 * one map key. toContentValues flattens the record into a ContentValues keyed by field name for
 * storage, and toString shows the id and the detail text.
 */
package com.lornero.xmf.xmft100.model;

import android.content.ContentValues;

/**
 * 作业详情
 */
public final class AssignmentDetail {

	/**
	 * Times and counts are kept as Strings defaulting to "0". Nothing here parses them, so their
	 * format is whatever the caller sets.
	 */
	private String beginSubmitTime = "0"; // 开始提交答案的时间
	private String statusId = "0"; // 作业状态
	private String beginSendbackTime = "0"; // 开始寄回的时间
	private String cycleCount = "0"; // 循环次数
	private String endSendbackTime = "0"; // 完成寄回的时间
	private String assignTime = "0"; // 作业发布时间
	private String endAnswerTime = "0"; // 完成答题的时间
	private String stuId = "0"; // 学生编号
	private String endSubmitTime = "0"; // 完成提交答案的时间
	private String fileUrl = "0"; // 文件的Url
	private String beginAnswerTime = "0"; // 开始答题的时间
	private String assignmentId = "0"; // 作业编号
	private String classId = "0"; // 班级编号
	private String userId = "0"; // 用户编号
	/**
	 * detail alone defaults to an empty string instead of "0". toString prints it after the
	 * assignment id and a "|".
	 */
	private String detail = ""; // 作业详情
	private String score = "0"; // 作业得分

	public final String getScore() {
		return score;
	}

	public final void setScore(String score) {
		this.score = score;
	}

	public final String getBeginSubmitTime() {
		return beginSubmitTime;
	}

	public final void setBeginSubmitTime(String beginSubmitTime) {
		this.beginSubmitTime = beginSubmitTime;
	}

	public final String getStatusId() {
		return statusId;
	}

	public final void setStatusId(String statusId) {
		this.statusId = statusId;
	}

	public final String getBeginSendbackTime() {
		return beginSendbackTime;
	}

	public final void setBeginSendbackTime(String beginSendbackTime) {
		this.beginSendbackTime = beginSendbackTime;
	}

	public final String getCycleCount() {
		return cycleCount;
	}

	public final void setCycleCount(String cycleCount) {
		this.cycleCount = cycleCount;
	}

	public final String getEndSendbackTime() {
		return endSendbackTime;
	}

	public final void setEndSendbackTime(String endSendbackTime) {
		this.endSendbackTime = endSendbackTime;
	}

	public final String getAssignTime() {
		return assignTime;
	}

	public final void setAssignTime(String assignTime) {
		this.assignTime = assignTime;
	}

	public final String getEndAnswerTime() {
		return endAnswerTime;
	}

	public final void setEndAnswerTime(String endAnswerTime) {
		this.endAnswerTime = endAnswerTime;
	}

	public final String getStuId() {
		return stuId;
	}

	public final void setStuId(String stuId) {
		this.stuId = stuId;
	}

	public final String getEndSubmitTime() {
		return endSubmitTime;
	}

	public final void setEndSubmitTime(String endSubmitTime) {
		this.endSubmitTime = endSubmitTime;
	}

	public final String getFileUrl() {
		return fileUrl;
	}

	public final void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public final String getBeginAnswerTime() {
		return beginAnswerTime;
	}

	public final void setBeginAnswerTime(String beginAnswerTime) {
		this.beginAnswerTime = beginAnswerTime;
	}

	public final String getAssignmentId() {
		return assignmentId;
	}

	public final void setAssignmentId(String assignmentId) {
		this.assignmentId = assignmentId;
	}

	public final String getClassId() {
		return classId;
	}

	public final void setClassId(String classId) {
		this.classId = classId;
	}

	public final String getUserId() {
		return userId;
	}

	public final void setUserId(String userId) {
		this.userId = userId;
	}

	public final String getDetail() {
		return detail;
	}

	public final void setDetail(String detail) {
		this.detail = detail;
	}

	/**
	 * 作业编号、用户编号、班级编号和学生编号决定了唯一一个作业
	 */
	@Override
	public final boolean equals(Object o) {
		if (this == o) { // 首先判断是否同一份内存引用
			return true;
		} else if (null == o) { // 再判断另一个对象是否null
			return false;
		} else if (!(o instanceof AssignmentDetail)) { // 再判断该类是否匹配
			// The class is final, so the instanceof test admits only AssignmentDetail objects,
			// which the casts in the comparison rely on. The comparison calls equals on this
			// object's fields, so a null id on this side throws NullPointerException, while a null
			// on the other side just gives false.
			return false;
		} else {
			// 判断一些充分成员区域
			return this.assignmentId.equals(((AssignmentDetail) o).assignmentId) && this.userId.equals(((AssignmentDetail) o).userId)
				&& this.classId.equals(((AssignmentDetail) o).classId) && this.stuId.equals(((AssignmentDetail) o).stuId);
		}
	}

	@Override
	public final int hashCode() {
		// Mixes the same four ids as equals, so equal objects always hash alike; each step is
		// result = 31 * result + field hash. With all four at the default "0" (hash 48), the steps
		// are 17, 575, 17873, 554111 and 17177489. A null id throws NullPointerException here.
		int result = 17;
		result = 31 * result + assignmentId.hashCode();
		result = 31 * result + userId.hashCode();
		result = 31 * result + classId.hashCode();
		result = 31 * result + stuId.hashCode();
		return result;
	}

	public final ContentValues toContentValues() {
		// Keys must match the column names of the table these values are written to. The order of
		// the put calls has no effect on the result.
		final ContentValues cv = new ContentValues();
		cv.put("beginSubmitTime", this.beginSubmitTime);
		cv.put("statusId", this.statusId);
		cv.put("beginSendbackTime", this.beginSendbackTime);
		cv.put("cycleCount", this.cycleCount);
		cv.put("endSendbackTime", this.endSendbackTime);
		cv.put("assignTime", this.assignTime);
		cv.put("endAnswerTime", this.endAnswerTime);
		cv.put("stuId", this.stuId);
		cv.put("endSubmitTime", this.endSubmitTime);
		cv.put("fileUrl", this.fileUrl);
		cv.put("beginAnswerTime", this.beginAnswerTime);
		cv.put("assignmentId", this.assignmentId);
		cv.put("classId", this.classId);
		cv.put("userId", this.userId);
		cv.put("score", this.score);
		return cv;
	}

	@Override
	public final String toString() {
		return assignmentId + "|" + detail;
	}

}
