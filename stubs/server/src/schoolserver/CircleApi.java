// Stand-in for the school server that can't be had: the class circle (posts, favours, comments, images) and notices with images.
package schoolserver;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts live in data.circlePosts (oldest first): {messageId, classId, messageType, creatorId, creatorName,
 * creatorPortraitUrl, content, createTime, images:[{imageNum, thumb, path, userIds}], favours:[{userId, userName}],
 * comments:[{messageCommentId, userId, userName, comment, targetUserId, targetUserName}]}.
 * Notices go to data.notices: {noticeId, classIdList, title, content, createTime, creatorId, images:[path]}.
 */
final class CircleApi {

	/** errorCodes: no such post or comment; not the caller's own post or comment. */
	static final int NOT_FOUND = 10030, NOT_OWNER = 10031;

	static void register(SchoolServer s) {
		int[] seq = {9000};
		s.route("Common.action?refreshClassSnsMessage", c -> {
			JSONObject user = c.user();
			String classId = c.get("classId"), type = c.get("messageType");
			List<String> exist = Arrays.asList(c.get("existMessageIdList").split(","));
			int page = Integer.parseInt(c.get("pageIndex")), size = Integer.parseInt(c.get("pageSize"));
			JSONArray posts = s.data.getJSONArray("circlePosts"), list = new JSONArray();
			int seen = 0;
			for (int i = posts.length() - 1; i >= 0 && list.length() < size; i--) {
				JSONObject p = posts.getJSONObject(i);
				if (!classId.equals("0") && !classId.equals(p.getString("classId")) || !type.equals("-1") && !type.equals(p.getString("messageType"))) continue;
				if (seen++ < page * size || page > 0 && exist.contains(p.getString("messageId"))) continue;
				list.put(post(s, p, user.getString("userId")));
			}
			return SchoolServer.ok().put("classId", classId).put("userId", user.getString("userId")).put("clsMsgInfoList", list);
		});
		s.route("Common.action?favourMessage", c -> {
			JSONObject user = c.user(), p = find(s, c.get("messageId"));
			if (index(p.getJSONArray("favours"), "userId", user.getString("userId")) < 0)
				p.getJSONArray("favours").put(new JSONObject().put("userId", user.getString("userId")).put("userName", user.getString("userName")));
			return SchoolServer.ok();
		});
		s.route("Common.action?unFavourMessage", c -> {
			JSONObject user = c.user(), p = find(s, c.get("messageId"));
			int i = index(p.getJSONArray("favours"), "userId", user.getString("userId"));
			if (i >= 0) p.getJSONArray("favours").remove(i);
			return SchoolServer.ok();
		});
		// The app URL-encodes the comment itself before the form encoding, so it is decoded twice.
		s.route("Common.action?commentMessage", c -> {
			JSONObject user = c.user(), p = find(s, c.get("messageId"));
			String id = String.valueOf(++seq[0]);
			p.getJSONArray("comments").put(new JSONObject().put("messageCommentId", id).put("userId", user.getString("userId"))
					.put("userName", user.getString("userName")).put("comment", URLDecoder.decode(c.get("comment"), StandardCharsets.UTF_8))
					.put("targetUserId", c.get("targetUserId")).put("targetUserName", ""));
			return SchoolServer.ok().put("messageCommentId", id);
		});
		s.route("Common.action?deleteClsMsg", c -> {
			JSONObject user = c.user(), p = find(s, c.get("messageId"));
			if (!p.getString("creatorId").equals(user.getString("userId"))) throw new SchoolServer.Fail(NOT_OWNER);
			JSONArray posts = s.data.getJSONArray("circlePosts");
			posts.remove(index(posts, "messageId", p.getString("messageId")));
			return SchoolServer.ok();
		});
		s.route("Common.action?deleteClsMsgComment", c -> {
			String me = c.user().getString("userId");
			JSONArray posts = s.data.getJSONArray("circlePosts");
			for (int i = 0; i < posts.length(); i++) {
				JSONArray cs = posts.getJSONObject(i).getJSONArray("comments");
				int j = index(cs, "messageCommentId", c.get("messageCommentId"));
				if (j < 0) continue;
				if (!me.equals(cs.getJSONObject(j).getString("userId")) && !me.equals(posts.getJSONObject(i).getString("creatorId")))
					throw new SchoolServer.Fail(NOT_OWNER);
				cs.remove(j);
				return SchoolServer.ok();
			}
			throw new SchoolServer.Fail(NOT_FOUND);
		});
		s.route("Common.action?addImageUserList", c -> {
			JSONObject user = c.user(), p = find(s, c.get("messageId"));
			if (!p.getString("creatorId").equals(user.getString("userId"))) throw new SchoolServer.Fail(NOT_OWNER);
			int i = index(p.getJSONArray("images"), "imageNum", c.get("imageNum"));
			if (i < 0) throw new SchoolServer.Fail(NOT_FOUND);
			p.getJSONArray("images").getJSONObject(i).put("userIds", c.get("userIdList"));
			return SchoolServer.ok();
		});
		s.route("Common.action?sendClassSnsMessage", c -> {
			Map<String, byte[]> zip = unzip(upload(c));
			JSONObject user = c.user(), msg = new JSONObject(new String(zip.get("msg.json"), StandardCharsets.UTF_8));
			String id = String.valueOf(++seq[0]);
			JSONArray images = new JSONArray(), tags = msg.getJSONArray("imageRelatedUserList");
			for (int n = 1; n <= msg.getInt("imageSize"); n++) {
				String path = "/files/circle/" + id + "_" + n;
				s.files.put(path + ".png", zip.get(n + ".png"));
				s.files.put(path + "_s.png", thumb(zip.get(n + ".png")));
				int t = index(tags, "imageNum", String.valueOf(n));
				images.put(new JSONObject().put("imageNum", n).put("path", path + ".png").put("thumb", path + "_s.png")
						.put("userIds", t < 0 ? "" : tags.getJSONObject(t).optString("userIds")));
			}
			s.data.getJSONArray("circlePosts").put(new JSONObject().put("messageId", id).put("classId", msg.getString("classId"))
					.put("messageType", String.valueOf(msg.getInt("type"))).put("creatorId", user.getString("userId"))
					.put("creatorName", user.getString("userName")).put("creatorPortraitUrl", user.optString("portraitUrl"))
					.put("content", msg.getString("content")).put("createTime", now()).put("images", images)
					.put("favours", new JSONArray()).put("comments", new JSONArray()));
			return SchoolServer.ok();
		});
		s.route("TeacherCommon.action?sendNotification", c -> {
			Map<String, byte[]> zip = unzip(upload(c));
			JSONObject user = c.user(), noti = new JSONObject(new String(zip.get("noti.json"), StandardCharsets.UTF_8));
			String id = String.valueOf(++seq[0]);
			JSONArray images = new JSONArray();
			for (int n = 1; n <= noti.getInt("imageSize"); n++) {
				s.files.put("/files/notice/" + id + "_" + n + ".png", zip.get(n + ".png"));
				images.put("/files/notice/" + id + "_" + n + ".png");
			}
			if (!s.data.has("notices")) s.data.put("notices", new JSONArray());
			s.data.getJSONArray("notices").put(new JSONObject().put("noticeId", id).put("classIdList", noti.getString("classIdList"))
					.put("title", noti.getString("title")).put("content", noti.getString("content")).put("createTime", now())
					.put("creatorId", user.getString("userId")).put("images", images));
			return SchoolServer.ok();
		});
	}

	/** A post as the refresh sends it to the given user. */
	private static JSONObject post(SchoolServer s, JSONObject p, String me) throws JSONException {
		JSONObject o = SchoolServer.pick(p, "messageId", "messageType", "creatorId", "creatorName", "createTime", "content")
				.put("creatorPortraitUrl", s.fileUrl(p.optString("creatorPortraitUrl")))
				.put("hasBeenFavoured", index(p.getJSONArray("favours"), "userId", me) < 0 ? "0" : "1");
		JSONArray images = new JSONArray(), favours = new JSONArray(), comments = new JSONArray();
		for (int i = 0; i < p.getJSONArray("images").length(); i++) {
			JSONObject m = p.getJSONArray("images").getJSONObject(i);
			images.put(new JSONObject().put("imageNum", m.getInt("imageNum")).put("thumbImagePath", s.fileUrl(m.getString("thumb")))
					.put("imagePath", s.fileUrl(m.getString("path"))).put("userIds", m.optString("userIds")));
		}
		for (int i = 0; i < p.getJSONArray("favours").length(); i++) {
			JSONObject f = p.getJSONArray("favours").getJSONObject(i);
			favours.put(new JSONObject().put("favourUserId", f.getString("userId")).put("favourUserName", f.getString("userName")));
		}
		for (int i = 0; i < p.getJSONArray("comments").length(); i++) {
			JSONObject m = p.getJSONArray("comments").getJSONObject(i);
			comments.put(SchoolServer.pick(m, "messageCommentId", "comment", "targetUserId", "targetUserName")
					.put("commentUserId", m.getString("userId")).put("commentUserName", m.getString("userName")));
		}
		return o.put("imageList", images).put("favourList", favours).put("commentList", comments);
	}

	private static JSONObject find(SchoolServer s, String messageId) throws Exception {
		JSONObject p = s.find("circlePosts", "messageId", messageId);
		if (p == null) throw new SchoolServer.Fail(NOT_FOUND);
		return p;
	}

	/** Index of the first object in a whose key (as a string) equals value, or -1. */
	private static int index(JSONArray a, String key, String value) throws JSONException {
		for (int i = 0; i < a.length(); i++) if (value.equals(a.getJSONObject(i).optString(key))) return i;
		return -1;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	/** Parses the multipart body: its text fields go into the call's params; returns the file part. */
	static byte[] upload(SchoolServer.Call c) {
		String type = c.ex.getRequestHeaders().getFirst("Content-Type");
		String body = new String(c.body, StandardCharsets.ISO_8859_1), sep = "--" + type.substring(type.indexOf("boundary=") + 9);
		byte[] file = null;
		for (int at = body.indexOf(sep); at >= 0; ) {
			int next = body.indexOf(sep, at + sep.length()), head = body.indexOf("\r\n\r\n", at);
			if (next < 0 || head < 0) break;
			String h = body.substring(at, head);
			int n = h.indexOf("name=\"") + 6;
			String name = h.substring(n, h.indexOf('"', n));
			byte[] v = Arrays.copyOfRange(c.body, head + 4, next - 2);
			if (h.contains("filename=")) file = v;
			else c.params.put(name, new String(v, StandardCharsets.UTF_8));
			at = next;
		}
		return file;
	}

	static Map<String, byte[]> unzip(byte[] zip) throws Exception {
		Map<String, byte[]> m = new HashMap<>();
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
			for (ZipEntry e; (e = in.getNextEntry()) != null; ) m.put(e.getName(), in.readAllBytes());
		}
		return m;
	}

	/** A copy at most 200 px on its longer side (PNG); the image itself if it can't be read. */
	static byte[] thumb(byte[] img) {
		try {
			BufferedImage src = ImageIO.read(new ByteArrayInputStream(img));
			double k = Math.min(1, 200.0 / Math.max(src.getWidth(), src.getHeight()));
			int w = Math.max(1, (int) (src.getWidth() * k)), h = Math.max(1, (int) (src.getHeight() * k));
			BufferedImage t = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			t.getGraphics().drawImage(src.getScaledInstance(w, h, Image.SCALE_FAST), 0, 0, null);
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			ImageIO.write(t, "png", o);
			return o.toByteArray();
		} catch (Exception e) {
			return img;
		}
	}
}
