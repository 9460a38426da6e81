package com.teltario.kidslauncher;

import android.content.DialogInterface;

final class ExitConfirmListener implements DialogInterface.OnClickListener {

    private CtaDialogFragment dialog;

    ExitConfirmListener(CtaDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Clears ctaConfirmed before finishing; mContext must be an AsusKidsLauncherEntry or
        // the cast throws.
        if(ShortcutDbUtils.ctaConfirmed){
            ShortcutDbUtils.ctaConfirmed = false;
        }
        ((AsusKidsLauncherEntry)this.dialog.mContext).finish();
    }
}
