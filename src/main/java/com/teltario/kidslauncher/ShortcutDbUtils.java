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

/**
 * Process-wide static state and helpers for the shortcut rows in FavoritesContract; the fields are
 * plain statics with no locking.
 */
public final class ShortcutDbUtils {
    /**
     * Cleared together with the stored key_first_launch flag when first-launch setup finishes.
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
    public static String ctaSetting = DeviceUtils.getSystemProperty("persist.sys.cta.security", "unknown");
    public static boolean playTimeChanged = false;
    public static boolean isPhoneDevice = true;

    /**
     * Shortcut i binds to the views with ids iArr[i] and iArr2[i]. A shortcut past the end of the
     * id arrays throws IndexOutOfBoundsException, which is logged and skipped. Slots past the
     * list's end are left as they were.
     */
    public static void bindShortcutViews(Context context, ArrayList arrayList, View view, int[] iArr, int[] iArr2) {
        for (int i = 0; i < arrayList.size(); i++) {
            try {
                ImageView imageView = (ImageView) view.findViewById(iArr[i]);
                TextView textView = (TextView) view.findViewById(iArr2[i]);
                imageView.setImageDrawable(AsusKidsLauncherApplication.getIconCache().getIcon(((ShortCutInfo) arrayList.get(i)).mPackageName, ((ShortCutInfo) arrayList.get(i)).mClassName, true, AsusKidsLauncherActivity.sIconSpacing));
                String str = ((ShortCutInfo) arrayList.get(i)).mClassName;
                String str2 = ((ShortCutInfo) arrayList.get(i)).mPackageName;
                textView.setText(AsusKidsLauncherApplication.getIconCache().getTitle(str2, str));
                imageView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);
                imageView.setOnClickListener(new ShortcutClickListener(context, str2, str));
            } catch (IndexOutOfBoundsException e) {
                Log.w("LauncherAppState", "try to access un-existed element in ShortcutResIcon or ShortCutResName:" + e.getMessage());
            }
        }
    }

    /**
     * Rewrites the row with this item's _id; the in-memory item is left for the caller to change.
     * The logged result is true only when exactly one row changed.
     */
    private static void dbUpdateItem(Context context, ShortCutInfo shortCutInfo, String str, String str2) {
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues contentValues = new ContentValues();
        contentValues.put("packageName", str);
        contentValues.put("className", str2);
        int update = contentResolver.update(FavoritesContract.CONTENT_URI, contentValues, "_id=?", new String[]{String.valueOf(shortCutInfo.mId)});
        Log.d("LauncherAppState", "dbUpdateItem item pkg: " + shortCutInfo.mPackageName + " to " + str + " class: " + shortCutInfo.mClassName + " to " + str2 + " and the result is " + (update == 1));
    }

    public static String getPreferencesName() {
        return "com.teltario.kidslauncher_preferences";
    }

    private static boolean hasPackage(Context context, String str) {
        try {
            // Asks the package manager only, with no fallback, unlike isPackageInstalled.
            context.getPackageManager().getPackageInfo(str, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static boolean isPackageInstalled(String str, Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            if (packageManager.getPackageInfo(str, PackageManager.GET_META_DATA) != null) {
                return true;
            }
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            // A package the package manager does not know still counts as installed when
            // PackageChangedReceiver.hasExtAppEntry reports an entry for it.
            return PackageChangedReceiver.hasExtAppEntry(context, str);
        }
    }

    /**
     * The list is cleared first, so a query with no rows leaves it empty. Rows come in iconIndex
     * order. Columns 0 to 4 are read by position, so the table's column order must match the
     * ShortCutInfo constructor.
     */
    public static void loadShortcuts(Context context, int i, ArrayList arrayList) {
        Uri uri = FavoritesContract.CONTENT_URI_NO_NOTIFY;
        String str = "screen=" + i;
        Cursor query = context.getContentResolver().query(uri, null, str, null, "iconIndex ASC");
        if (arrayList != null) {
            arrayList.clear();
        }
        if (query == null || query.getCount() == 0) {
            if (query != null) {
                query.close();
            }
            return;
        }
        try {
            query.moveToFirst();
            arrayList.add(new ShortCutInfo(query.getInt(0), query.getString(1), query.getString(2), query.getInt(3), query.getInt(4)));
            while (!query.isLast()) {
                query.moveToNext();
                arrayList.add(new ShortCutInfo(query.getInt(0), query.getString(1), query.getString(2), query.getInt(3), query.getInt(4)));
            }
        } finally {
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
            // The first row in iconIndex order that names either package decides the result.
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

    public static void removeUninstalledShortcuts(ArrayList arrayList, Context context, View view, int[] iArr, int[] iArr2) {
        ArrayList arrayList2 = new ArrayList();
        for (int i3 = 0; i3 < arrayList.size(); i3++) {
            if (!isPackageInstalled(((ShortCutInfo) arrayList.get(i3)).mPackageName, context)) {
                arrayList2.add(Integer.valueOf(i3));
            }
        }
        if (arrayList2.size() > 0 && arrayList2.size() > 1) {
            Collections.sort(arrayList2);
        }
        // Indices are ascending, so removing from the highest down keeps pending indices valid:
        // with 1 and 3 missing, 3 goes first; removing 1 first would shift that item to 2.
        for (int i = arrayList2.size() - 1; i >= 0; i--) {
            int i2 = ((Integer) arrayList2.get(i)).intValue();
            ShortCutInfo shortCutInfo = (ShortCutInfo) arrayList.get(i2);
            ContentResolver contentResolver = context.getContentResolver();
            Log.d("LauncherAppState", FavoritesContract.getItemUri(shortCutInfo.mId, false).toString());
            contentResolver.delete(FavoritesContract.getItemUri(shortCutInfo.mId, false), null, null);
            // Each removal frees the list's last slot, which the rebind below would leave as it was.
            view.findViewById(iArr[arrayList.size() - 1]).setVisibility(View.GONE);
            view.findViewById(iArr2[arrayList.size() - 1]).setVisibility(View.GONE);
            arrayList.remove(i2);
        }
        arrayList2.clear();
        bindShortcutViews(context, arrayList, view, iArr, iArr2);
    }

    /**
     * If the screen-0 photo shortcut's package is missing but the other photo app is installed,
     * the first matching shortcut is repointed to the other app in both the database and the list.
     * Nothing changes if the package is installed or neither app is.
     */
    public static void updateGalleryName(Context context, ArrayList arrayList) {
        int i;
        int queryGalleryIndex = queryGalleryIndex(context, 0);
        Log.d("LauncherAppState", "UpdateGalleryName case: " + queryGalleryIndex);
        if (queryGalleryIndex == -1) {
            return;
        }
        String str = queryGalleryIndex == 0 ? "com.teltario.gallery" : "com.teltario.ephoto";
        if (hasPackage(context, str)) {
            return;
        }
        if (queryGalleryIndex != 0) {
            if (queryGalleryIndex == 1 && hasPackage(context, "com.teltario.gallery")) {
                for (i = 0; i < arrayList.size(); i++) {
                    if (((ShortCutInfo) arrayList.get(i)).mPackageName.equals(str)) {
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
