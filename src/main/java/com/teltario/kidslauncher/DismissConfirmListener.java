package com.teltario.kidslauncher;

import android.content.DialogInterface;

final class DismissConfirmListener implements DialogInterface.OnClickListener {

    private CtaDialogFragment dialog;

    DismissConfirmListener(CtaDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if(ShortcutDbUtils.ctaConfirmed){
            // When the checkbox is ticked, the dialog is not shown again.
            CtaDialogFragment.saveDontShowAgain(this.dialog);
        }
        this.dialog.dismiss();
    }
}
