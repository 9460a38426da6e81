/*
 * Click anywhere on a row, with the same effect as RadioClickListener: checks the adapter's
 * radioButton, calls setResult for the position, closes the list dialog and redraws the row.
 */
package com.teltario.kidslauncher.customizedView;

import android.view.View;

final class RowClickListener implements View.OnClickListener {

    private PlayTimeAdapter adapter;
    private int position;
    private View row;

    RowClickListener(PlayTimeAdapter adapter, int position, View row) {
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
