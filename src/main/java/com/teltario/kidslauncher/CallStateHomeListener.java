package com.teltario.kidslauncher;

import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

final class CallStateHomeListener extends PhoneStateListener {

    private AsusKidsLauncherActivity activity;

    CallStateHomeListener(AsusKidsLauncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCallStateChanged(int state, String number) {
        // Any state other than ringing or off-hook is treated as the end of a call.
        if (TelephonyManager.CALL_STATE_RINGING != state && TelephonyManager.CALL_STATE_OFFHOOK != state) {
            long timeoutRemaining = ShortcutDbUtils.playTimeEnd - System.currentTimeMillis();
            // Goes home only if a call was in progress, playTime is not -1 and playTimeEnd
            // already passed, giving a negative remainder.
            if (ShortcutDbUtils.callInProgress && ShortcutDbUtils.playTime != -1 && timeoutRemaining < 0) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
            // Cleared on every idle report, so a later idle without a call does nothing.
            ShortcutDbUtils.callInProgress = false;
        } else {
            // Set this flag true to indicate telephony calling in progress
            ShortcutDbUtils.callInProgress = true;
        }
    }
}
