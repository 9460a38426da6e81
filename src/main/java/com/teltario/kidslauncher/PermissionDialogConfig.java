/*
 * Holds the permission list plus the title and message string ids for the permission dialog. Both
 * ids always take the cta_dialog_permission strings.
 */
package com.teltario.kidslauncher;

import java.util.ArrayList;

public final class PermissionDialogConfig {

    public ArrayList permissions;
    public int titleRes;
    public int messageRes;

    public PermissionDialogConfig(ArrayList permissions, int titleRes, int messageRes) {
        this.permissions = permissions;
        this.titleRes = R.string.cta_dialog_permission_title;
        this.messageRes = R.string.cta_dialog_permission_content;
    }
}
