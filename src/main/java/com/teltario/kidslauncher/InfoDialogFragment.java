/*
 * Builds a light-themed alert dialog that shows the info_dialog layout and an OK button whose
 * listener dismisses this fragment.
 */
package com.teltario.kidslauncher;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.ViewGroup;

public final class InfoDialogFragment extends DialogFragment {
    public static InfoDialogFragment newInstance() {
        return new InfoDialogFragment();
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        // Inflated with a null parent because the dialog supplies the container, so layout
        // parameters on the layout's root element are not applied.
        builder.setView(getActivity().getLayoutInflater().inflate(R.layout.info_dialog, (ViewGroup) null));
        builder.setPositiveButton(android.R.string.ok, new DismissClickListener2(this));
        return builder.create();
    }
}
