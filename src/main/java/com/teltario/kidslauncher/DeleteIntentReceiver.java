/*
 * Handles the "notification_cancelled" broadcast by cancelling the alarm aimed at
 * TimeRemainderReceiver; other actions are ignored.
 */
package com.teltario.kidslauncher;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DeleteIntentReceiver
  extends BroadcastReceiver
{
  public void onReceive(Context context, Intent intent)
  {
    if ("notification_cancelled".equals(intent.getAction()))
    {
      AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
      // AlarmManager.cancel matches on the same request code (1) and target component as the
      // scheduled PendingIntent.
      alarmManager.cancel(PendingIntent.getBroadcast(context, 1, new Intent(context, TimeRemainderReceiver.class),PendingIntent.FLAG_UPDATE_CURRENT));
    }
  }
}
