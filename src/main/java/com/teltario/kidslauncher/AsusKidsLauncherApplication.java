/*
 * Application-wide state for the launcher. onCreate creates the shared icon cache and registers
 * this object as a package observer, so the map from PackageChangedReceiver.getExtAppList is
 * refreshed on package and configuration changes. loadApps returns every launcher activity not in
 * the filter array, plus packages that appear only in that map, marks those found in the favorites
 * provider as selected and sorts them by label. launchActivity starts one component in a new task
 * and reports whether it was found.
 */
package com.teltario.kidslauncher;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AsusKidsLauncherApplication extends Application implements
        PackageChangeListener {

    /**
     * Used by loadApps to order entries by label.
     */
    private static Comparator ALPHA_COMPARATOR = new LabelComparator();


    /**
     * Keyed by package name; it is replaced as a whole by onCreate, onConfigurationChanged,
     * onPackageChanged and loadApps, and containsPackage reads whichever map was set last.
     */
    private static Map packageNames;
    static List appList;
    private static IconCache iconCache;
    private SharedPreferences prefs;

    public AsusKidsLauncherApplication() {
        new ArrayList(9);
    }

    /**
     * This method is to query information from preferences.
     * @param key to query preference.
     * @return value of pref.
     */
    public final String getStkLabel(String key) {
        Context context = getApplicationContext();
        SharedPreferences prefs = context.getSharedPreferences("SIM_SHARED_PREFERENCES_KEY", MODE_PRIVATE);
        String tmp = prefs.getString(key, null);
        if ("stklabel".equals(key)) {
            tmp = prefs.getString("stklabel", "");
        }
        return tmp;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The map is reloaded after a configuration change.
        packageNames = PackageChangedReceiver.getExtAppList(getApplicationContext());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The icon cache must exist before loadApps, which passes it to AppEntry.loadIcon.
        iconCache = new IconCache(this.getApplicationContext());
        packageNames = PackageChangedReceiver.getExtAppList(getApplicationContext());
        // Registering this object makes onPackageChanged refresh the map.
        PackageChangedReceiver.addPackageObserver(this);

        ShortcutDbUtils.isPhoneDevice = DeviceUtils.isPhoneDevice(this);
        prefs = getSharedPreferences(ShortcutDbUtils.getPreferencesName(), MODE_PRIVATE);
        // CTA counts as confirmed once key_show_cta_dialog has been stored as false.
        ShortcutDbUtils.ctaConfirmed = !prefs.getBoolean("key_show_cta_dialog", true);

        // Lifecycle callbacks are registered only on screens that are not large.
        if (!DeviceUtils.isLargeScreen(this)) {
            registerActivityLifecycleCallbacks(new ActivityLifecycleHandler(this));
        }
    }

    public static IconCache getIconCache() {
        return iconCache;
    }

    public static boolean containsPackage(String pkgName){
        return packageNames.containsKey(pkgName);
    }

    /**
     * Returns true when startActivity does not throw ActivityNotFoundException; otherwise it shows
     * a toast and returns false.
     */
    public final boolean launchActivity(final String packageName,
                                        final String className) {
        boolean IsOpen = true;
        try {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            i.setComponent(new ComponentName(packageName, className));
            i
                    .setFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                                    | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(i);

        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(), R.string.activity_not_found,
                    Toast.LENGTH_SHORT).show();
            IsOpen = false;
        }
        return IsOpen;

    }

    private boolean isAppSelected(String packageName, String className) {
        ContentResolver resolver = getContentResolver();
        String selection = "packageName = ? and className =  ?";
        String[] selectionArgs = new String[]{packageName, className};
        // An app counts as selected when at least one favorites row has both its package name and
        // its class name.
        Cursor cursor = resolver.query(FavoritesContract.CONTENT_URI, null, selection,
                selectionArgs, null);
        boolean isSelected = cursor.getCount() > 0;
        cursor.close();
        return isSelected;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * Entries from queryIntentActivities get their label and icon through the icon cache; entries
     * added from the map get neither.
     */
    public final List loadApps(Context context) {
        final Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        final PackageManager manager = context
                .getPackageManager();

        packageNames = PackageChangedReceiver.getExtAppList(context);
        // Works on a copy, so removals below leave packageNames unchanged.
        Map extApps = new HashMap(packageNames);

        final List<ResolveInfo> applications = manager
                .queryIntentActivities(mainIntent, 0);

        List list = new ArrayList(
                applications.size());

        // Packages in applications_filter_package are left out of the list entirely.
        List packages = Arrays.asList(getResources()
                .getStringArray(R.array.applications_filter_package));
        for (int i = 0; i < applications.size(); i++) {
            if (!packages.contains(applications.get(i).activityInfo.packageName)) {
                AppEntry info = new AppEntry(
                        context, applications.get(i).activityInfo);

                boolean b = isAppSelected(
                        applications.get(i).activityInfo.packageName,
                        applications.get(i).activityInfo.name);
                if (b) {
                    info.setSelected(true);
                }

                info.loadLabel(iconCache);
                info.loadIcon(iconCache);
                // Matched packages are removed from a copy of packageNames, so the loop below adds
                // only packages that the launcher query did not return.
                if (extApps.containsKey(info.getApplicationInfo().packageName)) {
                    // Removing it here keeps the same package from being listed twice.
                    extApps.remove(info.getApplicationInfo().packageName);
                }
                list.add(info);
            }
        }

        // The remaining entries are packages the launcher query did not return; each becomes an
        // AppEntry built from its package name alone.
        Iterator iter = extApps.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            AppEntry info = new AppEntry(context, (String) entry.getKey());

            boolean b = isAppSelected(info.getPackageName(),
                    info.getClassName());
            if (b) {
                info.setSelected(true);
            }

            list.add(info);
        }

        // Both kinds of entries are sorted together by ALPHA_COMPARATOR.
        Collections.sort(list, ALPHA_COMPARATOR);
        return list;
    }

    @Override
    public final void onPackageChanged(int type) {
        // Any change type reloads the whole map.
        packageNames = PackageChangedReceiver.getExtAppList(getApplicationContext());
    }
}
