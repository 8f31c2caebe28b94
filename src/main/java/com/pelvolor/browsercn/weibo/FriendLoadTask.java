package com.pelvolor.browsercn.weibo;

/**
 * Runnable that passes the stored user id to WeiboFriendActivity.access$100 when run.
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
    WeiboFriendActivity.access$100(this.activity, this.userId);
  }
}
