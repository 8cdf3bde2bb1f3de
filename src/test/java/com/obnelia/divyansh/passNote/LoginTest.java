/*
 * Tests creating the master password and logging in with it. createPassword fills the create
 * screen and submits it, and its one-argument form only sets up a password for later steps. logIn
 * goes through LaunchTest.launch, so it reaches LoginActivity only after a password has been
 * created. The lockout test moves the main looper's clock forward to step through the countdown
 * that a wrong password starts.
 */
package com.obnelia.divyansh.passNote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obnelia.divyansh.passNote.security.CipherHelper;
import com.obnelia.divyansh.passNote.security.Hasher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Returns the activity whether or not the password was accepted, so callers can check field
     * errors or finishing.
     */
    static CreatePasswordActivity createPassword(String password, String confirmation) {
        CreatePasswordActivity activity =
                Robolectric.buildActivity(CreatePasswordActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.passwordTextBox)).setText(password);
        ((EditText) activity.findViewById(R.id.confPasswordTextBox)).setText(confirmation);
        activity.onCreatePassButtonClick(null);
        return activity;
    }

    static void createPassword(String password) {
        createPassword(password, password);
    }

    private static CharSequence error(Activity activity, int box) {
        return ((EditText) activity.findViewById(box)).getError();
    }

    private static LoginActivity logIn(String password) throws Exception {
        // The cast holds only when a password already exists; otherwise the launch stops at
        // CreatePasswordActivity.
        LoginActivity activity = (LoginActivity) LaunchTest.launch();
        ((EditText) activity.findViewById(R.id.login_password_textbox)).setText(password);
        activity.findViewById(R.id.login_button).performClick();
        return activity;
    }

    @Test
    public void createPasswordRefusesEmptyShortAndMismatchedPasswords() {
        // An empty password is refused with its own message, before the length rule applies.
        assertEquals("Password must not be empty.", error(createPassword("", ""), R.id.passwordTextBox));
        assertEquals("Choose strong password of minimum 8 characters.",
                error(createPassword("abcdefg", "abcdefg"), R.id.passwordTextBox));
        CreatePasswordActivity mismatch = createPassword("abcdefgh", "abcdefgX");
        // A mismatch is reported on the confirmation box, not on the first password box.
        assertEquals("Passwords do not match.", error(mismatch, R.id.confPasswordTextBox));
        assertFalse(mismatch.isFinishing());
    }

    @Test
    public void createPasswordStoresTheEncryptedHashAndOpensTheDashboard() {
        CreatePasswordActivity activity = createPassword("abcdefgh", "abcdefgh");

        Cursor cursor = activity.getContentResolver().query(
                PassNoteProvider.PASSWORD_URI, null, null, null, null);
        // Exactly one row in the password table after a successful creation.
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        String stored = cursor.getString(cursor.getColumnIndexOrThrow("password"));
        String hash = Hasher.getInstance().hash("abcdefgh");
        assertNotEquals("abcdefgh", stored);
        assertNotEquals(hash, stored);
        // The stored value is neither the password nor its bare hash, but decrypts to the hash.
        // The password is hashed first and the hash is then encrypted.
        assertEquals(hash, CipherHelper.decrypt(activity, stored));
        assertEquals(DashboardActivityWithNav.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theRightPasswordOpensTheDashboard() throws Exception {
        createPassword("correct horse");
        LoginActivity activity = logIn("correct horse");
        assertEquals(DashboardActivityWithNav.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aWrongPasswordLocksTheFormUntilTheCountdownEnds() throws Exception {
        createPassword("correct horse");
        LoginActivity activity = logIn("wrong horse");
        Button button = (Button) activity.findViewById(R.id.login_button);
        TextView subheading = (TextView) activity.findViewById(R.id.login_subheading_textview);

        // A wrong password starts no activity, disables the button and switches the form to the
        // error background.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(button.isEnabled());
        assertEquals(R.drawable.rounded_background_error, shadowOf(
                activity.findViewById(R.id.activity_login_form).getBackground()).getCreatedFromResId());

        // After one simulated second the subheading shows the three-second lock message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(activity.getString(R.string.login_form_lock_3_sec), subheading.getText().toString());

        // Four seconds in total lift the lock: the button is enabled again, the subheading is
        // cleared and the normal background returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(button.isEnabled());
        assertEquals("", subheading.getText().toString());
        assertEquals(R.drawable.rounded_background, shadowOf(
                activity.findViewById(R.id.activity_login_form).getBackground()).getCreatedFromResId());
    }
}
