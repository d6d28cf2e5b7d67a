// Stand-in for the school server (and its directory and update hosts), which can't be had.
package schoolserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Answers the app's form POSTs ({@code .../<Class>.action?<action>...}) from state held in memory,
 * loaded from seed.json. Each part registers its routes in its own *Api class (see the constructor).
 */
public final class SchoolServer {

	/** Handles one call; returns a JSONObject (sent as JSON), a {@link Raw}, or null (404). */
	public interface Handler { Object handle(Call c) throws Exception; }

	/** A reply that is not JSON: files, pages, zips. */
	public static final class Raw {
		final String type; final byte[] body;
		public Raw(String type, byte[] body) { this.type = type; this.body = body; }
	}

	/** Thrown by a handler; answered as {errorCode: code}. */
	public static final class Fail extends Exception {
		final int code;
		public Fail(int code) { super("errorCode " + code); this.code = code; }
	}

	/** errorCode for a tokenId this server did not issue (or no tokenId). */
	public static final int BAD_TOKEN = 10001;

	/** The live state: seed.json as loaded, changed by calls. Tests may read it. */
	public final JSONObject data;
	/** tokenId → userId of the teacher it was issued to. */
	public final Map<String, String> tokens = new ConcurrentHashMap<>();
	/** Files held in memory (uploads), by path "/files/..."; looked up before the seed folder's files/. */
	public final Map<String, byte[]> files = new ConcurrentHashMap<>();
	final File dir;
	private final Map<String, Handler> routes = new HashMap<>();
	private final HttpServer http;

	private SchoolServer(int port, File seed) throws Exception {
		data = new JSONObject(new String(Files.readAllBytes(seed.toPath()), UTF_8));
		dir = seed.getAbsoluteFile().getParentFile();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		route("/files/", c -> file(c.path));
		LoginApi.register(this);
		CircleApi.register(this);
		AccountApi.register(this);
		LibraryApi.register(this);
		ClassesApi.register(this);
		AssignmentsApi.register(this);
		StartApi.register(this);
		ChatApi.register(this);
	}

	public static SchoolServer start(int port) throws Exception {
		return start(port, new File("stubs/server/seed.json"));
	}

	public static SchoolServer start(int port, File seed) throws Exception {
		SchoolServer s = new SchoolServer(port, seed);
		s.http.start();
		return s;
	}

	public String url() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

	public void stop() { http.stop(0); }

	public static void main(String[] args) throws Exception {
		System.out.println("school server at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).url());
	}

	/**
	 * Routes by "<Class>.action?<action>" (action = first key of the query), else by the exact
	 * path, else by a path prefix ending in "/" (e.g. "/files/").
	 */
	public void route(String key, Handler h) { routes.put(key, h); }

	/** One request: params are the query and the form body merged. */
	public final class Call {
		public final HttpExchange ex; public final String path; public final Map<String, String> params; public final byte[] body;
		Call(HttpExchange ex, String path, Map<String, String> params, byte[] body) { this.ex = ex; this.path = path; this.params = params; this.body = body; }
		/** The param, or "" when absent. */
		public String get(String k) { String v = params.get(k); return v == null ? "" : v; }
		/** The teacher the call's tokenId belongs to; Fail(BAD_TOKEN) otherwise. */
		public JSONObject user() throws Exception {
			String id = tokens.get(get("tokenId"));
			if (id == null) throw new Fail(BAD_TOKEN);
			return find("teachers", "userId", id);
		}
	}

	/** The objects of data[kind] whose key equals value. */
	public JSONArray filter(String kind, String key, String value) throws JSONException {
		JSONArray a = data.optJSONArray(kind), r = new JSONArray();
		for (int i = 0; a != null && i < a.length(); i++) if (value.equals(a.getJSONObject(i).optString(key))) r.put(a.getJSONObject(i));
		return r;
	}

	/** The first object of data[kind] whose key equals value, or null. */
	public JSONObject find(String kind, String key, String value) throws JSONException {
		return filter(kind, key, value).optJSONObject(0);
	}

	/** Absolute URL of a path this server serves ("" stays ""). */
	public String fileUrl(String path) { return path == null || path.isEmpty() ? "" : url() + path; }

	public static JSONObject ok() throws JSONException { return new JSONObject().put("errorCode", 0); }

	/** A copy of the given keys of src (absent keys as ""). */
	public static JSONObject pick(JSONObject src, String... keys) throws JSONException {
		JSONObject o = new JSONObject();
		for (String k : keys) o.put(k, src.has(k) ? src.get(k) : "");
		return o;
	}

	private Object file(String path) throws IOException {
		byte[] b = files.get(path);
		File f = new File(dir, path.substring(1));
		if (b == null && f.isFile() && f.getCanonicalPath().startsWith(new File(dir, "files").getCanonicalPath() + File.separator)) b = Files.readAllBytes(f.toPath());
		String type = URLConnection.guessContentTypeFromName(path);
		return b == null ? null : new Raw(type == null ? "application/octet-stream" : type, b);
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			URI u = ex.getRequestURI();
			String path = u.getPath(), q = u.getRawQuery() == null ? "" : u.getRawQuery();
			byte[] body = ex.getRequestBody().readAllBytes();
			Map<String, String> p = new HashMap<>();
			form(q, p);
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (ct == null || !ct.startsWith("multipart/")) form(new String(body, UTF_8), p);
			Handler h = routes.get(path.substring(path.lastIndexOf('/') + 1) + "?" + q.split("[=&]", 2)[0]);
			for (String k = path; h == null && !k.isEmpty(); k = k.substring(0, k.lastIndexOf('/', k.length() - 2) + 1)) h = routes.get(k);
			Object r;
			try {
				r = h == null ? null : h.handle(new Call(ex, path, p, body));
			} catch (Fail f) {
				r = new JSONObject().put("errorCode", f.code);
			}
			if (r == null) send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
			else if (r instanceof Raw) send(ex, 200, ((Raw) r).type, ((Raw) r).body);
			else {
				byte[] b = r.toString().getBytes(UTF_8);
				if ("1".equals(p.get("useGzippedJson"))) {
					ByteArrayOutputStream bo = new ByteArrayOutputStream();
					try (GZIPOutputStream g = new GZIPOutputStream(bo)) { g.write(b); }
					b = bo.toByteArray();
				}
				send(ex, 200, "application/json; charset=UTF-8", b);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void form(String s, Map<String, String> p) {
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (!kv.isEmpty()) p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		try (OutputStream o = ex.getResponseBody()) { o.write(b); }
	}
}
