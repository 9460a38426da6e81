/*
 * Tests the PIN dialog on the home screen, which four views open. The left button and the header
 * lead to exit: kids mode off, the home activity disabled, alarms cancelled. The right button
 * leads to settings and opens ParentalControl, and the footer leads to an add-time picker that
 * restarts play time. Each test starts home with a 30-minute limit ending at a chosen moment, and
 * alarmCount checks the alarms scheduled in the shadow AlarmManager; while play time runs there
 * are two. Throughout, "1234" is the PIN that is accepted and "9999" one that is refused.
 */
package com.teltario.kidslauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PinDialogTest extends KidsLauncherTestBase {

    @Test
    public void exitWithRightPinTurnsKidsModeOffAndDisablesHome() {
        // The limit ends 1800000 ms (30 minutes) from now, so play time is still running and two
        // alarms are set.
        AsusKidsLauncherActivity home = startHome(System.currentTimeMillis() + 1800000);
        assertEquals(2, alarmCount());

        AlertDialog dialog = openPin(home, R.id.left_button);
        enterPin(dialog, "1234");

        assertEquals("false", preference("key_kids_mode"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, homeEnabledSetting());
        assertEquals(0, alarmCount());
        // The dialog fragment is gone after a right PIN.
        assertNull(home.getFragmentManager().findFragmentByTag("password_dialog"));
    }

    @Test
    public void wrongPinIsRefusedAndTheDialogStays() {
        AsusKidsLauncherActivity home = startHome(System.currentTimeMillis() + 1800000);
        AlertDialog dialog = openPin(home, R.id.text_header);
        // A wrong PIN leaves the dialog open with an error message and an empty field, and changes
        // no mode, component state or alarm.
        enterPin(dialog, "9999");

        assertTrue(dialog.isShowing());
        assertEquals(home.getString(R.string.toast_password_error),
                ((TextView) dialog.findViewById(R.id.errormessage)).getText().toString());
        assertEquals("", ((EditText) dialog.findViewById(R.id.pswd)).getText().toString());
        assertEquals("true", preference("key_kids_mode"));
        assertNotEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, homeEnabledSetting());
        assertEquals(2, alarmCount());

        enterPin(dialog, "1234"); // the header opens the exit dialog too
        assertEquals("false", preference("key_kids_mode"));
    }

    @Test
    public void settingsWithRightPinOpensParentalControl() {
        AsusKidsLauncherActivity home = startHome(System.currentTimeMillis() + 1800000);
        // Settings keeps kids mode on but still cancels both alarms before opening
        // ParentalControl.
        enterPin(openPin(home, R.id.right_button), "1234");

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ParentalControl.class.getName(), started.getComponent().getClassName());
        assertEquals("true", preference("key_kids_mode"));
        assertEquals(0, alarmCount());
    }

    @Test
    public void addTimeWithRightPinRestartsPlayTimeWithTheChosenMinutes() {
        // The end already lies one second in the past, so the overlay is visible when home starts.
        AsusKidsLauncherActivity home = startHome(System.currentTimeMillis() - 1000);
        View overlay = home.findViewById(R.id.view_overlay);
        assertEquals(View.VISIBLE, overlay.getVisibility());

        // Picker rows 0 and 1 stand for 15 and 30 minutes.
        long[] minutes = {15, 30};
        for (int item = 0; item < 2; item++) {
            enterPin(openPin(home, R.id.text_footer), "1234");
            DialogFragment picker =
                    (DialogFragment) home.getFragmentManager().findFragmentByTag("addMoreTimeDialog");
            ListView list = picker.getDialog().findViewById(R.id.listTimePicker);
            // Taken before the click, so the stored end must fall between before + expected and
            // now + expected. For row 0 that is 900000 ms past the click.
            long before = System.currentTimeMillis();
            list.performItemClick(list.getChildAt(item), item, item);
            shadowOf(Looper.getMainLooper()).idle();

            long end = Long.parseLong(preference("key_play_time_end"));
            long expected = minutes[item] * 60000;
            assertTrue(end >= before + expected && end <= System.currentTimeMillis() + expected);
            assertEquals(View.INVISIBLE, overlay.getVisibility());
            assertEquals(View.VISIBLE, home.findViewById(R.id.timer_container).getVisibility());
            String shown = ((TextView) home.findViewById(R.id.timerText)).getText().toString();
            // Either the full minutes, such as 00:15:00, or one second less (00:14:5x) if a second
            // went by before the timer text was set.
            assertTrue(shown, shown.startsWith(String.format("00:%02d:00", minutes[item]))
                    || shown.startsWith(String.format("00:%02d:5", minutes[item] - 1)));
            // Each restart brings the alarm count back to two.
            assertEquals(2, alarmCount());
        }
    }

    private static AlertDialog openPin(AsusKidsLauncherActivity home, int viewId) {
        home.findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Looks up the dialog fragment by its tag; a view that opens no PIN dialog makes this null
        // and the call below throw.
        DialogFragment pin = (DialogFragment) home.getFragmentManager().findFragmentByTag("password_dialog");
        return (AlertDialog) pin.getDialog();
    }

    private static void enterPin(AlertDialog dialog, String pin) {
        ((EditText) dialog.findViewById(R.id.pswd)).setText(pin);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the home activity's component state from the package manager; the tests expect
     * DISABLED only after a right exit PIN.
     */
    private static int homeEnabledSetting() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getComponentEnabledSetting(
                new ComponentName(app, AsusKidsLauncherActivity.class));
    }

    private static int alarmCount() {
        Context app = RuntimeEnvironment.getApplication();
        // Counts the alarms the shadow AlarmManager holds as scheduled.
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size();
    }

    /** Stores the settings rows of a first start with a 30 minute limit ending then, and goes HOME. */
    private static AsusKidsLauncherActivity startHome(long playTimeEnd) {
        storeSettings(1800000L, playTimeEnd, "0", "");
        return startHome();
    }
}
