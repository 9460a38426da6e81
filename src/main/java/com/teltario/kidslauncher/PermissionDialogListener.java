/*
 * Callback that PermissionExplainDialog calls on its host activity from the negative button.
 */
package com.teltario.kidslauncher;

public interface PermissionDialogListener {
    public void onConfirm();
    public void onCancel();
}
