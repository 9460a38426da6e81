/*
 * Hides the activity's layout_buttons_bar with GONE, so it takes no space. AppListFragment posts
 * it to the UI thread in selected-shortcuts mode.
 */
package com.teltario.kidslauncher;

import android.view.View;

final class HideLayoutRunnable implements Runnable {

    private AppListFragment mFragment;
    
    HideLayoutRunnable(AppListFragment fragment) {
        this.mFragment = fragment;
        
    }

    @Override
    public void run() {
        this.mFragment.getActivity().findViewById(R.id.layout_buttons_bar).setVisibility(View.GONE);
    }

}
