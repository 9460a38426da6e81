/*
 * Click handler that opens a new PIN dialog in reset mode under the tag password_dialog. That is
 * the tag PasswordConfirmListener later uses to remove it before showing the app picker.
 */
package com.teltario.kidslauncher;

import android.view.View;

final class AddMoreTimeOpenListener implements View.OnClickListener {

    private AsusKidsLauncherActivity activity;

    AddMoreTimeOpenListener(AsusKidsLauncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        PinDialogFragment.newInstance(PinDialogFragment.MODE_RESET)
            .show(activity.getFragmentManager(), "password_dialog");
    }
}
