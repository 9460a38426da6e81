/*
 * Positive-button listener for the permission dialog. In explain mode it requests the listed
 * permissions with the request_code from the dialog's arguments. Otherwise it finishes the host
 * activity and opens the system app-details settings screen for this package, where permissions
 * can be granted by hand.
 */
package com.teltario.kidslauncher;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;

final class PermissionConfirmListener implements DialogInterface.OnClickListener {

    private PermissionExplainDialog fragment;
    private Bundle args;
    private boolean explain;
    private ArrayList permissions;

    PermissionConfirmListener(PermissionExplainDialog fragment,
                              boolean explain, ArrayList permissions, Bundle args) {
        this.fragment = fragment;
        this.explain = explain;
        this.permissions = permissions;
        this.args = args;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (this.explain) {
            // The list is copied into a String array of the same size; the result arrives on the
            // host activity under request_code.
            ActivityCompat.requestPermissions(this.fragment.getActivity(),
                (String[]) this.permissions.toArray(new String[this.permissions.size()]),
                   this.args.getInt("request_code"));
        } else {
            // finish only schedules the close, so the same activity can still supply the package
            // name and start the settings screen below.
            this.fragment.getActivity().finish();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                       Uri.parse("package:" + this.fragment.getActivity().getPackageName()));
            // NEW_TASK opens settings in its own task, apart from the finishing activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            this.fragment.getActivity().startActivity(intent);
        }
    }
}
