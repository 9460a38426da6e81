package com.teltario.kidslauncher;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Class to hold all empty callback functions.
 */
final class EmptyActionModeCallback implements ActionMode.Callback {
    /**
     * Constructor of EmptyActionModeCallback.
     * @param mLoaderCustom in AppListFragment class
     */
    EmptyActionModeCallback(AppListFragment mLoaderCustom) {}
    
    /**
     * Overridden onActionItemClicked.
     */
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // False means the click is not handled here.
        return false;
    }
    
    /**
     * Overridden onCreateActionMode.
     */
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Returning false aborts the action mode, so it never starts with this callback.
        return false;
    }
    
    /**
     * Overridden onDestroyActionMode.
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {}

    /**
     * Overridden onPrepareActionMode.
     */
    @Override
    public boolean onPrepareActionMode(android.view.ActionMode mode, Menu menu) {
        // False means the menu was not changed.
        return false;
    }
}
