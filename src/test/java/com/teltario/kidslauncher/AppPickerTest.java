/*
 * Tests the app picker, LoaderCustom, under Robolectric. Each test installs fake launchable apps
 * through the base class, some of them already stored as favorites, then starts the picker and
 * runs the main looper until its loader has filled the list. It then taps rows as a finger would
 * and presses done. Results are read back from three places: the favorites content provider, the
 * background-run app-ops mode of each uid, and the next activity the picker started. The waits
 * poll and give up after ten seconds, so a slow loader or save fails the test instead of hanging
 * it.
 */
package com.teltario.kidslauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class AppPickerTest extends KidsLauncherTestBase {

    private ContentResolver resolver;

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        resolver = app.getContentResolver();
        // Declares telephony for every test here, so DeviceUtils.isPhoneDevice returns true.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
    }

    /** Installs app pkg.N with the label, optionally already stored as a favorite. */
    private void app(int n, String label, boolean favorite) {
        // The uid is 10100 + n; for example, app 3 gets uid 10103, which the first test uses to
        // read its app-ops mode.
        installApp("pkg" + n, "pkg" + n + ".Main", label, 10100 + n);
        if (favorite) {
            // The favorite row gets id 100 + n on page 0, slot n; app 3, for example, becomes row
            // 103 at screen 0, index 3.
            storeShortcut(100 + n, "pkg" + n, 0, n);
        }
    }

    /** Starts the picker and waits for its loader to fill the list. */
    private LoaderCustom startPicker(int expected) throws Exception {
        LoaderCustom activity = Robolectric.buildActivity(LoaderCustom.class,
                new Intent(RuntimeEnvironment.getApplication(), LoaderCustom.class)).setup().get();
        ListView list = listView(activity);
        // Each pass runs queued main-looper work and then sleeps 10 ms so that work off the main
        // thread can move on. The assert ends the test once ten seconds have passed.
        long end = System.currentTimeMillis() + 10000;
        while (list.getAdapter() == null || list.getAdapter().getCount() < expected) {
            assertTrue("app list not loaded", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last idle runs whatever was posted after the adapter reached the expected count.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static ListView listView(LoaderCustom activity) {
        return ((AppListFragment) activity.getFragmentManager()
                .findFragmentByTag("AppListFragment")).getListView();
    }

    /** Clicks the row at position as a tap does and returns the row view. */
    private static View click(LoaderCustom activity, int position) {
        ListView list = listView(activity);
        // Passing null for the recycled view builds a fresh row. The same view goes to
        // performItemClick, so the returned row is the one whose checkbox the click listener
        // changes.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
        // Runs what the click posted, such as a toast or a change to the title.
        shadowOf(Looper.getMainLooper()).idle();
        return row;
    }

    /** Waits (bounded) for the save thread to store the expected rows, given as pkg/screen/index. */
    private String savedRows(String expected) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            List<String> rows = new ArrayList<String>();
            // Sorting by _id gives a fixed order. Columns 1, 3 and 4 are read as package, screen
            // and icon index, so a row for pkg2 on page 0 at slot 0 reads "pkg2/0/0".
            Cursor c = resolver.query(FavoritesContract.CONTENT_URI, null, null, null, "_id ASC");
            while (c.moveToNext()) {
                rows.add(c.getString(1) + "/" + c.getInt(3) + "/" + c.getInt(4));
            }
            c.close();
            // Returns the rows that are actually stored once the ten seconds are up, so the
            // caller's assertEquals shows what was saved rather than a timeout.
            if (rows.toString().equals(expected) || System.currentTimeMillis() > end) {
                return rows.toString();
            }
            Thread.sleep(10);
        }
    }

    /** 22 apps labelled App01..App22, of which the first 21 are already chosen. */
    private LoaderCustom startWith21Chosen() throws Exception {
        for (int n = 1; n <= 22; n++) {
            // %02d pads the number, so sorting by label keeps numeric order (App09 before App10).
            // Apps 1 to 21 are stored as favorites, app 22 is not.
            app(n, String.format("App%02d", n), n <= 21);
        }
        return startPicker(22);
    }

    private static AppOpsManager appOps() {
        return (AppOpsManager) RuntimeEnvironment.getApplication().getSystemService(Context.APP_OPS_SERVICE);
    }

    /**
     * Reads back the mode that DeviceUtils.setBackgroundRestricted or a test's setMode stored for
     * this uid and package.
     */
    private static int mode(int uid, String pkg) {
        return appOps().checkOpNoThrow(AppOpsManager.OP_RUN_ANY_IN_BACKGROUND, uid, pkg);
    }

    @Test
    public void choosingAppsSavesFavoritesRestrictsTheOthersAndGoesOn() throws Exception {
        // Zoo and Art start unchosen and Music starts chosen, so a tap checks the first two and
        // unchecks the third.
        app(1, "Zoo", false);
        app(2, "Art", false);
        app(3, "Music", true);
        // pkg2 starts restricted, so the test can see that choosing it sets it back to
        // MODE_ALLOWED.
        appOps().setMode(AppOpsManager.OP_RUN_ANY_IN_BACKGROUND, 10102, "pkg2", AppOpsManager.MODE_IGNORED);
        RuntimeEnvironment.getApplication().getSharedPreferences("ext_app_list", Context.MODE_PRIVATE)
                .edit().putString("pkg1", "Zoo").commit(); // also recorded as on external storage
        LoaderCustom activity = startPicker(3);
        assertTrue(AsusKidsLauncherApplication.containsPackage("pkg1"));
        ListView list = listView(activity);
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < 3; i++) {
            View row = list.getAdapter().getView(i, null, list);
            labels.add(((TextView) row.findViewById(R.id.app_label)).getText().toString());
        }
        // The rows are sorted by label, not by package number or install order.
        assertEquals("[Art, Music, Zoo]", labels.toString());

        View row = click(activity, 0); // Art
        assertTrue(((CheckBox) row.findViewById(R.id.checkbox)).isChecked());
        click(activity, 1); // Music: unchecked
        click(activity, 2); // Zoo
        activity.findViewById(R.id.done_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The chosen apps are saved in list order on consecutive slots of page 0: Art (pkg2) at
        // slot 0 and Zoo (pkg1) at slot 1. The old Music row is gone.
        assertEquals("[pkg2/0/0, pkg1/0/1]", savedRows("[pkg2/0/0, pkg1/0/1]"));
        // Music (pkg3, uid 10103) was unchosen, so it may no longer run in the background.
        assertEquals(AppOpsManager.MODE_IGNORED, mode(10103, "pkg3"));
        assertEquals(AppOpsManager.MODE_ALLOWED, mode(10102, "pkg2"));
        assertEquals(CallSettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void inAnotherLanguageTheListShowsTheLabelFromTheAppsResources() throws Exception {
        RuntimeEnvironment.setQualifiers("fr");
        // pkg1 gets a label resource as well as the fixed label Zoo. Mapping pkg1 to this app's
        // resources lets that id resolve, and the row is expected to show the French text of the
        // resource.
        installApp("pkg1", "pkg1.Main", "Zoo", 10101).labelRes = R.string.family;
        ShadowPackageManager.resources.put("pkg1", RuntimeEnvironment.getApplication().getResources());
        ListView list = listView(startPicker(1));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(list.getContext().getString(R.string.family),
                ((TextView) row.findViewById(R.id.app_label)).getText().toString());
    }

    @Test
    public void aTwentySecondAppIsRefusedButUncheckingIsAllowed() throws Exception {
        LoaderCustom activity = startWith21Chosen();
        // Position 21 is App22: with 21 apps chosen, the tap is refused. Its box stays unchecked,
        // a toast explains why and nothing is added.
        View row = click(activity, 21);
        assertFalse(((CheckBox) row.findViewById(R.id.checkbox)).isChecked());
        assertEquals(activity.getString(R.string.too_many_apps), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.addedApps.isEmpty());

        // Unchecking App01 brings the count down to 20, which makes room, so App22 can then be
        // checked and the count returns to 21.
        row = click(activity, 0);
        assertFalse(((CheckBox) row.findViewById(R.id.checkbox)).isChecked());
        assertEquals("20 selected", activity.titleText.getText().toString());
        row = click(activity, 21);
        assertTrue(((CheckBox) row.findViewById(R.id.checkbox)).isChecked());
        assertEquals("21 selected", activity.titleText.getText().toString());
    }

    @Test
    public void savedShortcutsPutNineOnPageOneAndTheRestOnPageTwo() throws Exception {
        LoaderCustom activity = startWith21Chosen();
        activity.findViewById(R.id.done_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> expected = new ArrayList<String>();
        for (int i = 0; i < 21; i++) {
            // The first nine go to page 0, slots 0 to 8, and the rest to page 1 from slot 0. For
            // example, i = 9 (pkg10) becomes 1/0 and i = 20 (pkg21) becomes 1/11, whatever slot
            // was stored before.
            expected.add("pkg" + (i + 1) + "/" + (i < 9 ? 0 : 1) + "/" + (i < 9 ? i : i - 9));
        }
        assertEquals(expected.toString(), savedRows(expected.toString()));
    }

    @Test
    public void insertShortcutRefusesAnIndexPastTheScreen() throws Exception {
        LoaderCustom activity = Robolectric.buildActivity(LoaderCustom.class).setup().get();
        // The arguments are id, package, class, screen and index. Index 9 on page 0 and 12 on page
        // 1 are one past each page, so neither call stores a row.
        activity.insertShortcut(1, "pkg1", "pkg1.Main", 0, 9);
        activity.insertShortcut(2, "pkg2", "pkg2.Main", 1, 12);
        assertEquals("[]", savedRows("[]"));
        // Index 8 and index 11 are the last slots of pages 0 and 1, and both are stored.
        activity.insertShortcut(3, "pkg3", "pkg3.Main", 0, 8);
        activity.insertShortcut(4, "pkg4", "pkg4.Main", 1, 11);
        assertEquals("[pkg3/0/8, pkg4/1/11]", savedRows("[pkg3/0/8, pkg4/1/11]"));
    }
}
