package com.teltario.kidslauncher;

import android.view.View;

final class SecurityAnswerSubmitListener implements View.OnClickListener {

    private SecurityQuestion activity;

    SecurityAnswerSubmitListener(SecurityQuestion activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Button path to the same save as the keyboard action.
        SecurityQuestion.saveAnswer(activity);
    }
}
