/*
 * Shows one status passed in the intent extras under "status": author, text with tappable mentions
 * and t.cn short links, source link, picture, counts and any retweeted status. The footer buttons
 * favorite or unfavorite it, or open WeiboCommentsActivity to repost or comment. Tapping the
 * author opens WeiboUserActivity, and tapping a picture opens WeiboPictureActivity. The comment
 * list is built on the first tap of the comment area and released in onDestroy. With no extras the
 * screen closes. With data_type 2 nothing is bound and status stays null, so the footer is not
 * wired.
 */
package com.pelvolor.browsercn.weibo;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercn.weibo.imageloader.WeiboUtils;
import com.pelvolor.browsercn.weibo.ui.DetailCommentListView;
import com.pelvolor.browsercommon.net.JsonResponseHandler;
import com.pelvolor.browsercommon.net.RequestSender;
import com.pelvolor.browsercommon.util.SafeLinkMovementMethod;
import com.pelvolor.browsercommon.ui.BaseActivity;
import com.pelvolor.browsercommon.ui.FooterBar;
import com.pelvolor.browsercommon.ui.HeaderBar;
import com.pelvolor.weibo.model.WeiboStatus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WeiboDetailActivity extends BaseActivity implements View.OnClickListener {
	private HeaderBar headerBar;
	private FooterBar footerBar;
	private WeiboStatus status;
	private DetailCommentListView commentsView;
	private LinearLayout commentsContainer;

	/**
	 * Copied from the status in onCreate; it decides whether the first footer button adds or
	 * removes the favorite.
	 */
	boolean isFavorited;

	private JsonResponseHandler favoriteCallback = new FavoriteCallback(this);
	private JsonResponseHandler unfavoriteCallback = new UnfavoriteCallback(this);


	private void linkifyShortUrls(SpannableString s) {
		if (!TextUtils.isEmpty(s)) {
			Pattern pattern = Pattern.compile("http://t\\.cn/\\w+");
			Matcher matcher = pattern.matcher(s);
			boolean result = matcher.find();
			while (result) {
				int start = matcher.start();
				int end = matcher.end();
				s.setSpan(new ShortUrlSpan(this, s.subSequence(start, end)), start,
						end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// continue searching from the last character of the previous match
				result = matcher.find(end - 1);
			}
		}
	}

	private void linkifyMentions(SpannableString s) {
		if (!TextUtils.isEmpty(s)) {
			Pattern pattern = Pattern
					.compile("@[^.,:;!?\\s#@。，：；！？]+");
			Matcher matcher = pattern.matcher(s);
			boolean result = matcher.find();
			while (result) {
				int start = matcher.start();
				int end = matcher.end();
				s.setSpan(new MentionSpan(this, s.subSequence(start, end)),
						start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// For "@a@b" the first match "@a" ends before the second "@", so the search
				// resumes at "a" and finds "@b".
				result = matcher.find(end - 1);
			}
		}
	}

	@Override
	public void onClick(View view) { 
		switch (view.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.imgBtn1:
			// isFavorited picks remove or add. Both callbacks get this activity.
			if (isFavorited) {
				RequestSender.removeFavorite(this, unfavoriteCallback, status.id);
			} else {
				RequestSender.addFavorite(this, favoriteCallback, status.id);
			}
			break;
		case R.id.imgBtn2:
			// Neither footer intent has a "cid", so WeiboCommentsActivity acts on the status
			// itself. "comment" false means repost and true means comment.
			Intent i = new Intent(this, WeiboCommentsActivity.class);
			i.putExtra("id", status.id);
			i.putExtra("comment", false);
			startActivity(i);
			break;
		case R.id.imgBtn3:
			Intent intent = new Intent(this, WeiboCommentsActivity.class);
			intent.putExtra("id", status.id);
			intent.putExtra("comment", true);
			startActivity(intent);
			break;
		case R.id.container_detail_title:
			Intent intent2 = new Intent(this, WeiboUserActivity.class);
			// With no author an empty id is sent.
			intent2.putExtra("id", status.user == null ? "" : status.user.id);
			startActivity(intent2);
			break;
		case R.id.iv_picture_frame:
			Intent intent3 = new Intent(this, WeiboPictureActivity.class);
			intent3.putExtra("url", status.originalPictureUrl);
			startActivity(intent3);
			break;
		case R.id.iv_retweeted_status_picture_frame:
			Intent intent4 = new Intent(this, WeiboPictureActivity.class);
			// With no retweeted status an empty url is sent.
			intent4.putExtra("url",	status.retweetedStatus == null ? "" : status.retweetedStatus.originalPictureUrl);
			startActivity(intent4);
			break;
		case R.id.container_comment:
			// The list is built and added on the first tap only; later taps do nothing.
			if (commentsView == null) {
				commentsView = new DetailCommentListView(this, String.valueOf(status.id));
				commentsContainer.addView(commentsView);
			}
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_weibo_detail);

		headerBar = (HeaderBar) findViewById(R.id.header_bar);
		footerBar = (FooterBar) findViewById(R.id.footer_bar);

		Bundle params = getIntent().getExtras();
		// With no extras the screen closes, status stays null and no listener is set.
		if (null == params) {
			WeiboDetailActivity.this.showToast("error");
			finish();
		} else {
			WeiboUtils.markNow();
			// data_type 2 binds nothing; every other value reads "status" from the extras.
			switch (params.getInt("data_type")) {
			case 2:
				break;
			default:
				status = (WeiboStatus) params.get("status");


				isFavorited = status.favorited;

				ImageView ivUser = (ImageView) findViewById(R.id.iv_user);
				TextView tvScreenName = (TextView) findViewById(R.id.tv_screen_name);
				TextView tvText = (TextView) findViewById(R.id.tv_text);
				ImageView ivPic = (ImageView) findViewById(R.id.iv_picture);
				FrameLayout ivPicFrame = (FrameLayout) findViewById(R.id.iv_picture_frame);
				TextView tvRAC = (TextView) findViewById(R.id.tv_reposts_and_comments);
				TextView tvSource = (TextView) findViewById(R.id.tv_source);

				SpannableString span = new SpannableString(status.text);
				// Mentions are spanned before short links on the same text.
				linkifyMentions(span);
				linkifyShortUrls(span);
				tvText.setText(span);
				tvText.setMovementMethod(new SafeLinkMovementMethod());

				LinearLayout rDetail = (LinearLayout) findViewById(R.id.container_retweeted_status);
				TextView rTvText = (TextView) findViewById(R.id.tv_retweeted_status_text);
				ImageView rIvPic = (ImageView) findViewById(R.id.iv_retweeted_status_picture);
				FrameLayout ivRPicFrame = (FrameLayout) findViewById(R.id.iv_retweeted_status_picture_frame);
				TextView tvRRAC = (TextView) findViewById(R.id.tv_etweeted_status_reposts_and_comments);

				TextView commentTitle = (TextView) this.findViewById(R.id.tv_comments_number);
				// Shows the comments label followed by the count in parentheses.
				commentTitle.setText(new StringBuilder().append(this.getText(R.string.weibo_viwe_comments)).append("(").append(status.commentCount).append(")").toString());
				tvScreenName.setText(status.user != null ? status.user.screenName : "");
				// With 3 reposts and 5 comments this reads "<repost label>(3) | <comments
				// label>(5)".
				tvRAC.setText(new StringBuilder(this.getText(R.string.weibo_repost_title))
								.append("(").append(status.repostCount).append(") | ")
								.append(this.getText(R.string.weibo_comments_title)).append("(").append(status.commentCount).append(")").toString());
				if (!TextUtils.isEmpty(status.source)) {
					// the source is an HTML anchor: take its link and its text
					Pattern tvd = Pattern.compile("<a\\s.*?href=\"([^\"]+)\"[^>]*>(.*?)</a>");
					Matcher mt = tvd.matcher(status.source);
					String url=null;
					String txt=null;
					boolean matched=mt.find();
					if (matched) {
						url=mt.group(1);
						txt=mt.group(2);
					}
					
					// If either part is missing, tvSource is left as the layout set it.
					if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(txt)) {
						String srcText=this.getText(R.string.weibo_come_from)+txt;
						SpannableString sourceSpan = new SpannableString(srcText);
						// With a prefix "From " and text "Web", the link spans 5..8 to the end of
						// the string.
						int start = srcText.indexOf(txt);
						int end = srcText.length();
						sourceSpan.setSpan(new ShortUrlSpan(this, url), start,end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						tvSource.setText(sourceSpan);
						tvSource.setMovementMethod(new SafeLinkMovementMethod());
					}
				}

				// Without an author the default avatar is set and the view is hidden.
				if (status.user != null) {
					WeiboUtils.bindImage(ivUser, status.user.profileImageUrl,R.drawable.weibo_bg_defaultprofile);
				} else {
					ivUser.setImageResource(R.drawable.weibo_bg_defaultprofile);
					ivUser.setVisibility(View.GONE);
				}

				WeiboUtils.bindImage(ivPic, status.pictureUrl,R.drawable.weibo_bg_defaultpic);

				if (status.retweetedStatus != null) {
					rDetail.setVisibility(View.VISIBLE);
					// The retweeted author's name is put before ": " and spanned over its first
					// atUserLength characters, so "bob: hi" links 0..3. linkifyMentions then also
					// links any "@" in the body.
					int atUserLength = 0;
					if (status.retweetedStatus.user != null) {
						atUserLength = status.retweetedStatus.user.screenName.length();
					}
					String rtText = new StringBuilder(status.retweetedStatus.user != null ? new StringBuilder().append(status.retweetedStatus.user.screenName).append(": ").toString() : "").append(status.retweetedStatus.text).toString();
					SpannableString rSpan = new SpannableString(rtText);
					if (atUserLength != 0) {
						rSpan.setSpan(new MentionSpan(this, rSpan.subSequence(0,atUserLength)), 0, atUserLength,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					linkifyMentions(rSpan);
					linkifyShortUrls(rSpan);
					rTvText.setText(rSpan);
					rTvText.setMovementMethod(new SafeLinkMovementMethod());
					tvRRAC.setText(this.getText(R.string.weibo_repost_title) + "(" +status.retweetedStatus.repostCount + ") | "
							+ this.getText(R.string.weibo_comments_title) + "(" + status.retweetedStatus.commentCount+ ")");
					WeiboUtils.bindImage(rIvPic,status.retweetedStatus.pictureUrl,R.drawable.weibo_bg_defaultpic);
				} else {
					rDetail.setVisibility(View.GONE);
				}
				// These click listeners are set only when a status was bound.
				RelativeLayout userLayout=(RelativeLayout)findViewById(R.id.container_detail_title);
				userLayout.setOnClickListener(this);
				ivRPicFrame.setOnClickListener(this);
				ivPicFrame.setOnClickListener(this);
				
				RelativeLayout commentLayout = (RelativeLayout) findViewById(R.id.container_comment);
				commentLayout.setOnClickListener(this);
				commentsContainer = (LinearLayout) findViewById(R.id.container_comment_listview);
				break;
			}

			// The header listener is set for every data_type, including 2. Footer listeners are
			// set only when a status is loaded.
			headerBar.setLeftClickListener(this);
			if (status != null) {
				footerBar.setButtonClickListener(0, this);
				footerBar.setButtonClickListener(1, this);
				footerBar.setButtonClickListener(2, this);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// commentsView exists only if the comment area was tapped.
		if (commentsView != null) {
			commentsView.release();
		}
	}
}
