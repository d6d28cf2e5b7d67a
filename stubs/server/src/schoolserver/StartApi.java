// Stand-in for the school server, its directory and its update host, which can't be had: notice count, push binding, school codes, updates, the create-assignment page.
package schoolserver;

import java.io.ByteArrayOutputStream;
import java.time.LocalDateTime;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

final class StartApi {

	/** getServer's errorCode for a school code the directory does not list. */
	static final int NO_SCHOOL = 10006;

	static void register(SchoolServer s) {
		// Notices (CircleApi's data.notices) for any of the teacher's classes (classIdList "a,b").
		s.route("Common.action?getInitAllMessageCount", c -> {
			JSONArray notices = s.data.optJSONArray("notices"), mine = s.filter("classes", "teacherId", c.user().getString("userId"));
			int n = 0;
			for (int i = 0; notices != null && i < notices.length(); i++) {
				String classes = "," + notices.getJSONObject(i).optString("classIdList") + ",";
				for (int j = 0; j < mine.length(); j++) {
					if (classes.contains("," + mine.getJSONObject(j).getString("classId") + ",")) {
						n++;
						break;
					}
				}
			}
			return SchoolServer.ok().put("notificationCount", n);
		});
		s.route("Common.action?bindPushClientId", c -> {
			c.user().put("pushClientId", c.get("clientId")).put("pushClientType", c.get("clientType"));
			return SchoolServer.ok();
		});
		// The directory: every school code it lists is served by this stand-in.
		s.route("Common.action?getServer", c -> {
			if (s.find("schoolCodes", "name", c.get("name")) == null) throw new SchoolServer.Fail(NO_SCHOOL);
			return SchoolServer.ok().put("url", s.url());
		});
		s.route("/android-update/xmft100/update.xml", c -> {
			JSONObject u = s.data.getJSONObject("update");
			String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<update><AppName>" + u.getString("appName") + "</AppName><VersionCode>"
					+ u.getInt("versionCode") + "</VersionCode><VersionName>" + u.getString("versionName") + "</VersionName><Desc>"
					+ u.getString("desc") + "</Desc></update>";
			return new SchoolServer.Raw("text/xml; charset=UTF-8", xml.getBytes(UTF_8));
		});
		// The package of the offered version: a zip holding its version name and notes, the same
		// bytes on each request (its entry's time fixed, not the clock's).
		s.route("/android-update/xmft100/XmfT100.apk", c -> {
			JSONObject u = s.data.getJSONObject("update");
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			try (ZipOutputStream z = new ZipOutputStream(bo)) {
				ZipEntry entry = new ZipEntry("version.txt");
				entry.setTimeLocal(LocalDateTime.of(2020, 1, 1, 0, 0));
				z.putNextEntry(entry);
				z.write((u.getString("versionName") + "\n" + u.getString("desc")).getBytes(UTF_8));
			}
			return new SchoolServer.Raw("application/vnd.android.package-archive", bo.toByteArray());
		});
		s.route("/n_cloudmate/yjteacreateasmaction", c -> {
			JSONObject t = c.user();
			boolean en = "en".equals(c.get("lang"));
			StringBuilder h = new StringBuilder("<html><body><h3>").append(en ? "New assignment" : "布置作业").append(" - ").append(t.getString("userName")).append("</h3><form>");
			JSONArray cls = s.filter("classes", "teacherId", t.getString("userId")), sub = s.data.getJSONArray("subjects");
			for (int i = 0; i < cls.length(); i++) h.append("<label><input type=checkbox name=classId value=").append(cls.getJSONObject(i).getString("classId")).append(">").append(cls.getJSONObject(i).getString("className")).append("</label>");
			h.append("<select name=subjectId>");
			for (int i = 0; i < sub.length(); i++) h.append("<option value=").append(sub.getJSONObject(i).getString("subjectId")).append(">").append(sub.getJSONObject(i).getString("subjectName")).append("</option>");
			h.append("</select><input name=assignmentName></form></body></html>");
			return new SchoolServer.Raw("text/html; charset=UTF-8", h.toString().getBytes(UTF_8));
		});
	}
}
