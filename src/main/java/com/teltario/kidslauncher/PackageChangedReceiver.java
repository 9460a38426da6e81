/*
 * Keeps two private preference files in step with apps installed on external storage, removes
 * launcher favorites when packages go away, and tells registered listeners what kind of change
 * happened. One file maps each package name to its label and the other maps it to its launch
 * activity class. Entries are written and removed in both files together, and presence is checked
 * in the label file. Listeners are added through static methods into one static list, and each
 * handled broadcast calls every listener with an integer change type. A separate custom action
 * stores a label extra under a slot extra's value and under a fixed key.
 */
package com.teltario.kidslauncher;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PackageChangedReceiver extends BroadcastReceiver {
    /**
     * Static, so it outlives each receiver instance; addPackageObserver keeps it free of
     * duplicates.
     */
    private static ArrayList<PackageChangeListener> observers =
            new ArrayList<PackageChangeListener>();

    /**
     * Records the app only when the package has a launch intent, so an app with no launcher
     * activity is skipped entirely. commit() writes synchronously, so both entries are stored
     * before onReceive goes on.
     */
    private static void saveExtAppEntry(Context context, String pkgName, String label) {
        Intent app = context.getPackageManager().getLaunchIntentForPackage(pkgName);
        if (app != null) {
            ComponentName componentName = app.getComponent();
            String className = componentName.getClassName();
            final SharedPreferences listPref = context.getSharedPreferences(
                    "ext_app_list",
                    Context.MODE_PRIVATE);
            final SharedPreferences infoPref = context.getSharedPreferences(
                    "ext_app_info",
                    Context.MODE_PRIVATE);
            listPref.edit().putString(pkgName, label).commit();
            infoPref.edit().putString(pkgName, className).commit();
            Log.v("AsusKidsLauncher.PackageChangedReceiver.APP2SD",
                    "Update App '" + pkgName + "|" + label + "|" +
                    className + "' to ExtAppsInfo List");
        }
    }

    /**
     * contains() compares with equals, so registering the same listener again only logs, and the
     * list keeps one copy.
     */
    public static void addPackageObserver(PackageChangeListener listener) {
        if (observers.contains(listener)) {
            Log.d("AsusKidsLauncher.PackageChangedReceiver",
                    "mPackageObserverCallback list already contains " + listener.toString());
        } else {
            observers.add(listener);
        }
    }

    /**
     * Removing a listener that was never added does nothing.
     */
    public static void removePackageObserver(PackageChangeListener listener) {
        if (observers.contains(listener)) {
            observers.remove(listener);
        }
    }

    // intentType: 1 added, 2 updated, 3 removed or changed,
    // 4 external apps available, 5 external apps unavailable
    private static void notifyPackageObservers(String[] pkgName, int intentType) {
        // The package names are not passed on; listeners learn only the change type.
        for (int i = 0; i < observers.size(); ++i) {
            PackageChangeListener l = observers.get(i);
            l.onPackageChanged(intentType);
        }
    }

    /**
     * Deletes from both files, but only when the label file has the package; an entry present only
     * in the class file is left in place.
     */
    private static void removeExtAppEntry(Context context, String pkgName) {
        if (hasExtAppEntry(context, pkgName)) {
            final SharedPreferences listPref = context.getSharedPreferences(
                    "ext_app_list",
                    Context.MODE_PRIVATE);
            final SharedPreferences infoPref = context.getSharedPreferences(
                    "ext_app_info",
                    Context.MODE_PRIVATE);
            listPref.edit().remove(pkgName).commit();
            infoPref.edit().remove(pkgName).commit();
            Log.v("AsusKidsLauncher.PackageChangedReceiver.APP2SD",
                    "Remove App '" + pkgName + "' from ExtAppsInfo List");
        }
    }

    /**
     * Falls back to the package name itself when no label is stored, so callers get a non-null
     * string for a non-null package name.
     */
    public static String getExtAppLabel(Context context, String pkgName) {
        final SharedPreferences listPref = context.getSharedPreferences(
                "ext_app_list",
                Context.MODE_PRIVATE);
        return listPref.getString(pkgName, pkgName);
    }

    /**
     * Returns every stored package-to-label pair from the label file, as given by getAll().
     */
    public static Map getExtAppList(Context context) {
        final SharedPreferences listPref = context.getSharedPreferences(
                "ext_app_list",
                Context.MODE_PRIVATE);
        return listPref.getAll();
    }

    /**
     * Reads the class-name file; a package with no entry yields the package name itself.
     */
    public static String getExtAppClassName(Context context, String pkgName) {
        final SharedPreferences listPref = context.getSharedPreferences(
                "ext_app_info",
                Context.MODE_PRIVATE);
        return listPref.getString(pkgName, pkgName);
    }

    /**
     * Presence is judged by the label file only; the null default marks a missing key.
     */
    public static boolean hasExtAppEntry(Context context, String pkgName) {
        final SharedPreferences listPref = context.getSharedPreferences(
                "ext_app_list",
                Context.MODE_PRIVATE);
        return !(listPref.getString(pkgName, null) == null);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        PackageManager pm = context.getPackageManager();
        // The first if-chain handles the single-package actions, the second the external-storage
        // list actions and the third the custom action; each action string matches at most one
        // branch.
        if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            final String pkgName = intent.getData().getSchemeSpecificPart();
            try {
                ApplicationInfo appInfo = pm.getApplicationInfo(pkgName, 0);
                // FLAG_EXTERNAL_STORAGE is a bit flag, so a non-zero mask means the app sits on
                // external storage; only such apps are recorded. A package that cannot be found is
                // logged, and listeners are still notified.
                if ((appInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) > 0) {
                    saveExtAppEntry(context, pkgName,
                            (String) (appInfo.loadLabel(pm)));
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // EXTRA_REPLACING is true when this add completes an update; then stale favorites of
            // the package are purged and listeners get type 2 instead of 1.
            boolean isUpdate = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
            Log.d("AsusKidsLauncher.PackageChangedReceiver.APP2SD", "ACTION_PKG_ADDED:" + pkgName
                    + " isUpdate?" + isUpdate);
            if (isUpdate) {
                LauncherProvider.dbHelper.removeStaleFavorites(context, pkgName);
                notifyPackageObservers(new String[] {pkgName}, 2);
            } else {
                notifyPackageObservers(new String[] {pkgName}, 1);
            }
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            final String pkgName = intent.getData().getSchemeSpecificPart();
            // The external entry is dropped even during a replace; the ADDED broadcast that
            // follows a replace records it again if the new install is still external.
            removeExtAppEntry(context, pkgName);
            boolean isUpdate = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
            Log.d("AsusKidsLauncher.PackageChangedReceiver.APP2SD",
                    "ACTION_PACKAGE_REMOVED:" + pkgName + " isUpdate?" + isUpdate);
            // During a replace, favorites and listeners are left alone, because the ADDED half
            // handles the update.
            if (!isUpdate) {
                LauncherProvider.dbHelper.removeFavoritesOfPackage(pkgName);
                notifyPackageObservers(new String[] {pkgName}, 3);
            }
        } else if (Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
            final String pkgName = intent.getData().getSchemeSpecificPart();
            // Favorites are removed and listeners told type 3 only when the broadcast does not
            // carry EXTRA_DONT_KILL_APP set to true.
            boolean dontKillApp = intent.getBooleanExtra(Intent.EXTRA_DONT_KILL_APP, false);
            Log.d("AsusKidsLauncher.PackageChangedReceiver.APP2SD",
                    "ACTION_PACKAGE_CHANGED:" + pkgName + ": dont kill app?" + dontKillApp);
            if (!dontKillApp) {
                LauncherProvider.dbHelper.removeFavoritesOfPackage(pkgName);
                notifyPackageObservers(new String[] {pkgName}, 3);
            }
        }
        if (Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.equals(action)) {
            // Each package reported back on external storage is checked one by one; a package that
            // is no longer installed is logged and skipped.
            final String pkgList[] = intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
            for (String pkg : pkgList) {
                try {
                    ApplicationInfo appInfo = pm.getApplicationInfo(pkg, 0);
                    // Loads the shared app list through the application object if nothing has
                    // loaded it yet; the cast expects the app's own Application subclass.
                    if (AsusKidsLauncherApplication.appList == null) {
                        AsusKidsLauncherApplication app
                                = (AsusKidsLauncherApplication) context.getApplicationContext();
                        AsusKidsLauncherApplication.appList
                                = app.loadApps(context.getApplicationContext());
                    }

                    for (AppEntry entry : (List<AppEntry>) AsusKidsLauncherApplication.appList) {
                        if (entry.getPackageName().equals(appInfo.packageName)) {
                            // Selected apps get background restriction lifted and unselected ones
                            // get it set; break stops at the first package match, and a package
                            // missing from the list is left as it was.
                            if (entry.isSelected()) {
                                DeviceUtils.setBackgroundRestricted(appInfo.uid, appInfo.packageName, false);
                            } else {
                                DeviceUtils.setBackgroundRestricted(appInfo.uid, appInfo.packageName, true);
                            }
                            break;
                        }
                    }

                    // Re-syncs the records: an app still on external storage is saved again, which
                    // refreshes its label, and any other app has its old entry removed.
                    if ((appInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) > 0) {
                        saveExtAppEntry(context, pkg,
                                (String) (appInfo.loadLabel(pm)));
                    } else {
                        removeExtAppEntry(context, pkg);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // Listeners are told once per broadcast with type 4, after every package in the list
            // has been processed.
            notifyPackageObservers(pkgList, 4);
        } else if (Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE.equals(action)) {
            final String pkgList[] = intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
            // Unavailable packages keep their records, so their labels and class names stay
            // readable while the storage is away.
            notifyPackageObservers(pkgList, 5);
        }
        // The label is stored under the slot id taken from the intent and also under the fixed key
        // "stklabel"; a single commit writes both.
        if ("com.teltario.intent.action.LAUNCHER_UPDATESTK".equals(action)) {
            String label = intent.getStringExtra("stklabel");
            String slot = intent.getStringExtra("slot_id");
            SharedPreferences.Editor editor = context.getSharedPreferences(
                    "SIM_SHARED_PREFERENCES_KEY", Context.MODE_PRIVATE).edit();
            editor.putString(slot, label);
            editor.putString("stklabel", label);
            editor.commit();
        }
    }
}
