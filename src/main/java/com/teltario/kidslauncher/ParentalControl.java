/*
 * Parental settings screen: the activity only sets a layout, while the nested fragment builds the
 * preferences from XML and connects them to the PreferencesStore content provider and to static
 * fields of ShortcutDbUtils. On creation the fragment reads contact groups from the contacts
 * provider to fill the group choices, drops the wallpapers entry, and on devices that are not
 * phones removes the whole call settings category. Each resume loads block mode, group selection
 * and play time from the store into the widgets and refreshes the summaries. Each change to a
 * shared preference writes block mode or group selection back to the store. The change listener is
 * registered in onCreate and onResume and dropped in onPause.
 */
package com.teltario.kidslauncher;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.provider.ContactsContract;
import android.util.Log;

import com.teltario.kidslauncher.customizedView.StatusBarCompatActivity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ParentalControl extends StatusBarCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parental_control);
    }

    /**
     * This fragment shows the preferences.
     */
    public static class PrefsFragment extends PreferenceFragment
            implements SharedPreferences.OnSharedPreferenceChangeListener {

        /**
         * Holds group ids, not positions; rebuilt from the stored positions on every resume.
         */
        private Set<String> selectedGroups = new HashSet<String>();
        /**
         * Block mode as read from the store; the value "3" is the only one that enables the groups
         * list.
         */
        private String blockIncomingCallValue;
        /**
         * Kept as a string because ListPreference values are strings, although the store holds a
         * long.
         */
        private String playTimeValue;
        private MultiSelectListPreference selectedGroupsPref;
        private ListPreference blockIncomingPref;
        private ListPreference playTimePref;
        private PreferenceScreen kidsAppsPref;
        private CheckBoxPreference askPinPref;
        /**
         * Filled from the contacts provider only on a phone and when the query returns rows.
         * Otherwise it stays null and the groups list shows a single empty choice.
         */
        private String groupIds[] = null;
        /**
         * Same length and order as groupIds, so index i names the group whose id is groupIds[i].
         */
        private String groupNames[] = null;
        private PreferenceScreen wallpapersPref;
        /**
         * Read once in onCreate; later changes go through AskPinPreferenceListener.
         */
        private boolean askPinBeforeAnswering;

        /**
         * Recurses into categories so every leaf below them gets a summary; anything that is not a
         * category, nested screens included, goes straight to updateSummary.
         */
        private void updatePreferenceSummaries(SharedPreferences sharedPreferences, Preference pref) {
            if (pref instanceof PreferenceCategory) {
                PreferenceCategory preferenceCategory = (PreferenceCategory) pref;
                for (int i = 0; i < preferenceCategory.getPreferenceCount(); i++) {
                    updatePreferenceSummaries(sharedPreferences, preferenceCategory.getPreference(i));
                }
            } else {
                updateSummary(pref);
            }
        }

        /**
         * Only list preferences get a summary; other kinds are left untouched. For a multi-select,
         * each chosen value is mapped back to its display entry and the entries are joined with
         * commas in the set's iteration order, skipping values that match no entry; two chosen ids
         * whose entries are A and B give "A,B".
         */
        private static void updateSummary(Preference pref) {
            if (pref == null) {
                return;
            }

            CharSequence value = null;
            String vc = "";
            String v = "";
            if (pref instanceof ListPreference) {
                ListPreference listPref = (ListPreference) pref;
                // getEntry returns the label of the current value, or null when the value matches
                // no entry, which clears the summary.
                pref.setSummary(listPref.getEntry());
            } else if (pref instanceof MultiSelectListPreference) {
                MultiSelectListPreference listPref = (MultiSelectListPreference)pref;
                for (String value1 : listPref.getValues()) {
                    int r = listPref.findIndexOfValue(value1);
                    value = ((r < 0 || listPref.getEntries() == null) ? null
                            : listPref.getEntries()[r]);
                    if (value != null) {
                        v += vc + value;
                        // vc stays empty until the first entry is added, so commas appear only
                        // between entries.
                        vc = ",";
                    }
                }
                pref.setSummary(v);
            }
        }

        /**
         * Counts the selected entries in the shared app list, loading the list through the
         * application context if nothing has loaded it yet, and puts the count into the formatted
         * summary string.
         */
        private void updateKidsAppsSummary() {
            Context context = getActivity().getApplicationContext();
            if (AsusKidsLauncherApplication.appList == null) {
                // The application context is cast to the app's own Application subclass.
                AsusKidsLauncherApplication app = (AsusKidsLauncherApplication)context;
                AsusKidsLauncherApplication.appList = app.loadApps(context);
            }
            int selectedCount = 0;
            for (AppEntry entry: (List<AppEntry>) AsusKidsLauncherApplication.appList) {
                if (entry.isSelected()) ++selectedCount;
            }
            String summary = String.format(getString(R.string.prefs_general_settings_kids_apps),
                                            String.valueOf(selectedCount));
            kidsAppsPref.setSummary(summary);
        }

        /**
         * Block mode "3" makes the group choice editable and every other value disables it; value
         * must not be null because equals is called on it.
         */
        private void updateSelectedGroupsEnabled(String value) {
            if (value.equals("3")) selectedGroupsPref.setEnabled(true);
            else selectedGroupsPref.setEnabled(false);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.parental_control_prefs);
            getPreferenceScreen().getSharedPreferences()
                    .registerOnSharedPreferenceChangeListener(this);
            // Read the contact groups directly from the contacts provider
            if (ShortcutDbUtils.isPhoneDevice) {
                // An IllegalArgumentException from the query is only logged and leaves cur null,
                // so both group arrays stay null and the single blank choice is used.
                Uri uri = Uri.withAppendedPath(ContactsContract.AUTHORITY_URI,
                        "asus_global_groups");
                String projection[] = new String[] {
                    "_id",
                    "title"
                };
                Cursor cur = null;
                try {
                    cur = getActivity().getContentResolver()
                        .query(uri, projection, null, null, null);
                } catch (java.lang.IllegalArgumentException e) {
                    Log.d("ParentalControl", e.getMessage());
                }
                if (cur != null) {
                    try {
                        // Both arrays are sized from the row count before iterating; a count of
                        // zero leaves them null.
                        if (cur.getCount() != 0) {
                            groupIds = new String[cur.getCount()];
                            groupNames = new String[cur.getCount()];
                            int i = 0;
                            while (cur.moveToNext()) {
                                String groupId = cur.getString(0);
                                String groupName = cur.getString(1);
                                // Known English group titles are replaced by localized strings;
                                // any other title is shown as stored.
                                if (groupName.equals("Coworkers")) {
                                    groupName = getResources().getString(R.string.group_coworkers);
                                } else if (groupName.equals("Family")) {
                                    groupName = getResources().getString(R.string.group_family);
                                } else if (groupName.equals("Friends")) {
                                    groupName = getResources().getString(R.string.group_friends);
                                } else if (groupName.equals("Favorites")) {
                                    groupName = getResources().getString(R.string.group_favorites);
                                } else if (groupName.equals("Frequent")) {
                                    groupName = getResources().getString(R.string.group_frequent);
                                } else if (groupName.equals("Emergency contacts")) {
                                    groupName = getResources().getString(R.string.group_emergency);
                                }
                                // One index i fills both arrays, keeping them aligned, so entry
                                // k's value is groupIds[k].
                                groupIds[i] = groupId;
                                groupNames[i] = groupName;
                                ++i;
                            }
                        } else {
                            Log.d("ParentalControl", "Can't get Contacts Group");
                        }
                    } finally {
                        // finally closes the cursor whether or not filling the arrays throws.
                        cur.close();
                    }
                }
            }

            // The wallpapers preference is looked up only so it can be removed from the general
            // settings category.
            wallpapersPref = (PreferenceScreen) getPreferenceScreen().
                                            findPreference("prefs_general_settings_wallpapers");
            // The wallpaper setting is not offered, so remove it

            PreferenceCategory gsCategory = (PreferenceCategory) findPreference(
                                                             "prefs_category_general_settings");
            gsCategory.removePreference(wallpapersPref);
            selectedGroupsPref = (MultiSelectListPreference)getPreferenceScreen().findPreference(
                                            "prefs_call_settings_selected_groups");
            selectedGroupsPref.setDialogTitle(R.string.prefs_call_settings_selected_groups);
            // Both setEntries and setEntryValues get equal-length arrays: the group lists, or a
            // single blank choice when no groups were read.
            if ((groupIds != null) && (groupNames != null)) {
                selectedGroupsPref.setEntries(groupNames);
                selectedGroupsPref.setEntryValues(groupIds);
            } else {
                CharSequence entries[] = {""};
                CharSequence values[] = {""};
                selectedGroupsPref.setEntries(entries);
                selectedGroupsPref.setEntryValues(values);
            }
            blockIncomingPref = (ListPreference)getPreferenceScreen().findPreference(
                                            "prefs_call_settings_block_incoming");
            playTimePref = (ListPreference)getPreferenceScreen().findPreference(
                                            "prefs_general_settings_playtime");
            askPinPref = (CheckBoxPreference)getPreferenceScreen().findPreference(
                                            "prefs_call_settings_ask_pin");
            kidsAppsPref = (PreferenceScreen)getPreferenceScreen().findPreference(
                                            "prefs_general_settings_kids_apps");
            // Ask-PIN state lives in the PreferencesStore provider, not in the fragment's
            // SharedPreferences, so the checkbox is set here by hand and its changes go to
            // AskPinPreferenceListener.
            askPinBeforeAnswering = PreferencesStore.getBooleanPreference(
                                            getActivity().getContentResolver(),
                                            PreferencesStore.CONTENT_URI,
                                            "key_ask_pin_before_answering");
            askPinPref.setChecked(askPinBeforeAnswering);
            askPinPref.setOnPreferenceChangeListener(new AskPinPreferenceListener(this));

            // Off a phone, the whole call settings category is removed. The fields above still point
            // at its preferences.
            if (!ShortcutDbUtils.isPhoneDevice) {
                // The call category must be a direct child of the "prefs_root" screen for
                // removePreference to find and remove it.
                PreferenceScreen scPrefRoot
                    = (PreferenceScreen)getPreferenceScreen().findPreference("prefs_root");

                PreferenceCategory callCategory
                    = (PreferenceCategory)findPreference("prefs_category_call_settings");

                scPrefRoot.removePreference(callCategory);
            }
        }

        @Override
        public void onPause() {
            super.onPause();
            getPreferenceScreen().getSharedPreferences()
                    .unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
                                             Preference preference) {
            boolean flag = true;
            String k = preference.getKey();
            if ("prefs_general_settings_kids_apps".equals(k)) {
                Intent intent = new Intent(getActivity(), LoaderCustom.class);
                intent.setAction("com.teltario.kidslauncher.action_show_selected");
                startActivity(intent);
            } else if ("prefs_general_settings_wallpapers".equals(k)) {
                // Not used
            } else if ("prefs_general_settings_password".equals(k)) {
                startActivity(new Intent(getActivity(), PasswordEditActivity.class));
            } else {
                flag = super.onPreferenceTreeClick(preferenceScreen, preference);
            }

           return flag;
        }

        @Override
        public void onResume() {
            super.onResume();
            getPreferenceScreen().getSharedPreferences()
                    .registerOnSharedPreferenceChangeListener(this);
            // Refresh the summaries of all preferences
            for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); ++i) {
                // Walks only the top-level items; categories recurse inside
                // updatePreferenceSummaries.
                updatePreferenceSummaries(getPreferenceManager().getSharedPreferences(),
                        getPreferenceScreen().getPreference(i));
            }
            // Stored as ";"-separated 1-based positions in the entry list, for example "1;3" gives the
            // ids of the first and third groups. The literal ";" is written as the regex class "[;]".
            ShortcutDbUtils.selectedGroups = PreferencesStore.getPreference(
                            getActivity().getContentResolver(),
                            PreferencesStore.CONTENT_URI, "key_selected_groups");
            Set<String> groupIndex = new HashSet<String>();
            String contactGroups[] = ShortcutDbUtils.selectedGroups.split("[;]");
            CharSequence[] groupValues = selectedGroupsPref.getEntryValues();
            for (int i = 0; i < contactGroups.length; i++) {
                // An empty piece becomes position 0, which maps to the blank value like any
                // out-of-range position, and a piece that is not a number makes parseInt throw
                // NumberFormatException. With three entries, stored "2;5" gives {id of entry 2,
                // ""}.
                int position = contactGroups[i].isEmpty() ? 0 : Integer.parseInt(contactGroups[i]);
                groupIndex.add(position > 0 && position <= groupValues.length
                        ? groupValues[position - 1].toString() : "");
            }
            selectedGroups = groupIndex;
            blockIncomingCallValue = PreferencesStore.getPreference(
                            getActivity().getContentResolver(),
                            PreferencesStore.CONTENT_URI, "key_block_incoming_call");
            // The listener is already registered, so when setValue persists a different value it
            // can trigger onSharedPreferenceChanged, which writes the same value back to the
            // store.
            blockIncomingPref.setValue(blockIncomingCallValue);
            updateSelectedGroupsEnabled(blockIncomingCallValue);
            selectedGroupsPref.setValues(selectedGroups);
            // Play time is read through the no-notify URI, unlike the other keys; the long is
            // turned into a string so it can match a list entry value.
            playTimeValue = String.valueOf(PreferencesStore
                    .getLongPreference(getActivity().getContentResolver(),
                            PreferencesStore.CONTENT_URI_NO_NOTIFY, "key_play_time"));
            playTimePref.setValue(playTimeValue);
            updateKidsAppsSummary();
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            Preference pref = findPreference(key);
            updateSummary(pref);
            // Block mode is copied into ShortcutDbUtils and the store, and it also decides whether
            // groups can be chosen.
            if (key.equals("prefs_call_settings_block_incoming")) {
                String value = blockIncomingPref.getValue();
                updateSelectedGroupsEnabled(value);
                ShortcutDbUtils.blockIncomingCall = value;
                PreferencesStore.updatePreference(getActivity().getContentResolver(),
                        PreferencesStore.CONTENT_URI, "key_block_incoming_call",
                        ShortcutDbUtils.blockIncomingCall);
            } else if (key.equals("prefs_call_settings_selected_groups")) {
                // Turns the chosen ids back into 1-based positions joined by ";", the reverse of
                // onResume's mapping: ids at indices 0 and 2 give "1;3", in the set's iteration
                // order. findIndexOfValue returns -1 for an unknown value, which becomes 0 after
                // the increment and is skipped.
                String contactGroups = "";
                String ci = "";
                int ncontactGroups;
                Set<String> contactGroupsIndex = selectedGroupsPref.getValues();
                for (String value : contactGroupsIndex) {
                    ncontactGroups = selectedGroupsPref.findIndexOfValue(value);
                    ncontactGroups += 1;
                    if (ncontactGroups != 0) {
                        contactGroups += ci + ncontactGroups;
                        ci = ";";
                    }
                }
                ShortcutDbUtils.selectedGroups = contactGroups;
                PreferencesStore.updatePreference(getActivity().getContentResolver(),
                        PreferencesStore.CONTENT_URI, "key_selected_groups",
                        ShortcutDbUtils.selectedGroups);
            }
        }
    }
}
