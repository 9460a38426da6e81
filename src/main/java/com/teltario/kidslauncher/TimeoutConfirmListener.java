/*
 * Handles the OK button of the timeout dialog: it turns the shown minutes into milliseconds and,
 * when nonzero, applies them as the launcher activity's new play duration.
 */
package com.teltario.kidslauncher;

import android.content.DialogInterface;
import android.widget.TextView;

final class TimeoutConfirmListener
    implements android.content.DialogInterface.OnClickListener
{

    private TimeoutDialogFragment dialog;
    private TextView valueView;

    TimeoutConfirmListener(TimeoutDialogFragment timeoutdialogfragment, TextView textview)
    {
        super();
        dialog = timeoutdialogfragment;
        valueView = textview;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // Parses the label text, so 30 gives 30 * 60 * 1000 = 1,800,000 ms. A result of 0 leaves
        // the play duration unchanged.
        dialog.timeoutMillis = Integer.valueOf(valueView.getText().toString()).intValue() * 60 * 1000;
        if(dialog.timeoutMillis != 0)
        {
            // The dialog's mContext is cast to AsusKidsLauncherActivity, so the dialog has to be
            // shown from that activity.
            AsusKidsLauncherActivity.setPlayDuration(dialog.timeoutMillis);
            ((AsusKidsLauncherActivity)dialog.mContext).refreshPlayTimer();
            ((AsusKidsLauncherActivity)dialog.mContext).showToast();
        }
    }
}
