package com.teltario.kidslauncher;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;

import java.util.Collections;
import java.util.List;

/**
 * Loads installed apps on a background thread and keeps the result in the static
 * LoaderCustom.mApps. It reloads after package changes and after locale, density, layout or
 * UI-mode changes.
 */
public final class AppListLoader extends AsyncTaskLoader {

    private PackageChangeObserver mPackageObserver; // Observes package changes
    private Context mContext;
    private ConfigSnapshot mConfigSnapshot = new ConfigSnapshot();
    private boolean mConfigChanged;

    /**
     * getContext() returns the application context, which loadInBackground casts to
     * AsusKidsLauncherApplication. mContext keeps the activity passed in, which onContentChanged
     * casts to LoaderCustom.
     */
    public AppListLoader(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * This is where the bulk of our work is done. This function runs on a
     * background thread, so it's okay to take a long time here.
     */
    @Override public List loadInBackground() {

        // Retrieve all known applications.
        AsusKidsLauncherApplication.appList = ((AsusKidsLauncherApplication) getContext()).loadApps(getContext());

        // The sort happens in place on the shared appList, and only in selected-shortcuts mode.
        if (LoaderCustom.mode == LoaderCustom.Status.SELECTED_SHORTCUTS_MODE) {
            Collections.sort(AsusKidsLauncherApplication.appList, LoaderCustom.comparator);
        }
        return AsusKidsLauncherApplication.appList;
        
    }
    
    
    @Override
    public void onContentChanged() {
            // The selection is recounted only in kids mode; otherwise the existing count
            // is shown.
            if (ShortcutDbUtils.kidsMode) {
                ((LoaderCustom) mContext).selectedCount = ((LoaderCustom) mContext).countSelected();
            }
            if (((LoaderCustom) mContext).selectedCount > 0) {
                ((LoaderCustom) mContext).setTitleText(String.format(
                        mContext.getResources().getString(R.string.n_selected_title),
                        ((LoaderCustom) mContext).selectedCount));
            } else {
                ((LoaderCustom) mContext).titleText.setText(mContext.getString(R.string.shortcut_title));
            }
    }

    /**
     * Called when there is new data to deliver to the client. The super class will take care of delivering it; the implementation here just adds a little
     * more logic.
     */
    private void deliverResult(List apps) {
        if (isReset()) {
            // An async query came in while the loader is stopped.
        }

        // The result is stored even when the loader is not started, so onStartLoading can hand it
        // over at once later.
        LoaderCustom.mApps = apps;

        if (isStarted()) {
            // If the Loader is currently started, we can immediately
            // deliver its results.
            super.deliverResult(apps);
        }
    }


    /**
     * Called when an asynchronous load is completed.
     */
    @Override
    public void deliverResult(Object data) {
        deliverResult((List) data);
    }

    /**
     * Handles a request to completely reset the Loader.
     */
    @Override
    protected void onReset() {
        super.onReset();
        // Ensure the loader is stopped
        onStopLoading();

        LoaderCustom.mApps = null;

        // Stop observing package changes.
        if (mPackageObserver != null) {
            // Unregistering stops package changes from reaching this loader after reset.
            PackageChangedReceiver.removePackageObserver(mPackageObserver);
            mPackageObserver = null;
        }
    }

    /**
     * Starts a load when the data is missing, has changed, or the configuration changed.
     */
    @Override protected void onStartLoading() {

        if (LoaderCustom.mApps != null) {
            // If we currently have a result available, deliver it
            // immediately.
            deliverResult(LoaderCustom.mApps);
        }
        // Install packages observer to notify activities on latest change.
        if (mPackageObserver == null) {
            mPackageObserver = new PackageChangeObserver(this);
        }
        ConfigSnapshot oldConfig = mConfigSnapshot;
        Resources res = getContext().getResources();
        // updateFrom copies the new values into the snapshot and returns a bitmask of changed
        // fields. Against the blank initial snapshot, the first start reports a change.
        int diff = oldConfig.mLastConfiguration.updateFrom(res.getConfiguration());
        // mLastDensity starts at 0, so the first comparison always counts as a density change.
        boolean densityChanged = oldConfig.mLastDensity != res.getDisplayMetrics().densityDpi;
        boolean localeChanged = (diff & ActivityInfo.CONFIG_LOCALE) != 0;
        boolean layoutChanged = (diff & (ActivityInfo.CONFIG_SCREEN_LAYOUT | ActivityInfo.CONFIG_UI_MODE)) != 0;
        if (densityChanged || localeChanged || layoutChanged) {
            oldConfig.mLastDensity = res.getDisplayMetrics().densityDpi;
            mConfigChanged = true;
        } else {
            mConfigChanged = false;
        }
        // takeContentChanged is evaluated first and clears the flag as it reads it, so a pending
        // change is consumed on every start.
        if (takeContentChanged() || LoaderCustom.mApps == null  || mConfigChanged ) {

            // If the data has changed since the last time it was loaded
            // or is not currently available, start a load.
            forceLoad();
        }
    }

    @Override protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

}
