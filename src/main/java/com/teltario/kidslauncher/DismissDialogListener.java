/*
 * Dialog button listener that dismisses the PIN dialog fragment, so the fragment is removed as
 * well as its window.
 */
package com.teltario.kidslauncher;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {

    private PinDialogFragment fragment;

    DismissDialogListener(PinDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dlg, int index) {
        this.fragment.dismiss();
    }
}
