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
                // mSelectedIndex holds milliseconds, not a list index: 15 * 60 * 1000 = 900000.
                this.fragment.mSelectedIndex = 15 * 60 * 1000; // 15 min
                ((AsusKidsLauncherActivity) this.fragment.getActivity()).showToast();
                break;
            case 1:
                this.fragment.mSelectedIndex = 30 * 60 * 1000; // 30 min
                ((AsusKidsLauncherActivity) this.fragment.getActivity()).showToast();
                break;
            case 2:
                // Custom time hands over to TimeoutDialogFragment; mSelectedIndex keeps its
                // earlier value, so a previous choice can still be applied below.
                this.dialog.dismiss();
                ((AsusKidsLauncherActivity) this.fragment.getActivity())
                .getFragmentManager().beginTransaction().add(TimeoutDialogFragment.newInstance(),
                        "customTimeDialog").addToBackStack(null).commitAllowingStateLoss();
                break;
        }
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        // Zero means no duration was chosen, so the play timer is left alone.
        if (this.fragment.mSelectedIndex != 0) {
            ((AsusKidsLauncherActivity) this.fragment.getActivity()).setPlayDuration(
                    this.fragment.mSelectedIndex);
            ((AsusKidsLauncherActivity) this.fragment.getActivity()).refreshPlayTimer();
        }
    }
}
