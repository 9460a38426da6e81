/*
 * Focus listener that sets the PIN dialog window's soft input mode to always visible when a view
 * gains focus. Losing focus leaves the mode unchanged.
 */
package com.teltario.kidslauncher;

import android.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;

final class SoftInputFocusListener implements View.OnFocusChangeListener {

    private AlertDialog dialog;

    SoftInputFocusListener(PinDialogFragment fragment, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            this.dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
