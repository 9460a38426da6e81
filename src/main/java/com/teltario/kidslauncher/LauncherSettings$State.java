package com.teltario.kidslauncher;

/**
 * UPDATE_SHORTCUTS marks shortcut views stale; owners rebind, then reset to NONE.
 */
enum LauncherSettings$State {
        NONE,
        UPDATE_SHORTCUTS
}
