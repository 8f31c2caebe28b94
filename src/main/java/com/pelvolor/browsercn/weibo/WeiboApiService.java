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

/**
 * Sina-backed SnsService. Each call wraps the caller's handler in a SinaRequestWrapper and passes
 * it to the shared WeiboConfig client; a null handler is passed on as null, not wrapped.
 */
public final class WeiboApiService
  extends SnsService
{
  Handler handler = new Handler();
  private WeiboConfig weiboClient = WeiboConfig.getInstance();
  
  public WeiboApiService(boolean paramBoolean)
  {
    // Sets the client type before any saved token is loaded into the client.
    WeiboConfig.setClientType(ClientType.NS);
    // Only the first stored row is used. With a null cursor or no rows, the client keeps whatever
    // token it already had.
    Cursor cursor = SnsContactDao.getLoginSnsUsers("sina");
    if (cursor != null && cursor.moveToFirst()) {
      this.weiboClient.setToken(cursor.getString(cursor.getColumnIndex("token")), cursor.getString(cursor.getColumnIndex("expires_time")));
    }
    // Closed on every path, including when the cursor had no rows.
    CursorUtils.close(cursor);
    // debugMode is a static SDK flag, so the last service constructed sets it for every user of
    // the SDK.
    WeiboSdk.debugMode = paramBoolean;
  }
  
  /**
   * Uid of the logged-in "sina" account, always returned as a String through String.valueOf.
   */
  @Override
  public final String getUid()
  {
    return String.valueOf(SnsContactDao.getLoginUid("sina"));
  }
  
  @Override
  public final void logout(Context paramContext)
  {
    // Saves the stored "sina" user with status 0 and no token or expiry; login saves status 1 with
    // both.
    SnsContactDao.saveSnsUser(paramContext, getUid(), null, "sina", 0, null, null);
    // Also clears the in-memory token, so later calls no longer carry the old one.
    WeiboConfig.getInstance().setAccessToken((AccessToken) null);
  }
  
  @Override
  public final void follow(Context paramContext, JsonResponseHandler paramJsonResponseHandler, String paramString)
  {
    // Every request method below follows this rule: the handler is wrapped only when it is
    // present.
    SinaRequestWrapper localSinaRequestWrapper = paramJsonResponseHandler == null ? null : new SinaRequestWrapper(this, paramContext, paramJsonResponseHandler);
    this.weiboClient.follow(paramContext, localSinaRequestWrapper, paramString);
  }
  
  @Override
  public final void showUser(Context paramContext, JsonResponseHandler paramJsonResponseHandler, String paramString1, String paramString2)
  {
    SinaRequestWrapper localSinaRequestWrapper = paramJsonResponseHandler == null ? null : new SinaRequestWrapper(this, paramContext, paramJsonResponseHandler);
    this.weiboClient.showUser(paramContext, localSinaRequestWrapper, paramString1, paramString2);
  }
  
  @Override
  public final void getFriends(Context paramContext, JsonResponseHandler paramJsonResponseHandler, String paramString1, String paramString2, String paramString3)
  {
    SinaRequestWrapper localSinaRequestWrapper = paramJsonResponseHandler == null ? null : new SinaRequestWrapper(this, paramContext, paramJsonResponseHandler);
    this.weiboClient.getFriends(paramContext, localSinaRequestWrapper, paramString1, paramString2, paramString3);
  }
  
  @Override
  public final void getUserTimeline(Context paramContext, JsonResponseHandler paramJsonResponseHandler, String paramString1, String paramString2, String paramString3, String paramString4)
  {
    SinaRequestWrapper localSinaRequestWrapper = paramJsonResponseHandler == null ? null : new SinaRequestWrapper(this, paramContext, paramJsonResponseHandler);
    this.weiboClient.getUserTimeline(paramContext, localSinaRequestWrapper, paramString1, paramString2, paramString3, paramString4);
  }
  
  @Override
  public final void getHomeTimeline(Context paramContext, JsonResponseHandler paramJsonResponseHandler, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5)
  {
    SinaRequestWrapper localSinaRequestWrapper = paramJsonResponseHandler == null ? null : new SinaRequestWrapper(this, paramContext, paramJsonResponseHandler);
    this.weiboClient.getHomeTimeline(paramContext, localSinaRequestWrapper, paramString1, paramString2, paramString3, paramString4, paramString5);
  }
  
  @Override
  public final void unfollow(Context paramContext, JsonResponseHandler paramJsonResponseHandler, String paramString)
  {
    SinaRequestWrapper localSinaRequestWrapper = paramJsonResponseHandler == null ? null : new SinaRequestWrapper(this, paramContext, paramJsonResponseHandler);
    this.weiboClient.unfollow(paramContext, localSinaRequestWrapper, paramString);
  }
  
  @Override
  public final void repost(Context paramContext, JsonResponseHandler paramJsonResponseHandler, String paramString1, String paramString2, String paramString3)
  {
    SinaRequestWrapper localSinaRequestWrapper = paramJsonResponseHandler == null ? null : new SinaRequestWrapper(this, paramContext, paramJsonResponseHandler);
    this.weiboClient.repost(paramContext, localSinaRequestWrapper, paramString1, paramString2, paramString3);
  }
  
  @Override
  public final void getFollowers(Context paramContext, JsonResponseHandler paramJsonResponseHandler, String paramString1, String paramString2, String paramString3)
  {
    SinaRequestWrapper localSinaRequestWrapper = paramJsonResponseHandler == null ? null : new SinaRequestWrapper(this, paramContext, paramJsonResponseHandler);
    this.weiboClient.getFollowers(paramContext, localSinaRequestWrapper, paramString1, paramString2, paramString3);
  }
  
  @Override
  public final void getComments(Context paramContext, JsonResponseHandler paramJsonResponseHandler, String paramString1, String paramString2, String paramString3, String paramString4)
  {
    SinaRequestWrapper localSinaRequestWrapper = paramJsonResponseHandler == null ? null : new SinaRequestWrapper(this, paramContext, paramJsonResponseHandler);
    this.weiboClient.getComments(paramContext, localSinaRequestWrapper, paramString1, paramString2, paramString3, paramString4);
  }
  
  @Override
  public final void getMentions(Context paramContext, JsonResponseHandler paramJsonResponseHandler, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5)
  {
    SinaRequestWrapper localSinaRequestWrapper = paramJsonResponseHandler == null ? null : new SinaRequestWrapper(this, paramContext, paramJsonResponseHandler);
    this.weiboClient.getMentions(paramContext, localSinaRequestWrapper, paramString1, paramString2, paramString3, paramString4, paramString5);
  }
  
  @Override
  public final void showStatus(Context paramContext, JsonResponseHandler paramJsonResponseHandler, String paramString)
  {
    SinaRequestWrapper localSinaRequestWrapper = paramJsonResponseHandler == null ? null : new SinaRequestWrapper(this, paramContext, paramJsonResponseHandler);
    this.weiboClient.showStatus(paramContext, localSinaRequestWrapper, paramString);
  }
  
  @Override
  public final void comment(Context paramContext, JsonResponseHandler paramJsonResponseHandler, String paramString1, String paramString2, String paramString3)
  {
    SinaRequestWrapper localSinaRequestWrapper = paramJsonResponseHandler == null ? null : new SinaRequestWrapper(this, paramContext, paramJsonResponseHandler);
    this.weiboClient.comment(paramContext, localSinaRequestWrapper, paramString1, paramString2, paramString3);
  }
  
  @Override
  public final void getFavorites(Context paramContext, JsonResponseHandler paramJsonResponseHandler, String paramString1, String paramString2, String paramString3, String paramString4)
  {
    SinaRequestWrapper localSinaRequestWrapper = paramJsonResponseHandler == null ? null : new SinaRequestWrapper(this, paramContext, paramJsonResponseHandler);
    this.weiboClient.getFavorites(paramContext, localSinaRequestWrapper, paramString1, paramString2, paramString3, paramString4);
  }
  
  @Override
  public final void sendStatus(Context paramContext, JsonResponseHandler paramJsonResponseHandler, String paramString1, String paramString2)
  {
    SinaRequestWrapper localSinaRequestWrapper;
    if (paramJsonResponseHandler == null) {
      localSinaRequestWrapper = null;
    } else {
      localSinaRequestWrapper = new SinaRequestWrapper(this, paramContext, paramJsonResponseHandler);
    }
    // without a second argument the plain variant is used
    if (TextUtils.isEmpty(paramString2)) {
      // TextUtils.isEmpty treats null and "" alike, so either one sends the text alone.
      this.weiboClient.updateStatus(paramContext, localSinaRequestWrapper, paramString1);
    } else {
      // The upload call takes the arguments in swapped order: the second parameter goes first and
      // the status text second.
      this.weiboClient.uploadStatus(paramContext, localSinaRequestWrapper, paramString2, paramString1);
    }
  }
  
  @Override
  public final void getRepostTimeline(Context paramContext, JsonResponseHandler paramJsonResponseHandler, String paramString1, String paramString2, String paramString3, String paramString4)
  {
    SinaRequestWrapper localSinaRequestWrapper = paramJsonResponseHandler == null ? null : new SinaRequestWrapper(this, paramContext, paramJsonResponseHandler);
    this.weiboClient.getRepostTimeline(paramContext, localSinaRequestWrapper, paramString1, paramString2, paramString3, paramString4);
  }
  
  @Override
  public final void replyComment(Context paramContext, JsonResponseHandler paramJsonResponseHandler, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5)
  {
    SinaRequestWrapper localSinaRequestWrapper = paramJsonResponseHandler == null ? null : new SinaRequestWrapper(this, paramContext, paramJsonResponseHandler);
    this.weiboClient.replyComment(paramContext, localSinaRequestWrapper, paramString1, paramString2, paramString3, paramString4, paramString5);
  }
  
  @Override
  public final void getStatusComments(Context paramContext, JsonResponseHandler paramJsonResponseHandler, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5)
  {
    SinaRequestWrapper localSinaRequestWrapper = paramJsonResponseHandler == null ? null : new SinaRequestWrapper(this, paramContext, paramJsonResponseHandler);
    this.weiboClient.getStatusComments(paramContext, localSinaRequestWrapper, paramString1, paramString2, paramString3, paramString4, paramString5);
  }
  
  @Override
  public final void addFavorite(Context paramContext, JsonResponseHandler paramJsonResponseHandler, String paramString)
  {
    SinaRequestWrapper localSinaRequestWrapper = paramJsonResponseHandler == null ? null : new SinaRequestWrapper(this, paramContext, paramJsonResponseHandler);
    this.weiboClient.createFavorite(paramContext, localSinaRequestWrapper, paramString);
  }
  
  @Override
  public final void removeFavorite(Context paramContext, JsonResponseHandler paramJsonResponseHandler, String paramString)
  {
    SinaRequestWrapper localSinaRequestWrapper = paramJsonResponseHandler == null ? null : new SinaRequestWrapper(this, paramContext, paramJsonResponseHandler);
    this.weiboClient.destroyFavorite(paramContext, localSinaRequestWrapper, paramString);
  }
  
  @Override
  public final void queryLocation(Context paramContext, final JsonResponseHandler paramJsonResponseHandler, String paramString)
  {
    // Weibo answers {"geos":[{"address":...}]}; the caller gets the first geo, with its "address"
    // at the top level. No geo at all is an error.
    JsonResponseHandler firstGeo = paramJsonResponseHandler == null ? null : new JsonResponseHandler() {
      @Override
      public void onComplete(String response) {
        JSONObject geo = null;
        try {
          geo = new JSONObject(response).getJSONArray("geos").getJSONObject(0);
        } catch (JSONException e) {
          paramJsonResponseHandler.onError(e);
          return;
        }
        paramJsonResponseHandler.onComplete(geo.toString());
      }

      @Override
      public void onError(Exception e) {
        paramJsonResponseHandler.onError(e);
      }
    };
    SinaRequestWrapper localSinaRequestWrapper = firstGeo == null ? null : new SinaRequestWrapper(this, paramContext, firstGeo);
    this.weiboClient.geoToAddress(paramContext, localSinaRequestWrapper, paramString);
  }
  
  @Override
  public final void showFriendship(Context paramContext, JsonResponseHandler paramJsonResponseHandler, String paramString1, String paramString2)
  {
    SinaRequestWrapper localSinaRequestWrapper = paramJsonResponseHandler == null ? null : new SinaRequestWrapper(this, paramContext, paramJsonResponseHandler);
    this.weiboClient.showFriendship(paramContext, localSinaRequestWrapper, paramString1, paramString2);
  }
}
