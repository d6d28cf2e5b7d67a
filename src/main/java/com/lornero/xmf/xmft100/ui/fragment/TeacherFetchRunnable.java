/*
 * Runs on a worker thread that TeacherFragment.fetchTeachers starts. It posts the session token
 * and class id to the teacher endpoint and turns each teacherList entry into a TextItem, with
 * teacherId as key, teacherName as value and portraitUrl as note. It refreshes the RongIM cache
 * and fills the fragment's teachers list, then posts 256. A non-zero errorCode or any exception
 * posts 257.
 */
package com.lornero.xmf.xmft100.ui.fragment;

import android.net.Uri;
import android.util.Log;

import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.common.MyApplication;
import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.model.TextItem;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class TeacherFetchRunnable implements Runnable {

	final TeacherFragment fragment;

	TeacherFetchRunnable(TeacherFragment fragment) {
		this.fragment = fragment;
	}

	public final void run() {
		try {
			String tokenId = AppSession.getInstance().getTokenId();
			String classId = fragment.classId;
			String path = MyApplication.getServerUrl() + "/n_cloudmate/mobile/TeacherInfo.action?getTeachers=";
			Map<String, String> params = new HashMap<>();
			// The session token is sent under the "tokenId" parameter.
			params.put("tokenId", tokenId);
			params.put("classId", classId);
			String jsonStr = CommonUtils.postWithTimeout(path, params, -1, -1);
			Log.d(TeacherFragment.TAG, "getTeaListJsonStr:" + jsonStr);
			JSONObject localJSONObject = new JSONObject(jsonStr);
			// A missing field in any entry throws, so a single bad entry drops the whole reply and
			// sends 257.
			if (localJSONObject.getInt("errorCode") == 0) {
				List<TextItem> list = new ArrayList<TextItem>();
				JSONArray teacherArray = localJSONObject.getJSONArray("teacherList");
				for (int i = 0; i < teacherArray.length(); ++i) {
					JSONObject localJSONObject2 = teacherArray.getJSONObject(i);
					TextItem textItem = new TextItem();
					textItem.setKey(localJSONObject2.getString("teacherId"));
					textItem.setValue(localJSONObject2.getString("teacherName"));
					textItem.setNote(localJSONObject2.getString("portraitUrl"));
					// An entry whose teacherId equals AppSession's school id is left out of the
					// list and out of the cache refresh.
					if (!textItem.getKey().equals(AppSession.getInstance().getSchoolId()))
						list.add(textItem);
				}
				for (TextItem textItem : list)
					RongIM.getInstance().refreshUserInfoCache(
							new UserInfo(textItem.getKey(), textItem.getValue(), Uri.parse(textItem.getNote())));
				// The new entries go into the fragment's own teachers list, the same object the
				// adapter holds, through replaceList with the handler; 256 follows to redraw the
				// list.
				CommonUtils.replaceList(fragment.handler, fragment.teachers, list);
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
