/*
 * Connects package-change callbacks to an AppListLoader. Each change first updates the selection
 * title through onContentChanged, then forces a fresh load of the app list.
 */
package com.teltario.kidslauncher;

public final class PackageChangeObserver implements PackageChangeListener {

    private AppListLoader mAppListLoader;

    public PackageChangeObserver(AppListLoader mAppListLoader) {
        this.mAppListLoader = mAppListLoader;
        // Registering in the constructor means that creating the observer starts the callbacks;
        // AppListLoader.onReset removes it.
        PackageChangedReceiver.addPackageObserver( this );
    }


    @Override
    public void onPackageChanged(int type) {

        // Tell the loader about the change.
        this.mAppListLoader.onContentChanged();
        this.mAppListLoader.forceLoad();

    }

}
