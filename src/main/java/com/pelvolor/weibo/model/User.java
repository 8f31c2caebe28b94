package com.pelvolor.weibo.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public final class User implements Serializable {

	/** 字符串型的用户ID */
	public String id;
	/** 用户昵称 */
	public String screenName;
	/** 用户头像地址 */
	public String profileImageUrl;
	/** 用户大头像地址 */
	public String avatarUrl;
	/** 用户个人描述 */
	public String description;
	/** 微博数 */
	public int statusesCount;
	/** 关注数 */
	public int friendsCount;
	/** 粉丝数 */
	public int followersCount;
	/** 当前登录用户是否已关注该用户 */
	public boolean following;

	private User(String json) throws JSONException {
		JSONObject obj = new JSONObject(json);
		id = obj.optString("idstr", "");
		screenName = obj.optString("screen_name", "");
		profileImageUrl = obj.optString("profile_image_url", "");
		avatarUrl = obj.optString("avatar_large", "");
		description = obj.optString("description", "");
		statusesCount = obj.optInt("statuses_count", 0);
		friendsCount = obj.optInt("friends_count", 0);
		followersCount = obj.optInt("followers_count", 0);
		following = obj.optBoolean("following", false);
	}

	/**
	 * Null for empty or "null" input; malformed JSON throws JSONException.
	 */
	public static User parse(String json) throws JSONException {
		if (TextUtils.isEmpty(json) || "null".equals(json)) {
			return null;
		}
		return new User(json);
	}
}
