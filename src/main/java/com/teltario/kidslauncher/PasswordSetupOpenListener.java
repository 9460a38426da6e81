/*
 * Click handler that opens a new PIN dialog in normal mode. A correct PIN in this mode makes
 * PasswordConfirmListener turn kids mode off.
 */
package com.teltario.kidslauncher;

import android.view.View;

final class PasswordSetupOpenListener implements View.OnClickListener {

    private AsusKidsLauncherActivity activity;

    PasswordSetupOpenListener(AsusKidsLauncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        PinDialogFragment.newInstance(PinDialogFragment.MODE_NORMAL)
            .show(activity.getFragmentManager(), "password_dialog");
    }
}
