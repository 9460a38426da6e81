/*
 * Copies the checkbox state into the static ShortcutDbUtils.ctaConfirmed each time it changes. The
 * fragment argument is not kept.
 */
package com.teltario.kidslauncher;

import android.widget.CompoundButton;

final class CtaCheckedListener implements CompoundButton.OnCheckedChangeListener {

    CtaCheckedListener(CtaDialogFragment fragment) {}
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ShortcutDbUtils.ctaConfirmed = isChecked;        
    }

}
