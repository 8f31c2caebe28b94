/*
 * Keeps the preference's selectedValues list in step with the checkboxes in a multi-choice dialog,
 * mapping each clicked index to its entry value.
 */
package com.pelvolor.browsercommon.settings;

import android.content.DialogInterface;

import com.pelvolor.browsercommon.util.Logger;

/**
 * 多选对话框的重写Listener
 * 
 * 功能： 处理Item点击事件
 * 
 */
final class MultiChoiceClickListener implements DialogInterface.OnMultiChoiceClickListener
{
  final MultiChoiceItemsPreference preference;

  MultiChoiceClickListener(MultiChoiceItemsPreference preference)
  {
    this.preference = preference;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int which, boolean isChecked)
  {
    // which is the index of the clicked row, so entryValues must line up with the dialog's items.
    CharSequence localCharSequence = this.preference.entryValues[which];
    if (isChecked)
    {
      // The contains check keeps the list free of duplicates when the same item is checked again.
      if (!this.preference.selectedValues.contains(localCharSequence))
        this.preference.selectedValues.add(localCharSequence);
    }
    else
    	this.preference.selectedValues.remove(localCharSequence);
    Logger.debug("MultiChoiceItemsPreference", "which:" + which + ",isChecked:" + isChecked);
  }
}
