/*
 * Validates a folder name as it is typed and mirrors the result on the add-folder dialog's
 * positive button. Each edit trims the text and checks it. The button is then enabled only if the
 * name is both non-empty and accepted by BookmarksActivity.isValidFolderName.
 */
package com.pelvolor.browsercommon;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.Toast;

import com.pelvolor.browsercn.R;

/* package */final class BookmarkNameWatcher implements TextWatcher
{
    final BookmarksActivity activity;
    
    BookmarkNameWatcher(BookmarksActivity context)
    {
        this.activity = context;
    }
    
    @Override
    public final void afterTextChanged(Editable s)
    {
        boolean enable = true;
        // A blank or whitespace-only name disables the button without any toast.
        if (s.toString().trim().equals(""))
        {
            enable = false;
        }
        else if (!BookmarksActivity.isValidFolderName(s.toString().trim()))
        {
            // show a toast
            Toast.makeText(this.activity.getApplicationContext(),
                    this.activity.getText(R.string.fm_errmsg_invalid_character) + "\\/:*?\"<>|",
                    Toast.LENGTH_LONG).show();
            // The toast above appends the character list to the message and repeats on every edit
            // while the name stays invalid.
            enable = false;
        }
        else
        {   // clear error
            this.activity.folderNameEdit.setError(null);
        }
        // The button is only changed while the dialog is showing; otherwise the computed state is
        // dropped.
        if (this.activity.addFolderDialog != null && this.activity.addFolderDialog.isShowing())
        {
            Button addButton = ((AlertDialog)this.activity.addFolderDialog).getButton(DialogInterface.BUTTON_POSITIVE);
            if (addButton != null)
            {
                addButton.setEnabled(enable);
            }
        }
    }
    
    @Override
    public final void beforeTextChanged(CharSequence s, int start,
            int count, int after)
    {
    }
    
    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
            int count)
    {
    }
}
