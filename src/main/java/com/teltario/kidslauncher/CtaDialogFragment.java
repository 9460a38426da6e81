/*
 * Builds the CTA prompt dialog from the cta_prompt layout: a fixed message, a checkbox whose state
 * goes to ShortcutDbUtils.ctaConfirmed, and enable and disable buttons handled by
 * DismissConfirmListener and ExitConfirmListener. The static saveDontShowAgain writes false to
 * key_show_cta_dialog in the private shared preferences named by ShortcutDbUtils.
 */
package com.teltario.kidslauncher;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

public final class CtaDialogFragment extends DialogFragment {

    Context mContext;

    /**
     * Create a new instance of CtaDialogFragment.
     */
    public static CtaDialogFragment newInstance() {
        CtaDialogFragment frag = new CtaDialogFragment();
        return frag;
    }

    /** Stops the CTA dialog from being shown again. */
    static void saveDontShowAgain(CtaDialogFragment fragment) {
        // apply() writes to disk in the background, but the in-memory preferences see false at
        // once.
        fragment.getActivity().getSharedPreferences(ShortcutDbUtils.getPreferencesName(), Context.MODE_PRIVATE).edit()
                .putBoolean("key_show_cta_dialog", false).apply();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog myDialog;
        AlertDialog.Builder mBuilder;
        // mContext is assigned only here, so it stays null until the dialog is first created.
        mContext = getActivity();
        mBuilder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        View mInternalView = getActivity().getLayoutInflater().inflate(R.layout.cta_prompt, null);

        final TextView mMessage = (TextView) mInternalView.findViewById(R.id.security_question_description);
        CheckBox mCheckBox = (CheckBox) mInternalView.findViewById(R.id.cb_restrict);
        // Each change to the checkbox is copied into ShortcutDbUtils.ctaConfirmed.
        mCheckBox.setOnCheckedChangeListener(new CtaCheckedListener (this));
        mMessage.setText(mContext.getString(R.string.message_cta_skip));   
        // The light device-default theme given to the builder applies to this title, view and both
        // buttons.
        mBuilder.setTitle(mContext.getString(R.string.security_info)).setView(mInternalView)
                .setPositiveButton(mContext.getString(R.string.enable), new DismissConfirmListener(this));
        mBuilder.setNegativeButton(mContext.getString(R.string.disable), new ExitConfirmListener(this));

        // create() builds the dialog without showing it; the DialogFragment shows it.
        myDialog = mBuilder.create();
        return myDialog;
    }

}
