/*
 * Handles OK in the custom-time dialog. It reads the minutes shown in the text view and stores
 * them in milliseconds as both play time and custom time, in the static fields and in
 * PreferencesStore. It then updates the preference summary and selection, shows a toast and closes
 * the list dialog.
 */
package com.teltario.kidslauncher.customizedView;

import android.content.DialogInterface;
import android.widget.TextView;

import com.teltario.kidslauncher.PreferencesStore;
import com.teltario.kidslauncher.R;
import com.teltario.kidslauncher.ShortcutDbUtils;

final class CustomTimeConfirmListener implements DialogInterface.OnClickListener {

    private PlayTimeAdapter adapter;
    private TextView valueView;

    CustomTimeConfirmListener(PlayTimeAdapter adapter, TextView valueView) {
        this.adapter = adapter;
        this.valueView = valueView;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // The text holds whole minutes, as written by setResult and ProgressTextListener; e.g. 30
        // becomes 30 × 60 × 1000 = 1,800,000 ms.
        int time = Integer.valueOf(valueView.getText().toString()) * 60 * 1000;
        ShortcutDbUtils.playTimeChanged = true;
        ShortcutDbUtils.playTime = time;
        ShortcutDbUtils.customTime = time;

        //store the play time value and custom time value
        PreferencesStore.updatePreference(
                adapter.getContext().getContentResolver(),
                PreferencesStore.CONTENT_URI_NO_NOTIFY,
                "key_play_time",
                ShortcutDbUtils.playTime);

        PreferencesStore.updatePreference(
                adapter.getContext().getContentResolver(),
                PreferencesStore.CONTENT_URI_NO_NOTIFY,
                "key_custom_time",
                ShortcutDbUtils.customTime);

        String summary = valueView.getText().toString() + " " +
                adapter.getContext().getResources().getString(
                        R.string.minutes);
        adapter.owner.summaryView.setText(summary);
        // Marks the last entry, the custom-time one, as selected.
        adapter.owner.selectedIndex = adapter.entries.length - 1;
        adapter.showSelectionToast();

        if(adapter.dialogPreference.getDialog() != null){
            adapter.dialogPreference.getDialog().dismiss();
        }
    }
}
