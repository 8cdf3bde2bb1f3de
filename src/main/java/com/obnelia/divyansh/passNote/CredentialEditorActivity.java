package com.obnelia.divyansh.passNote;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.obnelia.divyansh.passNote.security.CipherHelper;

/**
 * The add and edit form shared by ManageAccountsActivity and ManageCardsActivity. Each text field
 * is stored encrypted in its column; the first {@code requiredFields} of them must not be empty.
 * Started with a row id in the extra {@code idExtra}, the form edits that row.
 */
abstract class CredentialEditorActivity extends AppCompatActivity {

    private final int layout;
    private final Uri tableUri;
    private final String idExtra;
    private final String[] columns;
    private final int[] fields;
    private final int requiredFields;

    /** -1 while adding a new row. */
    private long rowId;

    CredentialEditorActivity(int layout, Uri tableUri, String idExtra, String[] columns,
                             int[] fields, int requiredFields) {
        this.layout = layout;
        this.tableUri = tableUri;
        this.idExtra = idExtra;
        this.columns = columns;
        this.fields = fields;
        this.requiredFields = requiredFields;
    }

    /** Loads what is not a text field from the edited row. */
    protected void loadExtra(Cursor cursor) {
    }

    /** Adds what is not a text field to the values saved. */
    protected void saveExtra(ContentValues values) {
    }

    protected EditText field(int index) {
        return (EditText) findViewById(fields[index]);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(layout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rowId = getIntent().getLongExtra(idExtra, -1);
        if (rowId != -1 && savedInstanceState == null) {
            Cursor cursor = getContentResolver().query(
                    Uri.withAppendedPath(tableUri, String.valueOf(rowId)), null, null, null, null);
            if (cursor.moveToFirst()) {
                for (int i = 0; i < columns.length; ++i) {
                    field(i).setText(CipherHelper.decrypt(this,
                            cursor.getString(cursor.getColumnIndexOrThrow(columns[i]))));
                }
                loadExtra(cursor);
            }
            cursor.close();
        }
    }

    public void onSaveButtonClick(View v) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < columns.length; ++i) {
            String text = field(i).getText().toString();
            if (i < requiredFields && text.trim().isEmpty()) {
                field(i).setError(getString(R.string.err_required));
                return;
            }
            values.put(columns[i], CipherHelper.encrypt(this, text));
        }
        saveExtra(values);

        // Whole seconds, as the detail screens read them.
        long now = System.currentTimeMillis() / 1000L;
        values.put("time_modified", now);
        if (rowId == -1) {
            values.put("time_created", now);
            getContentResolver().insert(tableUri, values);
        } else {
            getContentResolver().update(tableUri, values, "_id = ?",
                    new String[] {String.valueOf(rowId)});
        }
        finish();
    }
}
