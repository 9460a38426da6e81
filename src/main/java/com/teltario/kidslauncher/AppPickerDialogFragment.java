/*
 * Builds a dialog that lists the time_limit_options strings in a ListView inside the
 * application_list layout. Tapping a row is handled by TimeoutSelectListener, which receives this
 * fragment and the dialog. mSelectedDuration starts at 0 and is not changed here.
 */
package com.teltario.kidslauncher;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public final class AppPickerDialogFragment extends DialogFragment {

    int mSelectedDuration = 0;

    public static AppPickerDialogFragment newInstance() {
        AppPickerDialogFragment frag = new AppPickerDialogFragment();
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog myDialog;
        View internalView = getActivity().getLayoutInflater().inflate(R.layout.application_list, null);

        Resources res = getActivity().getResources();
        String[] items = res.getStringArray(R.array.time_limit_options);
        ArrayAdapter<String> itemsAdapter;
        itemsAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, items);

        ListView appsList = (ListView) internalView.findViewById(R.id.listTimePicker);

        appsList.setAdapter(itemsAdapter);
        AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(getActivity());
        alertdialogbuilder.setTitle(getString(R.string.custom_alert_time_picker));
        alertdialogbuilder.setView(internalView);

        // show() displays the dialog at once, before onCreateDialog returns it. The item listener
        // is attached afterwards because it is constructed with this dialog object.
        myDialog = alertdialogbuilder.show();
        appsList.setOnItemClickListener(new TimeoutSelectListener(this, myDialog));
        return myDialog;
    }

}
