/*
 * Shows the PIN entry dialog. onCreateDialog inflates the pin layout, reveals an underlined
 * forgot-PIN link only when ShortcutDbUtils.showForgetPin is set, and adds OK and cancel buttons.
 * onStart then replaces the OK button's own click handler with PasswordConfirmListener, so
 * pressing OK no longer closes the dialog by itself. onStart relies on the AlertDialog from
 * onCreateDialog holding the pswd and errormessage views. The mode passed to newInstance goes into
 * a static field that all instances share.
 */
package com.teltario.kidslauncher;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public final class PinDialogFragment extends DialogFragment {

    /* Modes in which this dialog can be shown */
    public static int mMode;
    public static int MODE_NORMAL = 0;
    public static int MODE_FORGOT = 1;
    public static int MODE_RESET = 3;

    Context mContext;
    boolean mDismissable = true;

    public static PinDialogFragment newInstance(int mode) {
        // mMode is static and set before construction, so the latest call decides the mode for
        // every instance.
        mMode = mode;
        PinDialogFragment frag = new PinDialogFragment();
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mContext = getActivity();
        View internalView;
        
        internalView = getActivity().getLayoutInflater().inflate(R.layout.pin, null);
        SharedPreferences prefs = mContext.getSharedPreferences(ShortcutDbUtils.getPreferencesName(), Context.MODE_PRIVATE);
        // showForgetPin is set when a security answer is saved, so the forgot-PIN link appears
        // only once a question exists.
        if (ShortcutDbUtils.showForgetPin) {
            TextView linkView = (TextView) internalView.findViewById(R.id.forgot_pin);
            linkView.setVisibility(View.VISIBLE);
            linkView.setPaintFlags(linkView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            linkView.setOnClickListener(new SecurityQuestionOpenListener(this));
        }
        AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

        alertdialogbuilder.setTitle(R.string.pin_dialog_title).setView(internalView)
                .setPositiveButton(android.R.string.ok, new NoOpClickListener(this));
        alertdialogbuilder.setNegativeButton(android.R.string.cancel, new DismissDialogListener(this));

        return alertdialogbuilder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Fills mContext if onCreateDialog has not set it.
        if (mContext == null) {
            mContext = getActivity();
        }
        //is use to verify the password entered on the PIN dialog fragment
        final Activity activityContext = getActivity();
        final AlertDialog dialog = (AlertDialog) getDialog();

        // getDialog() is null when the fragment is not shown as a dialog; then no input or button
        // setup happens.
        if (dialog != null) {
            Button positiveButton = dialog.getButton(Dialog.BUTTON_POSITIVE);
            final EditText pass = (EditText) dialog.findViewById(R.id.pswd);

            // Numeric keypad with the typed digits masked as a password.
            pass.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            pass.setOnFocusChangeListener(new SoftInputFocusListener(this, dialog));

            final TextView errormessage = (TextView) dialog.findViewById(R.id.errormessage);

            // Setting the listener on the button itself, rather than through the builder, stops
            // the automatic dismiss on OK. PasswordConfirmListener gets the input, the activity
            // and the error view, and decides what follows.
            positiveButton.setOnClickListener(new PasswordConfirmListener(this,pass, activityContext, errormessage));
        }
    }

}
