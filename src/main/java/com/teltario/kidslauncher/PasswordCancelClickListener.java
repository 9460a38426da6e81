/*
 * Click listener that finishes the password edit activity without calling savePassword, so nothing
 * typed is saved.
 */
package com.teltario.kidslauncher;

import android.view.View;

final class PasswordCancelClickListener implements View.OnClickListener {

    private PasswordEditActivity activity;

    PasswordCancelClickListener(PasswordEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
