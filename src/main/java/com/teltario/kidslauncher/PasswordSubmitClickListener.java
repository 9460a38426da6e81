/*
 * Click path into the same savePassword step that the keyboard action uses, so the button and the
 * keyboard save alike.
 */
package com.teltario.kidslauncher;

import android.view.View;

final class PasswordSubmitClickListener implements View.OnClickListener {

    private PasswordEditActivity activity;

    PasswordSubmitClickListener(PasswordEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        PasswordEditActivity.savePassword(activity);
    }
}
