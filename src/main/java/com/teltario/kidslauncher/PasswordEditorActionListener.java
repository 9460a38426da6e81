/*
 * Editor action listener that saves the password on any IME action or Enter key, whatever actionId
 * is. Returning true consumes the action so the default handling does not run.
 */
package com.teltario.kidslauncher;

import android.view.KeyEvent;
import android.widget.TextView;

final class PasswordEditorActionListener implements TextView.OnEditorActionListener {

    private PasswordEditActivity activity;

    PasswordEditorActionListener(PasswordEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        PasswordEditActivity.savePassword(activity);
        return true;
    }
}
