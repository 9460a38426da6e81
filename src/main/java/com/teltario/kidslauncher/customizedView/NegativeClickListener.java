/*
 * Cancel handler of the custom-time dialog. It does nothing, because AlertDialog closes itself
 * after a button click and the stored times stay as they were.
 */
package com.teltario.kidslauncher.customizedView;

import android.content.DialogInterface;

final class NegativeClickListener implements DialogInterface.OnClickListener {

    private PlayTimeAdapter adapter;

    NegativeClickListener(PlayTimeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
