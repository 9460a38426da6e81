/*
 * Drives the parental-control preference screens under Robolectric. It opens an activity, takes
 * its PreferenceFragment, taps preference rows to open their dialogs and checks what reaches the
 * settings store. The tests cover the kids-apps summary, the play-time dialog with its custom dial
 * and its fixed entries, and contact-group selection on both ParentalControl and
 * CallSettingActivity. They also cover the call category being dropped when the device has no
 * telephony feature. ShortcutDbUtils.isPhoneDevice is recomputed from DeviceUtils after each
 * telephony change, so the static flag matches the shadow package manager before a screen opens.
 */
package com.teltario.kidslauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.DialogPreference;
import android.preference.PreferenceFragment;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.teltario.kidslauncher.stubs.ContactGroupsProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class ParentalControlTest extends KidsLauncherTestBase {

    @Test
    public void kidsAppsSummaryCountsTheChosenApps() {
        storeSettings(-1, -1, "0", "");
        for (int n = 1; n <= 3; n++) {
            installApp("com.kid.app" + n, "com.kid.app" + n + ".Main", "App " + n, 10100 + n);
        }
        // Three apps are installed but only two get shortcut rows (ids 1 and 3, indices 0 and 2),
        // so the summary is expected to show "2".
        storeShortcut(1, "com.kid.app1", 0, 0);
        storeShortcut(3, "com.kid.app3", 0, 2);
        PreferenceFragment prefs = open(ParentalControl.class, R.id.parental_control_fragment);
        assertEquals(prefs.getString(R.string.prefs_general_settings_kids_apps, "2"),
                prefs.findPreference("prefs_general_settings_kids_apps").getSummary().toString());
    }

    @Test
    public void playTimeStoresACustomTimeAndThenAFixedEntry() {
        storeSettings(-1, -1, "0", "");
        PreferenceFragment prefs = open(ParentalControl.class, R.id.parental_control_fragment);
        DialogPreference playTime = (DialogPreference) prefs.findPreference("prefs_general_settings_playtime");
        TextView summary = prefs.getView().findViewById(R.id.play_time_summary);

        clickRow(dialogList(prefs, "prefs_general_settings_playtime"), 4); // custom time
        // The custom-time dialog is the most recent AlertDialog shown; its minutes field starts at
        // "5".
        AlertDialog custom = ShadowAlertDialog.getLatestAlertDialog();
        TextView minutes = custom.findViewById(R.id.kidslauncher_time_text);
        assertEquals("5", minutes.getText().toString());
        // One clockwise drag on the dial (24 steps of 5 minutes) from step 2 past the quarter to 8.
        View dial = custom.findViewById(R.id.arcseekbar);
        dial.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        // Each step is 15 degrees, measured clockwise from the top of a 200x200 dial with radius
        // 80 around (100,100). For step 2 the angle is 30 degrees, giving x = 100 + 80 * 0.5 = 140
        // and y = 100 - 80 * 0.866, about 30.7.
        int[] steps = {2, 5, 8};
        for (int i = 0; i < steps.length; i++) {
            double angle = Math.toRadians(steps[i] * 15);
            // The first point is sent as ACTION_DOWN and the others as ACTION_MOVE; no ACTION_UP
            // is sent, yet the text updates during the drag.
            dial.onTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
                    (float) (100 + 80 * Math.sin(angle)), (float) (100 - 80 * Math.cos(angle)), 0));
        }
        // Step 8 times 5 minutes gives the "40" shown.
        assertEquals("40", minutes.getText().toString());
        custom.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // 40 minutes * 60000 = 2400000 ms is stored both as the play time and as the remembered
        // custom time.
        assertEquals("2400000", preference("key_play_time"));
        assertEquals("2400000", preference("key_custom_time"));
        assertEquals("40 " + prefs.getString(R.string.minutes), summary.getText().toString());

        // Row 2 is a fixed entry of 1800000 ms (30 minutes). Choosing it resets the custom time to
        // -1 and closes the preference dialog without any button press.
        clickRow(dialogList(prefs, "prefs_general_settings_playtime"), 2);
        assertEquals("1800000", preference("key_play_time"));
        assertEquals("-1", preference("key_custom_time"));
        assertEquals(prefs.getString(R.string.play_time_30_minutes), summary.getText().toString());
        assertNull(playTime.getDialog());
    }

    @Test
    public void chosenContactGroupsAreStoredAsTheirPositions() {
        // Group ids 5 and 9 sit at positions 1 and 2, and the positions are what is stored.
        String[] keys = {"prefs_call_settings_selected_groups", "call_settings_selected_groups"};
        // The two screens label the same groups with different string resources, one pair per
        // screen.
        int[][] names = {{R.string.group_family, R.string.group_friends}, {R.string.family, R.string.friends}};
        for (int s = 0; s < 2; s++) {
            // Two groups: id 5 "Family" and id 9 "Friends". An empty stored value means nothing
            // starts checked.
            PreferenceFragment prefs = setupGroupsScreen(s, "", 5, "Family", 9, "Friends");
            ListView list = dialogList(prefs, keys[s]);
            assertEquals(prefs.getString(names[s][0]), list.getAdapter().getItem(0).toString());
            assertEquals(prefs.getString(names[s][1]), list.getAdapter().getItem(1).toString());
            // List positions 0 and 1 are clicked, and the stored value comes out as "1;2", not as
            // the group ids.
            list.performItemClick(list.getChildAt(0), 0, 0);
            list.performItemClick(list.getChildAt(1), 1, 1);
            dialogOk(prefs, keys[s]);
            assertEquals("1;2", preference("key_selected_groups"));
            // The static copy in ShortcutDbUtils is updated along with the settings row.
            assertEquals("1;2", ShortcutDbUtils.selectedGroups);
        }
    }

    @Test
    public void storedGroupPositionsAreCheckedAgainOnResume() {
        String[] keys = {"prefs_call_settings_selected_groups", "call_settings_selected_groups"};
        for (int s = 0; s < 2; s++) {
            // Three groups with "1;3" stored: stored number n checks list position n - 1, so
            // positions 0 and 2 are checked and 1 is not.
            PreferenceFragment prefs = setupGroupsScreen(s, "1;3", 5, "Family", 9, "Friends", 12, "Coworkers");
            ListView list = dialogList(prefs, keys[s]);
            assertTrue(list.isItemChecked(0));
            assertFalse(list.isItemChecked(1));
            assertTrue(list.isItemChecked(2));
            // The value is written back after resume, and either order of the two positions is
            // accepted.
            assertTrue(preference("key_selected_groups").matches("1;3|3;1"));
        }
    }

    @Test
    public void callSettingsAreLeftOutWithoutTelephony() {
        storeSettings(-1, -1, "3", "");
        // Turns telephony off; the flag is then recomputed so the screen sees a device that is not
        // a phone.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
        ShortcutDbUtils.isPhoneDevice = DeviceUtils.isPhoneDevice(RuntimeEnvironment.getApplication());
        PreferenceFragment prefs = open(ParentalControl.class, R.id.parental_control_fragment);
        assertNull(prefs.findPreference("prefs_category_call_settings"));
        assertNotNull(prefs.findPreference("prefs_general_settings_playtime"));
    }

    /**
     * Screen 0 is ParentalControl, 1 is CallSettingActivity, on a phone whose contacts have these
     * groups (id, title pairs); only the selected groups may call, and these positions are stored.
     */
    private static PreferenceFragment setupGroupsScreen(int screen, String stored, Object... groups) {
        // Telephony is turned on so the call-settings groups preference exists on both screens.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        ShortcutDbUtils.isPhoneDevice = DeviceUtils.isPhoneDevice(RuntimeEnvironment.getApplication());
        // Registers the stub provider for the contacts authority; the group rows inserted below
        // are what the screens list.
        Robolectric.setupContentProvider(ContactGroupsProvider.class, ContactsContract.AUTHORITY);
        Uri uri = Uri.withAppendedPath(ContactsContract.AUTHORITY_URI, "asus_global_groups");
        // groups holds (Integer id, String title) pairs, read two at a time. An odd length or a
        // wrong type throws.
        for (int i = 0; i < groups.length; i += 2) {
            ContentValues group = new ContentValues();
            group.put("_id", (Integer) groups[i]);
            group.put("title", (String) groups[i + 1]);
            RuntimeEnvironment.getApplication().getContentResolver().insert(uri, group);
        }
        // The stored positions are written after the groups exist and before the screen opens, so
        // the screen checks them on resume.
        storeSettings(-1, -1, "3", stored);
        return screen == 0 ? open(ParentalControl.class, R.id.parental_control_fragment)
                : open(CallSettingActivity.class, R.id.call_settings_fragment);
    }

    private static PreferenceFragment open(Class<? extends Activity> type, int fragmentId) {
        // setup() runs the activity through create, start and resume; idling afterwards lets
        // posted work finish before the fragment is looked up.
        Activity activity = Robolectric.buildActivity(type).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(fragmentId);
    }

    /** Taps the preference's row in the settings list and returns the list of its dialog. */
    private static ListView dialogList(PreferenceFragment prefs, String key) {
        ListView list = prefs.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            // Matches the row by Preference identity. getChildAt counts only visible children,
            // hence the offset by the first visible position.
            if (list.getItemAtPosition(i) == prefs.findPreference(key)) {
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Assumes the preference is a DialogPreference whose dialog is an AlertDialog with a list.
        return ((AlertDialog) ((DialogPreference) prefs.findPreference(key)).getDialog()).getListView();
    }

    /** Taps a play-time row, which handles its own clicks. */
    private static void clickRow(ListView list, int row) {
        // The child index is offset by the first visible position because getChildAt counts only
        // the rows on screen.
        list.getChildAt(row - list.getFirstVisiblePosition()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void dialogOk(PreferenceFragment prefs, String key) {
        AlertDialog dialog = (AlertDialog) ((DialogPreference) prefs.findPreference(key)).getDialog();
        // Presses the dialog's positive button and idles so whatever it posts runs before the
        // caller checks storage.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
