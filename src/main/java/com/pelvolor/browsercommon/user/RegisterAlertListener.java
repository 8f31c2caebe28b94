package com.pelvolor.browsercommon.user;

import android.content.DialogInterface;

/**
 * OK on the dialog shown when the name equals the password: the registration goes on.
 */
final class RegisterAlertListener implements DialogInterface.OnClickListener {

    final RegisterActivity activity;

    RegisterAlertListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.showProgressDialog();
    }
}
