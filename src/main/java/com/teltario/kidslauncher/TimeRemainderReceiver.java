/*
 * On each broadcast, posts a maximum-priority notification with the notification_title and
 * notification_message strings. The notification cancels itself when tapped and sends a
 * notification_cancelled broadcast to DeleteIntentReceiver when dismissed.
 */
package com.teltario.kidslauncher;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

public class TimeRemainderReceiver extends BroadcastReceiver {

    private Context mContext;

    @Override
    public void onReceive(Context context, Intent mIntent) {
        mContext = context;

        // Create the notification
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(
                        mContext);
        mBuilder.setSmallIcon(R.drawable.ic_stat_notification);
        mBuilder = mBuilder.setContentTitle(mContext.getResources().getString(
                R.string.notification_title)).setContentText(mContext.getResources().getString(R.string.notification_message));
        mBuilder.setVibrate(new long[] { 1000 });
        mBuilder = mBuilder.setAutoCancel(true).setOnlyAlertOnce(true);

        Intent mDeleteIntent = new Intent(mContext, DeleteIntentReceiver.class);
        mDeleteIntent.setAction("notification_cancelled");
        // FLAG_CANCEL_CURRENT cancels any earlier matching pending intent with request code 0, so
        // only the newest notification's delete intent stays valid.
        PendingIntent mPendingDeleteIntent = PendingIntent.getBroadcast(mContext, 0, mDeleteIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        mBuilder.setDeleteIntent(mPendingDeleteIntent);

        mBuilder = mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);

        NotificationManager mNotificationManager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // Each broadcast posts with the same tag and id, so it replaces the notification already
        // shown rather than adding one. setOnlyAlertOnce keeps that update from alerting again
        // while the notification is still showing.
        mNotificationManager.notify("TimeRemainderReceiver", 1, mBuilder.build());
    }
}
