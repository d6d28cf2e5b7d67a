// Stand-in for the school server that can't be had: login, chat token and the teacher's school data.
package schoolserver;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class LoginApi {

	/** Login errorCodes the app tells apart (LoginTask): no such account, wrong password. */
	static final int NO_ACCOUNT = 10003, BAD_PASSWORD = 10004;

	static void register(SchoolServer s) {
		s.route("TeacherLogin.action?login", c -> {
			JSONObject t = s.find("teachers", "account", c.get("account"));
			if (t == null) throw new SchoolServer.Fail(NO_ACCOUNT);
			if (!t.getString("password").equals(c.get("pwd"))) throw new SchoolServer.Fail(BAD_PASSWORD);
			String token = UUID.randomUUID().toString().replace("-", "");
			s.tokens.put(token, t.getString("userId"));
			return SchoolServer.ok().put("tokenId", token).put("userId", t.getString("userId"))
					.put("userName", t.getString("userName")).put("portraitUrl", s.fileUrl(t.optString("portraitUrl")));
		});
		// This reply has no errorCode: the app reads code "200"; a token not issued here gets "401".
		s.route("Common.action?getChatToken", c -> {
			String id = s.tokens.get(c.get("tokenId"));
			return id == null ? new JSONObject().put("code", "401")
					: new JSONObject().put("code", "200").put("token", s.find("teachers", "userId", id).getString("chatToken"));
		});
		s.route("TeacherInfo.action?getTeacherInfoV2", c -> {
			JSONObject school = s.data.getJSONObject("school");
			JSONArray mine = s.filter("classes", "teacherId", c.user().getString("userId")), classes = new JSONArray();
			for (int i = 0; i < mine.length(); i++) {
				JSONArray st = s.filter("students", "classId", mine.getJSONObject(i).getString("classId")), list = new JSONArray();
				for (int j = 0; j < st.length(); j++) list.put(student(s, st.getJSONObject(j)));
				classes.put(SchoolServer.pick(mine.getJSONObject(i), "classId", "className").put("studentList", list));
			}
			return SchoolServer.ok().put("schoolId", school.getString("schoolId")).put("schoolName", school.getString("schoolName"))
					.put("classList", classes).put("subjectList", s.data.getJSONArray("subjects"))
					.put("textbookList", s.data.getJSONArray("textbooks"));
		});
	}

	/** A student as the lists send it: {studentId, studentName, gender, portraitUrl}. */
	static JSONObject student(SchoolServer s, JSONObject st) throws JSONException {
		return SchoolServer.pick(st, "studentId", "studentName", "gender").put("portraitUrl", s.fileUrl(st.optString("portraitUrl")));
	}
}
