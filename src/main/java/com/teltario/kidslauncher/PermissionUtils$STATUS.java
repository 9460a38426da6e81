package com.teltario.kidslauncher;

/**
 * Outcome of checkAndRequestPermissions: all granted, request pending, or no prompt shown.
 */
public enum PermissionUtils$STATUS {
    GRANTED,
    NOT_GRANTED,
    DO_NOT_ASK_AGAIN;
}
