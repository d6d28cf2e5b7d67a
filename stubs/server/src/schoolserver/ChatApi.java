// Stand-in for the school server that can't be had: the school's teachers, for the chat contacts.
package schoolserver;

import org.json.JSONArray;
import org.json.JSONObject;

final class ChatApi {

	static void register(SchoolServer s) {
		// the teachers with an account (the caller among them), then the school's other teachers (data "schoolTeachers")
		s.route("TeacherInfo.action?getTeachers", c -> {
			c.user();
			JSONArray list = new JSONArray(), t = s.data.getJSONArray("teachers"), others = s.data.getJSONArray("schoolTeachers");
			for (int i = 0; i < t.length(); i++) list.put(new JSONObject().put("teacherId", t.getJSONObject(i).getString("userId"))
					.put("teacherName", t.getJSONObject(i).getString("userName")).put("portraitUrl", s.fileUrl(t.getJSONObject(i).optString("portraitUrl"))));
			for (int i = 0; i < others.length(); i++) list.put(SchoolServer.pick(others.getJSONObject(i), "teacherId", "teacherName")
					.put("portraitUrl", s.fileUrl(others.getJSONObject(i).optString("portraitUrl"))));
			return SchoolServer.ok().put("teacherList", list);
		});
	}
}
