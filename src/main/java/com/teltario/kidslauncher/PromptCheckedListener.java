package com.teltario.kidslauncher;

import android.widget.CompoundButton;

final class PromptCheckedListener implements CompoundButton.OnCheckedChangeListener {

    private SecurityQuestionPromptDialog dialog;

    PromptCheckedListener(SecurityQuestionPromptDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCheckedChanged(CompoundButton arg0, boolean arg1) {
        // Keeps dontShowAgain equal to the checkbox state, including when it is unticked again.
        dialog.dontShowAgain = arg1;
    }
}
