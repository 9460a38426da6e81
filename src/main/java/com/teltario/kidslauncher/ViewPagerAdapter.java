/*
 * Pages a fixed list of ready-made views. Each position adds its view to the pager container and
 * returns the view itself as the page key; isViewFromObject matches that key by identity, and
 * destroyItem removes the view again.
 */
package com.teltario.kidslauncher;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

final class ViewPagerAdapter extends PagerAdapter {
    /**
     * The constructor replaces this empty list with its argument, which is stored by reference.
     */
    private ArrayList views = new ArrayList();

    public ViewPagerAdapter(ArrayList arrayList) {
        this.views = arrayList;
    }

    @Override
    public final void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        viewGroup.removeView((View) this.views.get(i));
    }

    @Override
    public final int getCount() {
        return this.views.size();
    }

    @Override
    public final Object instantiateItem(ViewGroup viewGroup, int i) {
        viewGroup.addView((View) this.views.get(i));
        return this.views.get(i);
    }

    @Override
    public final boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }
}
