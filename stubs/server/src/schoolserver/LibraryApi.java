// Stand-in for the school server that can't be had: the homework library (categories, items, favourites, downloads, search).
package schoolserver;

import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

final class LibraryApi {

	/** errorCode for a libId the library does not hold. */
	static final int NO_LIBRARY = 10002;

	static void register(SchoolServer s) {
		s.route("Common.action?getCagetInfo", c -> {
			c.user();
			JSONArray cate2 = s.filter("libraryCategories", "cate1Id", c.get("cate1Id")), list = new JSONArray();
			for (int i = 0; i < cate2.length(); i++) list.put(SchoolServer.pick(cate2.getJSONObject(i), "cate2Id", "cate2Name", "cate3List"));
			return SchoolServer.ok().put("cate2List", list);
		});
		s.route("Common.action?getLibraryByCate2", c -> list(s, c, filter(s, c, "cate1Id", "cate2Id")));
		s.route("Common.action?getLibraryByCate3", c -> list(s, c, filter(s, c, "cate1Id", "cate2Id", "cate3Id")));
		s.route("Common.action?favourLibrary", c -> {
			String userId = c.user().getString("userId"), libId = c.get("libId");
			if (s.find("libraries", "libId", libId) == null) throw new SchoolServer.Fail(NO_LIBRARY);
			remove(s, "libraryFavourites", userId, libId);
			if ("0".equals(c.get("isDeleted"))) s.data.getJSONArray("libraryFavourites").put(new JSONObject().put("userId", userId).put("libId", libId));
			return SchoolServer.ok();
		});
		s.route("Common.action?getDownloadedLibraryList", c -> list(s, c, mine(s, "libraryDownloads", c.user().getString("userId"))));
		s.route("Common.action?getFavouredLibraryList", c -> list(s, c, mine(s, "libraryFavourites", c.user().getString("userId"))));
		s.route("Common.action?getSearchResults", c -> {
			c.user();
			// the app sends the topic already percent-encoded once more than the form encoding
			String topic = URLDecoder.decode(c.get("topicName"), UTF_8);
			JSONArray all = s.data.getJSONArray("libraries");
			List<JSONObject> found = new ArrayList<>();
			Map<String, Integer> cate3 = new LinkedHashMap<>();
			for (int i = 0; i < all.length(); i++) {
				JSONObject lib = all.getJSONObject(i);
				if (!topic.isEmpty() && lib.getString("libName").contains(topic)) {
					found.add(lib);
					cate3.merge(lib.getString("cate3Id"), 1, Integer::sum);
				}
			}
			JSONArray related = new JSONArray();
			for (Map.Entry<String, Integer> e : cate3.entrySet())
				related.put(new JSONObject().put("cate3Id", e.getKey()).put("cate3Name", cate3Name(s, e.getKey())).put("libraryCount", e.getValue()));
			int from = Math.min(Integer.parseInt(c.get("limitBegin").isEmpty() ? "0" : c.get("limitBegin")), found.size());
			JSONObject r = list(s, c, found.subList(from, Math.min(from + 10, found.size())));
			JSONObject searched = s.find("librarySearches", "topicName", topic);
			if (searched == null) s.data.getJSONArray("librarySearches").put(new JSONObject().put("topicName", topic).put("count", 1));
			else searched.put("count", searched.getInt("count") + 1);
			return r.put("cate3List", related);
		});
		s.route("Common.action?getHottestLibrarySearchTopics", c -> {
			c.user();
			JSONArray all = s.data.getJSONArray("librarySearches");
			List<JSONObject> topics = new ArrayList<>();
			for (int i = 0; i < all.length(); i++) topics.add(all.getJSONObject(i));
			topics.sort((a, b) -> b.optInt("count") - a.optInt("count"));
			return SchoolServer.ok().put("topicList", new JSONArray(topics.subList(0, Math.min(10, topics.size()))));
		});
		s.route("Common.action?downloadLibraryFile", c -> {
			String userId = c.user().getString("userId");
			JSONObject lib = s.find("libraries", "libId", c.get("libId"));
			if (lib == null) throw new SchoolServer.Fail(NO_LIBRARY);
			remove(s, "libraryDownloads", userId, lib.getString("libId"));
			s.data.getJSONArray("libraryDownloads").put(new JSONObject().put("userId", userId).put("libId", lib.getString("libId")));
			lib.put("openTimes", lib.getInt("openTimes") + 1);
			return new SchoolServer.Raw("application/octet-stream", bytes(s, lib));
		});
	}

	/** The libraries whose given keys equal the params ("0" or absent = any), for the age asked ("5" = all). */
	private static List<JSONObject> filter(SchoolServer s, SchoolServer.Call c, String... keys) throws Exception {
		c.user();
		JSONArray all = s.data.getJSONArray("libraries");
		List<JSONObject> r = new ArrayList<>();
		String age = c.get("ageCate");
		next:
		for (int i = 0; i < all.length(); i++) {
			JSONObject lib = all.getJSONObject(i);
			for (String k : keys) if (!c.get(k).isEmpty() && !"0".equals(c.get(k)) && !c.get(k).equals(lib.getString(k))) continue next;
			if (age.isEmpty() || "5".equals(age) || Arrays.asList(lib.getString("ages").split(",")).contains(age)) r.add(lib);
		}
		return r;
	}

	/** The libraries a teacher has in a kind of record (libraryFavourites, libraryDownloads). */
	private static List<JSONObject> mine(SchoolServer s, String kind, String userId) throws JSONException {
		JSONArray rec = s.filter(kind, "userId", userId);
		List<JSONObject> r = new ArrayList<>();
		for (int i = 0; i < rec.length(); i++) r.add(s.find("libraries", "libId", rec.getJSONObject(i).getString("libId")));
		return r;
	}

	private static void remove(SchoolServer s, String kind, String userId, String libId) throws JSONException {
		JSONArray a = s.data.getJSONArray(kind);
		for (int i = a.length() - 1; i >= 0; i--)
			if (userId.equals(a.getJSONObject(i).getString("userId")) && libId.equals(a.getJSONObject(i).getString("libId"))) a.remove(i);
	}

	/** {errorCode:0, libraryList:[lib]}, each lib as the app reads it, isFavoured for the caller. */
	private static JSONObject list(SchoolServer s, SchoolServer.Call c, List<JSONObject> libs) throws Exception {
		String userId = c.user().getString("userId");
		JSONArray list = new JSONArray();
		for (JSONObject lib : libs) {
			byte[] b = bytes(s, lib);
			StringBuilder md5 = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(b)) md5.append(String.format("%02x", x));
			boolean favoured = mine(s, "libraryFavourites", userId).contains(lib);
			list.put(SchoolServer.pick(lib, "libId", "libName", "fileSuffix").put("cate3Name", cate3Name(s, lib.getString("cate3Id")))
					.put("openTimes", String.valueOf(lib.getInt("openTimes"))).put("fileMd5", md5.toString())
					.put("isFavoured", favoured ? "1" : "0").put("fileUrl", s.fileUrl(lib.getString("file")))
					.put("fileSize", String.format("%.1fKB", b.length / 1024.0)));
		}
		return SchoolServer.ok().put("libraryList", list);
	}

	private static String cate3Name(SchoolServer s, String cate3Id) throws JSONException {
		JSONArray cats = s.data.getJSONArray("libraryCategories");
		for (int i = 0; i < cats.length(); i++) {
			JSONArray l = cats.getJSONObject(i).getJSONArray("cate3List");
			for (int j = 0; j < l.length(); j++) if (cate3Id.equals(l.getJSONObject(j).getString("cate3Id"))) return l.getJSONObject(j).getString("cate3Name");
		}
		return "";
	}

	private static byte[] bytes(SchoolServer s, JSONObject lib) throws Exception {
		return Files.readAllBytes(new File(s.dir, lib.getString("file").substring(1)).toPath());
	}
}
