/*
 * Declares a package-private two-value State enum inside LauncherSettings: NONE or
 * UPDATE_SHORTCUTS.
 */
package com.teltario.kidslauncher;

final class LauncherSettings {

    enum State {
            NONE,
            UPDATE_SHORTCUTS
    }
}
