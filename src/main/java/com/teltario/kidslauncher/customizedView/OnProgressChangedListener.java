/*
 * Callback for AsusCircleSeekBar progress; fromUser is true only for changes driven by touch.
 */
package com.teltario.kidslauncher.customizedView;

public interface OnProgressChangedListener {
    public void onProgressChanged(int progress, boolean fromUser);
}
