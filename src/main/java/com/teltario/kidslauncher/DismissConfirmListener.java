package com.teltario.kidslauncher;

import android.content.DialogInterface;

final class DismissConfirmListener implements DialogInterface.OnClickListener {

    private CtaDialogFragment dialog;

    DismissConfirmListener(CtaDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if(ShortcutDbUtils.securityChecked){
            // When securityChecked is set, the security prompt is shown before this dialog is
            // dismissed.
            CtaDialogFragment.showSecurityPrompt(this.dialog);
        }
        this.dialog.dismiss();
    }
}
