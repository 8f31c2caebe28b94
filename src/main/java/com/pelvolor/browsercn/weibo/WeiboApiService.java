/*
 * Implements SnsService for Sina Weibo on top of the WeiboConfig client. The constructor restores
 * the stored "sina" login token. Each API method wraps the caller's JsonResponseHandler in a
 * SinaRequestWrapper built with this service and the Context, then forwards its arguments to the
 * matching client call in the same order. queryLocation adds a handler that trims the geo response
 * before the caller sees it. logout clears both the stored login and the client's token.
 */
package com.pelvolor.browsercn.weibo;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import com.pelvolor.browsercommon.bookmark.SnsContactDao;
import com.pelvolor.browsercommon.net.JsonResponseHandler;
import com.pelvolor.browsercommon.net.SnsService;
import com.pelvolor.browsercommon.util.CursorUtils;
import com.pelvolor.weibo.WeiboSdk;
import com.pelvolor.weibo.AccessToken;
import com.pelvolor.weibo.ClientType;
import com.pelvolor.weibo.WeiboConfig;

public final class WeiboApiService
  extends SnsService
{
  /**
   * new Handler() binds to the Looper of the thread that constructs the service and throws if that
   * thread has none, so the service must be created on a Looper thread such as the main thread.
   */
  Handler handler = new Handler();
  private WeiboConfig weiboClient = WeiboConfig.getInstance();
  
  public WeiboApiService(boolean debugMode)
  {
    WeiboConfig.setClientType(ClientType.NS);
    // Only the first stored "sina" login row is used; with no cursor or no row, no token is set
    // here, and the cursor is closed in both cases.
    Cursor cursor = SnsContactDao.getLoginSnsUsers("sina");
    if (cursor != null && cursor.moveToFirst()) {
      this.weiboClient.setToken(cursor.getString(cursor.getColumnIndex("token")), cursor.getString(cursor.getColumnIndex("expires_time")));
    }
    CursorUtils.close(cursor);
    // debugMode is a static field of WeiboSdk, so the most recently constructed service sets it
    // for everyone.
    WeiboSdk.debugMode = debugMode;
  }
  
  @Override
  public final String getUid()
  {
    // The stored uid is returned as text: 12345 becomes "12345", and the -1 that
    // WeiboLoginListener tests for becomes "-1".
    return String.valueOf(SnsContactDao.getLoginUid("sina"));
  }
  
  @Override
  public final void logout(Context context)
  {
    // getUid is read before the row is rewritten. The save keeps the uid but passes null for the
    // name, token and expiry, and 0 where a login saves 1; the client's in-memory token is cleared
    // afterwards.
    SnsContactDao.saveSnsUser(context, getUid(), null, "sina", 0, null, null);
    WeiboConfig.getInstance().setAccessToken((AccessToken) null);
  }
  
  @Override
  public final void follow(Context context, JsonResponseHandler handler, String uid)
  {
    // A null handler yields a null wrapper rather than a wrapper around null; every method below,
    // queryLocation included, follows this pattern.
    SinaRequestWrapper wrapper = handler == null ? null : new SinaRequestWrapper(this, context, handler);
    this.weiboClient.follow(context, wrapper, uid);
  }
  
  @Override
  public final void showUser(Context context, JsonResponseHandler handler, String uid, String screenName)
  {
    SinaRequestWrapper wrapper = handler == null ? null : new SinaRequestWrapper(this, context, handler);
    this.weiboClient.showUser(context, wrapper, uid, screenName);
  }
  
  @Override
  public final void getFriends(Context context, JsonResponseHandler handler, String uid, String count, String cursor)
  {
    SinaRequestWrapper wrapper = handler == null ? null : new SinaRequestWrapper(this, context, handler);
    // The String cursor parameter goes to the client as is and has nothing to do with
    // android.database.Cursor.
    this.weiboClient.getFriends(context, wrapper, uid, count, cursor);
  }
  
  @Override
  public final void getUserTimeline(Context context, JsonResponseHandler handler, String uid, String maxId, String count, String page)
  {
    SinaRequestWrapper wrapper = handler == null ? null : new SinaRequestWrapper(this, context, handler);
    this.weiboClient.getUserTimeline(context, wrapper, uid, maxId, count, page);
  }
  
  @Override
  public final void getHomeTimeline(Context context, JsonResponseHandler handler, String sinceId, String maxId, String count, String page, String feature)
  {
    SinaRequestWrapper wrapper = handler == null ? null : new SinaRequestWrapper(this, context, handler);
    this.weiboClient.getHomeTimeline(context, wrapper, sinceId, maxId, count, page, feature);
  }
  
  @Override
  public final void unfollow(Context context, JsonResponseHandler handler, String uid)
  {
    SinaRequestWrapper wrapper = handler == null ? null : new SinaRequestWrapper(this, context, handler);
    this.weiboClient.unfollow(context, wrapper, uid);
  }
  
  @Override
  public final void repost(Context context, JsonResponseHandler handler, String id, String text, String isComment)
  {
    SinaRequestWrapper wrapper = handler == null ? null : new SinaRequestWrapper(this, context, handler);
    this.weiboClient.repost(context, wrapper, id, text, isComment);
  }
  
  @Override
  public final void getFollowers(Context context, JsonResponseHandler handler, String uid, String count, String cursor)
  {
    SinaRequestWrapper wrapper = handler == null ? null : new SinaRequestWrapper(this, context, handler);
    this.weiboClient.getFollowers(context, wrapper, uid, count, cursor);
  }
  
  @Override
  public final void getComments(Context context, JsonResponseHandler handler, String sinceId, String maxId, String count, String page)
  {
    SinaRequestWrapper wrapper = handler == null ? null : new SinaRequestWrapper(this, context, handler);
    this.weiboClient.getComments(context, wrapper, sinceId, maxId, count, page);
  }
  
  @Override
  public final void getMentions(Context context, JsonResponseHandler handler, String sinceId, String maxId, String count, String page, String filterByAuthor)
  {
    SinaRequestWrapper wrapper = handler == null ? null : new SinaRequestWrapper(this, context, handler);
    this.weiboClient.getMentions(context, wrapper, sinceId, maxId, count, page, filterByAuthor);
  }
  
  @Override
  public final void showStatus(Context context, JsonResponseHandler handler, String id)
  {
    SinaRequestWrapper wrapper = handler == null ? null : new SinaRequestWrapper(this, context, handler);
    this.weiboClient.showStatus(context, wrapper, id);
  }
  
  @Override
  public final void comment(Context context, JsonResponseHandler handler, String id, String text, String commentOri)
  {
    SinaRequestWrapper wrapper = handler == null ? null : new SinaRequestWrapper(this, context, handler);
    this.weiboClient.comment(context, wrapper, id, text, commentOri);
  }
  
  @Override
  public final void getFavorites(Context context, JsonResponseHandler handler, String sinceId, String maxId, String count, String page)
  {
    SinaRequestWrapper wrapper = handler == null ? null : new SinaRequestWrapper(this, context, handler);
    this.weiboClient.getFavorites(context, wrapper, sinceId, maxId, count, page);
  }
  
  @Override
  public final void sendStatus(Context context, JsonResponseHandler handler, String text, String picturePath)
  {
    SinaRequestWrapper wrapper;
    if (handler == null) {
      wrapper = null;
    } else {
      wrapper = new SinaRequestWrapper(this, context, handler);
    }
    // without a picture the plain variant is used
    if (TextUtils.isEmpty(picturePath)) {
      // TextUtils.isEmpty treats null and "" alike, so both send a text-only status; a path such
      // as "a.jpg" goes to uploadStatus instead.
      this.weiboClient.updateStatus(context, wrapper, text);
    } else {
      // The upload call takes the picture path first and the status text second.
      this.weiboClient.uploadStatus(context, wrapper, picturePath, text);
    }
  }
  
  @Override
  public final void getRepostTimeline(Context context, JsonResponseHandler handler, String id, String maxId, String count, String page)
  {
    SinaRequestWrapper wrapper = handler == null ? null : new SinaRequestWrapper(this, context, handler);
    this.weiboClient.getRepostTimeline(context, wrapper, id, maxId, count, page);
  }
  
  @Override
  public final void replyComment(Context context, JsonResponseHandler handler, String cid, String id, String text, String withoutMention, String commentOri)
  {
    SinaRequestWrapper wrapper = handler == null ? null : new SinaRequestWrapper(this, context, handler);
    this.weiboClient.replyComment(context, wrapper, cid, id, text, withoutMention, commentOri);
  }
  
  @Override
  public final void getStatusComments(Context context, JsonResponseHandler handler, String id, String sinceId, String maxId, String count, String page)
  {
    SinaRequestWrapper wrapper = handler == null ? null : new SinaRequestWrapper(this, context, handler);
    this.weiboClient.getStatusComments(context, wrapper, id, sinceId, maxId, count, page);
  }
  
  @Override
  public final void addFavorite(Context context, JsonResponseHandler handler, String id)
  {
    SinaRequestWrapper wrapper = handler == null ? null : new SinaRequestWrapper(this, context, handler);
    // addFavorite and removeFavorite map to the client's createFavorite and destroyFavorite.
    this.weiboClient.createFavorite(context, wrapper, id);
  }
  
  @Override
  public final void removeFavorite(Context context, JsonResponseHandler handler, String id)
  {
    SinaRequestWrapper wrapper = handler == null ? null : new SinaRequestWrapper(this, context, handler);
    this.weiboClient.destroyFavorite(context, wrapper, id);
  }
  
  @Override
  public final void queryLocation(Context context, final JsonResponseHandler handler, String coordinate)
  {
    // Weibo answers {"geos":[{"address":...}]}; the caller gets the first geo, with its "address"
    // at the top level. No geo at all is an error.
    JsonResponseHandler firstGeo = handler == null ? null : new JsonResponseHandler() {
      @Override
      public void onComplete(String response) {
        JSONObject geo = null;
        try {
          // A non-JSON body, a missing "geos" key or an empty array all throw JSONException here
          // and end in handler.onError, so the caller's onComplete only ever receives a geo
          // object.
          geo = new JSONObject(response).getJSONArray("geos").getJSONObject(0);
        } catch (JSONException e) {
          handler.onError(e);
          return;
        }
        // For example, {"geos":[{"address":"A"},{"address":"B"}]} reaches the caller as
        // {"address":"A"}; any later geos are dropped.
        handler.onComplete(geo.toString());
      }

      @Override
      public void onError(Exception e) {
        handler.onError(e);
      }
    };
    // The wrapper wraps firstGeo, not the caller's handler, so SinaRequestWrapper handles the raw
    // response and the caller gets only the trimmed geo.
    SinaRequestWrapper wrapper = firstGeo == null ? null : new SinaRequestWrapper(this, context, firstGeo);
    this.weiboClient.geoToAddress(context, wrapper, coordinate);
  }
  
  @Override
  public final void showFriendship(Context context, JsonResponseHandler handler, String sourceId, String targetId)
  {
    SinaRequestWrapper wrapper = handler == null ? null : new SinaRequestWrapper(this, context, handler);
    this.weiboClient.showFriendship(context, wrapper, sourceId, targetId);
  }
}
