/*
 * A linear layout that, like ColorfulRelativeLayout, applies the bottom inset as a bottom margin
 * only when SYSTEM_UI_FLAG_LAYOUT_STABLE is set, and returns that flag as the consumed result.
 */
package com.teltario.kidslauncher.customizedView;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public final class InsetLinearLayout extends LinearLayout {

    private int bottomInset;

    /**
     * The only constructor takes a Context, so this layout is built in code, as
     * StatusBarCompatActivity does.
     */
    public InsetLinearLayout(Context context) {
        super(context);
    }

    @Override
    protected final boolean fitSystemWindows(Rect insets) {
        boolean bStatHidden = (getWindowSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_STABLE) != 0;
        int oldBottomInsets = bottomInset;
        if (!bStatHidden) {
            bottomInset = 0;
        } else {
            bottomInset = insets.bottom;
        }
        // Margin and relayout are updated only on change; the parent must supply
        // MarginLayoutParams.
        if (bottomInset != oldBottomInsets) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
            lp.bottomMargin = bottomInset;
            requestLayout();
        }
        return bStatHidden;
    }
}
