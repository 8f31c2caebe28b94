package com.pelvolor.weibo.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public final class WeiboStatus implements Serializable {

	/** 微博创建时间 */
	public String createdAt;
	/** 微博ID */
	public long id;
	/** 字符串型的微博ID */
	public String idStr;
	/** 微博MID */
	public long mid;
	/** 微博信息内容 */
	public String text;
	/** 微博来源 */
	public String source;
	/** 是否已收藏 */
	public boolean favorited;
	/** 缩略图片地址 */
	public String pictureUrl;
	/** 缩略图片地址（同pictureUrl） */
	public String picUrl;
	/** 原始图片地址 */
	public String originalPictureUrl;
	/** 转发数 */
	public int repostsCount;
	/** 评论数 */
	public int commentsCount;
	/** 转发数（同repostsCount） */
	public int repostCount;
	/** 评论数（同commentsCount） */
	public int commentCount;
	/** 微博作者的用户信息字段 */
	public User user;
	/** 被转发的原微博信息字段 */
	public WeiboStatus retweetedStatus;
	/** Set by the list when the user has opened this status; not part of the JSON. */
	public boolean opened;

	private WeiboStatus(String json) throws JSONException {
		JSONObject obj = new JSONObject(json);
		createdAt = obj.optString("created_at", "");
		id = obj.optLong("id", 0);
		idStr = obj.optString("idstr", "");
		mid = obj.optLong("mid", 0);
		text = obj.optString("text", "");
		source = obj.optString("source", "");
		favorited = obj.optBoolean("favorited", false);
		pictureUrl = picUrl = obj.optString("thumbnail_pic", "");
		originalPictureUrl = obj.optString("original_pic", "");
		repostsCount = repostCount = obj.optInt("reposts_count", 0);
		commentsCount = commentCount = obj.optInt("comments_count", 0);
		user = User.parse(obj.optString("user", ""));
		retweetedStatus = parse(obj.optString("retweeted_status", ""));
	}

	/**
	 * Null for empty or "null" input; malformed JSON throws JSONException.
	 */
	public static WeiboStatus parse(String json) throws JSONException {
		if (TextUtils.isEmpty(json) || "null".equals(json)) {
			return null;
		}
		return new WeiboStatus(json);
	}

	public static WeiboStatus fromJson(String json) throws JSONException {
		return parse(json);
	}
}
