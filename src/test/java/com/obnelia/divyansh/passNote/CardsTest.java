/*
 * Drives the card editor and card detail screens under Robolectric. Each test enters cards through
 * ManageCardsActivity's fields, type spinner and expiry picker, or seeds them with
 * DashboardTest.insertCard. It then reads them back through the provider, or through
 * CardDetailActivity started with a detail intent. The helpers imported from AccountsTest start
 * screens, type text and read stored columns. The expiry picker is reached through its dialog
 * fragment, and the main looper is idled around it so the dialog exists before it is looked up and
 * its answer lands before the field is read.
 */
package com.obnelia.divyansh.passNote;

import static com.obnelia.divyansh.passNote.AccountsTest.answerDelete;
import static com.obnelia.divyansh.passNote.AccountsTest.detailIntent;
import static com.obnelia.divyansh.passNote.AccountsTest.row;
import static com.obnelia.divyansh.passNote.AccountsTest.start;
import static com.obnelia.divyansh.passNote.AccountsTest.stored;
import static com.obnelia.divyansh.passNote.AccountsTest.text;
import static com.obnelia.divyansh.passNote.AccountsTest.type;
import static com.obnelia.divyansh.passNote.AccountsTest.visibility;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardsTest {

    /** Opens the expiry picker from its field and answers it with the given button. */
    private static void pickExpiry(ManageCardsActivity editor, int year, int month, int button) {
        // A click on the expiry field shows the picker fragment, but the fragment commit and the
        // dialog showing are posted to the main looper, so nothing can be found until the looper
        // is idled on the next line.
        editor.findViewById(R.id.manage_card_expiry).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ((ExpiryDatePickerDialogFragment)
                editor.getFragmentManager().findFragmentByTag("ExpiryDatePicker")).getDialog();
        // The day is fixed at 1 because the field keeps only month and year. The month is
        // zero-based as in DatePicker, so month 0 of 2031 shows as "01/2031".
        picker.updateDate(year, month, 1);
        picker.getButton(button).performClick();
        // Idling again lets the button's callback and the dialog dismissal run, so the caller can
        // read the field right after this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aSavedCardIsStoredEncryptedWithItsTypeAndShownDecrypted() {
        ManageCardsActivity editor = start(ManageCardsActivity.class, null);
        type(editor, R.id.manage_card_title, "Mail");
        type(editor, R.id.manage_card_number, "4111111111111111");
        type(editor, R.id.manage_card_cvv, "123");
        ((Spinner) editor.findViewById(R.id.manage_card_type)).setSelection(1);
        pickExpiry(editor, 2031, 0, AlertDialog.BUTTON_POSITIVE);
        editor.onSaveButtonClick(null);
        // Finishing is the sign that the save was accepted; a refused save keeps the editor open,
        // as the last test checks.
        assertTrue(editor.isFinishing());

        Cursor row = editor.getContentResolver().query(
                PassNoteProvider.PAYMENT_CARDS_CONTENT_URI, null, null, null, null);
        // The query has no selection, so the test relies on this being the only row in a fresh
        // database.
        assertTrue(row.moveToFirst());
        // The helper returns the plain text, so these assertions would fail if the encrypted
        // column came back without being decrypted.
        assertEquals("Mail", stored(editor, row, "title"));
        assertEquals("4111111111111111", stored(editor, row, "number"));
        // The card type is not encrypted: it is stored as the spinner position, so it is read with
        // getInt directly.
        assertEquals(1, row.getInt(row.getColumnIndexOrThrow("type")));

        // The false argument is passed into the detail intent built by the AccountsTest helper,
        // the same flag that the dashboard sends as paramIsPremium.
        CardDetailActivity detail = start(CardDetailActivity.class, detailIntent(
                CardDetailActivity.class, row.getLong(row.getColumnIndexOrThrow("_id")), false));
        assertEquals("Mail", detail.getTitle().toString());
        assertEquals("4111111111111111", text(detail, R.id.card_detail_number_text_view));
        assertEquals("Debit Card", text(detail, R.id.card_detail_type_text_view));
        assertEquals("01/2031", text(detail, R.id.card_detail_expiry_text_view));
        // No issuer was typed, and the detail screen is expected to hide the whole issuer section
        // rather than show it empty.
        assertEquals(View.GONE, visibility(detail, R.id.card_detail_issuer_section));
        assertEquals(View.VISIBLE, visibility(detail, R.id.adView_act_card_detail));
    }

    @Test
    public void theExpiryPickerFillsMonthAndYearAndClears() {
        ManageCardsActivity editor = start(ManageCardsActivity.class, null);
        pickExpiry(editor, 2029, 11, AlertDialog.BUTTON_POSITIVE);
        // Picked month 11 is December, so the field reads "12/2029": the zero-based picker month
        // plus one, padded to two digits.
        assertEquals("12/2029", text(editor, R.id.manage_card_expiry));
        // The neutral button clears the field and ignores the date set in the picker, which is why
        // 2030/5 leaves it empty.
        pickExpiry(editor, 2030, 5, AlertDialog.BUTTON_NEUTRAL);
        assertEquals("", text(editor, R.id.manage_card_expiry));
    }

    @Test
    public void anEditThroughTheDetailScreenChangesTheStoredCard() {
        long id = DashboardTest.insertCard("Mail", "4111", 1);
        CardDetailActivity detail = start(CardDetailActivity.class,
                detailIntent(CardDetailActivity.class, id, false));
        // The edit menu item does not edit in place. It starts the editor with an intent, which is
        // captured on the next line and used to start a real ManageCardsActivity for the same row.
        shadowOf(detail).clickMenuItem(R.id.action_edit_credentials);
        Intent edit = shadowOf(detail).getNextStartedActivity();

        ManageCardsActivity editor = start(ManageCardsActivity.class, edit);
        assertEquals("4111", text(editor, R.id.manage_card_number));
        Spinner types = (Spinner) editor.findViewById(R.id.manage_card_type);
        // An editor opened for an existing card restores the stored type, 1 from the seeded row,
        // as the spinner position.
        assertEquals(1, types.getSelectedItemPosition());
        type(editor, R.id.manage_card_number, "4222");
        types.setSelection(0);
        editor.onSaveButtonClick(null);

        // CARDS_URI names the same table as PAYMENT_CARDS_CONTENT_URI, as PassNoteProviderTest
        // asserts, so this reads the row that was seeded through the other constant.
        Cursor row = row(editor, PassNoteProvider.CARDS_URI, id);
        assertEquals("4222", stored(editor, row, "number"));
        assertEquals(0, row.getInt(row.getColumnIndexOrThrow("type")));
    }

    @Test
    public void aConfirmedDeleteRemovesTheCard() {
        long id = DashboardTest.insertCard("Mail", "4111", 0);
        CardDetailActivity detail = start(CardDetailActivity.class,
                detailIntent(CardDetailActivity.class, id, false));
        // Answers the delete confirmation, found under its fragment tag, with the positive button.
        // The row lookup then gives null and the detail screen closes.
        answerDelete(detail, "DeleteCardAlertDialog", AlertDialog.BUTTON_POSITIVE);
        assertNull(row(detail, PassNoteProvider.CARDS_URI, id));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aCardWithoutNumberIsRefused() {
        ManageCardsActivity editor = start(ManageCardsActivity.class, null);
        type(editor, R.id.manage_card_title, "Mail");
        editor.onSaveButtonClick(null);

        // A missing number is flagged on the number field itself, and the save does not finish the
        // editor.
        assertNotNull(((EditText) editor.findViewById(R.id.manage_card_number)).getError());
        assertFalse(editor.isFinishing());
    }
}
