/*
 * A ListPreference with a custom row and a custom dialog list. onCreateView copies the entry
 * values to strings and picks the selected index. onBindView writes the summary from the custom
 * time or the current entry. onPrepareDialogBuilder hands a PlayTimeAdapter to the dialog.
 * PlayTimeAdapter and CustomTimeConfirmListener read and write the package-private fields
 * summaryView, entryValueStrings and selectedIndex.
 */
package com.teltario.kidslauncher.customizedView;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltario.kidslauncher.R;
import com.teltario.kidslauncher.ShortcutDbUtils;

public class PlayTimeListPreference extends ListPreference {

    /**
     * Set in onBindView from the bound row.
     */
    TextView summaryView;
    String[] entryValueStrings;

    /**
     * Index into the entries; the last index means a custom time.
     */
    int selectedIndex;

    public PlayTimeListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBindView(View view) {
        summaryView = (TextView) view.findViewById(R.id.play_time_summary);
        if (summaryView != null) {
            // customTime holds the custom time in milliseconds, or -1 when none is set. e.g.
            // 1800000 ms / 60 / 1000 = 30 minutes.
            int customTime = (int) ShortcutDbUtils.customTime;

            if (ShortcutDbUtils.customTime != -1L) {
                customTime = customTime / 60 / 1000;// milliseconds to minutes
                CharSequence summary = customTime + " " + getContext().getResources().getString(
                        R.string.minutes);
                summaryView.setText(summary);
            } else {
                // With no custom time, the summary is the entry that matches the stored value.
                summaryView.setText(getEntry());
            }
        }
    }

    @Override
    protected View onCreateView(ViewGroup parent) {

        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the root's layout params from the XML are not applied.
        View mContentView = mInflater.inflate(R.layout.play_time_preference, null);

        // Copied as Strings so that PlayTimeAdapter can parse them with Integer.valueOf.
        entryValueStrings = new String[getEntryValues().length];
        int i = 0;
        for (CharSequence s : getEntryValues()) {
            entryValueStrings[i] = s.toString();
            i++;
        }

        // A saved custom time selects the last entry. Otherwise the stored value is looked up,
        // with "1" as the default, and findIndexOfValue gives -1 when no entry matches.
        if (ShortcutDbUtils.customTime != -1L) {
            selectedIndex = entryValueStrings.length - 1;
        } else {
            SharedPreferences prefs = getSharedPreferences();
            selectedIndex = findIndexOfValue(prefs.getString(getKey(), "1"));
        }

        return mContentView;
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder){

        int selectIndex = selectedIndex;
        String[] tempEntries = new String[getEntries().length];
        int i = 0;
        for (CharSequence s : getEntries()) {
            tempEntries[i] = s.toString();
            i++;
        }

        PlayTimeAdapter adapter = new PlayTimeAdapter(
                this,
                getContext(),
                R.layout.play_time_listitem,
                tempEntries,
                selectIndex,
                this
        );

        // The item listeners are null because each row handles its own clicks through
        // RowClickListener and RadioClickListener.
        builder.setAdapter(adapter, null);
        builder.setSingleChoiceItems(adapter, selectIndex, null);
        super.onPrepareDialogBuilder(builder);
    }
}
