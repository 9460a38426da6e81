package com.teltario.kidslauncher;

import android.app.ActivityManager;
import android.app.ActivityThread;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.SystemProperties;

/**
 * The launcher's own static device helpers.
 */
public final class DeviceUtils {

    /**
     * The status bar's height in pixels, or 0 where the platform defines no status_bar_height.
     */
    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? res.getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * Whether the device may turn its screen: a large screen, 600 dp or more at its smallest width.
     */
    public static boolean isLargeScreen(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * Whether the device is a phone, that is, it has telephony.
     */
    public static boolean isPhoneDevice(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    /**
     * Stops the package's background processes, so the app starts afresh inside kids mode.
     */
    public static void killBackgroundProcesses(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        am.killBackgroundProcesses(packageName);
    }

    /**
     * A system property, or defaultValue when it is unset.
     */
    public static String getSystemProperty(String key, String defaultValue) {
        return SystemProperties.get(key, defaultValue);
    }

    /**
     * Keeps an app that is not among the child's apps from running in the background, or frees it
     * again. The callers hand in no context, so the running application's AppOpsManager is used.
     */
    public static void setBackgroundRestricted(int uid, String packageName, boolean restricted) {
        AppOpsManager appOps = (AppOpsManager) ActivityThread.currentApplication()
                .getSystemService(Context.APP_OPS_SERVICE);
        appOps.setMode(AppOpsManager.OP_RUN_ANY_IN_BACKGROUND, uid, packageName,
                restricted ? AppOpsManager.MODE_IGNORED : AppOpsManager.MODE_ALLOWED);
    }
}
