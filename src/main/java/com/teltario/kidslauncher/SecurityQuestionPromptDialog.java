/*
 * Non-cancelable prompt offering to set a security question, with a don't show again checkbox. The
 * checkbox updates dontShowAgain through PromptCheckedListener. saveDontShowAgain then writes
 * false under key_show_set_security_question_dialog in the app's private preferences, and only
 * when the box was ticked. An unticked box writes nothing.
 */
package com.teltario.kidslauncher;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

public final class SecurityQuestionPromptDialog extends DialogFragment {

    boolean dontShowAgain = false;

    // Stores that the prompt should not be shown again when the checkbox was ticked.
    static void saveDontShowAgain(SecurityQuestionPromptDialog dialog) {
        if (dialog.dontShowAgain) {
            // Needs the fragment still attached, since getActivity supplies the preferences.
            dialog.getActivity().getSharedPreferences(ShortcutDbUtils.getPreferencesName(), Context.MODE_PRIVATE).edit()
                    .putBoolean("key_show_set_security_question_dialog", false).apply();
        }
    }

    public static SecurityQuestionPromptDialog newInstance() {
        return new SecurityQuestionPromptDialog();
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                                                AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(R.string.security_question_prompt_title);
        // Inflated with a null parent because AlertDialog hosts the view through setView.
        View v = getActivity().getLayoutInflater().inflate(R.layout.view_security_question_prompt, null);

        CheckBox dontshow = (CheckBox) v.findViewById(R.id.dontshow);
        dontshow.setOnCheckedChangeListener(new PromptCheckedListener(SecurityQuestionPromptDialog.this));

        builder.setView(v);
        builder.setPositiveButton(R.string.security_question_prompt_set,
                                  new SetSecurityQuestionClickListener(SecurityQuestionPromptDialog.this));
        builder.setNegativeButton(R.string.sec_question_guide_cancel_btn,
                                  new DismissClickListener(SecurityQuestionPromptDialog.this));
        builder.setCancelable(false);
        return builder.create();
    }
}
