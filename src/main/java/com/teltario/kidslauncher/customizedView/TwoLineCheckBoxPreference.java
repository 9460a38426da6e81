/*
 * A CheckBoxPreference whose title may wrap onto several lines instead of being cut to one.
 */
package com.teltario.kidslauncher.customizedView;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class TwoLineCheckBoxPreference extends CheckBoxPreference {

    public TwoLineCheckBoxPreference(Context context) {
        super(context);
    }

    public TwoLineCheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TwoLineCheckBoxPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onBindView(View view) {
        // The usual binding runs first, then the title's line mode is changed.
        super.onBindView(view);

        // Looks up the title view, despite the variable's name; a layout without one is left
        // alone.
        TextView summaryView = (TextView) view.findViewById(android.R.id.title);
        if (summaryView != null) {
            summaryView.setSingleLine(false);
        }
    }
}
