// Stand-in for the school server that can't be had: the teacher's phone, portrait, password, pick-up cards and web pages.
package schoolserver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

final class AccountApi {

	/** errorCodes the phone screens tell apart: bad number or code, number already bound. */
	static final int BAD_INPUT = 10002, PHONE_TAKEN = 10009;

	static void register(SchoolServer s) {
		s.route("TeacherInfo.action?getCellPhone", c -> SchoolServer.ok().put("cellPhone", phones(s).optString(c.user().getString("userId"))));
		s.route("Common.action?sendBindCellPhoneCheckCode", c -> {
			c.user();
			String phone = phone(c);
			JSONObject phones = phones(s);
			for (java.util.Iterator<String> k = phones.keys(); k.hasNext();)
				if (phone.equals(phones.getString(k.next()))) throw new SchoolServer.Fail(PHONE_TAKEN);
			return issue(s, phone);
		});
		s.route("Common.action?bindCellPhoneCheckCode", c -> {
			String id = c.user().getString("userId");
			check(s, c);
			phones(s).put(id, c.get("phone"));
			return SchoolServer.ok();
		});
		s.route("Common.action?sendUnbindCellPhoneCheckCode", c -> {
			String id = c.user().getString("userId");
			if (!phone(c).equals(phones(s).optString(id))) throw new SchoolServer.Fail(BAD_INPUT);
			return issue(s, c.get("phone"));
		});
		s.route("Common.action?checkUnbindCellPhoneCheckCode", c -> {
			c.user();
			check(s, c);
			return SchoolServer.ok();
		});
		s.route("Common.action?changePwd", c -> {
			JSONObject t = c.user();
			int r = !t.getString("password").equals(c.get("oldPwd")) ? 1 : !c.get("newPwd1").equals(c.get("newPwd2")) ? 2 : 0;
			if (r == 0) t.put("password", c.get("newPwd1"));
			return SchoolServer.ok().put("changePwdResult", r);
		});
		s.route("Common.action?submitPortraitFile", c -> {
			byte[] file = multipart(c);
			JSONObject t = c.user();
			String path = "/files/portrait/" + t.getString("userId") + "-" + System.nanoTime() + ".png";
			s.files.put(path, file);
			t.put("portraitUrl", path);
			return SchoolServer.ok().put("portraitUrl", s.fileUrl(path));
		});
		s.route("MachineCard.action?getUserCardList", c -> {
			JSONArray mine = s.filter("cards", "userId", c.user().getString("userId")), list = new JSONArray();
			for (int i = 0; i < mine.length(); i++) list.put(SchoolServer.pick(mine.getJSONObject(i), "cardId", "role"));
			return SchoolServer.ok().put("cardList", list);
		});
		s.route("MachineCard.action?userBindCard", c -> {
			String id = c.user().getString("userId");
			if (s.find("cards", "cardId", c.get("cardId")) != null) return refused("该卡已被绑定");
			s.data.getJSONArray("cards").put(new JSONObject().put("userId", id).put("cardId", c.get("cardId")).put("role", c.get("role")));
			return SchoolServer.ok();
		});
		// The app sends only the new number and role: a card of the teacher's with that number gets
		// the role, else the one with that role gets the number.
		s.route("MachineCard.action?userUpdateCard", c -> {
			JSONArray mine = s.filter("cards", "userId", c.user().getString("userId"));
			JSONObject card = null;
			for (int i = 0; i < mine.length() && card == null; i++) if (c.get("cardId").equals(mine.getJSONObject(i).getString("cardId"))) card = mine.getJSONObject(i);
			for (int i = 0; i < mine.length() && card == null; i++) if (c.get("role").equals(mine.getJSONObject(i).getString("role"))) card = mine.getJSONObject(i);
			if (card == null) return refused("没有找到该卡");
			JSONObject other = s.find("cards", "cardId", c.get("cardId"));
			if (other != null && other != card) return refused("该卡已被绑定");
			card.put("cardId", c.get("cardId")).put("role", c.get("role"));
			return SchoolServer.ok();
		});
		s.route("MachineCard.action?userUnbindCard", c -> {
			String id = c.user().getString("userId");
			JSONArray all = s.data.getJSONArray("cards");
			for (int i = 0; i < all.length(); i++)
				if (id.equals(all.getJSONObject(i).getString("userId")) && c.get("cardId").equals(all.getJSONObject(i).getString("cardId"))) {
					all.remove(i);
					return SchoolServer.ok();
				}
			return refused("该卡未绑定");
		});
		s.route("/n_cloudmate/yjteachernotification", c -> {
			// the notices (CircleApi's data.notices) the teacher wrote
			StringBuilder b = new StringBuilder("<h3>通知</h3>");
			JSONArray n = s.filter("notices", "creatorId", c.user().getString("userId"));
			for (int j = n.length() - 1; j >= 0; j--) {
				JSONObject o = n.getJSONObject(j);
				b.append("<div class=notice><b>").append(esc(o.getString("title"))).append("</b> ").append(o.optString("createTime"))
						.append("<p>").append(esc(o.getString("content"))).append("</p>");
				for (int k = 0; k < o.getJSONArray("images").length(); k++) b.append("<img src=\"").append(o.getJSONArray("images").getString(k)).append("\">");
				b.append("</div>");
			}
			return page("通知", b.append("<script>myjsAndroid.jsFunctionIsShowBtn(true,false,false);"
					+ "function doPublishNotification(){}function deleteNotification(){}</script>"));
		});
		s.route("yjparentmobilepage?viewattendclsrecord", c -> {
			c.user();
			// ClassesApi's data.attendance, status 1 到园, 2 未到, 3 请假
			StringBuilder b = new StringBuilder("<h3>到园记录</h3><table>");
			JSONArray r = s.filter("attendance", "classId", c.get("classId"));
			// a student's id lists that student's records; a teacher's (or none) the whole class's
			boolean oneStudent = s.find("students", "studentId", c.get("userId")) != null;
			for (int i = 0; i < r.length(); i++) {
				JSONObject a = r.getJSONObject(i);
				if (oneStudent && !c.get("userId").equals(a.getString("studentId"))) continue;
				JSONObject st = s.find("students", "studentId", a.getString("studentId"));
				b.append("<tr><td>").append(a.getString("day")).append("</td><td>").append(esc(st == null ? "" : st.getString("studentName")))
						.append("</td><td>").append(new String[] {"", "到园", "未到", "请假"}[a.getInt("status")]).append("</td></tr>");
			}
			return page("到园记录", b.append("</table>"));
		});
		s.route("/n_cloudmate/yjresource", c -> {
			StringBuilder b = new StringBuilder("<h3>资源</h3>");
			JSONArray r = s.data.getJSONArray("resources");
			for (int i = 0; i < r.length(); i++)
				b.append("<p><a href=\"/n_cloudmate/yjresdownload?resId=").append(r.getJSONObject(i).getString("resId")).append("\">")
						.append(esc(r.getJSONObject(i).getString("fileName"))).append("</a></p>");
			return page("资源", b.append("<form method=post enctype=multipart/form-data action=\"/n_cloudmate/yjresupload\"><input type=file name=file><input type=submit></form>"));
		});
		s.route("/n_cloudmate/yjresdownload", c -> {
			JSONObject r = s.find("resources", "resId", c.get("resId"));
			if (r == null) return null;
			c.ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + r.getString("fileName") + "\"");
			return new SchoolServer.Raw("application/octet-stream", Files.readAllBytes(new File(s.dir, r.getString("path").substring(1)).toPath()));
		});
		s.route("/n_cloudmate/yjresupload", c -> {
			s.files.put("/files/upload/" + System.nanoTime(), multipart(c));
			return page("资源", new StringBuilder("<p>上传成功</p>"));
		});
	}

	static JSONObject phones(SchoolServer s) throws Exception {
		return s.data.getJSONObject("cellPhones");
	}

	/** The phone param, Fail(BAD_INPUT) when it is no mobile number. */
	static String phone(SchoolServer.Call c) throws Exception {
		if (!c.get("phone").matches("1\\d{10}")) throw new SchoolServer.Fail(BAD_INPUT);
		return c.get("phone");
	}

	/** A new 6-digit code for the phone, kept in data.checkCodes (the SMS the teacher would get). */
	static JSONObject issue(SchoolServer s, String phone) throws Exception {
		if (!s.data.has("checkCodes")) s.data.put("checkCodes", new JSONObject());
		s.data.getJSONObject("checkCodes").put(phone, String.format("%06d", new Random().nextInt(1000000)));
		return SchoolServer.ok();
	}

	/** Fail(BAD_INPUT) unless checkCode is the code last issued for phone; a code is used once. */
	static void check(SchoolServer s, SchoolServer.Call c) throws Exception {
		JSONObject codes = s.data.optJSONObject("checkCodes");
		if (codes == null || c.get("checkCode").isEmpty() || !c.get("checkCode").equals(codes.optString(c.get("phone")))) throw new SchoolServer.Fail(BAD_INPUT);
		codes.remove(c.get("phone"));
	}

	static JSONObject refused(String msg) throws Exception {
		return new JSONObject().put("errorCode", 1).put("errorMsg", msg);
	}

	static SchoolServer.Raw page(String title, StringBuilder body) {
		return new SchoolServer.Raw("text/html; charset=UTF-8", ("<html><head><meta charset=utf-8><title>" + title + "</title></head><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
	}

	static String esc(String v) {
		return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** Parses a multipart body: its fields go into c.params, the part "file" is returned. */
	static byte[] multipart(SchoolServer.Call c) {
		String type = c.ex.getRequestHeaders().getFirst("Content-Type");
		String body = new String(c.body, StandardCharsets.ISO_8859_1), file = null;
		for (String part : body.split("--" + type.substring(type.indexOf("boundary=") + 9))) {
			int h = part.indexOf("\r\n\r\n"), n = part.indexOf("name=\"");
			if (h < 0 || n < 0) continue;
			String name = part.substring(n + 6, part.indexOf('"', n + 6)), value = part.substring(h + 4, part.length() - 2);
			if (part.substring(0, h).contains("filename=")) file = value;
			else c.params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
		}
		return file == null ? new byte[0] : file.getBytes(StandardCharsets.ISO_8859_1);
	}
}
