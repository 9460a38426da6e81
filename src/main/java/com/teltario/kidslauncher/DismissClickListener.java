/*
 * Handles a SecurityQuestionPromptDialog button by calling the dialog's saveDontShowAgain and then
 * dismissing it. The save runs first, while the fragment is still attached.
 */
package com.teltario.kidslauncher;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    private SecurityQuestionPromptDialog mFragment;
    DismissClickListener(SecurityQuestionPromptDialog fragment) {
        mFragment = fragment;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        SecurityQuestionPromptDialog.saveDontShowAgain(mFragment);
        mFragment.dismiss();
    }
}
