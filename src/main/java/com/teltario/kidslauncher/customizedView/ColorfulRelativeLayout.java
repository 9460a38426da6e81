/*
 * Moves the bottom system-window inset into this layout's bottom margin when the window uses
 * SYSTEM_UI_FLAG_LAYOUT_STABLE, and clears the margin otherwise.
 */
package com.teltario.kidslauncher.customizedView;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class ColorfulRelativeLayout extends RelativeLayout {

    private int bottomInset;

    public ColorfulRelativeLayout(Context context) {
        super(context);
    }

    public ColorfulRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorfulRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // With the flag set, the inset is applied and true is returned, which consumes the insets.
        // Without it, the margin is 0 and false is returned.
        boolean bStatHidden = (getWindowSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_STABLE) != 0;
        int oldInset = bottomInset;
        if (!bStatHidden) {
            bottomInset = 0;
        } else {
            bottomInset = insets.bottom;
        }
        // Relayout happens only when the margin actually changes; the layout params must be
        // MarginLayoutParams for this cast.
        if (bottomInset != oldInset) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
            lp.bottomMargin = bottomInset;
            requestLayout();
        }
        return bStatHidden;
    }
}
