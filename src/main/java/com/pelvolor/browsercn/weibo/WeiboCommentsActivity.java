/*
 * Compose screen that comments on a status, replies to one of its comments, or reposts it, chosen
 * by the intent extras "comment" and "cid". onCreate reads those extras and sets the title, check
 * box text and hint. onTextChanged keeps the character count and the remaining count up to date.
 * onClick checks the length before it shows a spinner and sends one or two requests. The "@"
 * button opens WeiboFriendActivity, and onActivityResult inserts the chosen name at the cursor.
 */
package com.pelvolor.browsercn.weibo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.net.JsonResponseHandler;
import com.pelvolor.browsercommon.net.RequestSender;
import com.pelvolor.browsercommon.util.Logger;
import com.pelvolor.browsercommon.ui.BaseActivity;
import com.pelvolor.browsercommon.ui.HeaderBar;

public class WeiboCommentsActivity extends BaseActivity implements TextWatcher,
		View.OnClickListener {
	private HeaderBar headerBar;
	private EditText contentEdit;
	/**
	 * Package-private so that dismissProgressDialog, which takes an activity reference, can reach
	 * it.
	 */
	ProgressDialog progressDialog;
	Handler handler = new CommentsHandler(this);
	private TextView wordCountView;
	private ImageView atMeButton;
	CheckBox forwardCheckBox;
	boolean isComment;
	private String weiboId;
	private String commentId;
	private int wordCount;
	/**
	 * Null until the check box is clicked. It becomes "is_checkbox" when the box is ticked in
	 * comment mode and "1" otherwise; only "is_checkbox" adds a repost.
	 */
	private String checkState;

	private JsonResponseHandler repostCallback = new RepostCallback(this);
	private JsonResponseHandler commentCallback = new CommentCallback(this);
	private JsonResponseHandler replyCallback = new ReplyCallback(this);

	private void showProgressDialog() {
		// A new dialog is made on every send.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(this.getText(R.string.weibo_sending));
		if (progressDialog != null && !progressDialog.isShowing()) {
			// A failure to show the dialog is logged and swallowed, so the request after this call
			// is still sent.
			try {
				progressDialog.show();
			} catch (Exception e) {
				Logger.logError("WeiboCommentsActivity", "showProgressDialog",
						e);
			}
		}
	}

	/**
	 * Static and given the activity; it does nothing when no dialog exists or it is already
	 * hidden.
	 */
	static void dismissProgressDialog(WeiboCommentsActivity activity) {
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			try {
				activity.progressDialog.dismiss();
			} catch (Exception e) {
				Logger.logError("WeiboCommentsActivity", "dismissProgressDialog",
						e);
			}
		}
	}

	/**
	 * Hides the keyboard from the content field's window. It does nothing if the keyboard is not
	 * showing.
	 */
	final void hideKeyboard() {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMethodManager != null && inputMethodManager.isActive()) {
			inputMethodManager.hideSoftInputFromWindow(
					contentEdit.getWindowToken(), 0);
		}
	}

	public void afterTextChanged(Editable s) {

	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Request code 1 matches the picker started from the "@" button. Opening the picker and
		// choosing "abc" with the cursor at 5 inserts "@abc" and two spaces at position 5.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			int offset = contentEdit.getSelectionStart();
			Editable text = contentEdit.getEditableText();
			String name = intent.getStringExtra("friend");
			text.insert(offset, "@" + name + "  ");
		}
	}

	@Override
	public void onClick(View v) { 
		switch (v.getId()) {
		case R.id.btn_left:
			hideKeyboard();
			finish();
			break;
		case R.id.btn_right:
			// The 140 limit is on characters counted by onTextChanged. Empty text is rejected only
			// when commenting, so an empty repost is still sent.
			if (wordCount > 140) {
				showToastById(R.string.weibo_words_more);
				break;
			}
			if (isComment && wordCount == 0) {
				showToastById(R.string.weibo_word_empty);
				break;
			}
			if (isComment) {
				showProgressDialog();
				// In comment mode a ticked box first sends a repost of the same text, and then the
				// comment or reply below is sent as well, giving two requests with separate
				// callbacks.
				if(checkState!=null&&checkState.equals("is_checkbox")){
					RequestSender.repostStatus(this, repostCallback, contentEdit
							.getText().toString(), weiboId, "0");
				}
				// Without a "cid" extra this comments on the status; with one it replies to that
				// comment.
				if (commentId == null) {
					RequestSender.commentStatus(this, commentCallback, weiboId,
							contentEdit.getText().toString(), "1");
				} else {
					RequestSender.replyComment(this, replyCallback, commentId,
							weiboId, contentEdit.getText().toString(), "0",
							"0");
				}
			} else {
				showProgressDialog();
				// In repost mode the box asks for a comment with the repost.
				RequestSender.repostStatus(this, repostCallback, contentEdit
						.getText().toString(), weiboId, forwardCheckBox.isChecked() ? "1" : "0");
			}
			break;

		case R.id.comments_checkbox:
			// The ticked state is recorded only in comment mode; repost mode reads the box
			// directly when sending.
			if(isComment&&forwardCheckBox.isChecked()){
				checkState="is_checkbox";
			}else{
				checkState="1";
			}
			break;
		case R.id.weibo_atme:
			startActivityForResult(new Intent(this, WeiboFriendActivity.class), 1);
			break;
		}
	}
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.weibo_comment);

		headerBar = (HeaderBar) findViewById(R.id.header_bar);
		wordCountView = (TextView) findViewById(R.id.weibo_count);
		contentEdit = (EditText) findViewById(R.id.comments_content);
		forwardCheckBox = (CheckBox) findViewById(R.id.comments_checkbox);
		atMeButton = (ImageView) findViewById(R.id.weibo_atme);

		headerBar.setRightClickListener(this);
		headerBar.setLeftClickListener(this);

		atMeButton.setOnClickListener(this);
		forwardCheckBox.setOnClickListener(this);

		contentEdit.addTextChangedListener(this);

		Intent intent = getIntent();
		isComment = intent.getBooleanExtra("comment", false);
		// A missing id gives 0, which is sent as "0".
		weiboId = String.valueOf(intent.getLongExtra("id", 0));
		commentId = intent.getStringExtra("cid");

		// Three modes: comment on the status, reply to a comment, or repost. Only the comment
		// modes set a hint.
		if (isComment && commentId == null) {
			headerBar.setTitle(this.getText(R.string.weibo_comments_title));
			forwardCheckBox.setText(this.getText(R.string.weibo_comments_repost));
			contentEdit.setHint(this.getText(R.string.weibo_comments_hint));
		} else if (isComment && commentId != null) {
			headerBar.setTitle(this.getText(R.string.weibo_reply_to_comment));
			forwardCheckBox.setText(this.getText(R.string.weibo_comments_repost));
			contentEdit.setHint(this.getText(R.string.weibo_comments_hint));
		} else {
			headerBar.setTitle(this.getText(R.string.weibo_repost_title));
			forwardCheckBox.setText(this.getText(R.string.weibo_repost_comments));
		}
	}

	/**
	 * Counts characters of the whole text, not words: 150 characters shows -10 and blocks sending.
	 */
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		Editable text = contentEdit.getText();
		wordCount = text.toString().length();

		int surplus = 140 - wordCount;
		wordCountView.setText(String.valueOf(surplus));
	}
}
