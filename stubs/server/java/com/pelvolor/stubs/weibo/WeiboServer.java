// Stand-in for Weibo's API and authorize page: keeps users, statuses, comments, favorites and follows in memory, on loopback.
package com.pelvolor.stubs.weibo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Speaks Weibo's v2 JSON API under /2/ (statuses, comments, favorites, friendships, users), with
 * paging by since_id, max_id, count, page and cursor, and Weibo's error JSON. The authorize page
 * (/oauth2/authorize) signs a name in with its password (a new name is registered) and redirects
 * to the redirect_uri with the token, its expiry and the uid in the fragment, or with
 * error=access_denied on cancel. Pictures sent with a status are served under /pic/, default
 * avatars under /avatar/. One dispatch thread; the Java methods below are synchronized with it.
 */
public final class WeiboServer {
	/** Lifetime, in seconds, of the tokens the authorize page issues. */
	public volatile long tokenLifetime = 157679999L;

	private final HttpServer http;
	private final Map<Long, User> users = new HashMap<>();
	private final Map<String, Token> tokens = new HashMap<>();
	private final List<Post> posts = new ArrayList<>(); // statuses and comments, oldest first
	private final List<byte[]> pictures = new ArrayList<>();
	private long nextId = 3400000000000001L;
	private long nextUid = 1900000001L;

	static final class User {
		long id;
		String name, password;
		List<Long> friends = new ArrayList<>();
		List<Long> favorites = new ArrayList<>(); // status ids, newest favorite first
	}

	static final class Token {
		long uid;
		long expires;
		String client;
	}

	/** A status (with what it reposts), or a comment on status (with the comment it replies to). */
	static final class Post {
		long id, uid;
		boolean comment;
		String text, source, picture;
		Date created = new Date();
		Post retweeted, status, replyTo;
	}

	private static final class Fault extends Exception {
		final int code, http;

		Fault(int http, int code, String error) {
			super(error);
			this.http = http;
			this.code = code;
		}
	}

	public WeiboServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public String url() {
		return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** Registers a user, or returns the one of that name; the uid is given or (with 0) the next one. */
	public synchronized long user(long uid, String name, String password) {
		User u = byName(name);
		if (u == null) {
			u = new User();
			u.id = uid != 0 ? uid : nextUid++;
			u.name = name;
			u.password = password;
			users.put(u.id, u);
		}
		return u.id;
	}

	/** Signs a user in as the authorize page does; null for a wrong password. */
	public synchronized String signIn(String name, String password, String client, long lifetime) {
		User u = users.get(user(0, name, password));
		if (!u.password.equals(password))
			return null;
		Token t = new Token();
		t.uid = u.id;
		t.client = client;
		t.expires = System.currentTimeMillis() + lifetime * 1000L;
		String token = "2.00" + UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, t);
		return token;
	}

	/** Calls the API as the holder of token, e.g. call(t, "POST", "statuses/update.json", "status", "hi"). */
	public synchronized String call(String token, String method, String path, String... keyValues) throws Exception {
		Map<String, Object> p = new HashMap<>();
		for (int i = 0; i < keyValues.length; i += 2)
			p.put(keyValues[i], keyValues[i + 1]);
		return api(path, method, p, token).toString();
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		int status = 200;
		String type = "application/json;charset=UTF-8";
		byte[] body;
		try {
			Map<String, Object> p = params(ex);
			synchronized (this) {
				if (path.startsWith("/2/")) {
					String auth = ex.getRequestHeaders().getFirst("Authorization");
					// Here a token is read only from the "OAuth2 " Authorization header, and an
					// access_token parameter is ignored; Weibo also accepts the token as an
					// access_token request parameter.
					String token = auth != null && auth.startsWith("OAuth2 ") ? auth.substring(7) : null;
					body = api(path.substring(3), ex.getRequestMethod(), p, token).toString().getBytes(StandardCharsets.UTF_8);
				} else if (path.equals("/oauth2/authorize")) {
					String page = authorize(ex, p);
					if (page == null)
						return;
					type = "text/html;charset=UTF-8";
					body = page.getBytes(StandardCharsets.UTF_8);
				} else if (path.startsWith("/pic/") && num(path.substring(5).replaceFirst("\\.\\w+$", "")) < pictures.size()) {
					body = pictures.get((int) num(path.substring(5).replaceFirst("\\.\\w+$", "")));
					type = body.length > 3 && body[0] == 'G' ? "image/gif" : body[0] == (byte) 0x89 ? "image/png" : "image/jpeg";
				} else if (path.startsWith("/avatar/")) {
					body = avatar(num(path.substring(8)));
					type = "image/png";
				} else {
					throw new Fault(404, 10014, "Request Api not found!");
				}
			}
		} catch (Fault f) {
			status = f.http;
			body = ("{\"error\":" + JSONObject.quote(f.getMessage()) + ",\"error_code\":" + f.code + ",\"request\":"
					+ JSONObject.quote(path) + "}").getBytes(StandardCharsets.UTF_8);
		} catch (JSONException e) {
			throw new IOException(e);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private Object api(String path, String method, Map<String, Object> p, String token) throws Fault, JSONException {
		User me = me(token);
		boolean post = method.equals("POST");
		switch ((post ? "POST " : "GET ") + path) {
		case "GET statuses/home_timeline.json":
			return page(me, "statuses", p, s -> !s.comment && (s.uid == me.id || me.friends.contains(s.uid)));
		case "GET statuses/mentions.json":
			return page(me, "statuses", p, s -> !s.comment && s.uid != me.id && s.text.contains("@" + me.name));
		case "GET statuses/user_timeline.json": {
			long uid = p.containsKey("uid") || p.containsKey("screen_name") ? target(p).id : me.id;
			return page(me, "statuses", p, s -> !s.comment && s.uid == uid);
		}
		case "GET statuses/repost_timeline.json": {
			Post of = post(p, "id");
			return page(me, "reposts", p, s -> !s.comment && s.retweeted == of);
		}
		case "GET statuses/show.json":
			return json(post(p, "id"), me);
		case "POST statuses/update.json":
		case "POST statuses/upload.json":
			return json(status(me, text(p, "status"), null, p.get("pic") instanceof byte[] ? (byte[]) p.get("pic") : null), me);
		case "POST statuses/repost.json": {
			Post of = post(p, "id");
			String text = p.containsKey("status") ? text(p, "status") : "Repost";
			Post repost = status(me, text, of.retweeted != null ? of.retweeted : of, null);
			// is_comment: 1 comments on the status, 2 on its original, 3 on both
			int isComment = num(p, "is_comment", 0);
			if ((isComment & 1) != 0)
				comment(me, of, null, text);
			if ((isComment & 2) != 0 && of.retweeted != null)
				comment(me, of.retweeted, null, text);
			return json(repost, me);
		}
		case "GET comments/to_me.json":
			return page(me, "comments", p, c -> c.comment && c.uid != me.id
					&& (c.status.uid == me.id || c.replyTo != null && c.replyTo.uid == me.id));
		case "GET comments/show.json": {
			Post of = post(p, "id");
			return page(me, "comments", p, c -> c.comment && c.status == of);
		}
		case "POST comments/create.json": {
			Post of = post(p, "id");
			// comment_ori=1 also comments on the original of a repost
			if ("1".equals(p.get("comment_ori")) && of.retweeted != null)
				comment(me, of.retweeted, null, text(p, "comment"));
			return json(comment(me, of, null, text(p, "comment")), me);
		}
		case "POST comments/reply.json": {
			Post to = post(p, "cid");
			if (!to.comment)
				throw new Fault(400, 20101, "Target weibo does not exist!");
			return json(comment(me, to.status, to, text(p, "comment")), me);
		}
		case "GET favorites.json": {
			int count = num(p, "count", 20), page = num(p, "page", 1);
			JSONArray list = new JSONArray();
			for (int i = (page - 1) * count; i >= 0 && i < me.favorites.size() && list.length() < count; i++)
				list.put(new JSONObject().put("status", json(find(me.favorites.get(i)), me)).put("tags", new JSONArray()));
			return new JSONObject().put("favorites", list).put("total_number", me.favorites.size());
		}
		case "POST favorites/create.json": {
			Post s = post(p, "id");
			if (me.favorites.contains(s.id))
				throw new Fault(400, 20704, "This status has been favorited!");
			me.favorites.add(0, s.id);
			return new JSONObject().put("status", json(s, me)).put("tags", new JSONArray());
		}
		case "POST favorites/destroy.json": {
			Post s = post(p, "id");
			if (!me.favorites.remove(s.id))
				throw new Fault(400, 20705, "This status has not been favorited!");
			return new JSONObject().put("status", json(s, me)).put("tags", new JSONArray());
		}
		case "GET friendships/friends.json":
		case "GET friendships/followers.json": {
			User of = p.containsKey("uid") || p.containsKey("screen_name") ? target(p) : me;
			List<Long> ids = new ArrayList<>();
			if (path.contains("friends"))
				ids.addAll(of.friends);
			else
				for (User u : users.values())
					if (u.friends.contains(of.id))
						ids.add(u.id);
			int count = num(p, "count", 50), cursor = num(p, "cursor", 0);
			JSONArray list = new JSONArray();
			for (int i = cursor; i < ids.size() && list.length() < count; i++)
				list.put(json(users.get(ids.get(i)), me));
			int next = cursor + list.length();
			return new JSONObject().put("users", list).put("next_cursor", next < ids.size() ? next : 0)
					.put("previous_cursor", Math.max(0, cursor - count)).put("total_number", ids.size());
		}
		case "POST friendships/create.json": {
			User u = target(p);
			if (u == me)
				throw new Fault(400, 20504, "Can not follow yourself!");
			if (me.friends.contains(u.id))
				throw new Fault(400, 20506, "Already followed!");
			me.friends.add(0, u.id);
			return json(u, me);
		}
		case "POST friendships/destroy.json": {
			User u = target(p);
			if (!me.friends.remove(u.id))
				throw new Fault(400, 20522, "Not followed!");
			return json(u, me);
		}
		case "GET friendships/show.json": {
			User source = p.containsKey("source_id") ? users.get(num((String) p.get("source_id"))) : me;
			User target = users.get(num((String) p.get("target_id")));
			if (source == null || target == null)
				throw new Fault(400, 20003, "User does not exists!");
			return new JSONObject().put("source", side(source, target)).put("target", side(target, source));
		}
		case "GET users/show.json":
			return json(target(p), me);
		case "GET location/geo/geo_to_address.json":
			return geoToAddress(text(p, "coordinate"));
		default:
			throw new Fault(404, 10014, "Request Api not found!");
		}
	}

	// geocoding: the nearest known city within 200 km of "longitude,latitude"
	private static final Object[][] PLACES = {
		{ "Beijing, China", 116.40739, 39.90421 }, { "Shanghai, China", 121.47370, 31.23041 },
		{ "Guangzhou, Guangdong, China", 113.26436, 23.12908 }, { "Shenzhen, Guangdong, China", 114.05787, 22.54310 },
		{ "Hangzhou, Zhejiang, China", 120.15507, 30.27408 }, { "Chengdu, Sichuan, China", 104.06573, 30.65946 } };

	/**
	 * Resolves a point only to one of the six cities in PLACES, if one lies within 200 km
	 * (great-circle distance on a 6371 km sphere), and otherwise returns an empty geos array.
	 * Weibo returns a detailed address for any point.
	 */
	private static JSONObject geoToAddress(String coordinate) throws Fault, JSONException {
		String[] ll = coordinate.split(",");
		double lng, lat;
		try {
			lng = Double.parseDouble(ll[0]);
			lat = Double.parseDouble(ll[1]);
		} catch (RuntimeException e) {
			throw new Fault(400, 10008, "param error, see doc for more info.");
		}
		JSONArray geos = new JSONArray();
		Object[] best = null;
		double bestKm = 200;
		for (Object[] place : PLACES) {
			double dLat = Math.toRadians((Double) place[2] - lat), dLng = Math.toRadians((Double) place[1] - lng);
			double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat))
					* Math.cos(Math.toRadians((Double) place[2])) * Math.pow(Math.sin(dLng / 2), 2);
			double km = 6371 * 2 * Math.asin(Math.sqrt(a));
			if (km < bestKm) {
				bestKm = km;
				best = place;
			}
		}
		if (best != null)
			geos.put(new JSONObject().put("longitude", ll[0]).put("latitude", ll[1]).put("address", best[0]));
		return new JSONObject().put("geos", geos);
	}

	/** The page of the posts that pass, newest first, by since_id, max_id (inclusive), count and page. */
	private JSONObject page(User me, String key, Map<String, Object> p, java.util.function.Predicate<Post> pass) throws Fault, JSONException {
		long since = p.containsKey("since_id") ? num((String) p.get("since_id")) : 0;
		long max = p.containsKey("max_id") ? num((String) p.get("max_id")) : Long.MAX_VALUE;
		int count = num(p, "count", 20), page = num(p, "page", 1);
		List<Post> all = new ArrayList<>();
		for (int i = posts.size() - 1; i >= 0; i--) {
			Post s = posts.get(i);
			if (s.id > since && s.id <= max && pass.test(s))
				all.add(s);
		}
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * count; i >= 0 && i < all.size() && list.length() < count; i++)
			list.put(json(all.get(i), me));
		return new JSONObject().put(key, list).put("total_number", all.size());
	}

	private User me(String token) throws Fault {
		Token t = token == null ? null : tokens.get(token);
		if (t == null)
			throw new Fault(401, 21301, "auth faild!");
		if (System.currentTimeMillis() >= t.expires)
			throw new Fault(401, 21327, "expired_token");
		return users.get(t.uid);
	}

	private Post status(User me, String text, Post retweeted, byte[] picture) {
		Post s = new Post();
		s.id = nextId++;
		s.uid = me.id;
		s.text = text;
		s.retweeted = retweeted;
		// The source is always the same fixed link here, whereas Weibo names the app that posted
		// the status.
		s.source = "<a href=\"" + url() + "/\" rel=\"nofollow\">Weibo stand-in</a>";
		if (picture != null) {
			pictures.add(picture);
			// named by its type, as Weibo's picture addresses are (the viewer plays a .gif)
			s.picture = url() + "/pic/" + (pictures.size() - 1)
					+ (picture[0] == 'G' ? ".gif" : picture[0] == (byte) 0x89 ? ".png" : ".jpg");
		}
		posts.add(s);
		return s;
	}

	private Post comment(User me, Post status, Post replyTo, String text) {
		Post c = new Post();
		c.id = nextId++;
		c.uid = me.id;
		c.comment = true;
		c.text = text;
		c.status = status;
		c.replyTo = replyTo;
		c.source = "<a href=\"" + url() + "/\" rel=\"nofollow\">Weibo stand-in</a>";
		posts.add(c);
		return c;
	}

	private JSONObject json(Post s, User me) throws JSONException {
		if (s == null)
			return null;
		String created = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH).format(s.created);
		JSONObject o = new JSONObject().put("created_at", created).put("id", s.id).put("idstr", String.valueOf(s.id))
				.put("mid", String.valueOf(s.id)).put("text", s.text).put("source", s.source)
				.put("user", json(users.get(s.uid), me));
		if (s.comment) {
			o.put("status", json(s.status, me));
			if (s.replyTo != null)
				o.put("reply_comment", json(s.replyTo, me));
			return o;
		}
		int reposts = 0, comments = 0;
		for (Post x : posts) {
			if (!x.comment && x.retweeted == s)
				reposts++;
			if (x.comment && x.status == s)
				comments++;
		}
		o.put("favorited", me.favorites.contains(s.id)).put("truncated", false)
				.put("reposts_count", reposts).put("comments_count", comments);
		if (s.picture != null)
			o.put("thumbnail_pic", s.picture).put("bmiddle_pic", s.picture).put("original_pic", s.picture);
		if (s.retweeted != null)
			o.put("retweeted_status", json(s.retweeted, me));
		return o;
	}

	private JSONObject json(User u, User me) throws JSONException {
		int followers = 0, statuses = 0;
		for (User x : users.values())
			if (x.friends.contains(u.id))
				followers++;
		for (Post s : posts)
			if (!s.comment && s.uid == u.id)
				statuses++;
		// description is always empty and gender always "n" here; Weibo returns the values from
		// the user's profile.
		return new JSONObject().put("id", u.id).put("idstr", String.valueOf(u.id)).put("screen_name", u.name)
				.put("name", u.name).put("description", "").put("gender", "n")
				.put("profile_image_url", url() + "/avatar/" + u.id).put("avatar_large", url() + "/avatar/" + u.id)
				.put("followers_count", followers).put("friends_count", u.friends.size()).put("statuses_count", statuses)
				.put("favourites_count", u.favorites.size()).put("following", me.friends.contains(u.id))
				.put("follow_me", u.friends.contains(me.id));
	}

	private static JSONObject side(User u, User other) throws JSONException {
		return new JSONObject().put("id", u.id).put("screen_name", u.name)
				.put("following", u.friends.contains(other.id)).put("followed_by", other.friends.contains(u.id));
	}

	/** GET: the sign-in form; POST: signs in and redirects, or redirects with the cancel, or shows the form again. */
	private String authorize(HttpExchange ex, Map<String, Object> p) throws Fault, IOException {
		String client = (String) p.get("client_id"), redirect = (String) p.get("redirect_uri");
		if (client == null || client.isEmpty() || redirect == null || redirect.isEmpty())
			throw new Fault(400, 21323, "invalid_request");
		String message = "";
		if (ex.getRequestMethod().equals("POST")) {
			String location = null;
			if (p.containsKey("cancel")) {
				location = redirect + "?error_uri=%2Foauth2%2Fauthorize&error=access_denied&error_description=user%20denied&error_code=21330";
			} else if (p.get("userId") == null || ((String) p.get("userId")).isEmpty()) {
				message = "Enter a name.";
			} else {
				String token = signIn((String) p.get("userId"), String.valueOf(p.get("passwd")), client, tokenLifetime);
				if (token == null) {
					message = "Wrong password.";
				} else {
					// response_type is ignored, so the token always comes in the fragment. Weibo
					// by default redirects with a one-time code in the query, which the client
					// must then exchange at oauth2/access_token.
					location = redirect + "#access_token=" + token + "&remind_in=" + tokenLifetime + "&expires_in="
							+ tokenLifetime + "&uid=" + tokens.get(token).uid;
				}
			}
			if (location != null) {
				ex.getResponseHeaders().set("Location", location);
				ex.sendResponseHeaders(302, -1);
				ex.close();
				return null;
			}
		}
		return "<html><body><form method=\"post\" action=\"/oauth2/authorize\">"
				+ "<p>Sign in to Weibo (a new name is registered)</p><p>" + message + "</p>"
				+ "<input type=\"hidden\" name=\"client_id\" value=\"" + attr(client) + "\">"
				+ "<input type=\"hidden\" name=\"redirect_uri\" value=\"" + attr(redirect) + "\">"
				+ "<input name=\"userId\"><input type=\"password\" name=\"passwd\">"
				+ "<input type=\"submit\" name=\"submit\" value=\"Sign in\"><input type=\"submit\" name=\"cancel\" value=\"Cancel\">"
				+ "</form></body></html>";
	}

	/**
	 * Draws a 50x50 PNG in one solid colour derived from the uid, unlike Weibo, which serves the
	 * user's own or default profile picture.
	 */
	private byte[] avatar(long uid) throws Fault {
		if (!users.containsKey(uid))
			throw new Fault(404, 20003, "User does not exists!");
		BufferedImage img = new BufferedImage(50, 50, BufferedImage.TYPE_INT_RGB);
		int rgb = (int) (uid * 2654435761L) & 0xFFFFFF;
		for (int y = 0; y < 50; y++)
			for (int x = 0; x < 50; x++)
				img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new Fault(500, 10001, "System error!");
		}
		return out.toByteArray();
	}

	private Post post(Map<String, Object> p, String key) throws Fault {
		Post s = find(num(text(p, key)));
		if (s == null || key.equals("id") && s.comment)
			throw new Fault(400, 20101, "Target weibo does not exist!");
		return s;
	}

	private Post find(long id) {
		for (Post s : posts)
			if (s.id == id)
				return s;
		return null;
	}

	private User target(Map<String, Object> p) throws Fault {
		User u = p.containsKey("uid") ? users.get(num((String) p.get("uid"))) : byName((String) p.get("screen_name"));
		if (u == null)
			throw new Fault(400, 20003, "User does not exists!");
		return u;
	}

	private User byName(String name) {
		for (User u : users.values())
			if (u.name.equals(name))
				return u;
		return null;
	}

	private static String text(Map<String, Object> p, String key) throws Fault {
		Object v = p.get(key);
		if (!(v instanceof String) || ((String) v).isEmpty())
			throw new Fault(400, 10016, "miss required parameter (" + key + ")");
		if (key.equals("status") && ((String) v).length() > 140)
			throw new Fault(400, 20012, "Text too long, please input text less than 140 characters!");
		return (String) v;
	}

	private static int num(Map<String, Object> p, String key, int dflt) throws Fault {
		return p.get(key) == null ? dflt : (int) Math.min(Integer.MAX_VALUE, num((String) p.get(key)));
	}

	private static long num(String s) throws Fault {
		try {
			return Long.parseLong(s);
		} catch (NumberFormatException e) {
			throw new Fault(400, 10008, "param error, see doc for more info.");
		}
	}

	private static String attr(String s) {
		return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
	}

	/** Query and body parameters; a multipart body's file part comes as its bytes. */
	private static Map<String, Object> params(HttpExchange ex) throws IOException {
		Map<String, Object> p = new HashMap<>();
		decode(p, ex.getRequestURI().getRawQuery());
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (type.startsWith("multipart/form-data")) {
			byte[] sep = ("--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
			for (int at = indexOf(body, sep, 0); at >= 0;) {
				int next = indexOf(body, sep, at + sep.length);
				if (next < 0)
					break;
				int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), at);
				String headers = new String(body, at, head - at, StandardCharsets.UTF_8);
				int n = headers.indexOf("name=\"") + 6;
				String name = headers.substring(n, headers.indexOf('"', n));
				byte[] value = java.util.Arrays.copyOfRange(body, head + 4, next - 2);
				p.put(name, headers.contains("filename=") ? value : new String(value, StandardCharsets.UTF_8));
				at = next;
			}
		} else {
			decode(p, new String(body, StandardCharsets.UTF_8));
		}
		return p;
	}

	private static void decode(Map<String, Object> p, String s) {
		if (s == null || s.isEmpty())
			return;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++)
				if (a[i + j] != b[j])
					continue outer;
			return i;
		}
		return -1;
	}
}
