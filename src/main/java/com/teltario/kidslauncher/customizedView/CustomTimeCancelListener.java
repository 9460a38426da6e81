/*
 * When the custom-time dialog is cancelled, also closes the preference's play-time list dialog if
 * it is still open.
 */
package com.teltario.kidslauncher.customizedView;

import android.content.DialogInterface;

final class CustomTimeCancelListener implements DialogInterface.OnCancelListener {

    private PlayTimeAdapter adapter;

    CustomTimeCancelListener(PlayTimeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (adapter.dialogPreference.getDialog() != null) {
            adapter.dialogPreference.getDialog().dismiss();
        }
    }
}
