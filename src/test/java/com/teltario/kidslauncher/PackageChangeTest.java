package com.teltario.kidslauncher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class PackageChangeTest extends KidsLauncherTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Installs pkg with the label and stores its shortcut on the screen at the index. */
    private void shortcut(long id, String pkg, String label, int screen, int index) {
        installApp(pkg, pkg + ".Main", label, 10000 + (int) id);
        storeShortcut(id, pkg, screen, index);
    }

    /** Stores pkg0 to pkg8 on page one and the rest of the count on page two, labelled App0 on. */
    private void chooseApps(int count) {
        for (int i = 0; i < count; i++) {
            shortcut(i + 1, "pkg" + i, "App" + i, i < 9 ? 0 : 1, i < 9 ? i : i - 9);
        }
    }

    /**
     * Delivers the package broadcast to the receivers the manifest registers for it. Robolectric's
     * own sendBroadcast merges a receiver's intent filters and drops their data scheme, so it
     * matches no package:<name> intent; the package manager resolves the manifest's filters as a
     * phone does.
     */
    private void broadcast(String action, String pkg, boolean replacing) throws Exception {
        Intent intent = new Intent(action, Uri.parse("package:" + pkg));
        if (replacing) {
            intent.putExtra(Intent.EXTRA_REPLACING, true);
        }
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance())
                .onReceive(app, intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Uninstalls pkg and delivers its PACKAGE_REMOVED. */
    private void uninstall(String pkg) throws Exception {
        shadowOf(app.getPackageManager()).deletePackage(pkg);
        broadcast(Intent.ACTION_PACKAGE_REMOVED, pkg, false);
    }

    /** The stored shortcuts as package/screen, in _id order. */
    private String rows() {
        List<String> rows = new ArrayList<String>();
        Cursor c = app.getContentResolver().query(FavoritesContract.CONTENT_URI, null, null, null, "_id ASC");
        while (c.moveToNext()) {
            rows.add(c.getString(1) + "/" + c.getInt(3));
        }
        c.close();
        return rows.toString();
    }

    private static String packages(List<ShortCutInfo> shortcuts) {
        List<String> names = new ArrayList<String>();
        for (ShortCutInfo info : shortcuts) {
            names.add(info.mPackageName);
        }
        return names.toString();
    }

    @Test
    public void anUninstalledAppLeavesStorageAndThePages() throws Exception {
        chooseApps(11);
        storeSettings(-1, 0, "0", "");
        AsusKidsLauncherActivity home = startHome();

        uninstall("pkg4");
        assertEquals("[pkg0/0, pkg1/0, pkg2/0, pkg3/0, pkg5/0, pkg6/0, pkg7/0, pkg8/0, pkg9/0, "
                + "pkg10/1]", rows()); // pkg9 was moved up to page one
        assertEquals("[pkg0, pkg1, pkg2, pkg3, pkg5, pkg6, pkg7, pkg8]",
                packages(MainPageFragment.mainShortcuts));
        assertEquals("App8", ((TextView) home.findViewById(R.id.shortcut8_label)).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.shortcut9_label).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.shortcut9_icon).getVisibility());

        uninstall("pkg9");
        assertEquals("App10", ((TextView) home.findViewById(R.id.tv_name1)).getText().toString());
        uninstall("pkg10");
        ViewPager pager = home.findViewById(R.id.pager);
        assertEquals(1, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 480, 800);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void aHomeCreatedAgainSurvivesRemovalsAndAnUpdate() throws Exception {
        chooseApps(11);
        storeSettings(-1, 0, "0", "");
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        AsusKidsLauncherActivity home = Robolectric.buildActivity(AsusKidsLauncherActivity.class, intent)
                .setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_TIME_TICK)).size());

        uninstall("pkg0");
        uninstall("pkg1"); // page two's rows are now on page one
        broadcast(Intent.ACTION_PACKAGE_ADDED, "pkg2", true);
        assertEquals("[pkg9, pkg10, pkg2, pkg3, pkg4, pkg5, pkg6, pkg7, pkg8]",
                packages(MainPageFragment.mainShortcuts));
        assertEquals(1, ((ViewPager) home.findViewById(R.id.pager)).getAdapter().getCount());
    }

    @Test
    public void aRemovalRefillsPageOneUpToNineButAnUpdateRemovesNothing() throws Exception {
        chooseApps(12);
        String before = rows();
        broadcast(Intent.ACTION_PACKAGE_REMOVED, "pkg0", true);
        assertEquals(before, rows());

        broadcast(Intent.ACTION_PACKAGE_REMOVED, "pkg0", false);
        assertEquals("[pkg1/0, pkg2/0, pkg3/0, pkg4/0, pkg5/0, pkg6/0, pkg7/0, pkg8/0, "
                + "pkg9/0, pkg10/1, pkg11/1]", rows());

        // Page two's rows stored before page one's move up only into the room that is left.
        storeShortcut(-2, "pkgA", 1, 2);
        storeShortcut(-1, "pkgB", 1, 3);
        broadcast(Intent.ACTION_PACKAGE_REMOVED, "pkg1", false);
        assertEquals(9, rows().split("/0").length - 1);
    }
}
