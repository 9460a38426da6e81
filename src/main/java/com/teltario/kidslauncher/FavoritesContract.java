/*
 * Holds content URIs for the favorites table of the settings provider; the two table URIs differ
 * only in the notify query value.
 */
package com.teltario.kidslauncher;

import android.net.Uri;

final class FavoritesContract implements SettingsColumns{

    static final Uri CONTENT_URI = Uri.parse("content://com.teltario.kidslauncher.settings/favorites?notify=true");
    static final Uri CONTENT_URI_NO_NOTIFY = Uri.parse("content://com.teltario.kidslauncher.settings/favorites?notify=false");

    /**
     * Appends the id to the path, always with notify=false.
     */
    static Uri getItemUri(long itemId, boolean flag) {
        return Uri.parse("content://com.teltario.kidslauncher.settings/favorites/" + itemId + "?notify=false");
    }
}
