/*
 * Exposes the launcher's SQLite database "kidsLauncher.db", opened through a static
 * LauncherDatabaseHelper, as a ContentProvider. Each CRUD call turns the Uri and selection into a
 * table and where clause with UriSelection, runs it on the writable database, and notifies
 * observers only when rows changed. Exceptions are logged and turned into a neutral result: 0 rows
 * for delete and update, null for insert and query. Writes through any Uri other than the
 * preferences path get a modified timestamp.
 */
package com.teltario.kidslauncher;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

public class LauncherProvider extends ContentProvider {

    /**
     * Only the preferences path under the settings authority maps to 1. Every other Uri gives
     * NO_MATCH, which makes insert and update add a timestamp.
     */
    private static final UriMatcher sURIMatcher;

    /**
     * Overwrites any modified value the caller supplied with the current wall-clock time in
     * milliseconds.
     */
    private static void addModifiedTime(ContentValues contentvalues) {
        contentvalues.put("modified", Long.valueOf(System.currentTimeMillis()));
    }

    /**
     * A row must carry "key" or "_id"; in either case an existing row with a clashing unique key
     * is replaced. With neither, the RuntimeException thrown is caught by the generic handler
     * below, so the call logs it and returns 0, as for a storage failure.
     */
    private static long insertRow(SQLiteDatabase sqlitedatabase, String table, String nullColumnHack, ContentValues values) {
        long id = 0;
        try {
            if (values.containsKey("key")) {
                id = sqlitedatabase.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            } else {
                if (values.containsKey("_id")) {
                    id = sqlitedatabase.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                } else {
                    throw new RuntimeException("Error: attempting to add item without specifying an id");
                }
            }
        } catch (SQLiteFullException e) {
            Log.w("KidsLauncher.LauncherProvider", "SQLiteFullException", e);
        } catch (Exception e) {
            Log.w("KidsLauncher.LauncherProvider", "Exception", e);
        }
        // Returns the new row id, -1 from SQLite on a failed insert, or 0 after a caught
        // exception.
        return id;
    }

    // Intentionally does nothing.
    static void log(String message) {
    }

    /**
     * Notifies unless the Uri carries notify set to something other than "true"; a missing
     * parameter counts as true. For example, ?notify=false stays silent.
     */
    private void sendNotify(Uri uri) {
        String s = uri.getQueryParameter("notify");
        if (s == null || "true".equals(s)) {
            getContext().getContentResolver().notifyChange(uri, null);
            return;
        }
    }

    /**
     * Static, so every provider instance in the process shares one helper and onCreate builds it
     * only once.
     */
    public static LauncherDatabaseHelper dbHelper;

    public LauncherProvider() {
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        try {
            UriSelection uriSelection = new UriSelection(uri, selection, selectionArgs);
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            // When the resolved selection is null, SQLiteDatabase.delete removes every row of the
            // table.
            count = database.delete(uriSelection.table, uriSelection.selection, uriSelection.args);
            if (count > 0)
            {
                sendNotify(uri);
            }
        } catch (SQLiteFullException sqlitefullexception) {
            Log.w("KidsLauncher.LauncherProvider", "SQLiteFullException", sqlitefullexception);
        } catch (SQLiteException sqliteexception) {
            Log.w("KidsLauncher.LauncherProvider", "SQLiteException", sqliteexception);
        } catch (Exception e) {
            Log.w("KidsLauncher.LauncherProvider", "Exception", e);
        }
        return count;
    }

    public String getType(Uri uri) {
        // Built without a caller selection. An item type therefore comes only from a selection
        // that UriSelection derives from the Uri itself; otherwise the type is a directory type.
        UriSelection uriselection = new UriSelection(uri, null, null);
        String type;
        if (TextUtils.isEmpty(uriselection.selection)) {
            type = "vnd.android.cursor.dir/" + uriselection.table;
        } else {
            type = "vnd.android.cursor.item/" + uriselection.table;
        }
        return type;
    }

    public Uri insert(Uri uri, ContentValues values) {
        Uri itemUri = null;
        try {
            UriSelection uri_selection = new UriSelection(uri);
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            if (sURIMatcher.match(uri) != 1) {
                addModifiedTime(values);
            }
            long id = insertRow(database, uri_selection.table, null, values);
            // An id of 0 or less means no row was written, so no Uri is returned and nothing is
            // notified; a row with id 7 yields the Uri with /7 appended.
            if (id > 0L) {
                itemUri = ContentUris.withAppendedId(uri, id);
                sendNotify(itemUri);
            }
        } catch (SQLiteFullException sqlitefullexception) {
            Log.w("KidsLauncher.LauncherProvider", "SQLiteFullException", sqlitefullexception);
        } catch (SQLiteException sqliteexception) {
            Log.w("KidsLauncher.LauncherProvider", "SQLiteException", sqliteexception);
        } catch (Exception e) {
            Log.w("KidsLauncher.LauncherProvider", "Exception", e);
        }
        return itemUri;
    }

    /**
     * Returning true reports the provider ready; watchProvider is called whether the helper was
     * just built or already existed.
     */
    public boolean onCreate() {
        boolean ret;
        Context context = getContext();
        if (dbHelper == null) {
            dbHelper = new LauncherDatabaseHelper(context, "kidsLauncher.db");
            if (dbHelper == null) {
                ret = false;
            } else {
                ShortcutDbUtils.watchProvider(this);
                ret = true;
            }
        } else {
            ShortcutDbUtils.watchProvider(this);
            ret = true;
        }
        return ret;
    }

    public Cursor query(Uri uri, String projection[], String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        try {
            UriSelection uri_selection = new UriSelection(uri, selection, selectionArgs);
            SQLiteQueryBuilder sqlitequerybuilder = new SQLiteQueryBuilder();
            sqlitequerybuilder.setTables(uri_selection.table);
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            // The writable database serves reads too. The cursor is registered for change
            // notification on the query Uri, so notifyChange calls on matching Uris reach its
            // observers.
            cursor = sqlitequerybuilder.query(database, projection, uri_selection.selection, uri_selection.args, null, null, sortOrder);
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        } catch (SQLiteFullException sqlitefullexception) {
            Log.w("KidsLauncher.LauncherProvider", "SQLiteFullException", sqlitefullexception);
        } catch (SQLiteException sqliteexception) {
            Log.w("KidsLauncher.LauncherProvider", "SQLiteException", sqliteexception);
        } catch (Exception e) {
            Log.w("KidsLauncher.LauncherProvider", "Exception", e);
        }
        return cursor;
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = 0;
        try {
            UriSelection uri_selection = new UriSelection(uri, selection, selectionArgs);
            if (sURIMatcher.match(uri) != 1) {
                addModifiedTime(values);
            }
            SQLiteDatabase sqlitedatabase = dbHelper.getWritableDatabase();
            count = sqlitedatabase.update(uri_selection.table, values, uri_selection.selection, uri_selection.args);
            if (count > 0) {
                sendNotify(uri);
            }
        } catch (SQLiteFullException sqlitefullexception) {
            Log.w("KidsLauncher.LauncherProvider", "SQLiteFullException", sqlitefullexception);
        } catch (SQLiteException sqliteexception) {
            Log.w("KidsLauncher.LauncherProvider", "SQLiteException", sqliteexception);
        } catch (Exception e) {
            Log.w("KidsLauncher.LauncherProvider", "Exception", e);
        }
        return count;
    }

    static {
        sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sURIMatcher.addURI("com.teltario.kidslauncher.settings", "preferences", 1);
    }
}
