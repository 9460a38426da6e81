package com.teltario.kidslauncher;

import android.app.ListFragment;
import android.app.LoaderManager;
import android.content.ComponentName;
import android.content.Loader;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Shows installed apps with a checkbox each. Selection state lives on the hosting activity, which
 * is cast to LoaderCustom throughout, so this fragment must only be attached to that activity.
 */
public final class AppListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<List<AppEntry>> {

    /* Handler that hides the list while the adapter is still empty */
    private Handler mHandler = new AppListHandler(this);

    public AppListFragment() {
        new EmptyActionModeCallback(this);
    }

    public static AppListFragment newInstance() {
        return new AppListFragment();
    }
    
    AppListAdapter mAdapter; // Save adapter in case we need to force redraws
    Message mMessage; // Save messages in case we need to delay redraws

    /**
     * Switches each app's resources to the configured locale, looks up its activity label, or its
     * application label when the activity has none, as the entry's label, and switches them back.
     */
    private void localizeAppLabels() {
        // onLoadFinished sets LoaderCustom.labelLocale before calling this method.
        Locale locale = new Locale(LoaderCustom.labelLocale);
        // Iterating a copy means a change to the shared mApps list during the loop cannot throw
        // ConcurrentModificationException.
        ArrayList<AppEntry> appsCopy = new ArrayList<AppEntry>(LoaderCustom.mApps);
        for (AppEntry app : appsCopy) {
            // A failure for one app, for example a package that is no longer installed, is
            // swallowed, and the loop moves on to the next app.
            try {
                Resources res = this.getActivity().getPackageManager()
                        .getResourcesForApplication(app.getApplicationInfo());
                Configuration configuration = res.getConfiguration();
                // The previous locale is kept so it can be put back after the label lookup.
                Locale systemDefaultLocale = configuration.locale;
                configuration.locale = locale;
                res.updateConfiguration(configuration, null);
                // Using ActivityInfo.labelRes to check resource
                ComponentName componentName = new ComponentName(app.mPackageName, app.mClassName);
                int labelRes = this.getActivity().getPackageManager().getActivityInfo(componentName, 0).labelRes;
                boolean labelResExist = false;
                // A labelRes of 0 means the activity declares no label of its own.
                if (labelRes != 0) {
                    labelResExist = true;
                    app.mLabel = res.getString(labelRes);
                }
                configuration.locale = systemDefaultLocale;
                res.updateConfiguration(configuration, null);
                // Fall back to the application's label
                if (!labelResExist) {
                    Resources res1 = this.getActivity().getPackageManager()
                            .getResourcesForApplication(app.getPackageName());
                    Configuration configuration1 = res1.getConfiguration();
                    Locale systemDefaultLocale1 = configuration1.locale;
                    configuration1.locale = locale;
                    res1.updateConfiguration(configuration1, null);
                    int labelRes1 = this.getActivity().getPackageManager().getApplicationInfo(app.getPackageName(), 0).labelRes;
                    if (labelRes1 != 0) {
                        app.mLabel = res1.getString(labelRes1);
                    }
                    configuration1.locale = systemDefaultLocale1;
                    res1.updateConfiguration(configuration1, null);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);

        getListView().setDivider(new ColorDrawable(getResources().getColor(R.color.white)));
        getListView().setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.app_listview_divider_height));
        getListView().setOverScrollMode(View.OVER_SCROLL_NEVER);

        // The adapter is built before the delayed message is queued, so the handler never sees a
        // null adapter once that message runs.
        mAdapter = new AppListAdapter((LoaderCustom) getActivity());
        setListAdapter(mAdapter);

        // Hide the list after a short delay if nothing has been loaded yet
        mMessage = new Message();
        // what = 1 is the only case AppListHandler handles. If data arrives within 500 ms, the
        // adapter is not empty and the list stays shown.
        mMessage.what = 1;
        mHandler.sendMessageDelayed(mMessage, 500);

        // Prepare the loader.  Either re-connect with an existing one, or start a new one.
        getLoaderManager().initLoader(0, null, this);
        
    ((LoaderCustom) getActivity()).updateSelectedCount();
    }
    

    @Override
    public Loader<List<AppEntry>> onCreateLoader(int id, Bundle args) {
        // initLoader calls this only when no loader with id 0 exists yet; otherwise the existing
        // loader is reused.
        return new AppListLoader(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Remove any pending messages
        if (mMessage != null && mHandler != null) {
            // Removing by what drops any pending hide message. Nulling the handler afterwards
            // makes this run at most once.
            mHandler.removeMessages(mMessage.what);
            mHandler = null;
        }

    }
    
    @Override
    public void onListItemClick(ListView listviewParam, View view, int position, long id) {
        // Each row layout must contain R.id.checkbox.
        CheckBox cb = (CheckBox) view.findViewById(R.id.checkbox);
        if(!cb.isChecked()) {
            // At 21 selected, checking another app is refused with a toast. Unchecking is always
            // allowed.
            if (((LoaderCustom) getActivity()).selectedCount >= 21) {
                Toast.makeText(getActivity(), getString(R.string.too_many_apps), Toast.LENGTH_SHORT).show();
                return;
            } else {
                cb.setChecked(true);
                ((LoaderCustom) getActivity()).selectedCount++;
                ((LoaderCustom) getActivity()).removedApps.remove(Integer.valueOf(position));
                ((LoaderCustom) getActivity()).addedApps.put(position, mAdapter.getItem(position));
            }
        } else {
            cb.setChecked(false);
            ((LoaderCustom) getActivity()).selectedCount--;
            ((LoaderCustom) getActivity()).addedApps.remove(Integer.valueOf(position));
            ((LoaderCustom) getActivity()).removedApps.put(position, mAdapter.getItem(position));
        }
        
        // A count above zero shows "n selected"; at zero, the title depends on whether kids mode is
        // enabled.
        if (((LoaderCustom) getActivity()).selectedCount > 0) {
            ((LoaderCustom) getActivity()).setTitleText(String.format(
                        getResources().getString(R.string.n_selected_title),
                        ((LoaderCustom) getActivity()).selectedCount));
        } else {
            if (ShortcutDbUtils.kidsMode) {
                ((LoaderCustom) getActivity()).titleText.setText(getString(R.string.shortcut_title));
            } else {
                ((LoaderCustom) getActivity()).titleText.setText(getString(R.string.no_shortcut));
            }
        }
    }

    @Override public void onLoadFinished(Loader<List<AppEntry>> loader, List<AppEntry> apps) {
        mAdapter.setData(apps);
        // When no locale is set, it defaults to the prompt_overlay_title_translate string.
        if (LoaderCustom.labelLocale == null)
            LoaderCustom.labelLocale = getResources().getString(R.string.prompt_overlay_title_translate);
        // Labels are re-resolved only when that locale differs from the current locale's string
        // form, for example "en_US".
        if (!LoaderCustom.labelLocale.equals(getResources().getConfiguration().locale.toString())) {
            this.localizeAppLabels();
        }

        // The list is animated in only while the fragment is resumed.
        if (isResumed()) {
            setListShown(true);
        } else {
            setListShownNoAnimation(true);
        }

        // Hide the buttons bar in selected shortcuts mode
            if (LoaderCustom.mode == LoaderCustom.Status.SELECTED_SHORTCUTS_MODE) {
                this.getActivity().runOnUiThread(new HideLayoutRunnable(this));
            }
    }

    @Override public void onLoaderReset(Loader<List<AppEntry>> loader) {
        // Clearing the adapter drops its reference to the data of the reset loader.
        mAdapter.setData(null);
    }
    
}
