/*
 * Click handler that opens a new PIN dialog in forgot mode. A correct PIN then saves the remaining
 * play time and opens ParentalControl.
 */
package com.teltario.kidslauncher;

import android.view.View;

final class PasswordDialogOpenListener implements View.OnClickListener {

    private AsusKidsLauncherActivity activity;

    PasswordDialogOpenListener(AsusKidsLauncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        PinDialogFragment.newInstance(PinDialogFragment.MODE_FORGOT)
            .show(activity.getFragmentManager(), "password_dialog");
    }
}
