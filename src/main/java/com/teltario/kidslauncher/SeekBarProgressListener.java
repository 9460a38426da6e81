package com.teltario.kidslauncher;

import android.widget.TextView;

import com.teltario.kidslauncher.customizedView.OnProgressChangedListener;

final class SeekBarProgressListener
    implements OnProgressChangedListener
{

    private TimeoutDialogFragment dialog;
    private TextView valueView;

    SeekBarProgressListener(TimeoutDialogFragment timeoutdialogfragment, TextView textview)
    {
        super();
        dialog = timeoutdialogfragment;
        valueView = textview;
    }

    @Override
    public final void onProgressChanged(int progress, boolean fromUser)
    {
        // Only when fromUser is set are the stored progress, later saved with the instance state,
        // and the shown minutes updated.
        if(fromUser)
        {
            dialog.progress = progress;
            valueView.setText(String.valueOf(dialog.mContext.getResources().getInteger(R.integer.time_out_step) * progress));
        }
    }
}
