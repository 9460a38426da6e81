/*
 * Countdown for the kids' play session that ticks every 1000 ms. Each tick stores the remaining
 * milliseconds in playTimeLeft and shows them as HH:MM:SS. At the end it shows the overlay and
 * cancels the notification.
 */
package com.teltario.kidslauncher;

import android.os.CountDownTimer;
import android.widget.TextView;

final class SessionCountdownTimer extends CountDownTimer {
    private AsusKidsLauncherActivity activity;

    SessionCountdownTimer(AsusKidsLauncherActivity activity, long totalMillis, long interval) {
        super(totalMillis, 1000);
        this.activity = activity;
    }

    @Override
    public final void onFinish() {
        activity.setOverlayVisible(true);
        activity.cancelNotification();
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // Example: 3725000 ms gives 3725 s, shown as 01:02:05.
        int seconds = (int) millisUntilFinished / 1000;
        AsusKidsLauncherActivity.playTimeLeft = millisUntilFinished;

        // From 300 seconds, the last five minutes, the timer background turns to the alert colour
        // on every tick.
        if (seconds <= 300) {
            activity.timerLayout.setBackgroundColor(activity.getResources().getColor(R.color.timer_alert_color));
        }
        activity.timerText.setText(String.format("%02d:%02d:%02d", seconds / 3600,
                                   (seconds % 3600) / 60, (seconds % 60)));

    }
}
