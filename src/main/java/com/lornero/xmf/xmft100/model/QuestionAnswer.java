/*
 * Holds one question of an assignment with its correct answer and scores, the student's answer and
 * time, and the teacher's correction flags and remark id, all kept as Strings. Equality and
 * hashing rest on the assignment, user and question ids, so hash-based collections keep one entry
 * per question per student per assignment. Sorting goes by numeric question number.
 * toContentValues writes all seventeen fields under their own names for storage, and the class is
 * Serializable, so whole objects can go through Java serialization.
 */
package com.lornero.xmf.xmft100.model;

import android.content.ContentValues;
import android.text.TextUtils;

import java.io.Serializable;

public final class QuestionAnswer implements Serializable, Comparable {

	private String userId = "0"; // 学生账户编号
	private String assignmentId = "0"; // 作业编号
	private String classId = "0"; // 班级编号
	private String questionId = "0"; // 题目编号
	private String questionType = "0"; // 题型
	private String questionNum = "0"; // 题号
	private String questionAnswer = ""; // 正确答案
	private String questionScore = "0"; // 题分
	/**
	 * questionSubScore starts as "0.0", and questionAnswer and studentAnswer start empty; the
	 * other fields start at "0". No field is parsed here except questionNum, in compareTo.
	 */
	private String questionSubScore = "0.0"; // 所属小问分值
	private String optionsCount = "0"; // 选项数目
	private String studentAnswer = ""; // 学生答案
	private String answerTime = "0"; // 答题所用时间
	private String studentScore = "0"; // 学生实得题分
	/**
	 * needCorrect, corrected and needRectify are flags held as text, and this class only reads and
	 * writes them as Strings.
	 */
	private String needCorrect = "0"; // 是否需要教师纠正
	private String remarkId = "0"; // 该题目(小问)的评语编号
	private String corrected = "0"; // 是否已由老师进行纠正
	private String needRectify = "0"; // 是否需重新纠正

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

	public final String getAssignmentId() {
		return assignmentId;
	}

	public final void setAssignmentId(String assignmentId) {
		this.assignmentId = assignmentId;
	}

	@Override
	public final int compareTo(Object o) {
		final QuestionAnswer qa = (QuestionAnswer) o;
		// Compares questionNum as numbers: "9" against "12" gives -3, so question 9 sorts first. A
		// questionNum that is not an integer throws NumberFormatException, and an argument of
		// another type throws ClassCastException.
		return Integer.parseInt(this.questionNum) - Integer.parseInt(qa.questionNum);
	}

	public final String getQuestionId() {
		return questionId;
	}

	public final void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public final String getQuestionType() {
		return questionType;
	}

	public final void setQuestionType(String questionType) {
		this.questionType = questionType;
	}

	@Override
	public final boolean equals(Object o) {
		if (this == o) {
			return true;
		} else if (null == o) {
			return false;
		} else if (!(o instanceof QuestionAnswer)) {
			return false;
		} else {
			// TextUtils.equals treats two nulls as equal and a null against text as unequal, so
			// this comparison does not throw on null ids. classId and all answer and score fields
			// are ignored.
			return TextUtils.equals(this.assignmentId, ((QuestionAnswer) o).assignmentId)
				&& TextUtils.equals(this.userId, ((QuestionAnswer) o).userId)
				&& TextUtils.equals(this.questionId, ((QuestionAnswer) o).questionId);
		}
	}

	public final String getQuestionNum() {
		return questionNum;
	}

	public final void setQuestionNum(String questionNum) {
		this.questionNum = questionNum;
	}

	public final String getQuestionAnswer() {
		return questionAnswer;
	}

	public final String getQuestionScore() {
		return questionScore;
	}

	public final void setQuestionAnswer(String questionAnswer) {
		this.questionAnswer = questionAnswer;
	}

	public final void setQuestionScore(String questionScore) {
		this.questionScore = questionScore;
	}

	public final String getQuestionSubScore() {
		return questionSubScore;
	}

	public final void setQuestionSubScore(String questionSubScore) {
		this.questionSubScore = questionSubScore;
	}

	public final String getOptionsCount() {
		return optionsCount;
	}

	public final void setOptionsCount(String optionsCount) {
		this.optionsCount = optionsCount;
	}

	public final String getStudentAnswer() {
		return studentAnswer;
	}

	public final void setStudentAnswer(String studentAnswer) {
		this.studentAnswer = studentAnswer;
	}

	public final String getAnswerTime() {
		return answerTime;
	}

	public final void setAnswerTime(String answerTime) {
		this.answerTime = answerTime;
	}

	public final String getStudentScore() {
		return studentScore;
	}

	public final void setStudentScore(String studentScore) {
		this.studentScore = studentScore;
	}

	public final String getNeedCorrect() {
		return needCorrect;
	}

	public final void setNeedCorrect(String needCorrect) {
		this.needCorrect = needCorrect;
	}

	public final String getRemarkId() {
		return remarkId;
	}

	public final void setRemarkId(String remarkId) {
		this.remarkId = remarkId;
	}

	public final String getCorrected() {
		return corrected;
	}

	public final void setCorrected(String corrected) {
		this.corrected = corrected;
	}

	public final String getNeedRectify() {
		return needRectify;
	}

	public final void setNeedRectify(String needRectify) {
		this.needRectify = needRectify;
	}

	public final ContentValues toContentValues() {
		// Keys must match the column names where these values are stored. classId is put near the
		// end, and the order has no effect on the result.
		final ContentValues cv = new ContentValues();
		cv.put("userId", userId);
		cv.put("questionId", questionId);
		cv.put("assignmentId", assignmentId);
		cv.put("questionType", questionType);
		cv.put("questionNum", questionNum);
		cv.put("questionAnswer", questionAnswer);
		cv.put("questionScore", questionScore);
		cv.put("questionSubScore", questionSubScore);
		cv.put("optionsCount", optionsCount);
		cv.put("studentAnswer", studentAnswer);
		cv.put("answerTime", answerTime);
		cv.put("studentScore", studentScore);
		cv.put("needCorrect", needCorrect);
		cv.put("remarkId", remarkId);
		cv.put("classId", classId);
		cv.put("corrected", corrected);
		cv.put("needRectify", needRectify);
		return cv;
	}

	@Override
	public final int hashCode() {
		// Hashes userId, assignmentId and questionId, the fields equals uses, in a different
		// order, which does not matter for consistency. With all three at "0" (hash 48), the steps
		// are 17, 575, 17873 and 554111. String.hashCode on a null field throws
		// NullPointerException here.
		int result = 17;
		result = 31 * result + userId.hashCode();
		result = 31 * result + assignmentId.hashCode();
		result = 31 * result + questionId.hashCode();
		return result;
	}

	@Override
	public final String toString() {
		return questionId + "|" + assignmentId + "|userId";
	}

}
