package com.pelvolor.weibo;

import android.content.Context;

/**
 * The Weibo client: the app registration, the signed-in token, and the API calls. Each call runs
 * on a thread of its own and reports to its listener there (a null listener drops the result).
 * The API host is Weibo's unless the system property "weibo.api.url" names another; it is read
 * for every call, and for the authorize page each time the client is fetched.
 */
public final class WeiboConfig {

	public static final String REDIRECT_URI = "https://api.weibo.com/oauth2/default.html";
	public static final String REDIRECT_URL = REDIRECT_URI;
	public static String AUTH_URL = apiUrl() + "/oauth2/authorize";
	public static String AUTHORIZE_URL = AUTH_URL;

	private static WeiboConfig instance;
	private static ClientType clientType = ClientType.NS;
	private AccessToken accessToken;

	private WeiboConfig() {
	}

	public static synchronized WeiboConfig getInstance() {
		if (instance == null) {
			instance = new WeiboConfig();
		}
		AUTH_URL = AUTHORIZE_URL = apiUrl() + "/oauth2/authorize";
		return instance;
	}

	static String apiUrl() {
		return System.getProperty("weibo.api.url", "https://api.weibo.com");
	}

	public static void setClientType(ClientType type) {
		clientType = type;
	}

	public static String getClientId() {
		return clientType.appKey;
	}

	public static String getAppKey() {
		return getClientId();
	}

	public AccessToken getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(AccessToken token) {
		accessToken = token;
	}

	/** A token as stored: its text and its expires_in. */
	public void setToken(String token, String expiresIn) {
		setAccessToken(new AccessToken(token, expiresIn));
	}

	public AccessToken loadToken() {
		return getAccessToken();
	}

	public void saveAccessToken(AccessToken token) {
		setAccessToken(token);
	}

	private void call(final String method, final String path, final RequestParams params, final String file,
			final RequestListener listener) {
		final AccessToken token = accessToken;
		new Thread("weibo " + path) {
			@Override
			public void run() {
				try {
					String response = UrlParams.request(method, apiUrl() + "/2/" + path, params, file, token);
					if (listener != null) {
						listener.onComplete(response);
					}
				} catch (AuthException e) {
					if (listener != null) {
						listener.onError(e);
					}
				}
			}
		}.start();
	}

	private static RequestParams page(String sinceId, String maxId, String count, String page) {
		RequestParams params = new RequestParams();
		params.put("since_id", sinceId);
		params.put("max_id", maxId);
		params.put("count", count);
		params.put("page", page);
		return params;
	}

	public void getHomeTimeline(Context context, RequestListener listener, String sinceId, String maxId,
			String count, String page, String feature) {
		RequestParams params = page(sinceId, maxId, count, page);
		params.put("feature", feature);
		call("GET", "statuses/home_timeline.json", params, null, listener);
	}

	public void getMentions(Context context, RequestListener listener, String sinceId, String maxId,
			String count, String page, String filterByAuthor) {
		RequestParams params = page(sinceId, maxId, count, page);
		params.put("filter_by_author", filterByAuthor);
		call("GET", "statuses/mentions.json", params, null, listener);
	}

	public void getUserTimeline(Context context, RequestListener listener, String uid, String maxId,
			String count, String page) {
		RequestParams params = page(null, maxId, count, page);
		params.put("uid", uid);
		call("GET", "statuses/user_timeline.json", params, null, listener);
	}

	public void getRepostTimeline(Context context, RequestListener listener, String id, String maxId,
			String count, String page) {
		RequestParams params = page(null, maxId, count, page);
		params.put("id", id);
		call("GET", "statuses/repost_timeline.json", params, null, listener);
	}

	/** Comments to the signed-in user. */
	public void getComments(Context context, RequestListener listener, String sinceId, String maxId,
			String count, String page) {
		call("GET", "comments/to_me.json", page(sinceId, maxId, count, page), null, listener);
	}

	public void getFavorites(Context context, RequestListener listener, String sinceId, String maxId,
			String count, String page) {
		call("GET", "favorites.json", page(sinceId, maxId, count, page), null, listener);
	}

	public void showStatus(Context context, RequestListener listener, String id) {
		RequestParams params = new RequestParams();
		params.put("id", id);
		call("GET", "statuses/show.json", params, null, listener);
	}

	public void updateStatus(Context context, RequestListener listener, String status) {
		RequestParams params = new RequestParams();
		params.put("status", status);
		call("POST", "statuses/update.json", params, null, listener);
	}

	/** A status with the picture at file. */
	public void uploadStatus(Context context, RequestListener listener, String file, String status) {
		RequestParams params = new RequestParams();
		params.put("status", status);
		call("POST", "statuses/upload.json", params, file, listener);
	}

	public void repost(Context context, RequestListener listener, String id, String status, String isComment) {
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("status", status);
		params.put("is_comment", isComment);
		call("POST", "statuses/repost.json", params, null, listener);
	}

	public void comment(Context context, RequestListener listener, String id, String comment, String commentOri) {
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("comment", comment);
		params.put("comment_ori", commentOri);
		call("POST", "comments/create.json", params, null, listener);
	}

	public void replyComment(Context context, RequestListener listener, String cid, String id, String comment,
			String withoutMention, String commentOri) {
		RequestParams params = new RequestParams();
		params.put("cid", cid);
		params.put("id", id);
		params.put("comment", comment);
		params.put("without_mention", withoutMention);
		params.put("comment_ori", commentOri);
		call("POST", "comments/reply.json", params, null, listener);
	}

	/** The comments on the status id. */
	public void getStatusComments(Context context, RequestListener listener, String id, String sinceId,
			String maxId, String count, String page) {
		RequestParams params = page(sinceId, maxId, count, page);
		params.put("id", id);
		call("GET", "comments/show.json", params, null, listener);
	}

	public void createFavorite(Context context, RequestListener listener, String id) {
		RequestParams params = new RequestParams();
		params.put("id", id);
		call("POST", "favorites/create.json", params, null, listener);
	}

	public void destroyFavorite(Context context, RequestListener listener, String id) {
		RequestParams params = new RequestParams();
		params.put("id", id);
		call("POST", "favorites/destroy.json", params, null, listener);
	}

	/** The addresses at coordinate ("longitude,latitude"), answered as {"geos":[{"address":...}]}. */
	public void geoToAddress(Context context, RequestListener listener, String coordinate) {
		RequestParams params = new RequestParams();
		params.put("coordinate", coordinate);
		call("GET", "location/geo/geo_to_address.json", params, null, listener);
	}

	public void getFriends(Context context, RequestListener listener, String uid, String count, String cursor) {
		call("GET", "friendships/friends.json", users(uid, count, cursor), null, listener);
	}

	public void getFollowers(Context context, RequestListener listener, String uid, String count, String cursor) {
		call("GET", "friendships/followers.json", users(uid, count, cursor), null, listener);
	}

	private static RequestParams users(String uid, String count, String cursor) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("count", count);
		params.put("cursor", cursor);
		return params;
	}

	public void follow(Context context, RequestListener listener, String uid) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		call("POST", "friendships/create.json", params, null, listener);
	}

	public void unfollow(Context context, RequestListener listener, String uid) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		call("POST", "friendships/destroy.json", params, null, listener);
	}

	/** By uid, or by screen name when the uid is empty. */
	public void showUser(Context context, RequestListener listener, String uid, String screenName) {
		RequestParams params = new RequestParams();
		if (uid != null && uid.length() > 0) {
			params.put("uid", uid);
		} else {
			params.put("screen_name", screenName);
		}
		call("GET", "users/show.json", params, null, listener);
	}

	public void showFriendship(Context context, RequestListener listener, String sourceId, String targetId) {
		RequestParams params = new RequestParams();
		params.put("source_id", sourceId);
		params.put("target_id", targetId);
		call("GET", "friendships/show.json", params, null, listener);
	}
}
