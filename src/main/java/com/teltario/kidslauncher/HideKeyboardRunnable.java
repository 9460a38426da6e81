/*
 * Runnable that hides the soft keyboard of the password edit screen. It uses the window token of
 * confirmPasswordField with no flags, so the keyboard of that field's window is closed.
 */
package com.teltario.kidslauncher;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

final class HideKeyboardRunnable implements Runnable {

    private PasswordEditActivity activity;

    HideKeyboardRunnable(PasswordEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                                  Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.confirmPasswordField.getWindowToken(), 0);
    }
}
