/*
 * Runnable that asks the input method manager to show the soft keyboard for the new password
 * field, with no flags.
 */
package com.teltario.kidslauncher;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

final class ShowKeyboardRunnable implements Runnable {

    private PasswordEditActivity activity;

    ShowKeyboardRunnable(PasswordEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                                  Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(activity.newPasswordField, 0);
    }
}
