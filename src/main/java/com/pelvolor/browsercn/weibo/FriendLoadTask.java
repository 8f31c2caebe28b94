package com.pelvolor.browsercn.weibo;

/**
 * Runnable that passes the stored date to WeiboFriendActivity.showContactDate when run.
 */
final class FriendLoadTask
  implements Runnable
{
  final WeiboFriendActivity activity;
  private final long userId;
  
  FriendLoadTask(WeiboFriendActivity paramWeiboFriendActivity, long paramLong)
  {
    this.activity = paramWeiboFriendActivity;
    this.userId = paramLong;
  }
  
  @Override
  public final void run()
  {
    WeiboFriendActivity.showContactDate(this.activity, this.userId);
  }
}
