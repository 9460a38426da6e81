/*
 * Keeps the custom-time text in step with the seek bar while the user drags it.
 */
package com.teltario.kidslauncher.customizedView;

import android.widget.TextView;

import com.teltario.kidslauncher.R;

final class ProgressTextListener implements OnProgressChangedListener {

    private PlayTimeAdapter adapter;
    private TextView valueView;

    ProgressTextListener(PlayTimeAdapter adapter, TextView valueView) {
        this.adapter = adapter;
        this.valueView = valueView;
    }

    @Override
    public final void onProgressChanged(int progress, boolean fromUser) {
        // Changes made in code are skipped. The text shows progress × add_custom_time_minutes,
        // e.g. 6 × 5 = 30 if the step were 5.
        if (fromUser) {
            valueView.setText(String.valueOf(adapter.getContext().getResources().getInteger(R
                    .integer.add_custom_time_minutes) * progress));
        }
    }
}
