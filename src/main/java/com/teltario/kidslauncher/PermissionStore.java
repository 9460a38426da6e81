/*
 * Pairs a permission dialog config with whether a permission request was already recorded. The
 * flag is read once from the app's private preferences under permissionRequestedKey and is false
 * when missing.
 */
package com.teltario.kidslauncher;

import android.content.Context;
import android.content.SharedPreferences;

public final class PermissionStore {

    public PermissionDialogConfig config;

    public boolean requested = false;

    public PermissionStore(Context context, PermissionDialogConfig config) {
        this.config = config;
        SharedPreferences pref = context.getSharedPreferences(ShortcutDbUtils.getPreferencesName(),
                                                              Context.MODE_PRIVATE);
        if (pref != null) {
            this.requested = pref.getBoolean(PermissionUtils.permissionRequestedKey, false);
        }
    }
}
