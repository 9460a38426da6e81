/*
 * Pager adapter that shows the main page and, only when CustomizedPageFragment.shortcuts has
 * entries, a second page for customized shortcuts. Each fragment gets its page index.
 */
package com.teltario.kidslauncher;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentManager;

public final class LauncherPagerAdapter extends FragmentPagerAdapter {

    public LauncherPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public final Fragment getItem(int currentPage) {

        Fragment fragment = null;
        switch (currentPage) {
            case 0:
                fragment = MainPageFragment.newInstance(currentPage);
                break;
            case 1:
                fragment = CustomizedPageFragment.newInstance(currentPage);
                break;
            default:
                break;
        }
        return fragment;
    }

    @Override
    public final int getCount() {
        // An empty shortcut list gives 1 page and any other size gives 2, so getItem is asked only
        // for position 0 or 1 and never reaches its null default.
        int count = CustomizedPageFragment.shortcuts.size() == 0 ? 1 : 2;
        return count;
    }
}
