/*
 * Robolectric tests of the setup path: the entry activity on first and later launches, its
 * tutorial pager, the CTA warning, the runtime-permission states of PermissionUtils, and the
 * call-settings screen that ends setup. Each test first fixes device state through phone() and,
 * where needed, preference flags, then starts the entry with startEntry() and checks what it
 * started or stored. Started intents come from the application shadow's queue, and every
 * getNextStartedActivity call removes one, so the order of those checks matters. ShortcutDbUtils
 * fields are static and are written directly by several tests.
 */
package com.teltario.kidslauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * preference() and storeSettings() come from KidsLauncherTestBase; preference() returns stored
 * values as strings, so numbers are compared as text or parsed.
 */
public class SetupFlowTest extends KidsLauncherTestBase {

    /**
     * Page-indicator drawables, matched against the resource id each dot image was created from.
     */
    private static final int DOT = R.drawable.page_indicator_dot;
    private static final int DOT_CURRENT = R.drawable.page_indicator_dot_current;
    /**
     * Order matters: permissionStates grants index 0 first and gives index 1 a rationale.
     */
    private static final String[] PERMISSIONS = {
            "android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS"};

    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    /**
     * Sets both the package manager's telephony feature and the static ShortcutDbUtils flag, so
     * the system view and the app's cached view agree; tests with true expect a permission request
     * at start.
     */
    private void phone(boolean telephony) {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, telephony);
        ShortcutDbUtils.isPhoneDevice = telephony;
    }

    private AsusKidsLauncherEntry startEntry() {
        // Uses the package's launch intent so the entry starts as it would from the launcher icon.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        AsusKidsLauncherEntry entry =
                Robolectric.buildActivity(AsusKidsLauncherEntry.class, launch).setup().get();
        // Drains posted work (fragment transactions, dialogs, started activities) before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return entry;
    }

    /** The state after the tutorial was seen: flags in the shared preferences, settings rows. */
    private void tutorialSeen(long playTime) {
        // commit() writes synchronously, so the flags are in place before the entry reads them.
        app.getSharedPreferences(ShortcutDbUtils.getPreferencesName(), Context.MODE_PRIVATE).edit()
                .putBoolean("key_first_launch", false).putBoolean("key_show_tutorial", false).commit();
        // The first argument is the play time in milliseconds; -1 matches the first-launch default
        // checked in the first test.
        storeSettings(playTime, 0, "0", "");
    }

    /**
     * Reads which drawable resource the shadow recorded for the ImageView with this id.
     */
    private static int dot(AsusKidsLauncherEntry entry, int id) {
        return shadowOf(((ImageView) entry.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * The NEW_TASK flag is masked out so other flags may also be set; the launcher activity
     * component must also be enabled.
     */
    private void assertHomeStarted(Intent home) {
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                app.getPackageManager().getComponentEnabledSetting(
                        new ComponentName(app, AsusKidsLauncherActivity.class)));
    }

    /**
     * Robolectric records a permission request as a started activity with
     * ACTION_REQUEST_PERMISSIONS; the null check proves nothing else, such as home, was started.
     */
    private void assertPermissionRequestOnly() {
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(app).getNextStartedActivity().getAction());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Idling after the click runs the dialog listener's posted work before assertions.
     */
    private static void click(DialogFragment fragment, int button) {
        ((AlertDialog) fragment.getDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstLaunchStoresDefaultsAndTutorialLeadsToPinSetup() {
        phone(false);
        AsusKidsLauncherEntry entry = startEntry();

        // Defaults stored on first launch: -1 play time and end, empty password, incoming calls
        // not blocked, PIN asked before answering.
        assertEquals("-1", preference("key_play_time"));
        assertEquals("-1", preference("key_play_time_end"));
        assertEquals("", preference("key_password"));
        assertEquals("0", preference("key_block_incoming_call"));
        assertEquals("true", preference("key_ask_pin_before_answering"));
        // Without ctaSetting set to "1", as the next test does, no warning fragment is added.
        assertNull(entry.getFragmentManager().findFragmentByTag("warning_for_cta"));

        ViewPager pager = (ViewPager) entry.findViewById(R.id.view_pager);
        TextView action = (TextView) entry.findViewById(R.id.action_enter);
        // One row per page: the current dot moves left to right, and only the last page says
        // Start.
        int[][] dots = {{DOT_CURRENT, DOT, DOT}, {DOT, DOT_CURRENT, DOT}, {DOT, DOT, DOT_CURRENT}};
        String[] texts = {"Skip", "Skip", "Start"};
        // Pages are visited out of order and page 2 twice, so each page change must replace the
        // previous indicator state; false skips the smooth-scroll animation.
        for (int page : new int[] {1, 2, 0, 2}) {
            pager.setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(texts[page], action.getText().toString());
            assertEquals(dots[page][0], dot(entry, R.id.dot_first));
            assertEquals(dots[page][1], dot(entry, R.id.dot_second));
            assertEquals(dots[page][2], dot(entry, R.id.dot_third));
        }

        // The pager ends on page 2, so this is the Start button: it opens PIN setup, finishes the
        // entry and clears key_show_tutorial (default true makes a missing key fail).
        action.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PasswordEditActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(entry.isFinishing());
        assertFalse(app.getSharedPreferences(ShortcutDbUtils.getPreferencesName(), 0)
                .getBoolean("key_show_tutorial", true));
    }

    @Test
    public void ctaWarningWithDontShowAgainStoresItsChoice() {
        phone(false);
        // A ctaSetting of "1" makes the entry add the CTA warning dialog at start.
        ShortcutDbUtils.ctaSetting = "1";
        AsusKidsLauncherEntry entry = startEntry();

        DialogFragment cta = (DialogFragment)
                entry.getFragmentManager().findFragmentByTag("warning_for_cta");
        assertTrue(cta instanceof CtaDialogFragment);
        ((CheckBox) cta.getDialog().findViewById(R.id.cb_restrict)).performClick();
        click(cta, DialogInterface.BUTTON_POSITIVE);

        assertFalse(app.getSharedPreferences(ShortcutDbUtils.getPreferencesName(), 0)
                .getBoolean("key_show_cta_dialog", true));
        assertNull(entry.getFragmentManager().findFragmentByTag("warning_for_cta"));
        assertFalse(entry.isFinishing());
    }

    @Test
    public void seenTutorialGoesStraightHome() {
        phone(false);
        tutorialSeen(3_600_000L);
        // Captured before start so the end time can be bounded: with before = T, end must lie in
        // [T + 3,600,000, now + 3,600,000].
        long before = System.currentTimeMillis();
        AsusKidsLauncherEntry entry = startEntry();

        assertHomeStarted(shadowOf(app).getNextStartedActivity());
        assertTrue(entry.isFinishing());
        long end = Long.parseLong(preference("key_play_time_end"));
        assertTrue(end >= before + 3_600_000L && end <= System.currentTimeMillis() + 3_600_000L);
    }

    @Test
    public void phoneAsksForPermissionsAndGoesHomeOnceGranted() {
        phone(true);
        // Play time -1 means no limit, so only the permission path is under test.
        tutorialSeen(-1);
        AsusKidsLauncherEntry entry = startEntry();

        ShadowActivity.PermissionsRequest request = shadowOf(entry).getLastRequestedPermission();
        // After the tutorial the request uses code 2; on the tutorial itself it uses code 1.
        assertEquals(2, request.requestCode);
        assertEquals(PERMISSIONS.length, request.requestedPermissions.length);
        assertPermissionRequestOnly();

        // Both permissions granted for code 2 leads straight to home.
        entry.onRequestPermissionsResult(2, PERMISSIONS,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertHomeStarted(shadowOf(app).getNextStartedActivity());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void permissionResultsOnTheTutorial() {
        phone(true);
        AsusKidsLauncherEntry entry = startEntry();
        assertEquals(1, shadowOf(entry).getLastRequestedPermission().requestCode);
        assertPermissionRequestOnly();

        // On the tutorial a full grant only lets the user stay: nothing is started and the entry
        // keeps running.
        entry.onRequestPermissionsResult(1, PERMISSIONS,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertFalse(entry.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());

        // A single denial shows the storage-permission toast and finishes without starting
        // anything.
        entry.onRequestPermissionsResult(1, PERMISSIONS,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.ask_storage_permission_tips),
                ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void permissionStates() {
        phone(false);
        AsusKidsLauncherEntry entry = startEntry();

        // First call: nothing granted and never asked, so it requests and records
        // permission_requested.
        assertEquals(PermissionUtils.STATUS.NOT_GRANTED,
                PermissionUtils.checkAndRequestPermissions(entry, 1));
        ShadowActivity.PermissionsRequest request = shadowOf(entry).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertTrue(app.getSharedPreferences(ShortcutDbUtils.getPreferencesName(), 0)
                .getBoolean("permission_requested", false));

        // Second call: already asked and no rationale, so no new request is made; assertSame
        // checks that the last request is unchanged.
        assertEquals(PermissionUtils.STATUS.DO_NOT_ASK_AGAIN,
                PermissionUtils.checkAndRequestPermissions(entry, 1));
        assertSame(request, shadowOf(entry).getLastRequestedPermission());

        // One permission granted is not enough, and no explain dialog is shown without a
        // rationale.
        shadowOf(app).grantPermissions(PERMISSIONS[0]);
        assertEquals(PermissionUtils.STATUS.DO_NOT_ASK_AGAIN,
                PermissionUtils.checkAndRequestPermissions(entry, 1));
        assertNull(entry.getFragmentManager().findFragmentByTag("PermissionDirectDialog"));

        // A rationale for the second permission turns the state back to NOT_GRANTED and adds the
        // explain dialog after idling.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSIONS[1], true);
        assertEquals(PermissionUtils.STATUS.NOT_GRANTED,
                PermissionUtils.checkAndRequestPermissions(entry, 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(entry.getFragmentManager().findFragmentByTag("PermissionDirectDialog")
                instanceof PermissionExplainDialog);

        // With both granted the call reports GRANTED.
        shadowOf(app).grantPermissions(PERMISSIONS[1]);
        assertEquals(PermissionUtils.STATUS.GRANTED,
                PermissionUtils.checkAndRequestPermissions(entry, 1));
    }

    @Test
    public void deniedForGoodEntryShowsDialogThatOpensAppSettings() {
        phone(true);
        // A stored permission_requested flag with no rationale makes the entry skip the request
        // and show the explain dialog.
        app.getSharedPreferences(ShortcutDbUtils.getPreferencesName(), 0).edit()
                .putBoolean("permission_requested", true).commit();
        AsusKidsLauncherEntry entry = startEntry();

        assertNull(shadowOf(entry).getLastRequestedPermission());
        Fragment dialog = entry.getFragmentManager().findFragmentByTag("PermissionDirectDialog");
        assertTrue(dialog instanceof PermissionExplainDialog);
        click((DialogFragment) dialog, DialogInterface.BUTTON_POSITIVE);

        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The positive button opens this app's details page in system settings via a package: URI.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void callSettingsFinishesSetupAndGoesHome() {
        // Static fields are set directly, so the activity sees a first launch with a 30-minute
        // play time.
        ShortcutDbUtils.isFirstLaunch = true;
        ShortcutDbUtils.playTime = 1_800_000L;
        storeSettings(-1, 0, "0", "");
        CallSettingActivity activity =
                Robolectric.buildActivity(CallSettingActivity.class).setup().get();
        long before = System.currentTimeMillis();

        // The button clears the first-launch flag in memory and in preferences, sets the play-time
        // end and goes home.
        activity.findViewById(R.id.call_settings_button).performClick();

        assertFalse(ShortcutDbUtils.isFirstLaunch);
        assertFalse(app.getSharedPreferences(ShortcutDbUtils.getPreferencesName(), 0)
                .getBoolean("key_first_launch", true));
        long end = Long.parseLong(preference("key_play_time_end"));
        assertTrue(end >= before + 1_800_000L && end <= System.currentTimeMillis() + 1_800_000L);
        assertHomeStarted(shadowOf(app).getNextStartedActivity());
        assertTrue(activity.isFinishing());

        // With isFirstLaunch now false, the same button only finishes and starts nothing.
        CallSettingActivity again =
                Robolectric.buildActivity(CallSettingActivity.class).setup().get();
        again.findViewById(R.id.call_settings_button).performClick();
        assertTrue(again.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
