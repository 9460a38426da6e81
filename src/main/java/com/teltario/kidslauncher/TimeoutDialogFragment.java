/*
 * Shows a dialog where a circular seek bar picks a number of steps, and the label shows steps
 * times the time_out_step resource as minutes. SeekBarProgressListener updates progress and the
 * label while the user drags. On OK, TimeoutConfirmListener reads the label text, not progress,
 * and stores the result in timeoutMillis. progress is saved in the instance state and restored
 * when the dialog is re-created.
 */
package com.teltario.kidslauncher;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltario.kidslauncher.customizedView.AsusCircleSeekBar;

public final class TimeoutDialogFragment extends DialogFragment {
    /**
     * The hosting activity, set in onCreateDialog. The listeners use it for resources and cast it
     * to AsusKidsLauncherActivity.
     */
    Context mContext;
    /**
     * Written by TimeoutConfirmListener on OK; it stays 0 until then.
     */
    int timeoutMillis = 0;
    /**
     * Seek bar step count. If time_out_step were 10, progress 3 would show 30.
     */
    int progress = 1;

    public static TimeoutDialogFragment newInstance() {
        return new TimeoutDialogFragment();
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        this.mContext = getActivity();
        View inflate = getActivity().getLayoutInflater().inflate(R.layout.time_out_dialog, (ViewGroup) null);
        TextView textView = (TextView) inflate.findViewById(R.id.time_out_value);
        AsusCircleSeekBar asusCircleSeekBar = (AsusCircleSeekBar) inflate.findViewById(R.id.timeout_seek_bar);
        // A saved bundle restores the user's last position; otherwise the default comes from the
        // time_out_progress resource.
        if (bundle != null) {
            this.progress = bundle.getInt("progress");
        } else {
            this.progress = this.mContext.getResources().getInteger(R.integer.time_out_progress);
        }
        asusCircleSeekBar.setProgress(this.progress);
        textView.setText(String.valueOf(this.progress * this.mContext.getResources().getInteger(R.integer.time_out_step)));
        asusCircleSeekBar.setOnProgressChangedListener(new SeekBarProgressListener(this, textView));
        String string = this.mContext.getString(R.string.time_out_message);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(string);
        builder.setView(inflate);
        builder.setPositiveButton(R.string.set_ok, new TimeoutConfirmListener(this, textView));
        return builder.create();
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putInt("progress", this.progress);
    }
}
