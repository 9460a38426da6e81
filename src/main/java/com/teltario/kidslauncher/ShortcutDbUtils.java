/*
 * Holds launcher-wide state in public static fields that other classes read and write directly,
 * plus helpers that move home-screen shortcuts between the favorites content provider and the
 * views. loadShortcuts fills a list from one screen's rows ordered by iconIndex, and
 * bindShortcutViews sets each slot's icon, title and click listener from that list.
 * removeUninstalledShortcuts deletes the rows and entries whose package is not found, hides the
 * freed slots and rebinds the rest. updateGalleryName repoints the first screen's gallery shortcut
 * to whichever of two gallery packages is installed, in both the database and the list.
 */
package com.teltario.kidslauncher;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

public final class ShortcutDbUtils {
    /**
     * StartHomeClickListener clears this on its first click and also stores key_first_launch as
     * false.
     */
    public static boolean isFirstLaunch;
    public static String securityAnswer;
    public static long playTime;
    /**
     * Epoch milliseconds: the current time plus playTime at setup.
     */
    public static long playTimeEnd;
    public static boolean callInProgress;
    public static String blockIncomingCall;
    public static String selectedGroups;
    public static boolean askPinBeforeAnswering;
    public static String password;
    public static boolean showForgetPin = false;
    public static long customTime = -1;
    public static long questionIndex = -1;
    public static boolean ctaConfirmed = false;
    public static boolean kidsMode = false;
    /**
     * Evaluated once, when the class initializes, so later changes to the system property are not
     * seen.
     */
    public static String ctaSetting = DeviceUtils.getSystemProperty("persist.sys.cta.security", "unknown");
    public static boolean playTimeChanged = false;
    public static boolean isPhoneDevice = true;

    /**
     * Shortcut i binds to the views with ids iconViewIds[i] and labelViewIds[i]. A shortcut past
     * the end of the id arrays throws IndexOutOfBoundsException, which is logged and skipped.
     * Slots past the list's end are left as they were.
     */
    public static void bindShortcutViews(Context context, ArrayList shortcuts, View view, int[] iconViewIds, int[] labelViewIds) {
        for (int i = 0; i < shortcuts.size(); i++) {
            try {
                ImageView imageView = (ImageView) view.findViewById(iconViewIds[i]);
                TextView textView = (TextView) view.findViewById(labelViewIds[i]);
                imageView.setImageDrawable(AsusKidsLauncherApplication.getIconCache().getIcon(((ShortCutInfo) shortcuts.get(i)).mPackageName, ((ShortCutInfo) shortcuts.get(i)).mClassName, true, AsusKidsLauncherActivity.sIconSpacing));
                String className = ((ShortCutInfo) shortcuts.get(i)).mClassName;
                String packageName = ((ShortCutInfo) shortcuts.get(i)).mPackageName;
                textView.setText(AsusKidsLauncherApplication.getIconCache().getTitle(packageName, className));
                // Set visible on every bind because removeUninstalledShortcuts hides freed slots
                // with GONE, and a slot reused later would otherwise stay hidden.
                imageView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);
                // Each bind sets a new listener, which replaces any earlier one on that slot.
                imageView.setOnClickListener(new ShortcutClickListener(context, packageName, className));
            } catch (IndexOutOfBoundsException e) {
                Log.w("LauncherAppState", "try to access un-existed element in ShortcutResIcon or ShortCutResName:" + e.getMessage());
            }
        }
    }

    /**
     * Rewrites the package and class of the row whose _id is the shortcut's id. The logged result
     * is true only when exactly one row changed. The ShortCutInfo itself is not changed, so the
     * log shows old then new values and callers update its fields afterwards.
     */
    private static void dbUpdateItem(Context context, ShortCutInfo shortCutInfo, String packageName, String className) {
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues contentValues = new ContentValues();
        contentValues.put("packageName", packageName);
        contentValues.put("className", className);
        int update = contentResolver.update(FavoritesContract.CONTENT_URI, contentValues, "_id=?", new String[]{String.valueOf(shortCutInfo.mId)});
        Log.d("LauncherAppState", "dbUpdateItem item pkg: " + shortCutInfo.mPackageName + " to " + packageName + " class: " + shortCutInfo.mClassName + " to " + className + " and the result is " + (update == 1));
    }

    /**
     * Name of the shared preferences file, used by StartHomeClickListener for key_first_launch.
     */
    public static String getPreferencesName() {
        return "com.teltario.kidslauncher_preferences";
    }

    /**
     * Returns true when the package manager finds the package and false on NameNotFoundException.
     * Unlike isPackageInstalled, it has no fallback check.
     */
    private static boolean hasPackage(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * When the package is not found, the result comes from PackageChangedReceiver.hasExtAppEntry
     * for the same package instead of simply being false.
     */
    private static boolean isPackageInstalled(String packageName, Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            if (packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA) != null) {
                return true;
            }
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            return PackageChangedReceiver.hasExtAppEntry(context, packageName);
        }
    }

    /**
     * Clears the list, then refills it from the favorites rows of one screen sorted by iconIndex.
     * With a null cursor or no rows, the list is left empty. Columns 0 to 4 are read by position,
     * so the provider's column order has to match the ShortCutInfo constructor's arguments.
     */
    public static void loadShortcuts(Context context, int screen, ArrayList shortcuts) {
        Uri uri = FavoritesContract.CONTENT_URI_NO_NOTIFY;
        String selection = "screen=" + screen;
        Cursor query = context.getContentResolver().query(uri, null, selection, null, "iconIndex ASC");
        if (shortcuts != null) {
            shortcuts.clear();
        }
        if (query == null || query.getCount() == 0) {
            if (query != null) {
                query.close();
            }
            return;
        }
        try {
            // The count check above guarantees a first row. Stepping with moveToNext until isLast
            // then reads each row exactly once.
            query.moveToFirst();
            shortcuts.add(new ShortCutInfo(query.getInt(0), query.getString(1), query.getString(2), query.getInt(3), query.getInt(4)));
            while (!query.isLast()) {
                query.moveToNext();
                shortcuts.add(new ShortCutInfo(query.getInt(0), query.getString(1), query.getString(2), query.getInt(3), query.getInt(4)));
            }
        } finally {
            // Closed in finally, so the cursor is released even if reading a row throws.
            query.close();
        }
    }

    /** Returns 0 if the first screen holds the gallery shortcut, 1 for ephoto, -1 for neither. */
    private static int queryGalleryIndex(Context context, int i) {
        Uri uri = FavoritesContract.CONTENT_URI_NO_NOTIFY;
        String str = "screen=" + 0;
        Cursor query = context.getContentResolver().query(uri, null, str, null, "iconIndex ASC");
        int i2 = -1;
        try {
            // Walks the rows in iconIndex order and stops at the first row whose column 1 is
            // either package, so when both are present the earlier one decides.
            if (query.getCount() != 0 && query.moveToFirst()) {
                while (true) {
                    if (query.getString(1).equals("com.teltario.gallery")) {
                        i2 = 0;
                        break;
                    }
                    if (query.getString(1).equals("com.teltario.ephoto")) {
                        i2 = 1;
                        break;
                    }
                    if (!query.moveToNext()) {
                        break;
                    }
                }
            }
        } finally {
            query.close();
        }
        if (i2 == -1) {
            Log.d("LauncherAppState", "Gallery is not existed in database");
        }
        return i2;
    }

    /**
     * Deletes every shortcut whose package is not installed from both the provider and the list,
     * then rebinds the survivors so they shift into the lower slots. Example: with 5 shortcuts and
     * index 1 missing, its row is deleted, slot 4 is hidden, entry 1 is removed, and the rebind
     * fills slots 0 to 3.
     */
    public static void removeUninstalledShortcuts(ArrayList shortcuts, Context context, View view, int[] iconViewIds, int[] labelViewIds) {
        ArrayList missing = new ArrayList();
        for (int j = 0; j < shortcuts.size(); j++) {
            if (!isPackageInstalled(((ShortCutInfo) shortcuts.get(j)).mPackageName, context)) {
                missing.add(Integer.valueOf(j));
            }
        }
        // Indexes are added in ascending order already, so the sort leaves them unchanged.
        if (missing.size() > 0 && missing.size() > 1) {
            Collections.sort(missing);
        }
        // Removing from the highest index down keeps the lower indexes in missing pointing at the
        // same shortcuts.
        for (int i = missing.size() - 1; i >= 0; i--) {
            int index = ((Integer) missing.get(i)).intValue();
            ShortCutInfo shortCutInfo = (ShortCutInfo) shortcuts.get(index);
            ContentResolver contentResolver = context.getContentResolver();
            Log.d("LauncherAppState", FavoritesContract.getItemUri(shortCutInfo.mId, false).toString());
            contentResolver.delete(FavoritesContract.getItemUri(shortCutInfo.mId, false), null, null);
            // Each removal frees the list's last slot, which the rebind below would leave as it was.
            view.findViewById(iconViewIds[shortcuts.size() - 1]).setVisibility(View.GONE);
            view.findViewById(labelViewIds[shortcuts.size() - 1]).setVisibility(View.GONE);
            shortcuts.remove(index);
        }
        missing.clear();
        bindShortcutViews(context, shortcuts, view, iconViewIds, labelViewIds);
    }

    /**
     * Acts only when the first screen holds a gallery shortcut whose package is not installed
     * while the other gallery package is. In that case it repoints the first list entry with the
     * old package, and that entry's row, to the installed package's EPhotoActivity. Example: if
     * the row holds the ephoto package, which is missing, and the gallery package is installed,
     * case 1 rewrites that entry to the gallery package. In every other case nothing changes.
     */
    public static void updateGalleryName(Context context, ArrayList arrayList) {
        int i;
        int queryGalleryIndex = queryGalleryIndex(context, 0);
        Log.d("LauncherAppState", "UpdateGalleryName case: " + queryGalleryIndex);
        if (queryGalleryIndex == -1) {
            return;
        }
        // str is the package the first screen already holds. If it is installed, there is nothing
        // to change.
        String str = queryGalleryIndex == 0 ? "com.teltario.gallery" : "com.teltario.ephoto";
        if (hasPackage(context, str)) {
            return;
        }
        if (queryGalleryIndex != 0) {
            // Case 1: the ephoto shortcut is replaced only when the gallery package exists;
            // otherwise the method returns without changes.
            if (queryGalleryIndex == 1 && hasPackage(context, "com.teltario.gallery")) {
                for (i = 0; i < arrayList.size(); i++) {
                    if (((ShortCutInfo) arrayList.get(i)).mPackageName.equals(str)) {
                        // The database row is updated before the list entry, and only the first
                        // matching entry is changed.
                        dbUpdateItem(context, (ShortCutInfo) arrayList.get(i), "com.teltario.gallery", "com.teltario.gallery.app.EPhotoActivity");
                        ((ShortCutInfo) arrayList.get(i)).mPackageName = "com.teltario.gallery";
                        ((ShortCutInfo) arrayList.get(i)).mClassName = "com.teltario.gallery.app.EPhotoActivity";
                        return;
                    }
                }
                return;
            }
            return;
        }
        // Case 0: the gallery package is missing, so the shortcut switches to ephoto only if that
        // package is installed.
        if (hasPackage(context, "com.teltario.ephoto")) {
            for (int i2 = 0; i2 < arrayList.size(); i2++) {
                if (((ShortCutInfo) arrayList.get(i2)).mPackageName.equals(str)) {
                    dbUpdateItem(context, (ShortCutInfo) arrayList.get(i2), "com.teltario.ephoto", "com.teltario.ephoto.app.EPhotoActivity");
                    ((ShortCutInfo) arrayList.get(i2)).mPackageName = "com.teltario.ephoto";
                    ((ShortCutInfo) arrayList.get(i2)).mClassName = "com.teltario.ephoto.app.EPhotoActivity";
                    return;
                }
            }
        }
    }

    static void watchProvider(LauncherProvider launcherprovider) {
        new WeakReference(launcherprovider);
    }
}
