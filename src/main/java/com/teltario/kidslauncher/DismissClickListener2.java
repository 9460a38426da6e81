/*
 * Dismisses the owning InfoDialogFragment when a dialog button is clicked. InfoDialogFragment
 * attaches it to its OK button.
 */
package com.teltario.kidslauncher;

import android.content.DialogInterface;

final class DismissClickListener2
    implements android.content.DialogInterface.OnClickListener
{

    private InfoDialogFragment fragment;

    DismissClickListener2(InfoDialogFragment infodialogfragment)
    {
        super();
        fragment = infodialogfragment;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        fragment.dismiss();
    }
}
