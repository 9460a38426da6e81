/*
 * Dialog button listener whose click does nothing beyond the dialog's own handling of the button
 * press.
 */
package com.teltario.kidslauncher;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {

    NoOpClickListener(PinDialogFragment fragment) {
    }

    @Override
    public final void onClick(DialogInterface dlg, int index) {
    }
}
