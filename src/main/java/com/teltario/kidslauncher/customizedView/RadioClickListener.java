/*
 * Click on a row's radio button: checks the adapter's current radioButton, applies the position
 * through setResult, closes the list dialog and redraws the row.
 */
package com.teltario.kidslauncher.customizedView;

import android.view.View;

final class RadioClickListener implements View.OnClickListener {

    private PlayTimeAdapter adapter;
    private int position;
    private View row;

    RadioClickListener(PlayTimeAdapter adapter, int position, View row) {
        this.adapter = adapter;
        this.position = position;
        this.row = row;
    }


    @Override
    public final void onClick(View v) {
        adapter.radioButton.setChecked(true);
        adapter.setResult(position);
        adapter.dialogPreference.getDialog().dismiss();
        row.invalidate();
    }
}
