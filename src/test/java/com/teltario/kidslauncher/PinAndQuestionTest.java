/*
 * Tests the PIN editor (PasswordEditActivity) and the security-question screen (SecurityQuestion)
 * as a user would drive them. Helpers seed settings rows, type into fields, and click views,
 * idling the main looper after each click. The static ShortcutDbUtils.isFirstLaunch decides the
 * next step: during first setup a stored PIN leads to the question screen, and a stored answer
 * leads to LoaderCustom. The extra "key_is_answering" switches the question screen between setting
 * a question and answering the stored one; a right answer opens the PIN editor again.
 */
package com.teltario.kidslauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PinAndQuestionTest extends KidsLauncherTestBase {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    /**
     * Writes through the notifying CONTENT_URI, the same way the activities' rows are read back by
     * preference().
     */
    private void row(String key, String value) {
        PreferencesStore.insertPreference(resolver, PreferencesStore.CONTENT_URI, key, value);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Only sets text and does not idle; the click that follows does the idling.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private PasswordEditActivity pinScreen() {
        // Seeds an empty PIN row. pinRulesRefuseBadEntries relies on it still reading "" after
        // refused entries.
        row("key_password", "");
        return Robolectric.buildActivity(PasswordEditActivity.class).setup().get();
    }

    private PasswordEditActivity enterPin(PasswordEditActivity activity, String pin, String confirm) {
        type(activity, R.id.pw_first_input, pin);
        type(activity, R.id.pw_confirm_input, confirm);
        return activity;
    }

    private SecurityQuestion questionScreen(boolean answering) {
        // false means setting a new question and answer; true means checking an answer against the
        // stored one.
        Intent intent = new Intent(app, SecurityQuestion.class).putExtra("key_is_answering", answering);
        SecurityQuestion activity =
                Robolectric.buildActivity(SecurityQuestion.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void pickQuestion(SecurityQuestion activity, int position) {
        ((Spinner) activity.findViewById(R.id.spinner_question)).setSelection(position);
        // Idles so that any posted selection callback has run before typing starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstLaunchPinIsStoredAndQuestionOpens() {
        // With the first-launch flag set, a stored PIN leads on to the question screen instead of
        // closing the editor.
        ShortcutDbUtils.isFirstLaunch = true;
        PasswordEditActivity activity = enterPin(pinScreen(), "1234", "1234");

        click(activity, R.id.pw_register_next);

        assertEquals("1234", preference("key_password"));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SecurityQuestion.class.getName(), next.getComponent().getClassName());
        // The default passed is true, so the check passes only if the extra was explicitly set to
        // false.
        assertFalse(next.getBooleanExtra("key_is_answering", true));
    }

    @Test
    public void changedPinFromKeyboardIsStoredAndCloses() {
        // The first-launch flag is not set here, and the test expects the editor to close without
        // starting another screen.
        PasswordEditActivity activity = enterPin(pinScreen(), "9876", "9876");

        ((EditText) activity.findViewById(R.id.pw_confirm_input)).onEditorAction(EditorInfo.IME_ACTION_DONE);

        assertEquals("9876", preference("key_password"));
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void pinRulesRefuseBadEntries() {
        ShortcutDbUtils.isFirstLaunch = true;
        // Three digits fail the length rule. The hint shows the four-digit message and both fields
        // are cleared.
        PasswordEditActivity activity = enterPin(pinScreen(), "123", "123");

        click(activity, R.id.pw_register_next);
        assertEquals(app.getString(R.string.pin_must_have_4_digits), text(activity, R.id.pw_hint));
        assertEquals("", text(activity, R.id.pw_first_input));
        assertEquals("", text(activity, R.id.pw_confirm_input));

        // Four digits that differ from the confirmation give a mismatch toast and clear both
        // fields again.
        click(enterPin(activity, "1234", "4321"), R.id.pw_register_next);
        assertEquals(app.getString(R.string.pin_mismatch), ShadowToast.getTextOfLatestToast());
        assertEquals("", text(activity, R.id.pw_first_input));
        assertEquals("", text(activity, R.id.pw_confirm_input));

        // Neither attempt changed the seeded empty PIN, opened another screen or finished the
        // activity.
        assertEquals("", preference("key_password"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void firstLaunchQuestionIsStoredAndAppPickerOpens() {
        ShortcutDbUtils.isFirstLaunch = true;
        SecurityQuestion activity = questionScreen(false);
        pickQuestion(activity, 2);

        type(activity, R.id.editText_answer, "Rex");
        // Answer and confirmation differ, so the screen shows the wrong-answer toast, clears both
        // fields, stores nothing and opens nothing.
        type(activity, R.id.editText_confirm, "Max");
        click(activity, R.id.button_confirm);
        assertEquals(app.getString(R.string.wrong_answer), ShadowToast.getTextOfLatestToast());
        assertEquals("", text(activity, R.id.editText_answer));
        assertEquals("", text(activity, R.id.editText_confirm));
        assertNull(preference("key_security_question_answer"));
        assertNull(shadowOf(app).getNextStartedActivity());

        type(activity, R.id.editText_answer, "Rex");
        type(activity, R.id.editText_confirm, "Rex");
        click(activity, R.id.button_confirm);

        assertEquals("Rex", preference("key_security_question_answer"));
        // The spinner position chosen above (2) is stored as the question index.
        assertEquals("2", preference("key_question_index"));
        // A flag in the app's SharedPreferences, outside the provider, is set as well.
        assertTrue(activity.getSharedPreferences(ShortcutDbUtils.getPreferencesName(), 0)
                .getBoolean("key_show_forget_PIN", false));
        assertEquals(LoaderCustom.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rightAnswerToQuestionOpensPinEditor() {
        // Stored state: answer "Rex" for the question at index 2.
        row("key_security_question_answer", "Rex");
        row("key_question_index", "2");
        SecurityQuestion activity = questionScreen(true);
        pickQuestion(activity, 2);

        // "rex" is refused, so the comparison is case-sensitive.
        type(activity, R.id.editText_answer, "rex");
        click(activity, R.id.button_confirm);
        assertEquals(app.getString(R.string.wrong_answer), ShadowToast.getTextOfLatestToast());
        assertEquals("", text(activity, R.id.editText_answer));

        // The right answer to a different question (index 1) neither opens a screen nor finishes,
        // so the question index must match too.
        pickQuestion(activity, 1);
        type(activity, R.id.editText_answer, "Rex");
        click(activity, R.id.button_confirm);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        // Only the stored question with its exact answer opens the PIN editor and finishes this
        // screen.
        pickQuestion(activity, 2);
        type(activity, R.id.editText_answer, "Rex");
        click(activity, R.id.button_confirm);
        assertEquals(PasswordEditActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
