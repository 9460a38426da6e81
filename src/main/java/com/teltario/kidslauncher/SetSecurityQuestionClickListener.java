/*
 * Handles the prompt button that leads to setting a security question. It calls the dialog's
 * saveDontShowAgain, then opens SecurityQuestion in setting mode with key_is_answering false.
 */
package com.teltario.kidslauncher;

import android.content.DialogInterface;
import android.content.Intent;

final class SetSecurityQuestionClickListener implements DialogInterface.OnClickListener {
    private SecurityQuestionPromptDialog mFragment;
    
    SetSecurityQuestionClickListener(SecurityQuestionPromptDialog fragment) {
        mFragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SecurityQuestionPromptDialog.saveDontShowAgain(mFragment);
        Intent intent = new Intent(mFragment.getActivity(), SecurityQuestion.class);
        intent.putExtra("key_is_answering", false);
        mFragment.startActivity(intent);
    }
}
