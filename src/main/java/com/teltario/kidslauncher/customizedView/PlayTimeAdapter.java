/*
 * Builds the rows of the play-time list dialog and applies a choice. Each row's radio button and
 * the row itself call setResult with their position. For a regular entry, setResult stores that
 * entry's value as play time, clears the custom time to -1, updates the summary and closes the
 * dialog. The last entry instead opens a second dialog with an AsusCircleSeekBar, whose listeners
 * finish the job. Play time and custom time live in static ShortcutDbUtils fields and are mirrored
 * into PreferencesStore.
 */
package com.teltario.kidslauncher.customizedView;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.teltario.kidslauncher.PreferencesStore;
import com.teltario.kidslauncher.R;
import com.teltario.kidslauncher.ShortcutDbUtils;

final class PlayTimeAdapter extends ArrayAdapter {

    /**
     * Display labels; the last one is the custom-time entry.
     */
    String[] entries;
    /**
     * Button of the row most recently built by getView; the click listeners check this one.
     */
    RadioButton radioButton;
    final PlayTimeListPreference owner;
    /**
     * Preference whose list dialog gets dismissed; PlayTimeListPreference passes itself both here
     * and as owner.
     */
    PlayTimeListPreference dialogPreference;

    public PlayTimeAdapter(
            PlayTimeListPreference owner, Context context, int layoutId, String[] entries, int selectedIndex, PlayTimeListPreference dialogPreference) {
        super(context, R.layout.play_time_listitem, entries);

        this.owner = owner;
        this.entries = entries;
        this.dialogPreference = dialogPreference;
        // Sets the preference's selection, which getView reads to check a row.
        this.owner.selectedIndex = selectedIndex;
    }

    @Override
    public final View getView(final int position, View convertView, final ViewGroup parent) {
        // Inflates a new row on each call instead of reusing convertView; the context must be an
        // Activity for this cast.
        View view = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.play_time_listitem, parent, false);
        final View row = view;
        TextView textView = (TextView)view.findViewById(R.id.play_time_list_text);
        textView.setText(entries[position]);
        radioButton = (RadioButton) view.findViewById(R.id.play_time_list_item);

        // Only the selected row gets checked; newly inflated rows start unchecked.
        if (owner.selectedIndex == position) {
            radioButton.setChecked(true);
        }

        // Both the button and the whole row apply this position.
        radioButton.setOnClickListener(new RadioClickListener(this,position,row));

        row.setOnClickListener(new RowClickListener(this,position,row));
        return view;
    }

    final void setResult(int selectedIndex) {
        if (selectedIndex == entries.length - 1) {// the last entry is the custom time
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View customTimeView = layoutInflater.inflate(R.layout.kidslauncher_timer_dialog, null);
            final AsusCircleSeekBar seekBar = (AsusCircleSeekBar) customTimeView.findViewById(R.id.arcseekbar);
            final TextView timeText = (TextView) customTimeView.findViewById(R.id.kidslauncher_time_text);
            int lastProgress;
            // In milliseconds, or -1 when no custom time is set.
            int customTime = (int) ShortcutDbUtils.customTime;

            if (ShortcutDbUtils.customTime != -1L) {// a custom time has been set before
                lastProgress = customTime / 60 / 1000;//milliseconds to minutes
                // The seek bar counts in steps of add_custom_time_minutes. If the step were 5, 30
                // minutes would give progress 6, and ProgressTextListener would multiply it back
                // to 30.
                seekBar.setProgress(lastProgress / getContext().getResources().getInteger(R.integer.add_custom_time_minutes));
                timeText.setText(String.valueOf(lastProgress));
            } else {
                lastProgress = getContext().getResources().getInteger(R.integer
                        .default_start_time);
                // With no saved custom time, the bar starts at default_start_time steps.
                seekBar.setProgress(lastProgress);
                timeText.setText(String.valueOf(getContext().getResources().getInteger(R.integer
                        .add_custom_time_minutes)));
            }

            //set change listener
            seekBar.setOnProgressChangedListener(new ProgressTextListener(this, timeText));

            //set title
            builder.setTitle(getContext().getString(R.string.add_custom_time));

            builder.setView(customTimeView);

            //set confirm listener
            builder.setPositiveButton(R.string.ok, new CustomTimeConfirmListener(this, timeText));

            //set cancel listener
            builder.setNegativeButton(android.R.string.cancel, new NegativeClickListener(this));
            // Back or a touch outside also closes the list dialog, through
            // CustomTimeCancelListener.
            builder.setOnCancelListener(new  CustomTimeCancelListener(this));
            // This branch only shows the custom-time dialog; its listeners store the result.
            builder.show();
        } else {
            // Regular entry: the selection moves, and any custom time is cleared to -1 both in
            // memory and in the store.
            owner.selectedIndex = selectedIndex;
            ShortcutDbUtils.customTime = -1;
            PreferencesStore.updatePreference(
                    getContext().getContentResolver(),
                    PreferencesStore.CONTENT_URI_NO_NOTIFY,
                    "key_custom_time",
                    ShortcutDbUtils.customTime);

            // Entry values must parse as integers. A value of -1 takes customTime, which was
            // just set to -1, so -1 is stored either way.
            int playTimeIndex = Integer.valueOf(owner.entryValueStrings[selectedIndex]);
            String summary = entries[selectedIndex];

            //show a toast to prompt
            showSelectionToast();
            // Sets playTimeChanged together with the new playTime, as CustomTimeConfirmListener
            // also does; e.g. an entry value of 30 stores 30.
            ShortcutDbUtils.playTimeChanged = true;
            ShortcutDbUtils.playTime = (playTimeIndex == -1) ?
                    ShortcutDbUtils.customTime : playTimeIndex;

            PreferencesStore.updatePreference(
                    getContext().getContentResolver(),
                    PreferencesStore.CONTENT_URI_NO_NOTIFY,
                    "key_play_time",
                    ShortcutDbUtils.playTime);

            owner.summaryView.setText(summary);
            owner.summaryView.invalidate();

            // Closes the list dialog after the summary is updated.
            dialogPreference.getDialog().dismiss();
        }
    }

    /**
     * Long toast confirming the change; CustomTimeConfirmListener shows it too.
     */
    final void showSelectionToast() {
        Toast toast = Toast.makeText(
                getContext(),
                getContext().getString(R.string.msg_preference_changed),
                Toast.LENGTH_LONG
        );
        toast.show();
    }
}
