/*
 * Holder that StringArrayAdapter caches in a row's tag.
 */
package com.teltario.kidslauncher.customizedView;

import android.widget.TextView;

final class ViewHolder {

    /**
     * Label view of the row, found once when the row is inflated.
     */
    public TextView label;

}
