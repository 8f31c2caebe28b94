/*
 * Lets the user post a status and, while the check box stays ticked, also follow a fixed account
 * id, then closes. onCreate wires the header's right button and the publish button to onClick.
 * onClick sends the publish request to publishCallback and the follow request with no callback,
 * then finishes at once. The back key is swallowed, so only these two buttons leave the screen.
 */
package com.pelvolor.browsercn.weibo;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.net.JsonResponseHandler;
import com.pelvolor.browsercommon.net.RequestSender;
import com.pelvolor.browsercommon.ui.HeaderBar;

public class WeiboAttentionActivity extends Activity implements View.OnClickListener {
	private TextView contentText;
	private CheckBox syncCheckBox;
	
	/**
	 * Built with this activity at construction, so the handler can reach it when the publish
	 * response arrives.
	 */
	private JsonResponseHandler publishCallback = new PublishResponseHandler(this);
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_weibo_publish:
			RequestSender.publishStatus(this,publishCallback, contentText.getText().toString(), null);
			// The box is ticked in onCreate, so the follow is sent unless the user unticks it.
			if(syncCheckBox.isChecked()){
				RequestSender.followUser(this, null, "1234567890", null);
			}
			// Finishes right after the requests are queued, without waiting for either response.
			finish();
			break;
		case R.id.btn_right:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_weibo_attention);
		
		HeaderBar header = (HeaderBar) findViewById(R.id.header_bar);
		header.setRightClickListener(this);
		
		((Button)findViewById(R.id.act_weibo_publish)).setOnClickListener(this);
		
		contentText=(TextView)findViewById(R.id.act_weibo_content);	
		syncCheckBox=(CheckBox)findViewById(R.id.act_weibo_check_box);
		// Default on, which makes following the account opt-out.
		syncCheckBox.setChecked(true);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed; the screen is left through its buttons
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
