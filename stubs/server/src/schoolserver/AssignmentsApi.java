// Stand-in for the school server that can't be had: the teacher's assignments, their question zips and the students' answers.
package schoolserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * "assignments": [{assignmentId, classId, teacherId, name/type/times..., questions: [{questionId, html,
 * attachments: [{resourceId, resourceName, fileSuffix, file}]}]}]; "stuAssignments": one per handed-in
 * student [{assignmentId, studentId, statusId, times..., score, answers: [{questionId, studentScore,
 * items: [{answerNum, answerType, answerItem, createTime, isPiGai, file?}]}]}]. Status: 0/1 not handed in,
 * 4 handed in, 5 downloaded, 8 sent back, 10 closed.
 */
final class AssignmentsApi {

	static final String[] TIMES = { "beginAnswerTime", "endAnswerTime", "beginSubmitTime", "endSubmitTime", "beginSendbackTime", "endSendbackTime" };

	static void register(SchoolServer s) {
		s.route("TeacherAssignment.action?getTeaAsmList", c -> {
			String me = c.user().getString("userId");
			JSONArray mine = s.filter("assignments", "classId", c.get("classId")), list = new JSONArray();
			for (int i = 0; i < mine.length(); i++) {
				JSONObject a = mine.getJSONObject(i);
				if (!me.equals(a.getString("teacherId"))) continue;
				int submitted = 0, corrected = 0;
				JSONArray st = s.filter("stuAssignments", "assignmentId", a.getString("assignmentId"));
				for (int j = 0; j < st.length(); j++) {
					int status = st.getJSONObject(j).getInt("statusId");
					if (status >= 4) submitted++;
					if (status >= 8) corrected++;
				}
				list.put(SchoolServer.pick(a, "assignmentId", "assignmentName", "assignmentType", "createTime", "assignTime", "startTime",
						"finishTime", "classId", "subjectId", "textbookId", "chapterId", "sectionId", "statusId")
						.put("assignmentZipSize", String.format("%.1fKB", questionZip(s, a).length / 1024f))
						.put("submittedCount", String.valueOf(submitted)).put("correctedCount", String.valueOf(corrected)));
			}
			return SchoolServer.ok().put("assignList", list);
		});
		s.route("TeacherAssignment.action?downloadQuestionZip", c -> {
			c.user();
			JSONObject a = s.find("assignments", "assignmentId", c.get("assignmentId"));
			return a == null ? null : new SchoolServer.Raw("application/zip", questionZip(s, a));
		});
		s.route("TeacherAssignment.action?getStuAsmList", c -> {
			c.user();
			JSONObject a = s.find("assignments", "assignmentId", c.get("assignmentId"));
			if (a == null) return null;
			JSONArray students = s.filter("students", "classId", c.get("classId")), list = new JSONArray();
			for (int i = 0; i < students.length(); i++) {
				String stu = students.getJSONObject(i).getString("studentId");
				JSONObject sa = stuAssignment(s, a.getString("assignmentId"), stu);
				JSONObject row = sa == null ? new JSONObject().put("statusId", "0") : SchoolServer.pick(sa, TIMES).put("statusId", sa.getString("statusId")).put("score", sa.optString("score"));
				list.put(row.put("stuId", stu).put("assignTime", a.getString("assignTime")));
			}
			for (int i = 0; i < list.length(); i++) for (String t : TIMES) if (!list.getJSONObject(i).has(t)) list.getJSONObject(i).put(t, "0");
			return SchoolServer.ok().put("assignList", list);
		});
		s.route("TeacherAssignment.action?downloadAnswerZip", c -> {
			c.user();
			JSONObject sa = stuAssignment(s, c.get("assignmentId"), c.get("studentId"));
			if (sa == null) return null;
			JSONObject json = SchoolServer.pick(sa, TIMES).put("assignmentId", c.get("assignmentId")).put("classId", c.get("classId"))
					.put("studentId", c.get("studentId")).put("answerList", new JSONArray());
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(bo)) {
				JSONArray answers = sa.getJSONArray("answers");
				for (int i = 0; i < answers.length(); i++) {
					JSONObject q = answers.getJSONObject(i), out = SchoolServer.pick(q, "questionId", "studentScore").put("answerItemList", new JSONArray());
					JSONArray items = q.getJSONArray("items");
					for (int j = 0; j < items.length(); j++) {
						JSONObject it = items.getJSONObject(j);
						out.getJSONArray("answerItemList").put(SchoolServer.pick(it, "answerNum", "answerType", "answerItem", "createTime", "isPiGai"));
						if (it.has("file")) put(zip, it.getString("answerItem"), bytes(s, it.getString("file")));
					}
					json.getJSONArray("answerList").put(out);
				}
				put(zip, c.get("assignmentId") + ".json", json.toString().getBytes(UTF_8));
			}
			if ("4".equals(sa.getString("statusId"))) sa.put("statusId", "5");
			return new SchoolServer.Raw("application/zip", bo.toByteArray());
		});
		// The teacher's corrections: the zip holds <asmId>.json (the answers as downloadAnswerZip sends
		// them, the teacher's items added) and the teacher's image and voice files.
		s.route("TeacherAssignment.action?submitAnswerZip", c -> {
			byte[] file = CircleApi.upload(c);
			c.user();
			JSONObject sa = stuAssignment(s, c.get("assignmentId"), c.get("studentId"));
			if (sa == null || file == null) return new JSONObject().put("errorCode", 10002);
			Map<String, byte[]> zip = CircleApi.unzip(file);
			JSONObject json = new JSONObject(new String(zip.get(c.get("assignmentId") + ".json"), UTF_8));
			JSONArray list = json.getJSONArray("answerList"), answers = new JSONArray();
			for (int i = 0; i < list.length(); i++) {
				JSONObject q = list.getJSONObject(i), a = SchoolServer.pick(q, "questionId", "studentScore").put("items", new JSONArray());
				JSONArray items = q.getJSONArray("answerItemList");
				for (int j = 0; j < items.length(); j++) {
					JSONObject it = items.getJSONObject(j);
					String path = it.getString("answerItem"), url = "/files/answers/" + c.get("assignmentId") + "/" + c.get("studentId") + "/" + path;
					if ("1".equals(it.getString("isPiGai")) && zip.containsKey(path)) s.files.put(url, zip.get(path));
					else if (!"1".equals(it.getString("isPiGai"))) url = old(sa, q.getString("questionId"), it.getString("answerNum"));
					else url = null;
					if (url != null) it.put("file", url);
					a.getJSONArray("items").put(it);
				}
				answers.put(a);
			}
			sa.put("answers", answers).put("statusId", "8").put("beginSendbackTime", String.valueOf(System.currentTimeMillis() / 1000));
			return SchoolServer.ok();
		});
		s.route("TeacherAssignment.action?deleteAssignment", c -> {
			c.user();
			JSONArray all = s.data.getJSONArray("assignments");
			for (int i = 0; i < all.length(); i++) if (c.get("asmId").equals(all.getJSONObject(i).getString("assignmentId"))) {
				all.remove(i);
				return new JSONObject().put("result", "ok");
			}
			return new JSONObject().put("result", "fail");
		});
	}

	/** The zip the app unpacks into <original dir>/<asmId>/: <asmId>.json, <qId>/<qId>.html and the attachments at their filePath. */
	static byte[] questionZip(SchoolServer s, JSONObject a) throws Exception {
		JSONArray questions = a.getJSONArray("questions"), qList = new JSONArray(), rList = new JSONArray();
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bo)) {
			for (int i = 0; i < questions.length(); i++) {
				JSONObject q = questions.getJSONObject(i);
				String id = q.getString("questionId");
				qList.put(new JSONObject().put("questionId", id));
				put(zip, id + "/" + id + ".html", ("<html><meta charset=\"utf-8\"><body>" + q.getString("html") + "</body></html>").getBytes(UTF_8));
				JSONArray att = q.optJSONArray("attachments");
				for (int j = 0; att != null && j < att.length(); j++) {
					JSONObject r = att.getJSONObject(j);
					String path = id + "/" + r.getString("resourceId") + "." + r.getString("fileSuffix");
					rList.put(SchoolServer.pick(r, "resourceId", "resourceName", "fileSuffix").put("questionId", id).put("filePath", path).put("resourceNum", String.valueOf(j + 1)));
					put(zip, path, bytes(s, r.getString("file")));
				}
			}
			put(zip, a.getString("assignmentId") + ".json", new JSONObject().put("questionList", qList).put("resourceList", rList).toString().getBytes(UTF_8));
		}
		return bo.toByteArray();
	}

	static JSONObject stuAssignment(SchoolServer s, String asm, String stu) throws JSONException {
		JSONArray a = s.filter("stuAssignments", "assignmentId", asm);
		for (int i = 0; i < a.length(); i++) if (stu.equals(a.getJSONObject(i).getString("studentId"))) return a.getJSONObject(i);
		return null;
	}

	/** The file of a student's item as held before the upload (the zip carries only the teacher's files). */
	static String old(JSONObject sa, String q, String num) throws JSONException {
		JSONArray answers = sa.getJSONArray("answers");
		for (int i = 0; i < answers.length(); i++) if (q.equals(answers.getJSONObject(i).getString("questionId"))) {
			JSONArray items = answers.getJSONObject(i).getJSONArray("items");
			for (int j = 0; j < items.length(); j++) if (num.equals(items.getJSONObject(j).getString("answerNum"))) return items.getJSONObject(j).optString("file", null);
		}
		return null;
	}

	static byte[] bytes(SchoolServer s, String path) throws Exception {
		byte[] b = s.files.get(path);
		return b != null ? b : Files.readAllBytes(new File(s.dir, path.substring(1)).toPath());
	}

	static void put(ZipOutputStream zip, String name, byte[] b) throws Exception {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(b);
		zip.closeEntry();
	}
}
