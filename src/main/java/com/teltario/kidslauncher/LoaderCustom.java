/*
 * Activity where the user picks which apps become launcher shortcuts, plus the code that turns
 * those picks into shortcuts. Pending checks stay in addedApps and removedApps until
 * applyPendingSelection copies them into the shared app list. saveSelectionAndContinue then starts
 * ShortcutSaveRunnable to rewrite the favorites table, calls applySelection to rebuild both pages'
 * in-memory lists, and chooses the next screen. Both paths put the first nine selected apps on
 * screen 0 and the rest on screen 1.
 */
package com.teltario.kidslauncher;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class LoaderCustom extends android.app.Activity
{ 
    static List mApps;
    static String labelLocale;
    /**
     * Pixel size of list icons, used by AppEntry.loadIcon; it stays 50 until onCreate reads
     * launcher_app_icon_size.
     */
    static int iconSize = 50;
    /**
     * Static, so the mode set by one instance's onCreate is the one saveSelectionAndContinue reads
     * later.
     */
    static LoaderCustom.Status mode = LoaderCustom.Status.OVERVIEW_MODE;
    public static final Comparator comparator = new SelectedFirstComparator();
    private RelativeLayout rootLayout;
    private TextView doneButton;
	private LinearLayout bottomBar;
    private ImageView leftIcon;
    private ImageView rightIcon;
    TextView titleText;
    private AppListFragment appListFragment;
    /**
     * Compared with initialSelectedCount in applySelection to decide whether both pages must
     * refresh.
     */
    int selectedCount = 0;
    /**
     * Both maps are keyed by position in AsusKidsLauncherApplication.appList and hold the AppEntry
     * at that position; AppListAdapter checks their values when drawing checkboxes.
     */
    HashMap removedApps = new HashMap();
    HashMap addedApps = new HashMap();
    /**
     * The selected count when updateSelectedCount last ran.
     */
    private int initialSelectedCount = 0;

    /**
     * Rejects indexes beyond the page's capacity: screen 0 accepts iconIndex 0 to 8, and any other
     * screen accepts 0 to 11. For example, screen 1 with iconIndex 12 is only logged. The logged
     * Uri is null when the provider's insert failed.
     */
    final void insertShortcut(long id, String packageName, String className, int screen, int iconIndex)
    {
        ContentResolver contentResolver = getContentResolver();
        if(iconIndex < (0 == screen ? 9 : 12)) {
        	ContentValues contentvalues = new ContentValues();
            contentvalues.put("_id", Long.valueOf(id));
            contentvalues.put("packageName", packageName);
            contentvalues.put("className", className);
            contentvalues.put("screen", Integer.valueOf(screen));
            contentvalues.put("iconIndex", Integer.valueOf(iconIndex));
            Log.d("LoaderCustom", "DB Insert: " + contentResolver.insert(FavoritesContract.CONTENT_URI_NO_NOTIFY, contentvalues));
        }
        else {
            Log.w("LoaderCustom", "try to insert a wrong index element");
            return;
        }
    }

    /**
     * Additions are applied first, then removals, so a position staged in both ends up unselected.
     * setBackgroundRestricted gets false for added apps and true for removed ones; entries without ApplicationInfo
     * skip it.
     */
    static void applyPendingSelection(LoaderCustom activity) {
        // Keys index AsusKidsLauncherApplication.appList. The stored entry supplies the uid and
        // package, while the selection flag is set on the list's own entry at that position.
        for (Integer position : (Set<Integer>) activity.addedApps.keySet()) {
            ApplicationInfo applicationInfo = ((AppEntry) activity.addedApps.get(position)).getApplicationInfo();
            if (applicationInfo != null) {
                DeviceUtils.setBackgroundRestricted(applicationInfo.uid, ((AppEntry) activity.addedApps.get(position)).getPackageName(), false);
            }
            ((AppEntry) AsusKidsLauncherApplication.appList.get(position)).setSelected(true);
        }
        for (Integer position : (Set<Integer>) activity.removedApps.keySet()) {
            ApplicationInfo applicationInfo = ((AppEntry) activity.removedApps.get(position)).getApplicationInfo();
            if (applicationInfo != null) {
                DeviceUtils.setBackgroundRestricted(applicationInfo.uid, ((AppEntry) activity.removedApps.get(position)).getPackageName(), true);
            }
            ((AppEntry) AsusKidsLauncherApplication.appList.get(position)).setSelected(false);
        }
    }

    /**
     * Rebuilds both static shortcut lists from scratch in app-list order. With 11 selected apps,
     * indexes 0 to 8 go to mainShortcuts with screen 0 and positions 0 to 8. Indexes 9 and 10 go
     * to CustomizedPageFragment.shortcuts with screen 1 and positions 0 and 1. A page's state
     * moves from NONE to UPDATE_SHORTCUTS only when that page receives a shortcut.
     */
    final void applySelection() {
        MainPageFragment.mainShortcuts.clear();
        CustomizedPageFragment.shortcuts.clear();
        int shortcutIndex = 0;
        AppEntry app;
        for (Object appObject : AsusKidsLauncherApplication.appList) {
            app = (AppEntry) appObject;
            if (app.isSelected()) {
                if(shortcutIndex < 9) {
                    MainPageFragment.mainShortcuts.add(new ShortCutInfo(shortcutIndex, app.getPackageName(), app.getClassName(), 0, MainPageFragment.mainShortcuts.size()));
                    if(MainPageFragment.mainPageState == LauncherSettings.State.NONE) {
                        MainPageFragment.mainPageState = LauncherSettings.State.UPDATE_SHORTCUTS;
                    }
                }
                else {
                    CustomizedPageFragment.shortcuts.add(new ShortCutInfo(shortcutIndex, app.getPackageName(), app.getClassName(), 1, CustomizedPageFragment.shortcuts.size()));
                    if(CustomizedPageFragment.updateState == LauncherSettings.State.NONE) {
                        CustomizedPageFragment.updateState = LauncherSettings.State.UPDATE_SHORTCUTS;
                    }

                }
                shortcutIndex++;
            }
        }
        // A changed count forces both pages to refresh. This also covers a page that lost all its
        // shortcuts and so was not flagged in the loop.
        if(this.initialSelectedCount != this.selectedCount) {
            MainPageFragment.mainPageState = LauncherSettings.State.UPDATE_SHORTCUTS;
            CustomizedPageFragment.updateState = LauncherSettings.State.UPDATE_SHORTCUTS;
        }
    }

    static void saveSelectionAndContinue(LoaderCustom activity) {
        // A launcher state other than NONE is left as it is.
        if (AsusKidsLauncherActivity.launcherState == LauncherSettings.State.NONE) {
            AsusKidsLauncherActivity.launcherState = LauncherSettings.State.UPDATE_SHORTCUTS;
        }
        // The database save runs on its own thread while applySelection rebuilds the in-memory
        // lists; both derive the same page split from the app list's selection flags.
        new Thread(new ShortcutSaveRunnable(activity)).start();
        activity.applySelection();
        // Exactly one follow-up runs: close in selected mode, else the settings screen on a phone,
        // else the first-launch handoff.
        if (mode == LoaderCustom.Status.SELECTED_SHORTCUTS_MODE) {
            activity.finish();
        } else if (DeviceUtils.isPhoneDevice(activity)) {
            activity.startActivity(new Intent(activity, CallSettingActivity.class));
        } else if (ShortcutDbUtils.isFirstLaunch) {
            // First launch: store the play time end, enable the home activity and open it
            ShortcutDbUtils.isFirstLaunch = false;
            activity.getSharedPreferences(ShortcutDbUtils.getPreferencesName(), MODE_PRIVATE).edit().putBoolean("key_first_launch", false).commit();
            ContentResolver contentResolver = activity.getContentResolver();
            // The session ends playTime ms from now. A duration of 3,600,000 ms ends it
            // one hour after this tap.
            ShortcutDbUtils.playTimeEnd = System.currentTimeMillis() + ShortcutDbUtils.playTime;
            PreferencesStore.insertPreference(contentResolver, PreferencesStore.CONTENT_URI, "key_play_time_end", ShortcutDbUtils.playTimeEnd);
            // DONT_KILL_APP keeps this process running while the home activity component is
            // enabled.
            activity.getPackageManager().setComponentEnabledSetting(new ComponentName(activity, AsusKidsLauncherActivity.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.HOME");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }

    /**
     * Loads the app list on first use, then counts the entries whose flag is set; an empty list
     * gives 0.
     */
    protected final int countSelected() {
        if (AsusKidsLauncherApplication.appList == null) {
            AsusKidsLauncherApplication.appList = ((AsusKidsLauncherApplication) this.getApplicationContext()).loadApps(getApplicationContext());
        }
        int num = 0;
        AppEntry app;
        for (Object appObject : AsusKidsLauncherApplication.appList) {
            app = (AppEntry) appObject;
            if (app.isSelected()) {
                num++;
            }
        }
        return num;
    }

    /**
     * Resets the baseline, so applySelection forces a refresh only when the count changes after
     * this call.
     */
    protected final void updateSelectedCount()
    {
        selectedCount = countSelected();
        initialSelectedCount = selectedCount;
    }

    protected final void setTitleText(String text)
    {
        titleText.setText(text);
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shortcut_customize_layout);
        // Read before the list fragment is added, so icon loads use the device's dimension.
        iconSize = getResources().getDimensionPixelSize(R.dimen.launcher_app_icon_size);
        rootLayout = (RelativeLayout) findViewById(R.id.parent_layout);
        doneButton = (TextView) findViewById(R.id.done_btn);
        leftIcon = (ImageView) findViewById(R.id.left_icon);
        bottomBar = (LinearLayout)findViewById(R.id.bottom_bar_layout);
        rightIcon = (ImageView) findViewById(R.id.right_icon);
        titleText = (TextView) findViewById(R.id.title_text);
        rootLayout.setVisibility(View.VISIBLE);
        if(!ShortcutDbUtils.isPhoneDevice) {
            doneButton.setText(getString(R.string.done));
        }
        doneButton.setOnClickListener(new LoaderRefreshListener(this));
        View tool_bar = (View)findViewById(R.id.tool_bar);
        // The tool bar is sized to the status bar height and fills the width.
        int statusBarHeight = DeviceUtils.getStatusBarHeight(this);
        android.widget.RelativeLayout.LayoutParams layoutparams = (android.widget.RelativeLayout.LayoutParams)tool_bar.getLayoutParams();
        layoutparams.height = statusBarHeight;
        layoutparams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        tool_bar.setLayoutParams(layoutparams);
        android.app.FragmentManager fm;
        // After recreation the fragment manager restores the tagged fragment, so a new one is
        // added only when none exists.
        if((fm = getFragmentManager()).findFragmentByTag("AppListFragment") == null) {
            appListFragment = AppListFragment.newInstance();
            fm.beginTransaction().add(R.id.appViewContainer, appListFragment, "AppListFragment").commit();
        }
        // This action switches to the selected-shortcuts view. The title shows the selected count,
        // so 3 selected apps fill the format string with 3, and zero shows no_application instead.
        if("com.teltario.kidslauncher.action_show_selected".equals(getIntent().getAction())) {
            mode = LoaderCustom.Status.SELECTED_SHORTCUTS_MODE;
            findViewById(R.id.common_bar).setVisibility(View.INVISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            updateSelectedCount();
            if (initialSelectedCount > 0)
                setTitleText(String.format(getResources().getString(R.string.number_of_apps_selected_title), Integer.valueOf(initialSelectedCount)));
            else
                titleText.setText(getString(R.string.no_application));
            leftIcon.setOnClickListener(new LoaderFinishListener(this));
            rightIcon.setOnClickListener(new FinishClickListener(this));
        }
    }
    protected void onDestroy() {
        super.onDestroy();
        return;
    }

    public boolean onKeyDown(int key, KeyEvent keyevent) {
        boolean flag;
        // Back closes the activity and returns false, so the event is not reported as handled.
        if(key == KeyEvent.KEYCODE_BACK) {
            finish();
            flag = false;
        }
        else {
            flag = super.onKeyDown(key, keyevent);
        }
        return flag;
    }

    enum Status {
            OVERVIEW_MODE,
            SELECTED_SHORTCUTS_MODE,
            EDIT_MODE
    }
}
