/*
 * Exercises the launcher's content provider through a ContentResolver, with settings rows going
 * through the PreferencesStore helpers and shortcut rows through the FavoritesContract URIs. The
 * tests check that a second insert with the same key replaces the first value, and that an update
 * of a key with no row creates nothing. They also check that rows lacking a key or an _id are
 * refused, that item URIs refuse any where clause, and that the no-notify URI sends no observer
 * callbacks while the plain URI does.
 */
package com.teltario.kidslauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class LauncherProviderTest extends KidsLauncherTestBase {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Builds a shortcut row without an _id, so the provider refuses it on its own (see the null
     * insert in the second test); callers add "_id" when they want it stored. The class name is
     * always pkg + ".Main".
     */
    private static ContentValues shortcut(String pkg, int screen) {
        ContentValues values = new ContentValues();
        values.put("packageName", pkg);
        values.put("className", pkg + ".Main");
        values.put("screen", screen);
        values.put("iconIndex", 0);
        return values;
    }

    /**
     * Queries the whole URI with no projection or selection and closes the cursor. It expects a
     * non-null cursor, which holds for collection URIs without a where clause.
     */
    private int count(Uri uri) {
        Cursor c = resolver.query(uri, null, null, null, null);
        int count = c.getCount();
        c.close();
        return count;
    }

    @Test
    public void storesSettingsAndShortcutsThroughTheContentUris() {
        PreferencesStore.insertPreference(resolver, PreferencesStore.CONTENT_URI, "key_play_time", 60000L);
        // A second insert with the same key overwrites the value rather than adding a row, so the
        // count below stays 1.
        PreferencesStore.insertPreference(resolver, PreferencesStore.CONTENT_URI, "key_play_time", 90000L);
        assertEquals(90000L, PreferencesStore.getLongPreference(resolver, PreferencesStore.CONTENT_URI, "key_play_time"));
        assertEquals(1, count(PreferencesStore.CONTENT_URI));
        // The long is read back as the string "-1", so values come out as text whatever type went
        // in.
        PreferencesStore.updatePreference(resolver, PreferencesStore.CONTENT_URI_NO_NOTIFY, "key_play_time", -1L);
        // Updating a key that has no row stores nothing; the read below returns null instead of
        // "true".
        PreferencesStore.updatePreference(resolver, PreferencesStore.CONTENT_URI, "key_missing", true);
        assertEquals("-1", PreferencesStore.getPreference(resolver, PreferencesStore.CONTENT_URI_NO_NOTIFY, "key_play_time"));
        assertNull(PreferencesStore.getPreference(resolver, PreferencesStore.CONTENT_URI, "key_missing"));

        ContentValues values = shortcut("pkg.a", 1);
        // The provider keeps the caller's _id, and the returned item URI ends with it (7 here).
        values.put("_id", 7);
        Uri item = resolver.insert(FavoritesContract.CONTENT_URI, values);
        assertEquals(7, Long.parseLong(item.getLastPathSegment()));
        Cursor c = resolver.query(FavoritesContract.getItemUri(7, false), null, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals("pkg.a", c.getString(c.getColumnIndex("packageName")));
        assertEquals(1, c.getInt(c.getColumnIndex("screen")));
        // shortcut() never sets "modified", so a positive value shows the provider stamps it on
        // insert.
        assertTrue(c.getLong(c.getColumnIndex("modified")) > 0);
        c.close();
        assertEquals(1, resolver.delete(FavoritesContract.getItemUri(7, false), null, null));
        assertEquals(0, count(FavoritesContract.CONTENT_URI));
    }

    @Test
    public void refusesRowsWithoutKeyOrIdAndIdUrisWithAWhereClause() {
        // Without an _id the insert returns null and, as the counts below show, leaves no row
        // behind.
        assertNull(resolver.insert(FavoritesContract.CONTENT_URI, shortcut("pkg.a", 0)));
        ContentValues noKey = new ContentValues();
        noKey.put("value", "x");
        assertNull(resolver.insert(PreferencesStore.CONTENT_URI, noKey));
        assertEquals(0, count(FavoritesContract.CONTENT_URI));
        assertEquals(0, count(PreferencesStore.CONTENT_URI));

        ContentValues values = shortcut("pkg.a", 0);
        values.put("_id", 3);
        resolver.insert(FavoritesContract.CONTENT_URI, values);
        Uri item = FavoritesContract.getItemUri(3, false);
        String[] args = {"0"};
        // An item URI combined with a selection is refused by each call: query gives null, and
        // update and delete touch 0 rows. The query without a selection then shows the row still
        // holds pkg.a.
        assertNull(resolver.query(item, null, "screen=?", args, null));
        assertEquals(0, resolver.update(item, shortcut("pkg.b", 1), "screen=?", args));
        assertEquals(0, resolver.delete(item, "screen=?", args));
        Cursor c = resolver.query(item, null, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals("pkg.a", c.getString(c.getColumnIndex("packageName")));
        c.close();
    }

    @Test
    public void notifyFalseSendsNoChangeNotification() {
        final List<Uri> changes = new ArrayList<Uri>();
        // Registered on the authority root with descendants on, so it sees changes on any settings
        // URI beneath it.
        resolver.registerContentObserver(Uri.parse("content://com.teltario.kidslauncher.settings"), true,
                new ContentObserver(null) {
                    @Override
                    public void onChange(boolean selfChange, Uri uri) {
                        changes.add(uri);
                    }
                });
        PreferencesStore.insertPreference(resolver, PreferencesStore.CONTENT_URI_NO_NOTIFY, "key_a", "1");
        PreferencesStore.updatePreference(resolver, PreferencesStore.CONTENT_URI_NO_NOTIFY, "key_a", "2");
        // Idling the main looper delivers any queued change notifications before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, changes.size());
        PreferencesStore.insertPreference(resolver, PreferencesStore.CONTENT_URI, "key_b", "1");
        PreferencesStore.updatePreference(resolver, PreferencesStore.CONTENT_URI, "key_b", "2");
        shadowOf(Looper.getMainLooper()).idle();
        // One notification for the insert and one for the update made through CONTENT_URI.
        assertEquals(2, changes.size());
    }
}
