/*
 * Shows the current time as four digit images plus an AM/PM label, redrawing them on resume and on
 * each time-tick, time-set and timezone-change broadcast. onCreate saves the application context
 * that onCreateView uses to register the broadcast receiver, and onDestroyView unregisters it. The
 * inflated view is kept in a static field shared by all instances, so onCreateView detaches any
 * previous view from its parent before inflating a new one. updateClock reads its digit views from
 * that static field, so it relies on onCreateView having run.
 */
package com.teltario.kidslauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;

public final class ClockAreaFragment extends Fragment {
    /**
     * Static, so it outlives any single fragment instance and still points at the last inflated
     * view.
     */
    private static View clockView;
    /**
     * A new receiver is created and registered on each onCreateView and unregistered in
     * onDestroyView.
     */
    private BroadcastReceiver timeReceiver;
    /**
     * Application context saved in onCreate; used for receiver registration and each 24-hour
     * format check.
     */
    private Context mContext;

    public static ClockAreaFragment newInstance() {
        return new ClockAreaFragment();
    }

    /**
     * Splits the current time into minute tens and units and hour tens and units, then sets one
     * image per digit. Example: 3:47 PM in 12-hour mode gives minuteTens 4, minuteUnits 7 and hour
     * 3, so hourTens is 0 and its view is hidden, and hourUnits is 3.
     */
    final void updateClock() {
        TextView amPmView = (TextView) clockView.findViewById(R.id.am_pm_later);
        Calendar calendar = Calendar.getInstance();
        ImageView minuteLaterView = (ImageView) clockView.findViewById(R.id.minute_later);
        ImageView hourFormerView = (ImageView) clockView.findViewById(R.id.hour_former);
        ImageView hourLaterView = (ImageView) clockView.findViewById(R.id.hour_later);
        ImageView minuteFormerView = (ImageView) clockView.findViewById(R.id.minute_former);
        int minuteTens = calendar.get(Calendar.MINUTE) / 10;
        int minuteUnits = calendar.get(Calendar.MINUTE) - minuteTens * 10;
        // Calendar.HOUR runs 0 to 11, and noon and midnight both give 0, so the code below builds
        // either the 24-hour value or the 12 itself.
        int hour = calendar.get(Calendar.HOUR);
        // The AM/PM label shows again once 24-hour mode is left.
        amPmView.setVisibility(DateFormat.is24HourFormat(mContext) ? View.GONE : View.VISIBLE);
        if (DateFormat.is24HourFormat(mContext)) {
            // Rebuilds 0 to 23 from the 12-hour field. For example, 3 PM gives 3 + 12 = 15.
            hour = calendar.get(Calendar.AM_PM) == Calendar.AM ? hour : hour + 12;
        } else if (calendar.get(Calendar.AM_PM) == Calendar.AM) {
            amPmView.setText(R.string.am);
        } else if (calendar.get(Calendar.AM_PM) == Calendar.PM) {
            amPmView.setText(R.string.pm);
        }
        int hourTens = hour / 10;
        // A zero tens digit hides its image; at 9 o'clock only one hour digit shows, at 10 two again.
        hourLaterView.setVisibility(hourTens == 0 ? View.GONE : View.VISIBLE);
        int hourUnits = hour - hourTens * 10;
        // In 12-hour mode hour 0 is shown as 12
        if (hourTens == 0 && hourUnits == 0 && !DateFormat.is24HourFormat(mContext)) {
            // Undoes the hiding above, because 12 has a nonzero tens digit.
            hourLaterView.setVisibility(View.VISIBLE);
            hourUnits = 2;
            hourTens = 1;
        }
        int[] digits = {minuteTens, minuteUnits, hourTens, hourUnits};
        // Pairs by position with digits: minuteLaterView gets the minute tens, hourFormerView the
        // minute units, hourLaterView the hour tens and minuteFormerView the hour units.
        ImageView[] digitViews = {minuteLaterView, hourFormerView, hourLaterView, minuteFormerView};
        // Every digit is between 0 and 9 here, so the default case is not reached.
        for (int i = 0; i < 4; i++) {
            switch (digits[i]) {
                case 0:
                    digitViews[i].setImageResource(R.drawable.time_0);
                    break;
                case 1:
                    digitViews[i].setImageResource(R.drawable.time_1);
                    break;
                case 2:
                    digitViews[i].setImageResource(R.drawable.time_2);
                    break;
                case 3:
                    digitViews[i].setImageResource(R.drawable.time_3);
                    break;
                case 4:
                    digitViews[i].setImageResource(R.drawable.time_4);
                    break;
                case 5:
                    digitViews[i].setImageResource(R.drawable.time_5);
                    break;
                case 6:
                    digitViews[i].setImageResource(R.drawable.time_6);
                    break;
                case 7:
                    digitViews[i].setImageResource(R.drawable.time_7);
                    break;
                case 8:
                    digitViews[i].setImageResource(R.drawable.time_8);
                    break;
                case 9:
                    digitViews[i].setImageResource(R.drawable.time_9);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Detaches the view kept from an earlier creation from its old container before a new one
        // is inflated.
        if (clockView != null) {
            ViewGroup parent = (ViewGroup) clockView.getParent();
            if (parent != null) {
                parent.removeView(clockView);
            }
        }
        try {
            // The receiver is registered before inflation. If inflation throws, it stays
            // registered and the previous static view, which may be null, is returned.
            this.timeReceiver = new TimeTickReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.TIME_TICK");
            intentFilter.addAction("android.intent.action.TIME_SET");
            intentFilter.addAction("android.intent.action.TIMEZONE_CHANGED");
            // Registered on the application context, so unregistering has to use that same
            // context, as onDestroyView does.
            this.mContext.registerReceiver(this.timeReceiver, intentFilter);
            clockView = layoutInflater.inflate(R.layout.clock_widget, viewGroup, false);
            return clockView;
        } catch (InflateException e) {
            Log.w("ClockAreaFragment", e.getMessage().toString());
            return clockView;
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView.
        this.mContext.unregisterReceiver(this.timeReceiver);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.mContext = getActivity().getApplicationContext();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Redraws at once, because the receiver fires only at the next minute tick or time change.
        updateClock();
    }
}
