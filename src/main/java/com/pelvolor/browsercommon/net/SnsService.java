package com.pelvolor.browsercommon.net;

import android.content.Context;

/**
 * An SNS account's API, registered with RequestSender. Each call reports to its handler, which
 * may be null when the caller wants no answer.
 */
public abstract class SnsService {

	public abstract String getUid();

	public abstract void logout(Context context);

	public abstract void getHomeTimeline(Context context, JsonResponseHandler handler, String sinceId, String maxId,
			String count, String page, String feature);

	public abstract void getMentions(Context context, JsonResponseHandler handler, String sinceId, String maxId,
			String count, String page, String filterByAuthor);

	public abstract void getUserTimeline(Context context, JsonResponseHandler handler, String uid, String maxId,
			String count, String page);

	public abstract void getRepostTimeline(Context context, JsonResponseHandler handler, String id, String maxId,
			String count, String page);

	/** Comments to the signed-in user. */
	public abstract void getComments(Context context, JsonResponseHandler handler, String sinceId, String maxId,
			String count, String page);

	public abstract void getFavorites(Context context, JsonResponseHandler handler, String sinceId, String maxId,
			String count, String page);

	public abstract void showStatus(Context context, JsonResponseHandler handler, String id);

	/** The text alone, or with the picture at picturePath when that is not empty. */
	public abstract void sendStatus(Context context, JsonResponseHandler handler, String text, String picturePath);

	/** isComment: "1" also comments on the status, "0" or null does not. */
	public abstract void repost(Context context, JsonResponseHandler handler, String id, String text,
			String isComment);

	/** commentOri: "1" also comments on the original of a repost. */
	public abstract void comment(Context context, JsonResponseHandler handler, String id, String text,
			String commentOri);

	public abstract void replyComment(Context context, JsonResponseHandler handler, String cid, String id,
			String text, String withoutMention, String commentOri);

	/** The comments on one status. */
	public abstract void getStatusComments(Context context, JsonResponseHandler handler, String id, String sinceId,
			String maxId, String count, String page);

	public abstract void addFavorite(Context context, JsonResponseHandler handler, String id);

	public abstract void removeFavorite(Context context, JsonResponseHandler handler, String id);

	/** The address at "longitude,latitude", answered as a JSON object with a top-level "address". */
	public abstract void queryLocation(Context context, JsonResponseHandler handler, String coordinate);

	public abstract void getFriends(Context context, JsonResponseHandler handler, String uid, String count,
			String cursor);

	public abstract void getFollowers(Context context, JsonResponseHandler handler, String uid, String count,
			String cursor);

	public abstract void follow(Context context, JsonResponseHandler handler, String uid);

	public abstract void unfollow(Context context, JsonResponseHandler handler, String uid);

	public abstract void showUser(Context context, JsonResponseHandler handler, String uid, String screenName);

	public abstract void showFriendship(Context context, JsonResponseHandler handler, String sourceId,
			String targetId);
}
