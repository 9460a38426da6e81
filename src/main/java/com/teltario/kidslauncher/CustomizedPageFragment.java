/*
 * Renders one launcher page of up to 12 shortcut slots from a static shortcut list shared by every
 * page instance. onCreateView binds that list to the slots through ShortcutDbUtils. onResume
 * rebinds only when updateState was set to UPDATE_SHORTCUTS, then clears the flag. Between
 * onCreate and onDestroy the page is registered with PackageChangedReceiver, and package changes
 * either reload the list or prune uninstalled entries. When the list ends up empty, the host
 * activity's pager is reset.
 */
package com.teltario.kidslauncher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class CustomizedPageFragment extends Fragment implements
		PackageChangeListener {

	private View rootView;
	private int[] nameViewIds;
	private int[] iconViewIds;
	private Context mContext;

	/**
	 * The two arrays are parallel: slot i uses nameViewIds[i] for its label and iconViewIds[i] for
	 * its icon.
	 */
	public CustomizedPageFragment() {
		nameViewIds = new int[] { R.id.tv_name1, R.id.tv_name2, R.id.tv_name3,
				R.id.tv_name4, R.id.tv_name5, R.id.tv_name6, R.id.tv_name7,
				R.id.tv_name8, R.id.tv_name9, R.id.tv_name10, R.id.tv_name11,
				R.id.tv_name12 };
		iconViewIds = new int[] { R.id.iv_icon1, R.id.iv_icon2, R.id.iv_icon3,
				R.id.iv_icon4, R.id.iv_icon5, R.id.iv_icon6, R.id.iv_icon7,
				R.id.iv_icon8, R.id.iv_icon9, R.id.iv_icon10, R.id.iv_icon11,
				R.id.iv_icon12 };
	}

	/**
	 * Static, so all pages and the ShortcutDbUtils calls work on one list. The initial capacity of
	 * 12 matches the slot count.
	 */
	public static ArrayList<ShortCutInfo> shortcuts = new ArrayList<ShortCutInfo>(
			12);
	/**
	 * Shared flag set by other code to ask the next onResume of a page to rebind; onResume resets
	 * it to NONE.
	 */
	static LauncherSettings.State updateState = LauncherSettings.State.NONE;

	public static CustomizedPageFragment newInstance(int num) {
		CustomizedPageFragment fragment = new CustomizedPageFragment();
		Bundle args = new Bundle();
		args.putInt("num", num);
		fragment.setArguments(args);
		return fragment;
	}

	public static void clearState() {
	}

	/*
	 * Inflates the page and binds the shortcuts to it.
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(
				R.layout.fragment_customized_page_layout, container, false);
		ShortcutDbUtils.bindShortcutViews(mContext, shortcuts,
				rootView, iconViewIds, nameViewIds);
		return rootView;
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application context is stored rather than the activity, and it is set here before
		// onCreateView uses it.
		mContext = getActivity().getApplicationContext();
		PackageChangedReceiver.addPackageObserver(this);
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		PackageChangedReceiver.removePackageObserver(this);
	}

	/*
	 * Rebinds the shortcuts to the page when they were marked as updated.
	 */
	@Override
	public final void onResume() {
		super.onResume();
		if (updateState == LauncherSettings.State.UPDATE_SHORTCUTS) {
			// All 12 slots are hidden first, so after the rebind a slot is visible only if
			// bindShortcutViews shows it again.
			for (int i = 0; i < 12; i++) {
				findChildView(nameViewIds[i]).setVisibility(View.GONE);
				findChildView(iconViewIds[i]).setVisibility(View.GONE);
			}
			ShortcutDbUtils.bindShortcutViews(mContext, shortcuts,
					rootView, iconViewIds, nameViewIds);
			updateState = LauncherSettings.State.NONE;
		}
	}

	private View findChildView(int resId) {
		return rootView.findViewById(resId);
	}

	/**
	 * A value of 2 reloads the shortcuts and binds them to the page. Any other
	 * value removes the shortcuts of packages that are no longer installed.
	 * Either way the pager is reset when none are left.
	 * 
	 * @param identifyValue
	 *            --- the kind of package change.
	 */
	@Override
	public final void onPackageChanged(int identifyValue) {
		if (identifyValue == 2) {
			ShortcutDbUtils.loadShortcuts(mContext, 1, shortcuts);
			ShortcutDbUtils.bindShortcutViews(mContext, shortcuts,
					rootView, iconViewIds, nameViewIds);
		} else {
			ShortcutDbUtils.removeUninstalledShortcuts(shortcuts,
					mContext, rootView, iconViewIds, nameViewIds);
		}
		// The cast requires the host activity to be the launcher activity class it names.
		if (shortcuts.size() == 0) {
			((AsusKidsLauncherActivity) getActivity()).resetPager();
		}
	}
}
