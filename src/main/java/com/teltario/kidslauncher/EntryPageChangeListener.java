package com.teltario.kidslauncher;

import android.support.v4.view.ViewPager;

final class EntryPageChangeListener implements ViewPager.OnPageChangeListener {

    private AsusKidsLauncherEntry activity;

    EntryPageChangeListener(AsusKidsLauncherEntry activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int page) {
        // The page is kept, then both helpers run for every selected page: the action text first,
        // then the indicator update.
        activity.currentPage = page;
        activity.updateActionText(page);
        activity.updateIndicator(page);
    }
}
