/*
 * Activity with two uses, chosen by the key_is_answering extra: setting a security question and
 * answer, or answering the stored question to reach the PIN editor. In setting mode the answer is
 * typed twice. saveAnswer stores it in PreferencesStore and in static ShortcutDbUtils fields, and
 * turns on the forgot-PIN link. In answering mode the confirm field is hidden, and checkAnswer
 * compares the input and the selected question with the stored ones. Both static helpers take the
 * activity and read the views and fields that onCreate assigns, so they must run after onCreate.
 */
package com.teltario.kidslauncher;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.teltario.kidslauncher.customizedView.StringArrayAdapter;

public class SecurityQuestion extends Activity {

    private boolean mIsAnswering = false;
    /**
     * Starts at -1. In answering mode onCreate replaces it with the stored index; saveAnswer
     * stores whatever value it holds.
     */
    long mQuestionIndex = -1;
    SharedPreferences mPrefs;
    Spinner mQuestionSpinner;
    EditText mAnswerInput;
    EditText mConfirmInput;
    /**
     * Filled only by checkAnswer, from the stored answer.
     */
    String mSavedAnswer;

    private TextView mConfirmButton;
    private TextView mCancelButton;

    private LinearLayout mContainer;

    /** Stores the answer when both inputs match, otherwise asks again. */
    static void saveAnswer(SecurityQuestion question) {
        String answer = question.mAnswerInput.getText().toString();
        String confirm = question.mConfirmInput.getText().toString();
        // Equal but empty inputs, such as "" and "", are rejected.
        if (answer.equals(confirm) && !TextUtils.isEmpty(answer) && !TextUtils.isEmpty(confirm)) {
            ShortcutDbUtils.securityAnswer = confirm;
            ShortcutDbUtils.questionIndex = question.mQuestionIndex;
            // Answer and index go to PreferencesStore through the no-notify URI. The same values
            // also stay in static ShortcutDbUtils fields for the running process.
            PreferencesStore.insertPreference(question.getContentResolver(), PreferencesStore.CONTENT_URI_NO_NOTIFY,
                    "key_security_question_answer", ShortcutDbUtils.securityAnswer);
            PreferencesStore.insertPreference(question.getContentResolver(), PreferencesStore.CONTENT_URI_NO_NOTIFY,
                    "key_question_index", ShortcutDbUtils.questionIndex);
            // Sets both the preference and ShortcutDbUtils.showForgetPin, which PinDialogFragment
            // checks, then stops the set-question prompt from showing again.
            question.mPrefs.edit().putBoolean("key_show_forget_PIN", true).apply();
            ShortcutDbUtils.showForgetPin = true;
            question.mPrefs.edit().putBoolean("key_show_set_security_question_dialog", false).apply();
            // On first launch the flow continues to LoaderCustom without finishing this activity;
            // otherwise this activity finishes.
            if (ShortcutDbUtils.isFirstLaunch) {
                question.startActivity(new Intent(question, LoaderCustom.class));
            } else {
                question.finish();
            }
        } else {
            Toast.makeText(question, question.getString(R.string.wrong_answer), Toast.LENGTH_SHORT).show();
            // On a mismatch both fields are cleared and focus returns to the first one.
            question.mAnswerInput.setText("");
            question.mConfirmInput.setText("");
            question.mAnswerInput.requestFocus();
        }
    }

    /** Opens the PIN editor when the stored question and answer match. */
    static void checkAnswer(SecurityQuestion question) {
        // The stored answer is read again on each check; mQuestionIndex was loaded in onCreate.
        question.mSavedAnswer = PreferencesStore.getPreference(question.getContentResolver(),
                PreferencesStore.CONTENT_URI_NO_NOTIFY, "key_security_question_answer");
        String answer = question.mAnswerInput.getText().toString();
        int position = question.mQuestionSpinner.getSelectedItemPosition();
        // The answer, compared case-sensitively, and the spinner position must both match. For
        // example, stored index 2 with position 1 fails even with the right answer. A null stored
        // answer never equals the input.
        if (answer.equals(question.mSavedAnswer) && question.mQuestionIndex == position) {
            // The PIN editor starts and this activity finishes, so back does not return here.
            question.startActivity(new Intent(question, PasswordEditActivity.class));
            question.finish();
        } else {
            Toast.makeText(question, question.getString(R.string.wrong_answer), Toast.LENGTH_SHORT).show();
            question.mAnswerInput.setText("");
            question.mAnswerInput.requestFocus();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestFeature must come before setContentView; the action bar is then hidden.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        setContentView(R.layout.security_question);

        Bundle extras = getIntent().getExtras();
        // getExtras() is null when the intent has no extras, so every caller must pass
        // key_is_answering.
        mIsAnswering = extras.getBoolean("key_is_answering");
        mPrefs = getSharedPreferences(ShortcutDbUtils.getPreferencesName(), Context.MODE_PRIVATE);
        mQuestionSpinner = (Spinner) findViewById(R.id.spinner_question);
        String[] itemsName = getResources().getStringArray(R.array.security_question_options);
        StringArrayAdapter adapter = new StringArrayAdapter(this, R.layout.spinner_simple_layout, itemsName);

        mQuestionSpinner.setAdapter(adapter);
        mQuestionSpinner.setDropDownVerticalOffset(getResources().getDimensionPixelOffset(R.dimen.spinner_dropdown_vertical_offset));

        mAnswerInput = (EditText) findViewById(R.id.editText_answer);

        mAnswerInput.requestFocus();
        // ShowAnswerKeyboardRunnable runs 200 ms later on the answer view's message queue.
        mAnswerInput.postDelayed(new ShowAnswerKeyboardRunnable(this), 200);

        mContainer = (LinearLayout) findViewById(R.id.layout_buttons_bar);
        mConfirmButton = (TextView) findViewById(R.id.button_confirm);
        mCancelButton = (TextView) findViewById(R.id.button_cancel);
        mConfirmInput = (EditText) findViewById(R.id.editText_confirm);

        // Setting mode: the confirm field stays visible, and both its editor action and the
        // confirm button get submit handlers.
        if (!mIsAnswering) { // setting
            mQuestionSpinner.setOnItemSelectedListener(new QuestionSelectedListener(this));
            mConfirmInput.setOnEditorActionListener(new SecurityAnswerEditorActionListener(this));
            mConfirmButton.setOnClickListener(new SecurityAnswerSubmitListener(this));
        } else {
            TextView description = (TextView) findViewById(R.id.security_question_description);
            description.setText(getResources().getString(R.string.answer_security_question_label));
            // Answering mode loads the stored question index and hides the confirm field, so only
            // one answer is typed.
            mQuestionIndex = PreferencesStore.getLongPreference(getContentResolver(), PreferencesStore.CONTENT_URI_NO_NOTIFY,
                    "key_question_index");
            mConfirmInput.setVisibility(View.GONE);
            // The buttons bar is made visible only in this branch; in setting mode it keeps the
            // visibility the layout gives it.
            mContainer.setVisibility(View.VISIBLE);
            mCancelButton.setText(getString(android.R.string.cancel));

            mConfirmButton.setOnClickListener(new SecurityQuestionSaveListener(this));
            mAnswerInput.setOnEditorActionListener(new SecurityQuestionSaveEditorListener(this));
        }

        // Cancel is wired the same way in both modes.
        mCancelButton.setOnClickListener(new SecurityQuestionDoneListener(this));

        /* Dynamic height */
        int height = DeviceUtils.getStatusBarHeight(this);

        View frame = findViewById(R.id.transparent_frame);
        // transparent_frame gets the status bar's height and the full width; its layout params
        // must be RelativeLayout params or the cast fails.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) frame.getLayoutParams();
        params.height = height;
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        frame.setLayoutParams(params);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is intercepted only after first launch and only while setting a question. It then
        // shows InfoDialogFragment, and returning true consumes the key; in every other case back
        // behaves normally.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && !ShortcutDbUtils.isFirstLaunch && !mIsAnswering) {
            InfoDialogFragment newFragment = InfoDialogFragment.newInstance();
            newFragment.show(getFragmentManager(), "exit_page_dialog");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
