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

/**
 * Shows the time as four digit images plus an AM/PM label; the inflated view is static, shared by
 * every instance.
 */
public final class ClockAreaFragment extends Fragment {
    private static View clockView;
    private BroadcastReceiver timeReceiver;
    private Context mContext;

    public static ClockAreaFragment newInstance() {
        return new ClockAreaFragment();
    }

    /**
     * Example: 14:37 in 24-hour mode gives minute digits 3 and 7, hour 2 + 12 = 14 with digits 1
     * and 4, and a hidden AM/PM label.
     */
    final void updateClock() {
        TextView textView = (TextView) clockView.findViewById(R.id.am_pm_later);
        Calendar calendar = Calendar.getInstance();
        ImageView imageView = (ImageView) clockView.findViewById(R.id.minute_later);
        ImageView imageView2 = (ImageView) clockView.findViewById(R.id.hour_former);
        ImageView imageView3 = (ImageView) clockView.findViewById(R.id.hour_later);
        ImageView imageView4 = (ImageView) clockView.findViewById(R.id.minute_former);
        int i = calendar.get(12) / 10;
        int i2 = calendar.get(12) - i * 10;
        // Calendar.HOUR runs 0 to 11, so 12 is added after noon in 24-hour mode.
        int i3 = calendar.get(10);
        // The AM/PM label shows again once 24-hour mode is left.
        textView.setVisibility(DateFormat.is24HourFormat(mContext) ? 8 : 0);
        if (DateFormat.is24HourFormat(mContext)) {
            i3 = calendar.get(9) == 0 ? i3 : i3 + 12;
        } else if (calendar.get(9) == 0) {
            textView.setText(R.string.am);
        } else if (calendar.get(9) == 1) {
            textView.setText(R.string.pm);
        }
        int i4 = i3 / 10;
        // A zero tens digit hides its image; at 9 o'clock only one hour digit shows, at 10 two again.
        imageView3.setVisibility(i4 == 0 ? 8 : 0);
        int i5 = i3 - i4 * 10;
        // In 12-hour mode hour 0 is shown as 12
        if (i4 == 0 && i5 == 0 && !DateFormat.is24HourFormat(mContext)) {
            imageView3.setVisibility(0);
            i5 = 2;
            i4 = 1;
        }
        // Digits and views are paired by position in these two arrays; reordering either moves a
        // digit to another view.
        int[] iArr = {i, i2, i4, i5};
        ImageView[] imageViewArr = {imageView, imageView2, imageView3, imageView4};
        for (int i6 = 0; i6 < 4; i6++) {
            switch (iArr[i6]) {
                case 0:
                    imageViewArr[i6].setImageResource(R.drawable.time_0);
                    break;
                case 1:
                    imageViewArr[i6].setImageResource(R.drawable.time_1);
                    break;
                case 2:
                    imageViewArr[i6].setImageResource(R.drawable.time_2);
                    break;
                case 3:
                    imageViewArr[i6].setImageResource(R.drawable.time_3);
                    break;
                case 4:
                    imageViewArr[i6].setImageResource(R.drawable.time_4);
                    break;
                case 5:
                    imageViewArr[i6].setImageResource(R.drawable.time_5);
                    break;
                case 6:
                    imageViewArr[i6].setImageResource(R.drawable.time_6);
                    break;
                case 7:
                    imageViewArr[i6].setImageResource(R.drawable.time_7);
                    break;
                case 8:
                    imageViewArr[i6].setImageResource(R.drawable.time_8);
                    break;
                case 9:
                    imageViewArr[i6].setImageResource(R.drawable.time_9);
                    break;
                default:
                    break;
            }
        }
    }

    @Override // android.support.v4.app.Fragment
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // A view can have only one parent, so the previous clock view is detached before it may be
        // returned again.
        if (clockView != null) {
            ViewGroup parent = (ViewGroup) clockView.getParent();
            if (parent != null) {
                parent.removeView(clockView);
            }
        }
        try {
            // TIME_TICK arrives once a minute and reaches only receivers registered in code;
            // mContext is set in onCreate, which runs first.
            this.timeReceiver = new TimeTickReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.TIME_TICK");
            intentFilter.addAction("android.intent.action.TIME_SET");
            intentFilter.addAction("android.intent.action.TIMEZONE_CHANGED");
            this.mContext.registerReceiver(this.timeReceiver, intentFilter);
            clockView = layoutInflater.inflate(R.layout.clock_widget, viewGroup, false);
            return clockView;
        } catch (InflateException e) {
            Log.w("ClockAreaFragment", e.getMessage().toString());
            return clockView;
        }
    }

    @Override // android.support.v4.app.Fragment
    public final void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView.
        this.mContext.unregisterReceiver(this.timeReceiver);
    }

    @Override // android.support.v4.app.Fragment
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.mContext = getActivity().getApplicationContext();
    }

    @Override // android.support.v4.app.Fragment
    public final void onResume() {
        super.onResume();
        // Redraws at once instead of waiting up to a minute for the next tick.
        updateClock();
    }
}
