/*
 * Lets a click on any view flip the wrapped check box, so a whole row can act as its toggle; each
 * click inverts the current state.
 */
package com.pelvolor.browsercommon;

import android.view.View;
import android.widget.CheckBox;

final class CheckBoxToggleListener implements View.OnClickListener {
    private CheckBox checkBox;

    public CheckBoxToggleListener(CheckBox checkbox) {
        this.checkBox = checkbox;
    }

    @Override
    public final void onClick(View paramView) {
        this.checkBox.setChecked(!this.checkBox.isChecked());
    }
}
