/*
 * Shows a checkbox dialog built from the XML entries and entryValues arrays and, when the user
 * confirms, runs one BrowserSettings clear call for each selected value. Every item starts
 * checked, and selectedValues is refilled with all entry values each time the dialog is prepared,
 * so each opening starts in the same all-selected state. The click listener is given this
 * preference, and onDialogClosed reads the package-visible selectedValues list.
 */
package com.pelvolor.browsercommon.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 支持多选的多选项的偏好设置,具体标题与选择结果内容在xml中定义
 */
public class MultiChoiceItemsPreference extends NSYesNoPreference {

    private CharSequence[] entries;
    CharSequence[] entryValues;
    /**
     * Holds entryValues, not the visible labels, so onDialogClosed matches on the value strings.
     */
    List selectedValues = new ArrayList(8);

    public MultiChoiceItemsPreference(Context context) {
        this(context, null);
    }

    public MultiChoiceItemsPreference(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.yesNoPreferenceStyle);
    }

    public MultiChoiceItemsPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Index 0 of the result is entries and index 1 is entryValues, following the order of the
        // attribute array given here.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.entries, android.R.attr.entryValues}, 0, 0);
        entries = a.getTextArray(0);
        setEntryValues(a.getTextArray(1));
        a.recycle();

    }

    private void setEntryValues(CharSequence[] entryValues) {
        this.entryValues = entryValues;
        // Appends without clearing, so any caller other than the constructor must empty
        // selectedValues first or every value would appear twice.
        for (int i = 0, N = this.entryValues.length; i < N; i++)
            selectedValues.add(this.entryValues[i]);
    }

    private boolean[] defaultCheckedStates() {
        int len = entries.length;
        boolean[] retStates = new boolean[len];
        // All true, to match selectedValues holding every value when the dialog opens; the length
        // comes from entries, so it lines up only when entries and entryValues have the same
        // length.
        for (int i = 0; i < len; i++)
            retStates[i] = true;
        return retStates;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (positiveResult && !selectedValues.isEmpty()) {
            BrowserSettings.getInstance();
            // Each value maps to one clear call: selected values "1" and "3" clear history and
            // then cookies, and values outside "0" to "6" are ignored.
            for (Iterator i = selectedValues.iterator(); i.hasNext(); ) {
                CharSequence cs = (CharSequence) i.next();
                if(cs.equals("0"))
                    BrowserSettings.clearBookmarkData();
                else if(cs.equals("1"))
                    BrowserSettings.clearHistoryData();
                else if(cs.equals("2"))
                    BrowserSettings.clearIcons();
                else if(cs.equals("3"))
                    BrowserSettings.clearCookies();
                else if(cs.equals("4"))
                    BrowserSettings.clearFormData();
                else if(cs.equals("5"))
                    BrowserSettings.clearSavedPasswords();
                else if(cs.equals("6"))
                    BrowserSettings.clearGeolocationPermissions();
            }
        }
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);

        if (entries == null || entryValues == null)
            throw new IllegalStateException("MultiChoiceItemsPreference requires an entries array and an entryValues array.");

        // Reset to the full list so that unchecking done in an earlier dialog does not carry over.
        selectedValues.clear();
        setEntryValues(entryValues);
        builder.setMultiChoiceItems(entries, defaultCheckedStates(), new MultiChoiceClickListener(this));
    }



}
