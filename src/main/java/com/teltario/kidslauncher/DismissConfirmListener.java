package com.teltario.kidslauncher;

import android.content.DialogInterface;

final class DismissConfirmListener implements DialogInterface.OnClickListener {

    private CtaDialogFragment dialog;

    DismissConfirmListener(CtaDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if(ShortcutDbUtils.galleryExist){
            // When galleryExist is set, the security prompt is shown before this dialog is
            // dismissed.
            CtaDialogFragment.access$300(this.dialog);
        }
        this.dialog.dismiss();
    }
}
