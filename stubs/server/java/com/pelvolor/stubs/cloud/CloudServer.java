// Stand-in for the vendor's cloud server: answers the browser's cloud commands on loopback from memory and its data file.
package com.pelvolor.stubs.cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Envelope {"cmd", "data", "head"} in, {"result", "head", "data"} out. It reads gzip and Base64
 * data, cannot read encrypted data (the key comes RSA-wrapped) and answers unencrypted, with the
 * request's compression and encoding. The data file (cloud.json) holds the versioned answers, the
 * latest apk, the url lists of checkurl and the commands that answer 501; www/ holds the files
 * and pages it serves. "{host}" in the data file stands for the server's own address.
 */
public final class CloudServer {
	/** Commands answered with 501 (command disabled). */
	public final Set<String> disabled = ConcurrentHashMap.newKeySet();
	/** When set, every command is answered with 500 (server disabled). */
	public volatile boolean closed;

	private final File dir;
	private final HttpServer http;
	private final JSONObject data;
	// session cookie -> user, user -> uploaded bookmark data; used on the server's one dispatch thread
	private final Map<String, String> sessions = new HashMap<>();
	private final Map<String, JSONObject> bookmarks = new HashMap<>();

	public CloudServer(File dir) throws Exception {
		this.dir = dir;
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		data = new JSONObject(new String(Files.readAllBytes(new File(dir, "cloud.json").toPath()), StandardCharsets.UTF_8)
				.replace("{host}", url()));
		JSONArray off = data.getJSONArray("disabled");
		for (int i = 0; i < off.length(); i++)
			disabled.add(off.getString(i));
		http.createContext("/browser/api", this::api);
		http.createContext("/browser/icon", this::icon);
		http.createContext("/", this::file);
		http.start();
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private void file(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		File f = new File(dir, "www" + path);
		if (!f.isFile())
			f = new File(dir, "www" + path + ".html");
		if (path.contains("..") || !f.isFile()) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String name = f.getName();
		send(ex, 200, name.endsWith(".html") ? "text/html; charset=utf-8" : name.endsWith(".png") ? "image/png"
				: "application/octet-stream", Files.readAllBytes(f.toPath()));
	}

	/** The icon service: ?url=ADDRESS gets the icon of that address's site, www/files/icons/HOST.png. */
	private void icon(HttpExchange ex) throws IOException {
		String url = java.net.URLDecoder.decode(ex.getRequestURI().getRawQuery().replaceFirst("^url=", ""), "UTF-8");
		File f = new File(dir, "www/files/icons/" + java.net.URI.create(url).getHost() + ".png");
		if (f.isFile())
			send(ex, 200, "image/png", Files.readAllBytes(f.toPath()));
		else
			send(ex, 404, "text/plain", "no icon".getBytes(StandardCharsets.UTF_8));
	}

	private void api(HttpExchange ex) throws IOException {
		String reply;
		try {
			reply = reply(ex);
		} catch (Exception e) {
			reply = "{\"result\":601,\"head\":{\"server\":\"stand-in\"}}";
		}
		send(ex, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
	}

	private String reply(HttpExchange ex) throws Exception {
		JSONObject root = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String cmd = root.getString("cmd");
		JSONObject head = root.getJSONObject("head");
		String encode = head.optString("encode", "0");
		String comp = head.optString("comp", "");
		JSONObject in = null;
		if (root.has("data") && !"1".equals(head.optString("encypt"))) {
			byte[] bytes = root.getString("data").getBytes(StandardCharsets.UTF_8);
			if ("1".equals(encode))
				bytes = Base64.getMimeDecoder().decode(bytes);
			if ("gzip".equals(comp))
				bytes = new GZIPInputStream(new ByteArrayInputStream(bytes)).readAllBytes();
			in = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
		}
		String user = sessions.get(cookie(ex.getRequestHeaders().getFirst("Cookie")));
		JSONObject out = new JSONObject();
		JSONObject reply = new JSONObject();
		JSONObject replyHead = new JSONObject();
		reply.put("result", closed ? 500 : disabled.contains(cmd) ? 501 : answer(ex, cmd, head, in, user, out));
		replyHead.put("server", "stand-in");
		replyHead.put("encode", encode);
		replyHead.put("encypt", "0");
		if (out.length() > 0) {
			byte[] bytes = out.toString().getBytes(StandardCharsets.UTF_8);
			if ("gzip".equals(comp)) {
				replyHead.put("comp", comp);
				ByteArrayOutputStream zipped = new ByteArrayOutputStream();
				try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
					gz.write(bytes);
				}
				bytes = zipped.toByteArray();
			}
			reply.put("data", "1".equals(encode) ? Base64.getMimeEncoder().encodeToString(bytes)
					: new String(bytes, StandardCharsets.UTF_8));
		}
		reply.put("head", replyHead);
		return reply.toString();
	}

	/** Fills out with the answer's data and returns the result code. */
	private int answer(HttpExchange ex, String cmd, JSONObject head, JSONObject in, String user, JSONObject out)
			throws Exception {
		switch (cmd) {
		case "login":
		case "signup":
		case "extlogin": {
			String token = UUID.randomUUID().toString();
			sessions.put(token, head.has("uid") ? head.getString("uid") : head.optString("cid"));
			ex.getResponseHeaders().add("Set-Cookie", "session=" + token + "; Path=/");
			return 200;
		}
		case "checksecurity":
			return 200;
		case "getbookmarkinfo":
		case "getbookmark":
		case "setbookmark": {
			if (user == null)
				return 400;
			if (cmd.equals("setbookmark")) {
				in.put("updatetime", System.currentTimeMillis());
				bookmarks.put(user, in);
				return 200;
			}
			JSONObject stored = bookmarks.get(user);
			if (stored == null)
				return 201;
			if (cmd.equals("getbookmark")) {
				out.put("bookmark", stored.getJSONArray("bookmark"));
			} else {
				out.put("itemnumber", stored.getInt("itemnumber"));
				out.put("updatetime", stored.getLong("updatetime"));
				out.put("name", user);
			}
			return 200;
		}
		case "checkupdate": {
			JSONObject latest = data.getJSONObject("checkupdate");
			if (latest.getInt("vercode") <= Integer.parseInt(head.optString("vercode", "0")))
				return 201;
			byte[] apk = Files.readAllBytes(new File(dir, "www/" + latest.getString("file")).toPath());
			StringBuilder md5 = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(apk))
				md5.append(String.format("%02x", b & 0xff));
			out.put("vername", latest.getString("vername"));
			out.put("url", url() + "/" + latest.getString("file"));
			out.put("filesize", String.valueOf(apk.length));
			out.put("filemd5", md5.toString());
			out.put("updateinfo", latest.getString("updateinfo"));
			return 200;
		}
		case "checkurl": {
			String url = in.getString("url");
			JSONObject lists = data.getJSONObject("checkurl");
			for (String level : new String[] { "harm", "certified", "secure" }) {
				JSONObject list = lists.getJSONObject(level);
				for (Iterator<String> it = list.keys(); it.hasNext();) {
					String site = it.next();
					if (url.contains(site)) {
						out.put("securitylevel", level);
						out.put("category", list.getString(site));
						return 200;
					}
				}
			}
			out.put("securitylevel", "unknown");
			return 200;
		}
		case "checkextensions":
		case "getnavicates":
		case "getnavipage":
		case "gethotlinks":
		case "getsearchcates":
		case "getsearchengines": {
			JSONObject latest = data.getJSONObject(cmd);
			if (in != null && latest.getInt("ver") <= in.getInt("ver"))
				return 201;
			for (Iterator<String> it = latest.keys(); it.hasNext();) {
				String key = it.next();
				out.put(key, latest.get(key));
			}
			return 200;
		}
		default:
			return 501;
		}
	}

	private static String cookie(String header) {
		if (header != null)
			for (String part : header.split(";"))
				if (part.trim().startsWith("session="))
					return part.trim().substring("session=".length());
		return null;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}
}
