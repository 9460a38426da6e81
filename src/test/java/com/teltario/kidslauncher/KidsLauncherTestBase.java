/*
 * Gives every test the Robolectric runner, a teardown that puts the app's statics back, and
 * helpers to set up the world a test starts from. The helpers seed the settings provider, the
 * favorites provider and the shadow package manager, start the home and read one setting back. A
 * test calls installApp, storeSettings and storeShortcut before it starts an activity, so that the
 * activity's first load finds the apps and rows.
 */
package com.teltario.kidslauncher;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Shared by the tests. The app keeps its state in statics, which outlive a test under Robolectric,
 * so each test leaves them as a fresh process has them; and the child's apps are installed here.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class KidsLauncherTestBase {

    @After
    public void resetStatics() throws Exception {
        // Any static the app gains must be reset here too. Otherwise its value leaks into the next
        // test of the same run.
        LauncherProvider.dbHelper = null;
        ((List<?>) staticField(PackageChangedReceiver.class, "observers").get(null)).clear();
        // Fields not reachable from the tests are found by name through reflection. Renaming one
        // in the app makes getDeclaredField throw NoSuchFieldException, so every test fails in
        // teardown.
        staticField(PermissionUtils.class, "requestState").set(null, null);
        staticField(ClockAreaFragment.class, "clockView").set(null, null);
        ShortcutDbUtils.isFirstLaunch = false;
        ShortcutDbUtils.securityAnswer = null;
        ShortcutDbUtils.playTime = 0;
        ShortcutDbUtils.playTimeEnd = 0;
        ShortcutDbUtils.callInProgress = false;
        ShortcutDbUtils.blockIncomingCall = null;
        ShortcutDbUtils.selectedGroups = null;
        ShortcutDbUtils.askPinBeforeAnswering = false;
        ShortcutDbUtils.password = null;
        ShortcutDbUtils.showForgetPin = false;
        // customTime and questionIndex go back to -1, not 0, and ctaSetting goes back to
        // "unknown".
        ShortcutDbUtils.customTime = -1;
        ShortcutDbUtils.questionIndex = -1;
        ShortcutDbUtils.ctaConfirmed = false;
        ShortcutDbUtils.kidsMode = false;
        ShortcutDbUtils.ctaSetting = "unknown";
        ShortcutDbUtils.playTimeChanged = false;
        AsusKidsLauncherApplication.appList = null;
        LoaderCustom.mApps = null;
        LoaderCustom.labelLocale = null;
        LoaderCustom.mode = LoaderCustom.Status.OVERVIEW_MODE;
        // These lists are cleared in place, not replaced.
        MainPageFragment.mainShortcuts.clear();
        MainPageFragment.mainPageState = LauncherSettings.State.NONE;
        CustomizedPageFragment.shortcuts.clear();
        CustomizedPageFragment.updateState = LauncherSettings.State.NONE;
        AsusKidsLauncherActivity.playTimeLeft = -1;
        AsusKidsLauncherActivity.launcherState = LauncherSettings.State.NONE;
        PinDialogFragment.mMode = 0;
    }

    private static Field staticField(Class<?> type, String name) throws Exception {
        // getDeclaredField finds private fields, but only those declared on this class itself.
        // setAccessible lets get and set reach them.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** The settings rows that the first start of AsusKidsLauncherEntry stores, with these values. */
    static void storeSettings(long playTime, long playTimeEnd, String blockIncomingCall, String selectedGroups) {
        Context app = RuntimeEnvironment.getApplication();
        ContentResolver r = app.getContentResolver();
        PreferencesStore.insertPreference(r, PreferencesStore.CONTENT_URI_NO_NOTIFY, "key_play_time", playTime);
        PreferencesStore.insertPreference(r, PreferencesStore.CONTENT_URI_NO_NOTIFY, "key_play_time_end", playTimeEnd);
        PreferencesStore.insertPreference(r, PreferencesStore.CONTENT_URI_NO_NOTIFY, "key_custom_time", -1L);
        // The password is always 1234, and asking for the PIN before answering a call is always
        // on.
        PreferencesStore.insertPreference(r, PreferencesStore.CONTENT_URI, "key_password", "1234");
        PreferencesStore.insertPreference(r, PreferencesStore.CONTENT_URI, "key_block_incoming_call", blockIncomingCall);
        PreferencesStore.insertPreference(r, PreferencesStore.CONTENT_URI, "key_selected_groups", selectedGroups);
        PreferencesStore.insertPreference(r, PreferencesStore.CONTENT_URI, "key_ask_pin_before_answering", true);
        // This flag lives in the app's shared preferences, not in the settings provider.
        app.getSharedPreferences(ShortcutDbUtils.getPreferencesName(), Context.MODE_PRIVATE).edit()
                .putBoolean("key_show_set_security_question_dialog", false).commit();
    }

    /** Stores a chosen app's shortcut row, its activity being packageName + ".Main". */
    static void storeShortcut(long id, String packageName, int screen, int iconIndex) {
        ContentValues row = new ContentValues();
        // Giving the _id explicitly sets the row order for readers that sort by _id, such as
        // AppPickerTest.savedRows.
        row.put("_id", id);
        row.put("packageName", packageName);
        row.put("className", packageName + ".Main");
        row.put("screen", screen);
        row.put("iconIndex", iconIndex);
        RuntimeEnvironment.getApplication().getContentResolver().insert(FavoritesContract.CONTENT_URI, row);
    }

    /** Starts the kids home as a HOME intent does. */
    static AsusKidsLauncherActivity startHome() {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        AsusKidsLauncherActivity activity =
                Robolectric.buildActivity(AsusKidsLauncherActivity.class, home).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** A stored setting's value. */
    static String preference(String key) {
        return PreferencesStore.getPreference(RuntimeEnvironment.getApplication().getContentResolver(),
                PreferencesStore.CONTENT_URI, key);
    }

    /** Installs a launchable app (MAIN/LAUNCHER activity) with the given label and uid. */
    static ApplicationInfo installApp(String packageName, String className, String label, int uid) {
        ApplicationInfo appInfo = new ApplicationInfo();
        appInfo.packageName = packageName;
        // The fake package borrows this test app's own code path.
        appInfo.sourceDir = RuntimeEnvironment.getApplication().getPackageCodePath();
        appInfo.nonLocalizedLabel = label;
        appInfo.uid = uid;
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = packageName;
        activity.name = className;
        activity.applicationInfo = appInfo;
        // The same fixed label goes on both the application and the activity.
        activity.nonLocalizedLabel = label;
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = appInfo;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(packageInfo);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // The MAIN/LAUNCHER filter is what makes the activity show up in a launcher-intent query.
        // The package install and the activity record alone do not.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForActivity(new ComponentName(packageName, className), filter);
        // Returned so that a test can change it afterwards, as AppPickerTest does when it sets
        // labelRes.
        return appInfo;
    }
}
