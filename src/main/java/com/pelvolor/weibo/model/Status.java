/*
 * Parses a Weibo post JSON string into its fields, recursively building the author, the forwarded
 * post and the replied comment from nested objects.
 */
package com.pelvolor.weibo.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public final class Status implements Serializable {

    /**
     * 微博发布时间
     */
    public String createdAt;
    /**
     * 微博ID
     */
    public long id;
    /**
     * 微博mid
     */
    public long mid;
    /**
     * 字符串型的微博ID
     */
    public String idStr;
    /**
     * 微博信息内容
     */
    public String text;
    /**
     * 微博来源
     */
    public String source;
    /**
     * 微博作者的用户信息字段
     */
    public User user;
    /**
     * 被转发的原微博信息字段
     */
    public WeiboStatus status;
    /**
     * 评论来源微博信息
     */
    public Status replyComment;

    private Status(String json) throws JSONException {
        if (TextUtils.isEmpty(json) || "null".equals(json)) {
            return;
        }
        JSONObject obj = new JSONObject(json);
        createdAt = obj.optString("created_at", "");
        id = obj.optLong("id", 0);
        mid = obj.optLong("mid", 0);
        idStr = obj.optString("idstr", "");
        text = obj.optString("text", "");
        source = obj.optString("source", "");
        // optString returns a nested object as JSON text and an absent key as "", which parse maps
        // to null; a JSON null comes back as the text "null" and is likewise mapped to null.
        user = User.parse(obj.optString("user", ""));
        status = WeiboStatus.parse(obj.optString("status", ""));
        // Recursion stops at the first level without reply_comment, so its depth follows the
        // input's nesting.
        replyComment = parse(obj.optString("reply_comment", ""));
    }

    public static Status parse(String json) throws JSONException {
        if (TextUtils.isEmpty(json) || "null".equals(json)) {
            return null;
        }
        return new Status(json);
    }

}
