package com.teltario.kidslauncher;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.util.Log;

/**
 * Key-value access to the launcher preferences table through a ContentResolver. All values are
 * stored as text.
 */
public final class PreferencesStore implements SettingsColumns {
    public static final Uri CONTENT_URI;
    public static final Uri CONTENT_URI_NO_NOTIFY;

    public static boolean getBooleanPreference(ContentResolver contentResolver,Uri uri,String paramString)
    {
        // A missing key gives null, which parses as false.
        return Boolean.parseBoolean(getPreference(contentResolver, uri, paramString));
    }

    public static long getLongPreference(ContentResolver contentResolver, Uri uri, String paramString)
    {
        // Throws NumberFormatException when the key is missing or the value is not a whole number.
        return Long.parseLong(getPreference(contentResolver, uri, paramString));
    }

    /**
     * Returns the value of the first row for the key. Returns null when there is no row or the
     * query returns no cursor.
     */
    public static String getPreference(ContentResolver contentResolver, Uri uri, String paramString)
    {
        Cursor localCursor = contentResolver.query(uri, new String[] { "key", "value" }, "key=?", new String[] { paramString }, null);
        String str = null;
        if (localCursor != null) {
            try {
                if (localCursor.moveToFirst())
                    str = localCursor.getString(1);
            } finally {
                localCursor.close();
            }
        }
        return str;
    }

    public static void insertPreference(ContentResolver contentResolver, Uri uri, String paramString, long paramLong)
    {
        insertPreference(contentResolver, uri, paramString, String.valueOf(paramLong));
    }

    /**
     * Adds a new key row. A SQLException is logged and swallowed, so the caller never learns of
     * the failure.
     */
    public static void insertPreference(ContentResolver contentResolver, Uri uri, String paramString1, String paramString2)
    {
        try {
            ContentValues localContentValues = new ContentValues();
            localContentValues.put("key", paramString1);
            localContentValues.put("value", paramString2);
            contentResolver.insert(uri, localContentValues);
            return;
        } catch (SQLException sqlExc) {
            Log.w("Preferences", "Can't set key " + paramString1 + " in " + uri, sqlExc);
        }
    }

    public static void insertPreference(ContentResolver contentResolver, Uri uri, String paramString, boolean paramBoolean)
    {
        insertPreference(contentResolver, uri, paramString, String.valueOf(paramBoolean));
    }

    public static void updatePreference(ContentResolver contentResolver, Uri uri, String paramString, long paramLong)
    {
        updatePreference(contentResolver, uri, paramString, String.valueOf(paramLong));
    }

    /**
     * Changes only an existing row, so a key with no row stays absent. A SQLException is logged
     * and swallowed.
     */
    public static void updatePreference(ContentResolver contentResolver, Uri uri, String paramString1, String paramString2)
    {
        try {
            ContentValues localContentValues = new ContentValues();
            localContentValues.put("value", paramString2);
            contentResolver.update(uri, localContentValues, "key=?", new String[] { paramString1 });
            return;
        } catch (SQLException sqlExc) {
            Log.w("Preferences", "Can't set key " + paramString1 + " in " + uri, sqlExc);
        }
    }

    public static void updatePreference(ContentResolver contentResolver, Uri uri, String paramString, boolean paramBoolean)
    {
        updatePreference(contentResolver, uri, paramString, String.valueOf(paramBoolean));
    }

    static
    {
        CONTENT_URI = Uri.parse("content://com.teltario.kidslauncher.settings/preferences?notify=true");
        CONTENT_URI_NO_NOTIFY = Uri.parse("content://com.teltario.kidslauncher.settings/preferences?notify=false");
    }
}
