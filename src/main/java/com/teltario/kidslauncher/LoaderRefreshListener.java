/*
 * Click handler that always applies LoaderCustom's pending selection and then saves it, with no
 * check for changes.
 */
package com.teltario.kidslauncher;

import android.view.View;

final class LoaderRefreshListener implements View.OnClickListener {

    private LoaderCustom loader;

    LoaderRefreshListener(LoaderCustom customLoader) {
        loader = customLoader;
    }

    @Override
    public final void onClick(View view) {
        LoaderCustom.applyPendingSelection(loader);
        LoaderCustom.saveSelectionAndContinue(loader);
    }
}
