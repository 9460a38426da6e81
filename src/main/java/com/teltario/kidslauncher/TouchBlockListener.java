/*
 * Touch listener that consumes every touch by returning true, so the view it is set on passes none
 * on.
 */
package com.teltario.kidslauncher;

import android.view.MotionEvent;
import android.view.View;

final class TouchBlockListener implements View.OnTouchListener {

    TouchBlockListener(AsusKidsLauncherActivity activity) {
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        return true;
    }

}
