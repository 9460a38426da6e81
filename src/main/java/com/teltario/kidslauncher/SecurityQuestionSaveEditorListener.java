package com.teltario.kidslauncher;

import android.view.KeyEvent;
import android.widget.TextView;

final class SecurityQuestionSaveEditorListener implements TextView.OnEditorActionListener {

    private SecurityQuestion activity;

    SecurityQuestionSaveEditorListener(SecurityQuestion activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Every editor action checks the answer, whatever actionId is; returning true stops the
        // default IME handling.
        SecurityQuestion.checkAnswer(activity);
        return true;
    }
}
