/*
 * Copies each change of the ask-PIN preference into PreferencesStore under
 * key_ask_pin_before_answering, using the content resolver of the fragment's activity.
 */
package com.teltario.kidslauncher;

import android.preference.Preference;

final class AskPinPreferenceListener implements Preference.OnPreferenceChangeListener {

    private ParentalControl.PrefsFragment mFragment;

    AskPinPreferenceListener(ParentalControl.PrefsFragment fragment) {
        this.mFragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Boolean.valueOf gives true only for "true" in any letter case. Returning true keeps the
        // new value.
        boolean value = Boolean.valueOf(newValue.toString());
        PreferencesStore.updatePreference(mFragment.getActivity().getContentResolver(),
                PreferencesStore.CONTENT_URI, "key_ask_pin_before_answering", value);

        return true;
    }
}
