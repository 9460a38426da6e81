/*
 * Passes each received broadcast to the fragment's updateClock. ClockAreaFragment registers it for
 * time-tick, time-set and timezone-change broadcasts, so the clock redraws on each.
 */
package com.teltario.kidslauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class TimeTickReceiver extends BroadcastReceiver
{

    private ClockAreaFragment fragment;

    TimeTickReceiver(ClockAreaFragment clockareafragment)
    {
        super();
        fragment = clockareafragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        fragment.updateClock();
    }
}
