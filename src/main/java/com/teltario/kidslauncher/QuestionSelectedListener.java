/*
 * Spinner listener that stores the selected position in mQuestionIndex. When nothing is selected,
 * the previous index stays.
 */
package com.teltario.kidslauncher;

import android.view.View;
import android.widget.AdapterView;

final class QuestionSelectedListener implements AdapterView.OnItemSelectedListener {

    private SecurityQuestion activity;

    QuestionSelectedListener(SecurityQuestion activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.mQuestionIndex = position;
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
