/*
 * Receives the delayed message with what 1 that AppListFragment posts. If the fragment's adapter
 * still holds no items when it arrives, the list is hidden.
 */
package com.teltario.kidslauncher;

import android.os.Handler;
import android.os.Message;

final class AppListHandler extends Handler {

    private AppListFragment mFragment;

    AppListHandler(AppListFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch(msg.what) {
        case 1:
            // A null adapter, or one that already has items, leaves the list as it is.
            if (mFragment.mAdapter != null && mFragment.mAdapter.isEmpty() ) {
                /* Clears out current message */
                mFragment.mMessage = null;
                mFragment.setListShown(false);
            }
            break;
        }
    }

}
