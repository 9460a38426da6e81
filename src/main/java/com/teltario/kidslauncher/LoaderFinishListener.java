/*
 * Handles the loader's finish button. With pending added or removed apps it applies and then saves
 * the selection through LoaderCustom's static helpers; with no changes it only finishes the
 * screen.
 */
package com.teltario.kidslauncher;

import android.view.View;

final class LoaderFinishListener implements View.OnClickListener {

    private LoaderCustom loader;

    LoaderFinishListener(LoaderCustom customLoader) {
        loader = customLoader;
    }

    public final void onClick(View view) {
        if (loader.addedApps.size() != 0 || loader.removedApps.size() != 0){
            LoaderCustom.applyPendingSelection(loader);
            LoaderCustom.saveSelectionAndContinue(loader);
        } else {
            loader.finish();
        }
    }
}
