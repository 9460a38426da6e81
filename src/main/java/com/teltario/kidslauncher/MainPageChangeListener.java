/*
 * Page listener for the launcher's two-page pager. On each selected page it swaps the direction
 * drawables of prevArrow and nextArrow and stores the page in activity.currentPage.
 */
package com.teltario.kidslauncher;

import android.support.v4.view.ViewPager;

public class MainPageChangeListener implements ViewPager.OnPageChangeListener {

    private AsusKidsLauncherActivity activity;

    MainPageChangeListener(AsusKidsLauncherActivity activity) {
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
        // Only pages 0 and 1 change the arrows; any other index keeps the current images but is
        // still stored below.
        switch (page) {
            case 0:
                activity.prevArrow.setImageResource(R.drawable.ic_arrow_right_48dp);
                activity.nextArrow.setImageResource(R.drawable.ic_arrow_left_48dp);
                break;
            case 1:
                activity.prevArrow.setImageResource(R.drawable.ic_arrow_left_48dp);
                activity.nextArrow.setImageResource(R.drawable.ic_arrow_right_48dp);
                break;
        }
        activity.currentPage = page;
    }
}
