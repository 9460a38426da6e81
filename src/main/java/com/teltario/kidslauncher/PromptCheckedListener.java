/*
 * Checkbox listener that copies the checked state into dontShowAgain, which saveDontShowAgain
 * reads later.
 */
package com.teltario.kidslauncher;

import android.widget.CompoundButton;

final class PromptCheckedListener implements CompoundButton.OnCheckedChangeListener {

    private SecurityQuestionPromptDialog dialog;

    PromptCheckedListener(SecurityQuestionPromptDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        dialog.dontShowAgain = isChecked;
    }
}
