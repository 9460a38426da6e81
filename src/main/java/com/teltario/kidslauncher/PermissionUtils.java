/*
 * Checks two runtime permissions, phone state and contacts, and requests the missing ones either
 * directly or through an explanation dialog. The permission list and dialog texts live in a static
 * PermissionStore that is created on first use. The first call to checkAndRequestPermissions
 * therefore fixes that store for the process. Whether a request was ever made is kept in the store
 * and also written as a flag to shared preferences. showPermissionDialog reads the store, so
 * checkAndRequestPermissions must have run first.
 */
package com.teltario.kidslauncher;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.Iterator;

public final class PermissionUtils {
    /**
     * Created on the first check and reused afterwards; its requested flag separates a first
     * request from a later refusal.
     */
    private static PermissionStore requestState = null;
    static String permissionRequestedKey = "permission_requested";
    /**
     * Request code passed when showPermissionDialog opens the dialog on its own.
     */
    private static int defaultRequestCode = -1;

    public static PermissionUtils.STATUS checkAndRequestPermissions(Activity activity,
            int requestCode) {
        // Built once; later calls reuse this store even when they pass another activity.
        if (PermissionUtils.requestState == null) {
            ArrayList requiredPermissions = new ArrayList();
            requiredPermissions.add("android.permission.READ_PHONE_STATE");
            requiredPermissions.add("android.permission.READ_CONTACTS");
            PermissionUtils.requestState = new PermissionStore(activity,
                    new PermissionDialogConfig(requiredPermissions, R.string.cta_dialog_permission_title, R.string.cta_dialog_permission_content));
        }

        ArrayList missingPermissions = new ArrayList();
        Iterator permissionIterator = PermissionUtils.requestState.config.permissions.iterator();

        while (permissionIterator.hasNext()) {
            String permission = (String) permissionIterator.next();
            if (permission == null) {
                throw new IllegalArgumentException("permission is null");
            }

            // A permission counts as missing unless the check returns exactly PERMISSION_GRANTED.
            boolean granted = activity
                    .checkPermission(permission, Process.myPid(), Process.myUid())
                    == PackageManager.PERMISSION_GRANTED;
            if (!granted) {
                missingPermissions.add(permission);
            }
        }

        // If any missing permission warrants a rationale, the explanation dialog is shown.
        // Otherwise, if a request was already made, no rationale after a refusal means the system
        // will not prompt again, so DO_NOT_ASK_AGAIN is returned without asking. Otherwise the
        // permissions are requested directly.
        if (missingPermissions.size() > 0) {
            boolean shouldShowRationale = false;
            Iterator missingIterator = missingPermissions.iterator();

            while (missingIterator.hasNext()) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, (String) missingIterator.next())) {
                    shouldShowRationale = true;
                    break;
                }
            }
            boolean showExplanation;
            if (shouldShowRationale) {
                showExplanation = true;
            } else {
                if (PermissionUtils.requestState.requested) {
                    return PermissionUtils.STATUS.DO_NOT_ASK_AGAIN;
                }

                showExplanation = false;
            }

            if (showExplanation) {
                showDirectPermissionDialog(activity.getFragmentManager(), requestCode,
                        missingPermissions,
                        PermissionUtils.requestState.config.titleRes,
                        PermissionUtils.requestState.config.messageRes, true);
            } else {
                ActivityCompat.requestPermissions(activity,
                        (String[]) missingPermissions.toArray(new String[missingPermissions.size()]),
                        requestCode);
            }

            // The flag is set after the first request in this process and saved under
            // permissionRequestedKey; commit writes it synchronously.
            if (!PermissionUtils.requestState.requested) {
                PermissionUtils.requestState.requested = true;
                SharedPreferences preferences = activity
                        .getSharedPreferences(ShortcutDbUtils.getPreferencesName(), Context.MODE_PRIVATE);
                if (preferences != null) {
                    preferences.edit().putBoolean(permissionRequestedKey, true).commit();
                }
            }

            // NOT_GRANTED is returned while the request or dialog is still pending; the result of
            // a direct request reaches the activity later through onRequestPermissionsResult with
            // requestCode.
            return PermissionUtils.STATUS.NOT_GRANTED;
        } else {
            return PermissionUtils.STATUS.GRANTED;
        }
    }

    public static void showPermissionDialog(FragmentManager fragmanager) {
        // Passes no permission list and isExplain false; requestState must already exist or this
        // throws NullPointerException.
        showDirectPermissionDialog(fragmanager, defaultRequestCode, (ArrayList) null,
                requestState.config.titleRes, requestState.config.messageRes, false);
    }

    private static void showDirectPermissionDialog(FragmentManager fragmanager,
            int requestCode, ArrayList permissions, int titleRes, int messageRes,
            boolean isExplain) {
        // All settings travel in the fragment's arguments bundle, which survives the fragment
        // being recreated.
        Bundle arguments = new Bundle();
        arguments.putInt("request_code", requestCode);
        arguments.putInt("title", titleRes);
        arguments.putInt("message", messageRes);
        arguments.putBoolean("is_explain", isExplain);
        if (permissions != null) {
            arguments.putStringArrayList("permissions", permissions);
        }

        PermissionExplainDialog fragment = new PermissionExplainDialog();
        fragment.setArguments(arguments);
        fragment.show(fragmanager, "PermissionDirectDialog");
    }

    public enum STATUS {
        GRANTED,
        NOT_GRANTED,
        DO_NOT_ASK_AGAIN;
    }
}
