/*
 * Forwards each SNS call to the one SnsService held in a static field. send(SnsService) must
 * therefore run before any other method, or the call fails on a null service. Most methods fill
 * the service's longer parameter lists with null for options they do not offer, and turn numeric
 * ids into strings. Several names are aliases that call another method here. Handlers pass through
 * unchanged.
 */
package com.pelvolor.browsercommon.net;

import android.content.Context;

/**
 * The app's SNS requests, sent through the service registered with send(SnsService).
 */
public final class RequestSender {

	private static SnsService service;

	private RequestSender() {
	}

	public static void send(SnsService snsService) {
		// A later call replaces the service for all following requests.
		service = snsService;
	}

	public static String getUid() {
		// Reads the signed-in uid from the registered service.
		return service.getUid();
	}

	public static void logoutSina(Context context) {
		service.logout(context);
	}

	/** The home timeline. */
	public static void loadTimeline(Context context, JsonResponseHandler handler, String sinceId, String maxId,
			String count, String page) {
		// The service's last parameter, feature, is always null here.
		service.getHomeTimeline(context, handler, sinceId, maxId, count, page, null);
	}

	/** The home timeline's statuses newer than sinceId. */
	public static void fetchTimeline(Context context, JsonResponseHandler handler, String sinceId, String count) {
		// With maxId and page null, only sinceId and count bound the request.
		loadTimeline(context, handler, sinceId, null, count, null);
	}

	/** The statuses mentioning the signed-in user. */
	public static void loadStatuses(Context context, JsonResponseHandler handler, String sinceId, String maxId,
			String count, String page) {
		// filterByAuthor goes as null.
		service.getMentions(context, handler, sinceId, maxId, count, page, null);
	}

	public static void requestCommentsToMe(Context context, JsonResponseHandler handler, String sinceId,
			String maxId, String count, String page) {
		service.getComments(context, handler, sinceId, maxId, count, page);
	}

	public static void requestFavorites(Context context, JsonResponseHandler handler, String count, String page) {
		// sinceId and maxId go as null, so only count and page select the page.
		service.getFavorites(context, handler, null, null, count, page);
	}

	/** A user's profile, by uid or, with an empty uid, by screen name. */
	public static void send(Context context, JsonResponseHandler handler, String uid, String screenName) {
		service.showUser(context, handler, uid, screenName);
	}

	public static void requestUserInfo(Context context, JsonResponseHandler handler, String uid, String screenName) {
		// This is the same call as send(Context, ...); the one-argument send instead registers the
		// service.
		send(context, handler, uid, screenName);
	}

	public static void sendWeibo(Context context, JsonResponseHandler handler, String text, String picturePath) {
		service.sendStatus(context, handler, text, picturePath);
	}

	public static void publishStatus(Context context, JsonResponseHandler handler, String text, String picturePath) {
		// Alias of sendWeibo.
		sendWeibo(context, handler, text, picturePath);
	}

	public static void follow(Context context, JsonResponseHandler handler, String uid, String screenName) {
		// Only uid reaches the service; screenName is not passed on.
		service.follow(context, handler, uid);
	}

	public static void followUser(Context context, JsonResponseHandler handler, String uid, String screenName) {
		follow(context, handler, uid, screenName);
	}

	public static void unfollow(Context context, JsonResponseHandler handler, String uid, String screenName) {
		// As with follow, only uid is passed.
		service.unfollow(context, handler, uid);
	}

	/** The address at latlng ("longitude,latitude"); the reply has it under "address". */
	public static void queryLocation(Context context, JsonResponseHandler handler, String latlng) {
		service.queryLocation(context, handler, latlng);
	}

	public static void commentStatus(Context context, JsonResponseHandler handler, String id, String text,
			String commentOri) {
		service.comment(context, handler, id, text, commentOri);
	}

	public static void repostStatus(Context context, JsonResponseHandler handler, String text, String id,
			String isComment) {
		// The caller gives text before id, while the service takes id first, so the swap is made
		// here.
		service.repost(context, handler, id, text, isComment);
	}

	public static void replyComment(Context context, JsonResponseHandler handler, String cid, String id, String text,
			String withoutMention, String commentOri) {
		service.replyComment(context, handler, cid, id, text, withoutMention, commentOri);
	}

	/** The comments on the status id. */
	public static void requestComments(Context context, JsonResponseHandler handler, String id, String sinceId,
			String maxId, String count, String page) {
		service.getStatusComments(context, handler, id, sinceId, maxId, count, page);
	}

	public static void addFavorite(Context context, JsonResponseHandler handler, long id) {
		// The id goes as its decimal text, for example 3 becomes "3".
		service.addFavorite(context, handler, String.valueOf(id));
	}

	public static void removeFavorite(Context context, JsonResponseHandler handler, long id) {
		service.removeFavorite(context, handler, String.valueOf(id));
	}

	/** A page of the friends of uid, from cursor on. */
	public static void fetchFriends(Context context, JsonResponseHandler handler, String uid, String screenName,
			String count, String cursor) {
		// screenName is not passed on; count and cursor choose the page.
		service.getFriends(context, handler, uid, count, cursor);
	}
}
