package com.teltario.kidslauncher;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

/**
 * Registered on devices that may not turn their screen: each activity created is locked to
 * SCREEN_ORIENTATION_NOSENSOR, as AsusKidsLauncherActivity does for itself.
 */
final class ActivityLifecycleHandler implements Application.ActivityLifecycleCallbacks {

    ActivityLifecycleHandler(AsusKidsLauncherApplication application) {}

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
    }

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}
}
