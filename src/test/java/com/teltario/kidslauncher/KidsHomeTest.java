/*
 * Tests the kids home, AsusKidsLauncherActivity, started as a HOME intent does. It covers three
 * things: the shortcut pages built from stored favorites, the play-time limit with its countdown,
 * reminder alarm, end alarm and screen overlay, and the clock drawn from digit images in 12- and
 * 24-hour mode. Each test stores settings rows and shortcuts through the base class, starts the
 * home and then checks its views together with Robolectric's record of scheduled alarms, posted
 * notifications and started activities. The clock test sets the local time by changing the JVM's
 * default time zone, so the real zone is kept in a field and put back after every test.
 */
package com.teltario.kidslauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.time.Duration;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class KidsHomeTest extends KidsLauncherTestBase {

    /**
     * Captured when the test instance is built, before any test changes the zone.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void homeShowsChosenAppsOnTheirPagesAndStartsATappedOne() {
        // A play time and end of -1 mean there is no limit; the timer test below shows that this
        // hides the timer and sets no alarms.
        storeSettings(-1, -1, "0", "");
        for (int n = 1; n <= 10; n++) {
            // Apps 1 to 9 fill page 0, slots 0 to 8, and app 10 sits alone at page 1, slot 0; n =
            // 9, for example, gives 0/8 and n = 10 gives 1/0.
            chooseApp(n, n <= 9 ? 0 : 1, n <= 9 ? n - 1 : 0);
        }
        AsusKidsLauncherActivity home = startHome();

        ViewPager pager = home.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        int[] labels = {R.id.shortcut1_label, R.id.shortcut2_label, R.id.shortcut3_label,
                R.id.shortcut4_label, R.id.shortcut5_label, R.id.shortcut6_label,
                R.id.shortcut7_label, R.id.shortcut8_label, R.id.shortcut9_label};
        for (int i = 0; i < 9; i++) {
            assertEquals("App " + (i + 1), text(pager, labels[i]));
        }
        // The second page names its apps with tv_name views. With only app 10 there, its second
        // name view is GONE.
        assertEquals("App 10", text(pager, R.id.tv_name1));
        assertEquals(View.GONE, pager.findViewById(R.id.tv_name2).getVisibility());

        // shortcut3 is slot 2, which holds app 3. The expected intent is MAIN/LAUNCHER aimed at
        // that exact activity.
        pager.findViewById(R.id.shortcut3_icon).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, started.getAction());
        assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertEquals(new ComponentName("com.kid.app3", "com.kid.app3.Main"), started.getComponent());
    }

    @Test
    public void playTimeLimitCountsDownSetsAlarmsAndCoversScreenWhenUp() throws Exception {
        // A limit of 1,800,000 ms (30 minutes) that ends 30 minutes from now.
        storeSettings(1800000, System.currentTimeMillis() + 1800000, "0", "");
        // AsusKidsLauncherEntry.launchHome flags a new play window before it sends HOME.
        ShortcutDbUtils.playTimeChanged = true;
        AsusKidsLauncherActivity home = startHome();

        assertEquals(View.VISIBLE, home.findViewById(R.id.timer_container).getVisibility());
        // The countdown may already have lost a second or two by the time it is read, so 29:59 and
        // 29:58 are accepted as well as 30:00.
        assertTrue(text(home.getWindow().getDecorView(), R.id.timerText).matches("00:(30:00|29:5[89])"));
        // The alarms are checked against the end the settings hold after the home has started.
        long end = Long.parseLong(PreferencesStore.getPreference(home.getContentResolver(),
                PreferencesStore.CONTENT_URI, "key_play_time_end"));
        ScheduledAlarm reminder = alarmFor(TimeRemainderReceiver.class);
        ScheduledAlarm endAlarm = alarmFor(AlarmReceiver.class);
        // The reminder fires 300,000 ms (5 minutes) before the end.
        assertEquals(end - 300000, reminder.getTriggerAtMs());
        assertEquals(end, endAlarm.getTriggerAtMs());

        // Sending the alarm's PendingIntent delivers its broadcast as the alarm would. The
        // reminder is expected to post notification 1 under the tag TimeRemainderReceiver.
        reminder.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification("TimeRemainderReceiver", 1));

        endAlarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, started.getAction());
        assertTrue(started.hasCategory(Intent.CATEGORY_HOME));

        // The end broadcast alone does not cover the screen. The overlay appears only once 31
        // minutes of looper time have passed, beyond the 30-minute end.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.view_overlay).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        assertEquals(View.VISIBLE, home.findViewById(R.id.view_overlay).getVisibility());
    }

    @Test
    public void refreshPlayTimerHidesTimerWithoutLimitCoversAPassedEndAndKeepsARunningOne() {
        storeSettings(-1, -1, "0", "");
        AsusKidsLauncherActivity home = startHome();
        assertEquals(View.INVISIBLE, home.findViewById(R.id.timer_container).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.view_overlay).getVisibility());
        assertTrue(alarms().isEmpty());

        ContentResolver r = home.getContentResolver();
        // A 30-minute limit whose end passed a second ago: the next home hides the timer, shows
        // the overlay and sets no alarm.
        PreferencesStore.updatePreference(r, PreferencesStore.CONTENT_URI, "key_play_time", 1800000L);
        PreferencesStore.updatePreference(r, PreferencesStore.CONTENT_URI, "key_play_time_end",
                System.currentTimeMillis() - 1000);
        home = startHome();
        assertEquals(View.INVISIBLE, home.findViewById(R.id.timer_container).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.view_overlay).getVisibility());
        assertTrue(alarms().isEmpty());

        // A home started again within a play window counts down to the stored end, not a new one.
        long end = System.currentTimeMillis() + 600000;
        // An end ten minutes ahead should give a countdown from about 10:00, with alarms at end -
        // 300,000 ms and at the end.
        PreferencesStore.updatePreference(r, PreferencesStore.CONTENT_URI, "key_play_time_end", end);
        home = startHome();
        assertEquals(View.VISIBLE, home.findViewById(R.id.timer_container).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.view_overlay).getVisibility());
        assertTrue(text(home.getWindow().getDecorView(), R.id.timerText).matches("00:(10:00|09:5[89])"));
        assertEquals(end - 300000, alarmFor(TimeRemainderReceiver.class).getTriggerAtMs());
        assertEquals(end, alarmFor(AlarmReceiver.class).getTriggerAtMs());
    }

    @Test
    public void clockShowsTimeAsDigitImagesIn12And24HourMode() {
        storeSettings(-1, -1, "0", "");
        ContentResolver r = RuntimeEnvironment.getApplication().getContentResolver();
        // In 12-hour mode, 00:07 is drawn as 1, 2, 0, 7 with the hour's tens digit visible and the
        // AM label shown.
        Settings.System.putString(r, Settings.System.TIME_12_24, "12");
        setLocalTime(0, 7); // midnight shows as 12:07 AM
        AsusKidsLauncherActivity home = startHome();
        View clock = home.findViewById(R.id.clock);
        assertClock(clock, R.drawable.time_1, R.drawable.time_2, R.drawable.time_0, R.drawable.time_7);
        assertEquals(View.VISIBLE, clock.findViewById(R.id.hour_later).getVisibility());
        assertEquals(home.getString(R.string.am), text(clock, R.id.am_pm_later));

        Settings.System.putString(r, Settings.System.TIME_12_24, "24");
        setLocalTime(14, 38);
        // Changing only the zone does not redraw the clock. The time-changed broadcast does, and
        // the idle delivers it.
        home.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertClock(clock, R.drawable.time_1, R.drawable.time_4, R.drawable.time_3, R.drawable.time_8);
        assertEquals(View.GONE, clock.findViewById(R.id.am_pm_later).getVisibility());

        // At 09:05 the hour's tens view is GONE, yet it still holds the 0 image that assertClock
        // checks.
        setLocalTime(9, 5);
        home.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, clock.findViewById(R.id.hour_later).getVisibility());
        assertClock(clock, R.drawable.time_0, R.drawable.time_9, R.drawable.time_0, R.drawable.time_5);

        // The clock stays on screen: the next hour's tens digit and the 12-hour label come back.
        Settings.System.putString(r, Settings.System.TIME_12_24, "12");
        // 22:00 in 12-hour mode is 10:00 PM: digits 1, 0, 0, 0, and the tens view and the label
        // show again.
        setLocalTime(22, 0);
        home.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, clock.findViewById(R.id.hour_later).getVisibility());
        assertClock(clock, R.drawable.time_1, R.drawable.time_0, R.drawable.time_0, R.drawable.time_0);
        assertEquals(View.VISIBLE, clock.findViewById(R.id.am_pm_later).getVisibility());
        assertEquals(home.getString(R.string.pm), text(clock, R.id.am_pm_later));
    }

    /** Hour tens, hour ones, minute tens, minute ones, in the order the layout shows them. */
    private static void assertClock(View clock, int... digits) {
        // The digits are read in this order: hour_later, minute_former, minute_later, hour_former.
        // The test relies on this pairing of views to digits, not on the ids' names.
        int[] views = {R.id.hour_later, R.id.minute_former, R.id.minute_later, R.id.hour_former};
        for (int i = 0; i < 4; i++) {
            ImageView digit = clock.findViewById(views[i]);
            // getCreatedFromResId gives the drawable resource the image was loaded from, so it can
            // be compared with R.drawable ids.
            assertEquals("digit " + i, digits[i], shadowOf(digit.getDrawable()).getCreatedFromResId());
        }
    }

    /** Moves the default time zone so that the local time is now hour:minute:01. */
    private static void setLocalTime(int hour, int minute) {
        long day = 24 * 3600000L;
        // Target time since midnight; the extra 1,000 ms places it one second into the minute,
        // leaving 59 seconds before the minute changes.
        long target = hour * 3600000L + minute * 60000L + 1000L;
        // The zone offset is the target minus the current UTC time of day, wrapped into the range
        // from -12 to +12 hours. For example, if it is 20:00:00 UTC now (72,000,000) and the
        // target is 00:07:01 (421,000), then -71,579,000 + 43,200,000 floorMod 86,400,000 gives
        // 58,021,000, and subtracting 43,200,000 leaves +14,821,000 ms, that is +4:07:01.
        long offset = Math.floorMod(target - System.currentTimeMillis() % day + day / 2, day) - day / 2;
        // Any offset within ±12 hours is at most 43,200,000 ms in size, so the int cast cannot
        // overflow.
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "test"));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static List<ScheduledAlarm> alarms() {
        Context app = RuntimeEnvironment.getApplication();
        // Robolectric's list of the alarms currently set with AlarmManager.
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    private static ScheduledAlarm alarmFor(Class<?> receiver) {
        ScheduledAlarm found = null;
        // An alarm is matched by the receiver class named in its PendingIntent's saved intent. A
        // second match fails the test, and so does finding none.
        for (ScheduledAlarm alarm : alarms()) {
            if (receiver.getName().equals(
                    shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                assertEquals("one alarm per receiver", null, found);
                found = alarm;
            }
        }
        assertNotNull(receiver.getSimpleName(), found);
        return found;
    }

    /** Installs app n and makes it a favorite at the given page and slot. */
    private static void chooseApp(int n, int screen, int slot) {
        // Package com.kid.appN, label "App N", uid 10100 + n. The favorite row's id is n itself.
        installApp("com.kid.app" + n, "com.kid.app" + n + ".Main", "App " + n, 10100 + n);
        storeShortcut(n, "com.kid.app" + n, screen, slot);
    }
}
