/*
 * Click handler on the PIN dialog that opens SecurityQuestion in answering mode. It starts the
 * activity first, then dismisses the PIN dialog.
 */
package com.teltario.kidslauncher;

import android.content.Intent;
import android.view.View;

final class SecurityQuestionOpenListener implements View.OnClickListener {

    private PinDialogFragment fragment;

    SecurityQuestionOpenListener(PinDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        Intent securityIntent = new Intent(fragment.getActivity(), SecurityQuestion.class);
        securityIntent.putExtra("key_is_answering", true);
        fragment.startActivity(securityIntent);
        fragment.dismiss();
    }
}
