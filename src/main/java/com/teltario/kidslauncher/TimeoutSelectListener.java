/*
 * Item listener for the play time picker. Item 0 sets 15 minutes and item 1 sets 30 minutes, each
 * showing a toast, and item 2 opens the custom time dialog. The picker then closes, and a nonzero
 * duration is applied with setPlayDuration, followed by refreshPlayTimer.
 */
package com.teltario.kidslauncher;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

final class TimeoutSelectListener implements AdapterView.OnItemClickListener {

    private AppPickerDialogFragment fragment;
    private Dialog dialog;

    TimeoutSelectListener(AppPickerDialogFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapter, View view, int which, long id) {
        switch (which) {
            case 0:
                // mSelectedDuration holds milliseconds: 15 * 60 * 1000 = 900000.
                this.fragment.mSelectedDuration = 15 * 60 * 1000; // 15 min
                ((AsusKidsLauncherActivity) this.fragment.getActivity()).showToast();
                break;
            case 1:
                // 30 * 60 * 1000 = 1800000 ms.
                this.fragment.mSelectedDuration = 30 * 60 * 1000; // 30 min
                ((AsusKidsLauncherActivity) this.fragment.getActivity()).showToast();
                break;
            case 2:
                // Custom time hands over to TimeoutDialogFragment; mSelectedDuration keeps its
                // earlier value, so a previous choice can still be applied below.
                this.dialog.dismiss();
                ((AsusKidsLauncherActivity) this.fragment.getActivity())
                .getFragmentManager().beginTransaction().add(TimeoutDialogFragment.newInstance(),
                        "customTimeDialog").addToBackStack(null).commitAllowingStateLoss();
                break;
        }
        // Closes the picker for every choice, not only the custom one.
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        // Zero means no duration has been chosen yet, so the play time and timer are left as they
        // were.
        if (this.fragment.mSelectedDuration != 0) {
            ((AsusKidsLauncherActivity) this.fragment.getActivity()).setPlayDuration(
                    this.fragment.mSelectedDuration);
            ((AsusKidsLauncherActivity) this.fragment.getActivity()).refreshPlayTimer();
        }
    }
}
