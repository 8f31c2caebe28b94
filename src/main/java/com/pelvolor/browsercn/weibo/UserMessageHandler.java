/*
 * Applies results to the user profile screen on the handler's thread. Code 5 fills the profile
 * from a parsed User, and 6 reports a failed load. Codes 1 and 2 end a follow request and 3 and 4
 * an unfollow, each putting the follow icon back in place of the spinner. isAttention is the
 * shared state: it is set from the profile, flipped only on success, and decides which request
 * AttentionClickTask sends next.
 */
package com.pelvolor.browsercn.weibo;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Toast;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercn.weibo.imageloader.WeiboUtils;
import com.pelvolor.browsercommon.net.RequestSender;
import com.pelvolor.weibo.model.User;

final class UserMessageHandler extends Handler {
    final WeiboUserActivity activity;

    UserMessageHandler(WeiboUserActivity weibouseractivity) {
        activity = weibouseractivity;
    }

	public final void handleMessage(Message message) {
		switch (message.what) {
		case 5:
			activity.attentionLayout.setVisibility(View.VISIBLE);
			User user = (User)message.obj;
			// The follow control is shown first and hidden again when the profile belongs to the
			// signed-in user, so it stays visible only for other users.
			if(user.id.equals(RequestSender.getUid())) {
				activity.attentionLayout.setVisibility(View.GONE);
			}
			
			activity.userName.setText(user.screenName);
			activity.userInformation.setText(Html.fromHtml(user.description));
			
			activity.weiboCount.setText(String.valueOf(user.statusesCount));
			activity.attentionCount.setText(String.valueOf(user.friendsCount));
			activity.fanCount.setText(String.valueOf(user.followersCount));
			
			// pendingAction holds the user id that the follow and unfollow requests target.
			activity.pendingAction = user.id;
			activity.isAttention = user.following;
			
			String imageUrl = user.avatarUrl;
			WeiboUtils.bindImage(activity.userImage, imageUrl, R.drawable.weibo_bg_defaultprofile);
			
			// The label and icon show the action a tap would take, so a followed user shows
			// unfollow.
			if(activity.isAttention) {
				activity.attentionText.setText(activity.getText(R.string.weibo_user_unfollow));
				activity.attentionImage.setImageResource(R.drawable.weibo_ic_unfollow);
			} else {
				activity.attentionText.setText(activity.getText(R.string.weibo_user_attention));
				activity.attentionImage.setImageResource(R.drawable.weibo_ic_follow);
			}
			
			// The loading view is hidden on both code 5 and code 6 once loading ends.
			activity.refreshLayout.setVisibility(View.GONE);
			
			break;
		case 6:
			activity.attentionLayout.setVisibility(View.GONE);
			activity.refreshLayout.setVisibility(View.GONE);
			Toast.makeText(activity, R.string.weibo_get_user_information_fail, Toast.LENGTH_SHORT).show();
			break;
		// On follow success the flag becomes true and the control switches to unfollow. Failures
		// (codes 2 and 4) leave the flag, label and icon unchanged.
		case 1:
			activity.isAttention = true;
			activity.attentionProgressBar.setVisibility(View.GONE);
			activity.attentionImage.setVisibility(View.VISIBLE);
			
			activity.attentionText.setText(activity.getText(R.string.weibo_user_unfollow));
			activity.attentionImage.setImageResource(R.drawable.weibo_ic_unfollow);
			
			Toast.makeText(activity, R.string.weibo_user_attention_sucess, Toast.LENGTH_SHORT).show();
			break;
		case 2:
			activity.attentionProgressBar.setVisibility(View.GONE);
			activity.attentionImage.setVisibility(View.VISIBLE);
			Toast.makeText(activity, R.string.weibo_user_attention_fail, Toast.LENGTH_SHORT).show();
			break;
		case 3:
			activity.isAttention = false;
			activity.attentionProgressBar.setVisibility(View.GONE);
			activity.attentionImage.setVisibility(View.VISIBLE);
			
			activity.attentionText.setText(activity.getText(R.string.weibo_user_attention));
			activity.attentionImage.setImageResource(R.drawable.weibo_ic_follow);
			
			Toast.makeText(activity, R.string.weibo_user_unfollow_sucess, Toast.LENGTH_SHORT).show();
			break;
		case 4:
			activity.attentionProgressBar.setVisibility(View.GONE);
			activity.attentionImage.setVisibility(View.VISIBLE);
			Toast.makeText(activity, R.string.weibo_user_unfollow_fail, Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
