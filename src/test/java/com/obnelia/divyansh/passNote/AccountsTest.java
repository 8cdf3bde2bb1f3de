/*
 * Robolectric tests that take an account through the real screens: saved in the editor, read back
 * through the provider, shown on the detail screen, edited from there, and deleted through the
 * confirm dialog. The package-private static helpers start screens, fill and read views and query
 * rows, and `AboutTest` imports them as well. `stored()` both decrypts a column and asserts that
 * the raw value differs from its plain text, so each such read also checks that the column is
 * encrypted in storage.
 */
package com.obnelia.divyansh.passNote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obnelia.divyansh.passNote.security.CipherHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // `setup()` drives the activity through creation, start and resume, so its views exist
        // before the test touches them.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static Intent detailIntent(Class<?> screen, long id, boolean premium) {
        // Uses the same extra keys that the dashboard's `openDetail` puts on a detail intent.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("id_item", id).putExtra("position_item", 0)
                .putExtra("paramIsPremium", premium);
    }

    static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    static String text(Activity activity, int view) {
        return ((TextView) activity.findViewById(view)).getText().toString();
    }

    static int visibility(Activity activity, int view) {
        return activity.findViewById(view).getVisibility();
    }

    /** The row's stored values, or null once it is gone. */
    static Cursor row(Activity activity, Uri table, long id) {
        Cursor cursor = activity.getContentResolver().query(
                Uri.withAppendedPath(table, String.valueOf(id)), null, null, null, null);
        // The cursor is left open and positioned on the row for the caller to read.
        return cursor.moveToFirst() ? cursor : null;
    }

    /** A stored text column, decrypted, once it is seen not to be stored in plain text. */
    static String stored(Activity activity, Cursor row, String column) {
        String value = row.getString(row.getColumnIndexOrThrow(column));
        String plainText = CipherHelper.decrypt(activity, value);
        // `decrypt` returns "" and null unchanged, so this assertion fails on an empty column;
        // call it only on columns that were filled.
        assertNotEquals("stored in plain text: " + column, plainText, value);
        return plainText;
    }

    /** Opens the detail screen's delete action and answers the dialog with the given button. */
    static void answerDelete(Activity detail, String tag, int button) {
        shadowOf(detail).clickMenuItem(R.id.action_delete_credentials);
        // Lets the dialog fragment's show transaction run, so `findFragmentByTag` can find the
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) detail.getFragmentManager().findFragmentByTag(tag);
        ((AlertDialog) dialog.getDialog()).getButton(button).performClick();
        // Runs the work the button click queued, such as the delete and `finish()`, before the
        // test checks the results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aSavedAccountIsStoredEncryptedAndShownDecrypted() {
        ManageAccountsActivity editor = start(ManageAccountsActivity.class, null);
        type(editor, R.id.manage_account_title, "Mail");
        type(editor, R.id.manage_account_host_url, "mail.example.org");
        type(editor, R.id.manage_account_username, "alice");
        type(editor, R.id.manage_account_password, "s3cret!");
        // Null is fine, because `onSaveButtonClick` never reads its view argument.
        editor.onSaveButtonClick(null);
        // A successful save ends with `finish()`; a refused one returns before it.
        assertTrue(editor.isFinishing());

        Cursor all = editor.getContentResolver().query(PassNoteProvider.ACCOUNTS_URI, null, null, null, null);
        // The test takes the first account row as the one just saved.
        assertTrue(all.moveToFirst());
        long id = all.getLong(all.getColumnIndexOrThrow("_id"));
        assertEquals("Mail", stored(editor, all, "title"));
        assertEquals("alice", stored(editor, all, "username"));
        assertNotEquals(0, all.getLong(all.getColumnIndexOrThrow("time_created")));

        AccountDetailActivity detail = start(AccountDetailActivity.class,
                detailIntent(AccountDetailActivity.class, id, false));
        assertEquals("Mail", detail.getTitle().toString());
        assertEquals("mail.example.org", text(detail, R.id.account_detail_credential_host_url));
        assertEquals("s3cret!", text(detail, R.id.account_detail_credential_password));
        // The email fields were left empty, so the detail screen hides that section.
        assertEquals(View.GONE, visibility(detail, R.id.account_detail_email_section));
        assertEquals(View.VISIBLE, visibility(detail, R.id.account_detail_last_modified_section));
        // A non-premium intent shows the ad view; the premium start below hides it.
        assertEquals(View.VISIBLE, visibility(detail, R.id.adView_act_account_detail));

        AccountDetailActivity premium = start(AccountDetailActivity.class,
                detailIntent(AccountDetailActivity.class, id, true));
        assertEquals(View.GONE, visibility(premium, R.id.adView_act_account_detail));
    }

    @Test
    public void anEditThroughTheDetailScreenChangesTheStoredAccount() {
        long id = DashboardTest.insertAccount("Mail", "alice");
        AccountDetailActivity detail = start(AccountDetailActivity.class,
                detailIntent(AccountDetailActivity.class, id, false));
        shadowOf(detail).clickMenuItem(R.id.action_edit_credentials);
        // The editor is started with the exact intent the detail screen's edit action produced,
        // which carries the row id.
        Intent edit = shadowOf(detail).getNextStartedActivity();

        ManageAccountsActivity editor = start(ManageAccountsActivity.class, edit);
        assertEquals("alice", text(editor, R.id.manage_account_username));
        type(editor, R.id.manage_account_username, "alice.b");
        editor.onSaveButtonClick(null);

        Cursor row = row(editor, PassNoteProvider.ACCOUNTS_URI, id);
        assertEquals("alice.b", stored(editor, row, "username"));
        assertEquals("Mail", stored(editor, row, "title"));
        assertNotEquals(1500000000L, row.getLong(row.getColumnIndexOrThrow("time_modified")));
    }

    @Test
    public void aDeleteTakesEffectOnlyOnceConfirmed() {
        long id = DashboardTest.insertAccount("Mail", "alice");
        AccountDetailActivity detail = start(AccountDetailActivity.class,
                detailIntent(AccountDetailActivity.class, id, false));

        // Cancelling leaves the row and keeps the detail screen open; confirming afterwards
        // deletes the row and finishes the screen.
        answerDelete(detail, "DeleteAccountsAlertDialog", AlertDialog.BUTTON_NEGATIVE);
        assertNotNull(row(detail, PassNoteProvider.ACCOUNTS_URI, id));
        assertFalse(detail.isFinishing());

        answerDelete(detail, "DeleteAccountsAlertDialog", AlertDialog.BUTTON_POSITIVE);
        assertEquals(null, row(detail, PassNoteProvider.ACCOUNTS_URI, id));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void anAccountWithoutTitleIsRefused() {
        ManageAccountsActivity editor = start(ManageAccountsActivity.class, null);
        // A title of only spaces counts as empty after `trim()`, and the title is the account
        // editor's one required field.
        type(editor, R.id.manage_account_title, "  ");
        type(editor, R.id.manage_account_username, "alice");
        editor.onSaveButtonClick(null);

        assertNotNull(((EditText) editor.findViewById(R.id.manage_account_title)).getError());
        assertFalse(editor.isFinishing());
        // A count of 0 shows the refused save inserted nothing.
        assertEquals(0, editor.getContentResolver()
                .query(PassNoteProvider.ACCOUNTS_URI, null, null, null, null).getCount());
    }
}
