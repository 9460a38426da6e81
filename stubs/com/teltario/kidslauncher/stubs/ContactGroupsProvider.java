/*
 * Stand-in for the phone's contacts provider, which is part of the device and missing under
 * Robolectric. It keeps only the contact groups a caller inserts (an _id and a title each) and
 * answers the call-settings screens' group query with them; it has no rows of its own.
 * Register it with Robolectric.setupContentProvider(ContactGroupsProvider.class,
 * ContactsContract.AUTHORITY).
 */
package com.teltario.kidslauncher.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class ContactGroupsProvider extends ContentProvider {

    private final List<ContentValues> groups = new ArrayList<ContentValues>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues group : groups) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = group.get(projection[i]);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        groups.add(new ContentValues(values));
        return ContentUris.withAppendedId(uri, values.getAsLong("_id"));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
