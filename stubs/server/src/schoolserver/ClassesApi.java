// Stand-in for the school server that can't be had: class members, students' profiles, attendance and the student page.
package schoolserver;

import java.net.URLDecoder;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

final class ClassesApi {

	/** errorCodes the app tells apart: a day after today (attendance), a phone already linked to a student of the class. */
	static final int LATER_DAY = 10002, PHONE_LINKED = 10010;
	/** No such class or student of this teacher, or a bad value. */
	static final int NOT_FOUND = 10000;
	/** A student's profile besides the name (data "profiles", by studentId). */
	static final String[] FIELDS = {"mainPhone", "birthDay", "fatherPhone", "motherPhone", "fFatherPhone", "fMotherPhone",
			"mFatherPhone", "mMotherPhone", "other"};
	private static final SecureRandom RANDOM = new SecureRandom();

	static void register(SchoolServer s) {
		// classId "0": the students of all the teacher's classes
		s.route("TeacherInfo.action?getStudents", c -> {
			JSONArray mine = "0".equals(c.get("classId")) ? s.filter("classes", "teacherId", c.user().getString("userId"))
					: new JSONArray().put(myClass(s, c)), list = new JSONArray();
			for (int i = 0; i < mine.length(); i++) {
				JSONObject cls = mine.getJSONObject(i);
				JSONArray st = s.filter("students", "classId", cls.getString("classId"));
				for (int j = 0; j < st.length(); j++)
					list.put(LoginApi.student(s, st.getJSONObject(j)).put("classId", cls.getString("classId")).put("className", cls.getString("className")));
			}
			return SchoolServer.ok().put("studentList", list);
		});
		s.route("TeacherCommon.action?manegeClsUsers", c -> {
			JSONArray st = s.filter("students", "classId", myClass(s, c).getString("classId")), list = new JSONArray();
			for (int i = 0; i < st.length(); i++) list.put(member(s, st.getJSONObject(i)));
			return SchoolServer.ok().put("userList", list);
		});
		// the app URL-encodes the values before the form encoding: they are decoded once more here
		s.route("TeacherCommon.action?addUser", c -> {
			String classId = myClass(s, c).getString("classId"), name = value(c, "userName"), phone = value(c, "mainPhone");
			if (name.isEmpty() || phone.isEmpty()) throw new SchoolServer.Fail(NOT_FOUND);
			JSONArray st = s.filter("students", "classId", classId);
			for (int i = 0; i < st.length(); i++)
				if (phone.equals(profile(s, st.getJSONObject(i).getString("studentId")).optString("mainPhone"))) throw new SchoolServer.Fail(PHONE_LINKED);
			int id = 0;
			JSONArray all = s.data.getJSONArray("students");
			for (int i = 0; i < all.length(); i++) id = Math.max(id, all.getJSONObject(i).optInt("studentId"));
			String studentId = String.valueOf(id + 1), password = password();
			all.put(new JSONObject().put("studentId", studentId).put("studentName", name).put("gender", "").put("classId", classId).put("portraitUrl", ""));
			JSONObject p = profile(s, studentId).put("password", password);
			for (String k : FIELDS) p.put(k, value(c, k));
			return SchoolServer.ok().put("password", password);
		});
		s.route("TeacherCommon.action?editClsUser", c -> {
			JSONObject st = student(s, c);
			return SchoolServer.pick(profile(s, st.getString("studentId")), FIELDS).put("errorCode", 0).put("userId", st.getString("studentId"))
					.put("userName", st.getString("studentName")).put("thumbPortraitUrl", s.fileUrl(st.optString("portraitUrl")));
		});
		s.route("TeacherCommon.action?saveUserInfo", c -> {
			JSONObject st = student(s, c), p = profile(s, st.getString("studentId"));
			if (c.params.containsKey("userName")) st.put("studentName", value(c, "userName"));
			for (String k : FIELDS) if (c.params.containsKey(k)) p.put(k, value(c, k));
			return SchoolServer.ok();
		});
		s.route("TeacherCommon.action?reSetPassword", c -> {
			String password = password();
			profile(s, student(s, c).getString("studentId")).put("password", password);
			return SchoolServer.ok().put("newPass", password);
		});
		s.route("TeacherCommon.action?removeFromCls", c -> {
			String classId = myClass(s, c).getString("classId");
			JSONArray all = s.data.getJSONArray("students");
			for (int i = 0; i < all.length(); i++) {
				JSONObject st = all.getJSONObject(i);
				if (st.getString("studentId").equals(c.get("userId")) && st.getString("classId").equals(classId)) {
					all.remove(i);
					return SchoolServer.ok();
				}
			}
			throw new SchoolServer.Fail(NOT_FOUND);
		});
		s.route("TeacherCommon.action?getAttendClsRecords", c -> {
			String classId = myClass(s, c).getString("classId"), day = day(c);
			JSONArray st = s.filter("students", "classId", classId), list = new JSONArray();
			int attended = 0, off = 0;
			for (int i = 0; i < st.length(); i++) {
				JSONObject a = attendance(s, classId, st.getJSONObject(i).getString("studentId"), day);
				String status = a == null ? "0" : a.getString("status");
				attended += "1".equals(status) ? 1 : 0;
				off += "3".equals(status) ? 1 : 0;
				list.put(member(s, st.getJSONObject(i)).put("status", status));
			}
			return SchoolServer.ok().put("attendedCount", String.valueOf(attended)).put("sum", String.valueOf(st.length()))
					.put("askOffCount", String.valueOf(off)).put("attendClsRecordList", list);
		});
		s.route("TeacherCommon.action?setSingleStatus", c -> setStatus(s, c, c.get("userId")));
		s.route("TeacherCommon.action?setBatchStatus", c -> setStatus(s, c, c.get("userIds").split(",")));
		s.route("yjparentmobilepage?viewuserrelatedinfo", c -> page(s, c));
	}

	/** The class of the call's classId, if it is the calling teacher's. */
	static JSONObject myClass(SchoolServer s, SchoolServer.Call c) throws Exception {
		JSONObject cls = s.find("classes", "classId", c.get("classId"));
		if (cls == null || !cls.getString("teacherId").equals(c.user().getString("userId"))) throw new SchoolServer.Fail(NOT_FOUND);
		return cls;
	}

	/** The student of the call's userId, if in one of the calling teacher's classes. */
	static JSONObject student(SchoolServer s, SchoolServer.Call c) throws Exception {
		JSONObject st = s.find("students", "studentId", c.get("userId")), cls = st == null ? null : s.find("classes", "classId", st.getString("classId"));
		if (cls == null || !cls.getString("teacherId").equals(c.user().getString("userId"))) throw new SchoolServer.Fail(NOT_FOUND);
		return st;
	}

	/** The profile of a student, made empty on first use. */
	static JSONObject profile(SchoolServer s, String studentId) throws JSONException {
		JSONObject p = s.find("profiles", "studentId", studentId);
		if (p == null) {
			if (!s.data.has("profiles")) s.data.put("profiles", new JSONArray());
			s.data.getJSONArray("profiles").put(p = new JSONObject().put("studentId", studentId));
		}
		return p;
	}

	static JSONObject member(SchoolServer s, JSONObject st) throws JSONException {
		return new JSONObject().put("userId", st.getString("studentId")).put("userName", st.getString("studentName"))
				.put("thumbPortraitUrl", s.fileUrl(st.optString("portraitUrl")));
	}

	static String value(SchoolServer.Call c, String key) {
		return URLDecoder.decode(c.get(key), UTF_8).trim();
	}

	static String password() {
		return String.format("%06d", RANDOM.nextInt(1000000));
	}

	/** The call's day (yyyy-MM-dd); Fail(LATER_DAY) after today. */
	static String day(SchoolServer.Call c) throws Exception {
		LocalDate day;
		try {
			day = LocalDate.parse(c.get("day"));
		} catch (RuntimeException e) {
			throw new SchoolServer.Fail(NOT_FOUND);
		}
		if (day.isAfter(LocalDate.now())) throw new SchoolServer.Fail(LATER_DAY);
		return day.toString();
	}

	static JSONObject attendance(SchoolServer s, String classId, String studentId, String day) throws JSONException {
		JSONArray a = s.filter("attendance", "studentId", studentId);
		for (int i = 0; i < a.length(); i++)
			if (a.getJSONObject(i).getString("classId").equals(classId) && a.getJSONObject(i).getString("day").equals(day)) return a.getJSONObject(i);
		return null;
	}

	/** Sets the status ("1" arrived, "2" absent, "3" on leave) of the class's students on the day. */
	static JSONObject setStatus(SchoolServer s, SchoolServer.Call c, String... studentIds) throws Exception {
		String classId = myClass(s, c).getString("classId"), day = day(c), status = c.get("status");
		if (!Arrays.asList("1", "2", "3").contains(status)) throw new SchoolServer.Fail(NOT_FOUND);
		for (String id : studentIds) if (s.find("students", "studentId", id) == null || !s.find("students", "studentId", id).getString("classId").equals(classId)) throw new SchoolServer.Fail(NOT_FOUND);
		if (!s.data.has("attendance")) s.data.put("attendance", new JSONArray());
		for (String id : studentIds) {
			JSONObject a = attendance(s, classId, id, day);
			if (a == null) s.data.getJSONArray("attendance").put(a = new JSONObject().put("classId", classId).put("studentId", id).put("day", day));
			a.put("status", status);
		}
		return SchoolServer.ok();
	}

	private static final String[] ZH = {"学生详情", "姓名", "性别", "男", "女", "生日", "班级", "主要电话", "爸爸", "妈妈", "爷爷", "奶奶", "外公", "外婆", "其他"},
			EN = {"Student", "Name", "Gender", "Boy", "Girl", "Birthday", "Class", "Main phone", "Father", "Mother",
					"Father's father", "Father's mother", "Mother's father", "Mother's mother", "Other"};

	/** The student page: the student of userId in classId, rendered from the data (no tokenId). */
	static Object page(SchoolServer s, SchoolServer.Call c) throws Exception {
		JSONObject st = s.find("students", "studentId", c.get("userId")), cls = s.find("classes", "classId", c.get("classId"));
		if (st == null || cls == null || !st.getString("classId").equals(cls.getString("classId"))) return null;
		String[] l = "en".equals(c.get("lang")) ? EN : ZH;
		JSONObject p = profile(s, st.getString("studentId"));
		String g = st.optString("gender");
		StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(l[0]).append("</title></head><body>");
		if (!st.optString("portraitUrl").isEmpty()) b.append("<img src=\"").append(esc(s.fileUrl(st.getString("portraitUrl")))).append("\" width=\"80\">");
		b.append("<table>");
		String[] rows = {st.getString("studentName"), "1".equals(g) ? l[3] : "0".equals(g) ? l[4] : "", p.optString("birthDay"), cls.getString("className"),
				p.optString("mainPhone"), p.optString("fatherPhone"), p.optString("motherPhone"), p.optString("fFatherPhone"),
				p.optString("fMotherPhone"), p.optString("mFatherPhone"), p.optString("mMotherPhone"), p.optString("other")};
		for (int i = 0; i < rows.length; i++) b.append("<tr><th>").append(l[i < 2 ? i + 1 : i + 3]).append("</th><td>").append(esc(rows[i])).append("</td></tr>");
		return new SchoolServer.Raw("text/html; charset=UTF-8", b.append("</table></body></html>").toString().getBytes(UTF_8));
	}

	static String esc(String v) {
		return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
