/*
 * Static helpers that keep typed settings as text key/value rows behind a ContentResolver URI,
 * usually CONTENT_URI or CONTENT_URI_NO_NOTIFY. Writes turn long and boolean values into text with
 * String.valueOf, and the typed readers parse the text back. insertPreference adds a row.
 * updatePreference only changes a row whose key already matches, so a key has to be inserted
 * before updates can store it. SQLException from either write is logged and not rethrown.
 */
package com.teltario.kidslauncher;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.util.Log;

public final class PreferencesStore implements SettingsColumns {
    public static final Uri CONTENT_URI;
    public static final Uri CONTENT_URI_NO_NOTIFY;

    public static boolean getBooleanPreference(ContentResolver contentResolver,Uri uri,String key)
    {
        // A missing key gives null, and any text other than "true" (case ignored) also reads as
        // false.
        return Boolean.parseBoolean(getPreference(contentResolver, uri, key));
    }

    public static long getLongPreference(ContentResolver contentResolver, Uri uri, String key)
    {
        // A missing key gives null, and Long.parseLong then throws NumberFormatException to the
        // caller.
        return Long.parseLong(getPreference(contentResolver, uri, key));
    }

    public static String getPreference(ContentResolver contentResolver, Uri uri, String key)
    {
        // The key is passed as a bound argument, and only the value column at index 1 is read.
        Cursor cursor = contentResolver.query(uri, new String[] { "key", "value" }, "key=?", new String[] { key }, null);
        String value = null;
        if (cursor != null) {
            try {
                // With duplicate rows only the first one's value is returned; no row leaves value
                // null.
                if (cursor.moveToFirst())
                    value = cursor.getString(1);
            } finally {
                cursor.close();
            }
        }
        return value;
    }

    public static void insertPreference(ContentResolver contentResolver, Uri uri, String key, long value)
    {
        insertPreference(contentResolver, uri, key, String.valueOf(value));
    }

    public static void insertPreference(ContentResolver contentResolver, Uri uri, String key, String value)
    {
        try {
            ContentValues values = new ContentValues();
            values.put("key", key);
            values.put("value", value);
            contentResolver.insert(uri, values);
            return;
        } catch (SQLException sqlExc) {
            Log.w("Preferences", "Can't set key " + key + " in " + uri, sqlExc);
        }
    }

    public static void insertPreference(ContentResolver contentResolver, Uri uri, String key, boolean value)
    {
        insertPreference(contentResolver, uri, key, String.valueOf(value));
    }

    public static void updatePreference(ContentResolver contentResolver, Uri uri, String key, long value)
    {
        updatePreference(contentResolver, uri, key, String.valueOf(value));
    }

    public static void updatePreference(ContentResolver contentResolver, Uri uri, String key, String value)
    {
        try {
            ContentValues values = new ContentValues();
            values.put("value", value);
            // The returned row count is ignored, so an update that matches no row goes unreported.
            contentResolver.update(uri, values, "key=?", new String[] { key });
            return;
        } catch (SQLException sqlExc) {
            Log.w("Preferences", "Can't set key " + key + " in " + uri, sqlExc);
        }
    }

    public static void updatePreference(ContentResolver contentResolver, Uri uri, String key, boolean value)
    {
        updatePreference(contentResolver, uri, key, String.valueOf(value));
    }

    static
    {
        CONTENT_URI = Uri.parse("content://com.teltario.kidslauncher.settings/preferences?notify=true");
        CONTENT_URI_NO_NOTIFY = Uri.parse("content://com.teltario.kidslauncher.settings/preferences?notify=false");
    }
}
