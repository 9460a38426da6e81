package com.teltario.kidslauncher;

import android.view.View;

final class SecurityQuestionSaveListener implements View.OnClickListener {

    private SecurityQuestion activity;

    SecurityQuestionSaveListener(SecurityQuestion activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Button path to the same check as the keyboard done action.
        SecurityQuestion.checkAnswer(activity);
    }
}
