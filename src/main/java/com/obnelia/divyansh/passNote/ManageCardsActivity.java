package com.obnelia.divyansh.passNote;

import android.app.DialogFragment;
import android.content.ContentValues;
import android.database.Cursor;
import android.view.View;
import android.widget.Spinner;

import java.util.Locale;

/**
 * Adds a payment card, or edits the one whose id comes in the extra "card_id". The type is stored
 * as its index in card_types_array; the expiry is picked with ExpiryDatePickerDialogFragment.
 */
public class ManageCardsActivity extends CredentialEditorActivity
        implements ExpiryDatePickerDialogFragment.ExpiryDatePickerDialogListener {

    /** The expiry's index among the text fields. */
    private static final int EXPIRY = 4;

    public ManageCardsActivity() {
        super(R.layout.activity_manage_cards, PassNoteProvider.PAYMENT_CARDS_CONTENT_URI, "card_id",
                new String[] {"title", "number", "issuer", "company", "expiry", "cvv"},
                new int[] {R.id.manage_card_title, R.id.manage_card_number,
                        R.id.manage_card_issuer, R.id.manage_card_company,
                        R.id.manage_card_expiry, R.id.manage_card_cvv},
                2);
    }

    private Spinner typeSpinner() {
        return (Spinner) findViewById(R.id.manage_card_type);
    }

    @Override
    protected void loadExtra(Cursor cursor) {
        typeSpinner().setSelection(cursor.getInt(cursor.getColumnIndexOrThrow("type")));
    }

    @Override
    protected void saveExtra(ContentValues values) {
        values.put("type", typeSpinner().getSelectedItemPosition());
    }

    public void onExpiryFieldClick(View v) {
        new ExpiryDatePickerDialogFragment().show(getFragmentManager(), "ExpiryDatePicker");
    }

    @Override
    public void onExpiryDateSet(DialogFragment dialogFragment, int day, int month, int year) {
        // The month comes zero based.
        field(EXPIRY).setText(String.format(Locale.US, "%02d/%d", month + 1, year));
    }

    @Override
    public void onClearDate() {
        field(EXPIRY).setText("");
    }
}
