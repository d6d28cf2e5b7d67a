/*
 * Holds one answer for one question of an assignment, with its ids, answer, score and counts, all
 * as String fields that start at "0", so a new record never holds null. compareTo sorts records by
 * question number. toContentValues copies every field under a key equal to its field name for
 * storage. The class is final and Serializable, so an instance can go through Java serialization
 * whole.
 */
package com.lornero.xmf.xmft100.model;

import android.content.ContentValues;

import java.io.Serializable;

/**
 * 答题结果
 */
public final class AnswerRecord2 implements Serializable, Comparable {

	/**
	 * Every field starts at "0" rather than null. A record filled only in part still writes
	 * non-null values, and compareTo can parse questionNum even when it was never set.
	 */
	private String questionId = "0"; // 题目编号
	private String assignmentId = "0"; // 作业编号
	private String userId = "0"; // 用户编号
	private String subScore = "0"; // 所属小问分值
	private String questionNum = "0"; // 题号
	private String answer = "0"; // 答案
	private String score = "0"; // 得分
	private String subQueCount = "0"; // 小问个数
	private String optionsCount = "0"; // 选项个数
	private String questionType = "0"; // 题型

	public final String getQuestionId() {
		return questionId;
	}

	public final void setQuestionId(String questionId) {
		this.questionId = questionId;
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

	public final String getSubScore() {
		return subScore;
	}

	public final void setSubScore(String subScore) {
		this.subScore = subScore;
	}

	public final String getQuestionNum() {
		return questionNum;
	}

	public final void setQuestionNum(String questionNum) {
		this.questionNum = questionNum;
	}

	public final String getAnswer() {
		return answer;
	}

	public final void setAnswer(String answer) {
		this.answer = answer;
	}

	public final String getScore() {
		return score;
	}

	public final void setScore(String score) {
		this.score = score;
	}

	public final String getSubQueCount() {
		return subQueCount;
	}

	public final void setSubQueCount(String subQueCount) {
		this.subQueCount = subQueCount;
	}

	public final String getOptionsCount() {
		return optionsCount;
	}

	public final void setOptionsCount(String optionsCount) {
		this.optionsCount = optionsCount;
	}

	public final String getQuestionType() {
		return questionType;
	}

	public final void setQuestionType(String questionType) {
		this.questionType = questionType;
	}

	@Override
	public final int compareTo(Object o) {
		final AnswerRecord2 ar = (AnswerRecord2) o;
		// Orders by the numeric value of questionNum, not its text. "3" against "10" gives 3 - 10
		// = -7, so question 3 comes first, where a string compare would put "10" first. A
		// questionNum that is not an integer throws NumberFormatException, and an argument that is
		// not an AnswerRecord2 throws ClassCastException.
		return Integer.parseInt(this.questionNum) - Integer.parseInt(ar.questionNum);
	}

	public final ContentValues toContentValues() {
		// Keys must match the column names where these values are written; all ten fields are
		// included.
		final ContentValues cv = new ContentValues();
		cv.put("questionId", questionId);
		cv.put("assignmentId", assignmentId);
		cv.put("userId", userId);
		cv.put("subScore", subScore);
		cv.put("questionNum", questionNum);
		cv.put("answer", answer);
		cv.put("score", score);
		cv.put("subQueCount", subQueCount);
		cv.put("optionsCount", optionsCount);
		cv.put("questionType", questionType);
		return cv;
	}

	@Override
	public final String toString() {
		return questionId + "|" + assignmentId + "|userId";
	}

}
