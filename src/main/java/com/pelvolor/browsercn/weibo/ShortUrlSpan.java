/*
 * Clickable link text in a post's detail view. A click opens the text as a URL in a new browser
 * tab and closes the detail screen, and the text is drawn without an underline.
 */
package com.pelvolor.browsercn.weibo;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.pelvolor.browsercommon.TabControl;
import com.pelvolor.browsercommon.TabView;

final class ShortUrlSpan extends ClickableSpan {
    final WeiboDetailActivity activity;
    private CharSequence text;

    public ShortUrlSpan(WeiboDetailActivity weibodetailactivity, CharSequence charsequence) {
        activity = weibodetailactivity;
        text = charsequence;
    }

    @Override
	public final void onClick(View view) {
    	TabView tab = TabControl.getInstance().addTab(true);
    	// When no tab could be added, the click does nothing and the detail screen stays open.
    	if(tab != null) {
    		tab.setUrl(text.toString());
    		activity.finish();
    	}
    }

    @Override
	public final void updateDrawState(TextPaint textpaint) {
        super.updateDrawState(textpaint);
        textpaint.setUnderlineText(false);
    }
}
