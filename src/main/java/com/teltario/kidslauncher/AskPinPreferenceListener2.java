/*
 * Listens for changes to the ask-PIN-before-answering preference on the call settings screen and
 * writes the new boolean through PreferencesStore to its content URI.
 */
package com.teltario.kidslauncher;

import android.preference.Preference;

final class AskPinPreferenceListener2
    implements android.preference.Preference.OnPreferenceChangeListener
{

    private CallSettingActivity.PrefsFragment fragment;

    AskPinPreferenceListener2(CallSettingActivity.PrefsFragment prefsfragment)
    {
        super();
        fragment = prefsfragment;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue)
    {
        // Parses the value's string form, so only "true" in any letter case gives true and
        // anything else gives false.
        boolean value = Boolean.valueOf(newValue.toString());
        PreferencesStore.updatePreference(fragment.getActivity().getContentResolver(), PreferencesStore.CONTENT_URI, "key_ask_pin_before_answering", value);
        // Returning true lets the preference framework also store and show the new value.
        return true;
    }
}
