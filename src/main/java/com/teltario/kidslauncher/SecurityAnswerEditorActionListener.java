package com.teltario.kidslauncher;

import android.view.KeyEvent;
import android.widget.TextView;

final class SecurityAnswerEditorActionListener implements TextView.OnEditorActionListener {

    private SecurityQuestion activity;

    SecurityAnswerEditorActionListener(SecurityQuestion activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Any editor action, including Enter key events, saves the answer; returning true
        // consumes it.
        SecurityQuestion.saveAnswer(activity);
        return true;
    }
}
