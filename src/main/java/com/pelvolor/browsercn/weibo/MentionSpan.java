/*
 * Clickable @mention text in a post's detail view. A click opens WeiboUserActivity for the
 * mentioned name, and the text is drawn without an underline.
 */
package com.pelvolor.browsercn.weibo;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

final class MentionSpan extends ClickableSpan {
    final WeiboDetailActivity activity;
    private CharSequence text;

    public MentionSpan(WeiboDetailActivity weibodetailactivity, CharSequence charsequence) {
        activity = weibodetailactivity;
        text = charsequence;
    }

    @Override
	public final void onClick(View view) {
        Intent intent = new Intent(activity, WeiboUserActivity.class);
        // Every @ is removed and the ends are trimmed, so "@abc " is passed on as "abc".
        intent.putExtra("screen_name", text.toString().replace("@", "").trim());
        activity.startActivity(intent);
    }

    @Override
	public final void updateDrawState(TextPaint textpaint) {
        super.updateDrawState(textpaint);
        textpaint.setUnderlineText(false);
    }
}
