/*
 * Screen for entering a new four-character PIN twice and saving it. onCreate finds the two input
 * fields and the hint text, passes the confirm field's editor action and both buttons to listener
 * objects, and sizes a header view to the status bar height. savePassword checks the inputs,
 * stores a matching PIN in ShortcutDbUtils and the PreferencesStore provider, and then either
 * opens SecurityQuestion on first launch or closes the screen.
 */
package com.teltario.kidslauncher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class PasswordEditActivity extends Activity {
    Context mContext;
    EditText confirmPasswordField;
    EditText newPasswordField;
    private TextView nextButton;
    TextView errorText;
    private TextView skipButton;
    private TextView titleText;

    // Validates the entered PIN and stores it when both inputs match
    static void savePassword(PasswordEditActivity activity) {
        String password = activity.newPasswordField.getText().toString();
        String confirmation = activity.confirmPasswordField.getText().toString();
        // Length is checked before the match, so a wrong length clears both fields and shows the
        // hint even when the two inputs agree; only the number of characters is checked here.
        if (password.length() != 4) {
            activity.errorText.setText(activity.getString(R.string.pin_must_have_4_digits));
            activity.newPasswordField.setText("");
            activity.confirmPasswordField.setText("");
            activity.newPasswordField.requestFocus();
        } else if (password.equals(confirmation)) {
            // The confirmation equals the first entry at this point, so storing either gives the
            // same PIN.
            ShortcutDbUtils.password = confirmation;
            PreferencesStore.updatePreference(activity.getContentResolver(),
                    PreferencesStore.CONTENT_URI, "key_password", ShortcutDbUtils.password);
            // The keyboard is hidden 200 ms later through a runnable posted on the confirm field,
            // so it runs on the UI thread after this call returns.
            activity.confirmPasswordField.postDelayed(new HideKeyboardRunnable(activity), 200L);
            // On first launch the activity is not finished, so it stays below SecurityQuestion in
            // the back stack.
            if (ShortcutDbUtils.isFirstLaunch) {
                Intent intent = new Intent(activity, SecurityQuestion.class);
                intent.putExtra("key_is_answering", false);
                activity.startActivity(intent);
            } else {
                activity.finish();
            }
        } else {
            // A mismatch shows a toast instead of the hint text and clears both fields for a fresh
            // try.
            Toast.makeText(activity.mContext, activity.getString(R.string.pin_mismatch),
                    Toast.LENGTH_SHORT).show();
            activity.newPasswordField.setText("");
            activity.confirmPasswordField.setText("");
            activity.newPasswordField.requestFocus();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must come before setContentView; the action bar is requested here and
        // then hidden if it exists.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        if (getActionBar() != null) getActionBar().hide();
        setContentView(R.layout.edit_password_activity);
        titleText = (TextView)findViewById(R.id.pw_register_title);
        if (ShortcutDbUtils.isFirstLaunch) {
            titleText.setText(getString(R.string.lock_pattern_setup_title));
        }
        mContext = this;
        newPasswordField = (EditText)findViewById(R.id.pw_first_input);
        confirmPasswordField = (EditText)findViewById(R.id.pw_confirm_input);
        errorText = (TextView)findViewById(R.id.pw_hint);
        confirmPasswordField.setOnEditorActionListener(
                      new PasswordEditorActionListener(this));
        newPasswordField.requestFocus();
        // Focus moves to the first field, then ShowKeyboardRunnable runs 200 ms later.
        newPasswordField.postDelayed(new ShowKeyboardRunnable(this), 200L);

        View header = findViewById(R.id.pw_register_header);
        // The header height is set to the status bar height; the cast expects the header's parent
        // to be a RelativeLayout.
        int apx = DeviceUtils.getStatusBarHeight(this);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)header.getLayoutParams();
        lp.height = apx;
        lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        header.setLayoutParams(lp);

        nextButton = (TextView)findViewById(R.id.pw_register_next);
        skipButton = (TextView)findViewById(R.id.pw_register_skip);
        nextButton.setOnClickListener(new PasswordSubmitClickListener(this));
        skipButton.setOnClickListener(new PasswordCancelClickListener(this));
    }
}
