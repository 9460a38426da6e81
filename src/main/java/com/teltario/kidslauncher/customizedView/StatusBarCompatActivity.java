/*
 * Before Lollipop, wraps whatever is passed to setContentView in a vertical InsetLinearLayout. The
 * first child of that layout is a colored spacer as tall as the status bar plus the action bar, so
 * the content starts below them. The container and the spacer are built once and reused. Each call
 * clears the container and adds the spacer followed by the new content. From Lollipop on, all
 * three setContentView overloads pass straight through to Activity.
 */
package com.teltario.kidslauncher.customizedView;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltario.kidslauncher.R;

public class StatusBarCompatActivity extends Activity {

    /**
     * Created lazily by ensureContainer, which must run before wrapWithStatusBar.
     */
    private InsetLinearLayout contentContainer = null;
    private TextView statusBarView = null;

    private ViewGroup wrapWithStatusBar(View content) {
        Resources res = getResources();
        // The spacer is added only when the platform defines the windowTranslucentStatus
        // attribute; getIdentifier returns 0 when it is missing.
        boolean enableTranslucentBar = res.getIdentifier(
                "windowTranslucentStatus", "attr", "android") != 0;

        if (enableTranslucentBar) {
            // Drops the previous content and spacer so that repeated setContentView calls do not
            // stack views.
            contentContainer.removeAllViews();

            // The spacer keeps the height computed on its first use.
            if (statusBarView == null) {
                statusBarView = new TextView(this);
                Display display = getWindowManager().getDefaultDisplay();

                /** Getting the size of the Status Bar and set the View height */
                int statusBarHeight = 0;

                /**
                 * The status bar height is only added when there is no display or it is the default one
                 */
                if(display == null || display.getDisplayId() == Display.DEFAULT_DISPLAY){
                    // A lookup result of 0 means the dimen is missing, and the height stays 0.
                    int resourceId = res.getIdentifier("status_bar_height",
                            "dimen", "android");
                    if (resourceId > 0) {
                        statusBarHeight = res.getDimensionPixelSize(resourceId);
                    }
                }
                TypedValue tv = new TypedValue();
                // Resolves the theme's actionBarSize to its dimension resource; e.g. a 24 px
                // status bar and a 48 px action bar give a 72 px spacer.
                getBaseContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv,
                        true);
                int actionBarSize = getResources().getDimensionPixelSize(tv.resourceId);
                statusBarView.setHeight(statusBarHeight+actionBarSize);
                statusBarView.setBackgroundColor(getResources().getColor(R.color.nav_bar_title_background_color));
            }

            contentContainer.addView(statusBarView);
            contentContainer.addView(content);
            content = contentContainer;
        }
        // Without the attribute, the content is returned on its own and must be a ViewGroup for
        // this cast.
        return (ViewGroup) content;
    }

    private void ensureContainer() {
        if (contentContainer == null) {
            contentContainer = new InsetLinearLayout(this);
            contentContainer.setOrientation(LinearLayout.VERTICAL);
            contentContainer.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private static boolean isPreLollipop() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    @Override
    public void setContentView(int layoutResID) {
        if (isPreLollipop()) {
            ensureContainer();
            // Inflated against the container so that its root layout params are built, but not
            // attached, since wrapWithStatusBar adds it.
            super.setContentView(wrapWithStatusBar(getLayoutInflater().inflate(
                    layoutResID, contentContainer, false)));
        } else {
            super.setContentView(layoutResID);
        }
    }

    @Override
    public void setContentView(View view) {
        if (isPreLollipop()) {
            ensureContainer();
            super.setContentView(wrapWithStatusBar(view));
        } else {
            super.setContentView(view);
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (isPreLollipop()) {
            ensureContainer();
            super.setContentView(wrapWithStatusBar(view), params);
        } else {
            super.setContentView(view, params);
        }
    }
}
