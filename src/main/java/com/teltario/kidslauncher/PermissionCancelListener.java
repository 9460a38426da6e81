/*
 * Negative-button listener for the permission dialog. With no callback bound in onAttach it does
 * nothing. Otherwise the explain flag picks the call: onConfirm when explaining and onCancel when
 * not.
 */
package com.teltario.kidslauncher;

import android.content.DialogInterface;

final class PermissionCancelListener implements DialogInterface.OnClickListener {

    private PermissionExplainDialog fragment;
    private boolean explain;

    PermissionCancelListener(PermissionExplainDialog fragment, boolean explain) {
        this.fragment = fragment;
        this.explain = explain;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (this.fragment.callback != null) {
            if (this.explain) {
                this.fragment.callback.onConfirm();
            } else {
                this.fragment.callback.onCancel();
            }
        }
    }
}
