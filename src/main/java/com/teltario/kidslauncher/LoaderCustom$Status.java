package com.teltario.kidslauncher;

/**
 * Picker mode. SELECTED_SHORTCUTS_MODE makes saving close the picker.
 */
enum LoaderCustom$Status {
        OVERVIEW_MODE,
        SELECTED_SHORTCUTS_MODE,
        EDIT_MODE
}
