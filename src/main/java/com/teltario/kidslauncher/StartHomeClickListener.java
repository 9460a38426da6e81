/*
 * Closes the call settings screen. On the first launch it first marks setup as done, stores the
 * play end time, enables the launcher activity component and starts the home screen. The
 * first-launch flag exists both in ShortcutDbUtils.isFirstLaunch and in shared preferences; both
 * are cleared here, so this branch runs once.
 */
package com.teltario.kidslauncher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

final class StartHomeClickListener
    implements android.view.View.OnClickListener
{

    private CallSettingActivity activity;

    StartHomeClickListener(CallSettingActivity callsettingactivity)
    {
        super();
        activity = callsettingactivity;
    }

    @Override
    public final void onClick(View view)
    {
        if(ShortcutDbUtils.isFirstLaunch)
        {
            ShortcutDbUtils.isFirstLaunch = false;
            // commit writes synchronously, so the flag is stored before the home intent is sent.
            activity.mContext.getSharedPreferences(ShortcutDbUtils.getPreferencesName(), Context.MODE_PRIVATE).edit().putBoolean("key_first_launch", false).commit();
            CallSettingActivity.contentResolver = activity.getContentResolver();
            // Epoch milliseconds; a playTime of 1,800,000 ms ends play 30 minutes from now.
            ShortcutDbUtils.playTimeEnd = System.currentTimeMillis() + ShortcutDbUtils.playTime;
            PreferencesStore.updatePreference(CallSettingActivity.contentResolver, PreferencesStore.CONTENT_URI_NO_NOTIFY, "key_play_time_end", ShortcutDbUtils.playTimeEnd);
            // Enables the launcher activity component without killing this process, so the HOME
            // intent below can resolve to it.
            activity.mContext.getPackageManager().setComponentEnabledSetting(new ComponentName(activity.mContext, AsusKidsLauncherActivity.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.HOME");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
        activity.finish();
    }
}
