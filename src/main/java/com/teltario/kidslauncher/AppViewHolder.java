/*
 * Plain holder for one app-list row: its title text, icon view and drawable, checkbox and the
 * AppEntry it shows, with no logic of its own.
 */
package com.teltario.kidslauncher;

import android.graphics.drawable.Drawable;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class AppViewHolder {
    TextView titleText;
    ImageView mIcon;
    Drawable iconDrawable;
    CheckBox checkBox;
    AppEntry appEntry;

    AppViewHolder(AppListAdapter adapter) {}
}
