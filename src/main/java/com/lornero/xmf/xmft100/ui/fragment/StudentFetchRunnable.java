/*
 * Runs on a worker thread that StudentFragment.fetchStudents starts. It fetches the students of
 * the fragment's class from the server and, on errorCode 0, replaces that class's students first
 * in AppSession and then in the local database. It then refreshes the RongIM user cache and posts
 * 256 to the fragment's handler. A non-zero errorCode or any exception posts 257 instead, so the
 * pull-to-refresh still ends.
 */
package com.lornero.xmf.xmft100.ui.fragment;

import android.net.Uri;

import com.lornero.xmf.xmft100.common.ServerApi;
import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.model.StudentInfo;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class StudentFetchRunnable implements Runnable {

	final StudentFragment fragment;

	StudentFetchRunnable(StudentFragment fragment) {
		this.fragment = fragment;
	}

	public final void run() {
		try {
			// The session token is passed to getStudents as its first argument.
			String bookId = AppSession.getInstance().getTokenId();
			String classId = fragment.classId;
			String jsonStr = ServerApi.getStudents(bookId, classId);
			JSONObject localJSONObject = new JSONObject(jsonStr);
			if (localJSONObject.getInt("errorCode") == 0) {
				List<StudentInfo> list = new ArrayList<StudentInfo>();
				JSONArray studentArray = localJSONObject.getJSONArray("studentList");
				// If any entry lacks one of the six fields, getString throws and the whole reply
				// is dropped with 257.
				for (int i = 0; i < studentArray.length(); ++i) {
					JSONObject localJSONObject2 = studentArray.getJSONObject(i);
					StudentInfo studentInfo = new StudentInfo();
					// userId is set to the session's school id rather than to a value from the
					// reply; the same id is passed to deleteStudents below.
					studentInfo.setUserId(AppSession.getInstance().getSchoolId());
					studentInfo.setClassId(localJSONObject2.getString("classId"));
					studentInfo.setClassName(localJSONObject2.getString("className"));
					studentInfo.setStudentId(localJSONObject2.getString("studentId"));
					studentInfo.setStudentName(localJSONObject2.getString("studentName"));
					studentInfo.setGender(localJSONObject2.getString("gender"));
					studentInfo.setPortraitUrl(localJSONObject2.getString("portraitUrl"));
					list.add(studentInfo);
				}
				// The session and database are both updated before 256 is sent, so filterStudents
				// on the handler's thread reads the new list.
				AppSession.getInstance().replaceStudents(classId, list);
				fragment.dataStore.deleteStudents(AppSession.getInstance().getSchoolId(), classId);
				fragment.dataStore.insertStudents(list);
				for (StudentInfo studentInfo : list)
					RongIM.getInstance().refreshUserInfoCache(
							new UserInfo(studentInfo.getStudentId(), studentInfo.getStudentName(), Uri.parse(studentInfo.getPortraitUrl())));
				fragment.handler.sendEmptyMessage(256);
			} else {
				fragment.handler.sendEmptyMessage(257);
			}
		} catch (Exception e) {
			fragment.handler.sendEmptyMessage(257);
			e.printStackTrace();
		}
	}

}
