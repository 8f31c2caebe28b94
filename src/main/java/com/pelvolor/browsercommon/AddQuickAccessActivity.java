/*
 * Writes one quick-access slot from the two edit fields. The address must be non-empty after
 * trimming; it is then normalised, and the title falls back to it.
 */
package com.pelvolor.browsercommon;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.bookmark.QuickAccessManager;
import com.pelvolor.browsercommon.ui.QuickAccessAdapter;
import com.pelvolor.browsercommon.util.UrlUtils;

/**
 * Fills or edits the quick-access slot given as "position" (with the slot's "url" and "title"
 * when editing): OK writes the slot, marks the grid for reload and returns RESULT_OK.
 */
public final class AddQuickAccessActivity extends Activity implements View.OnClickListener {
	private EditText titleEdit;
	private EditText urlEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_quick_access);
		titleEdit = (EditText) findViewById(R.id.quickaccess_title);
		urlEdit = (EditText) findViewById(R.id.quickaccess_url);
		titleEdit.setText(getIntent().getStringExtra("title"));
		urlEdit.setText(getIntent().getStringExtra("url"));
		findViewById(R.id.quickaccess_ok).setOnClickListener(this);
		findViewById(R.id.quickaccess_cancel).setOnClickListener(this);
	}

	@Override
	public final void onClick(View v) {
		// The address is trimmed before the check, so a field holding only spaces counts as empty.
		String url = urlEdit.getText().toString().trim();
		// Cancel, or OK with an empty address, only finishes the screen, so the result stays the
		// activity's default of RESULT_CANCELED.
		if (v.getId() == R.id.quickaccess_ok && !TextUtils.isEmpty(url)) {
			String title = titleEdit.getText().toString().trim();
			url = UrlUtils.fixUrl(url);
			ContentValues values = new ContentValues();
			values.put("movable", "0");
			values.put("url", url);
			// A blank title takes the fixed address, so an address of "example.com" with no title
			// gets the title UrlUtils.fixUrl returns for it.
			values.put("title", TextUtils.isEmpty(title) ? url : title);
			values.put("tag", "");
			values.put("iconpath", "");
			values.put("iconurl", "");
			values.put("embedded", "0");
			// The position is -1 when the intent carries no "position" extra.
			QuickAccessManager.updateByPosition(this, getIntent().getIntExtra("position", -1), values);
			// The flag is static, so it is set without any reference to the grid's adapter.
			QuickAccessAdapter.needsReload = true;
			setResult(RESULT_OK);
		}
		finish();
	}
}
