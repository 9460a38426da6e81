/*
 * Dialog fragment that explains missing permissions and either requests them or sends the user to
 * app settings. Its arguments carry permissions, is_explain, title, message and request_code, so
 * getArguments must not be null. onAttach binds the host activity as callback when it implements
 * PermissionDialogListener, and the button listeners read that field.
 */
package com.teltario.kidslauncher;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;

import java.util.ArrayList;

public final class PermissionExplainDialog extends DialogFragment {

    PermissionDialogListener callback = null;

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host without the interface leaves callback null, so the negative button does nothing.
        if (activity instanceof PermissionDialogListener) {
            callback = (PermissionDialogListener) activity;
        } else {
            callback = null;
            Log.w("PermissionDirectDialog", activity.toString() + "does not implement OnCancelClickListener");
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Not cancelable, so the dialog can only be left through one of its two buttons.
        setCancelable(false);

        final Bundle args = getArguments();
        final ArrayList<String> permissions = args.getStringArrayList("permissions");
        final boolean explain = args.getBoolean("is_explain");
        // is_explain picks the positive label, continue or settings, and both listeners receive
        // the same flag so the label matches the action taken.
        return new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Light_Dialog)
               .setTitle(args.getInt("title"))
               .setMessage(args.getInt("message"))
               .setPositiveButton(explain ? R.string.btn_continue : R.string.btn_settings,
                                  new PermissionConfirmListener(this, explain, permissions, args))
               .setNegativeButton(android.R.string.cancel,
                                  new PermissionCancelListener(this, explain))
               .create();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Runs after the dialog exists and widens it to the full screen width, wrapping its height
        // and pinning it to the bottom edge.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(params);
    }
}
