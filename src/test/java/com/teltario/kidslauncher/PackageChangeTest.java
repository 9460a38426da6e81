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

    /**
     * Delivers PACKAGE_REMOVED to the receivers the manifest registers for it. Robolectric's own
     * sendBroadcast merges a receiver's intent filters and drops their data scheme, so it matches
     * no package:<name> intent; the package manager resolves the manifest's filters as a phone does.
     */
    private void broadcastRemoved(String pkg, boolean replacing) throws Exception {
        Intent intent = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg));
        if (replacing) {
            intent.putExtra(Intent.EXTRA_REPLACING, true);
        }
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance())
                .onReceive(app, intent);
        shadowOf(Looper.getMainLooper()).idle();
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
        shortcut(1, "pkgA", "Alpha", 0, 0);
        shortcut(2, "pkgC", "Gamma", 0, 1);
        shortcut(3, "pkgB", "Beta", 1, 0);
        shortcut(4, "pkgD", "Delta", 1, 1);
        storeSettings(-1, 0, "0", "");
        AsusKidsLauncherActivity home = startHome();
        assertEquals("[pkgA, pkgC]", packages(MainPageFragment.mainShortcuts));
        assertEquals("Alpha", ((TextView) home.findViewById(R.id.shortcut1_label)).getText().toString());

        shadowOf(app.getPackageManager()).deletePackage("pkgA");
        broadcastRemoved("pkgA", false);
        shadowOf(app.getPackageManager()).deletePackage("pkgB");
        broadcastRemoved("pkgB", false);

        assertEquals("[pkgC/0, pkgD/0]", rows()); // pkgD was moved up to page one
        assertEquals("[pkgC]", packages(MainPageFragment.mainShortcuts));
        assertEquals("[pkgD]", packages(CustomizedPageFragment.shortcuts));
        assertEquals("Gamma", ((TextView) home.findViewById(R.id.shortcut1_label)).getText().toString());
        assertEquals("Delta", ((TextView) home.findViewById(R.id.tv_name1)).getText().toString());
    }

    @Test
    public void aRemovalRefillsPageOneUpToNineButAnUpdateRemovesNothing() throws Exception {
        for (int i = 0; i < 12; i++) {
            shortcut(i + 1, "pkg" + i, "App" + i, i < 9 ? 0 : 1, i < 9 ? i : i - 9);
        }
        String before = rows();
        broadcastRemoved("pkg0", true);
        assertEquals(before, rows());

        broadcastRemoved("pkg0", false);
        assertEquals("[pkg1/0, pkg2/0, pkg3/0, pkg4/0, pkg5/0, pkg6/0, pkg7/0, pkg8/0, "
                + "pkg9/0, pkg10/1, pkg11/1]", rows());
    }
}
