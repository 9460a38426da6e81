/*
 * Click handler for the PIN dialog's confirm button. A match marks the dialog dismissable and
 * hides the keyboard, then PinDialogFragment's static mMode picks the action. Normal mode turns
 * kids mode off, cancels the three timers and disables the launcher activity. Forgot mode keeps
 * the remaining play time and opens ParentalControl, and reset mode swaps the PIN dialog for the
 * app picker. A mismatch shows an error and keeps the dialog open, and the final mDismissable
 * check closes it only after a match.
 */
package com.teltario.kidslauncher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Checks the typed password against ShortcutDbUtils.password and, on a match, acts according
 * to PinDialogFragment.mMode.
 */
final class PasswordConfirmListener implements View.OnClickListener {

    private PinDialogFragment fragment;
    private EditText editText;
    /**
     * appContext builds the component name, the error text and the ParentalControl intent; the
     * keyboard service and the activity casts go through the fragment.
     */
    private Context appContext;
    private TextView errorView;

    PasswordConfirmListener(PinDialogFragment fragment, EditText editText,
                            Context appContext, TextView errorView) {
        this.fragment = fragment;
        this.editText = editText;
        this.appContext = appContext;
        this.errorView = errorView;
    }

    @Override
    public final void onClick(View v) {
        // The comparison is exact and case-sensitive; password must not be null here or this
        // throws.
        if (ShortcutDbUtils.password.equals(editText.getText().toString())) {
            // Set before the mode branches so that the check at the end dismisses the dialog in
            // every mode.
            fragment.mDismissable = true;

            // Force the soft input keyboard to dismiss if on.
            InputMethodManager imm = (InputMethodManager) fragment.mContext.getSystemService(
                                        Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);

            if (PinDialogFragment.mMode == PinDialogFragment.MODE_NORMAL) {
                ShortcutDbUtils.kidsMode = false;
                // Persists the cleared flag under key_kids_mode through PreferencesStore, so the
                // stored value matches the static field.
                PreferencesStore.updatePreference(fragment.getActivity().getContentResolver(),
                                                  PreferencesStore.CONTENT_URI,
                                                  "key_kids_mode", ShortcutDbUtils.kidsMode);

                ((AsusKidsLauncherActivity) fragment.getActivity()).cancelTimeRemainderAlarm();
                ((AsusKidsLauncherActivity) fragment.getActivity()).cancelNotification();
                ((AsusKidsLauncherActivity) fragment.getActivity()).cancelAlarm();

                // Disable KidsLauncher when PIN disabled
                appContext.getPackageManager()
                          .setComponentEnabledSetting(new ComponentName(appContext, AsusKidsLauncherActivity.class),
                                  PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
            } else if (PinDialogFragment.mMode == PinDialogFragment.MODE_FORGOT) {
                // The remaining play time is saved into playTime before the timers are
                // cancelled and ParentalControl opens.
                ShortcutDbUtils.playTimeChanged = true;
                // playTimeLeft is the millisecond remainder that SessionCountdownTimer writes on
                // every tick.
                ShortcutDbUtils.playTime = AsusKidsLauncherActivity.playTimeLeft;

                ((AsusKidsLauncherActivity) fragment.getActivity()).cancelTimeRemainderAlarm();
                ((AsusKidsLauncherActivity) fragment.getActivity()).cancelNotification();
                ((AsusKidsLauncherActivity) fragment.getActivity()).cancelAlarm();
                Intent i = new Intent(appContext, ParentalControl.class);
                fragment.startActivity(i);
            } else if (PinDialogFragment.mMode == PinDialogFragment.MODE_RESET) {
                // Reset mode casts mContext, so this dialog must be hosted by
                // AsusKidsLauncherActivity or the cast throws.
                AsusKidsLauncherActivity activity = (AsusKidsLauncherActivity) fragment.mContext;
                // Removes the dialog registered under password_dialog, the tag the open listeners
                // use. commitAllowingStateLoss lets both transactions commit even after the
                // activity state was saved.
                activity.getFragmentManager().beginTransaction().
                remove(activity.getFragmentManager().findFragmentByTag("password_dialog")).commitAllowingStateLoss();
                // The picker goes on the back stack, so Back removes it again.
                activity.getFragmentManager().beginTransaction().add(AppPickerDialogFragment.newInstance(),
                        "addMoreTimeDialog").addToBackStack(null).commitAllowingStateLoss();
            }
        } else {
            fragment.mDismissable = false;

            errorView.setText(appContext.getString(R.string.toast_password_error));
            // After the error text is shown the field is emptied, so the next attempt starts
            // blank.
            editText.setText("");
        }
        if (fragment.mDismissable) {
            fragment.dismiss();
        }
    }
}
