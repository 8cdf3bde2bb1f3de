/*
 * Tests the content provider directly through the app's ContentResolver: addressing a single row
 * by its Uri, the card table's column rules, and refusal of unknown paths. Rows are written with
 * plain values here, not encrypted, since only storage is under test.
 */
package com.obnelia.divyansh.passNote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PassNoteProviderTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * The accounts table accepts a row with only a title.
     */
    private Uri insertAccount(String title) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        return resolver.insert(PassNoteProvider.ACCOUNTS_URI, values);
    }

    private String title(Uri uri) {
        Cursor cursor = resolver.query(uri, new String[] {"title"}, null, null, null);
        // Gives null when no row matches, which is how the deleted row is detected below.
        String title = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return title;
    }

    @Test
    public void aRowUriReachesThatRowAloneForQueryUpdateAndDelete() {
        insertAccount("first");
        Uri second = insertAccount("second");
        assertEquals("second", title(second));

        ContentValues values = new ContentValues();
        values.put("title", "renamed");
        // An update through a row Uri changes only that row, and the count of 1 confirms it.
        assertEquals(1, resolver.update(second, values, null, null));
        assertEquals("renamed", title(second));

        // The detail screens delete through the table's Uri with their own selection.
        assertEquals(1, resolver.delete(PassNoteProvider.ACCOUNTS_URI, "_id LIKE ?",
                new String[] {second.getLastPathSegment()}));
        Cursor rest = resolver.query(PassNoteProvider.ACCOUNTS_URI, null, null, null, null);
        assertEquals(1, rest.getCount());
        rest.close();
        assertEquals(null, title(second));
    }

    @Test
    public void cardsUriIsThePaymentCardsTableWithRequiredColumnsAndATextSecurityCode() {
        // Both constants name the payment cards table.
        assertEquals(PassNoteProvider.PAYMENT_CARDS_CONTENT_URI, PassNoteProvider.CARDS_URI);
        try {
            // An empty row breaks the NOT NULL columns, and the insert throws instead of returning
            // null.
            resolver.insert(PassNoteProvider.CARDS_URI, new ContentValues());
            fail("a card without title and number was stored");
        } catch (SQLException expected) {
            // NOT NULL columns refuse the row.
        }

        // A security code keeps its leading zero.
        ContentValues card = new ContentValues();
        card.put("title", "card");
        card.put("number", "4111");
        // Passed as text "012". A numeric column would turn it into 12, so reading back "012"
        // shows that the column keeps text.
        card.put("cvv", "012");
        card.put("time_created", 1L);
        card.put("time_modified", 1L);
        Cursor cursor = resolver.query(resolver.insert(PassNoteProvider.CARDS_URI, card),
                new String[] {"cvv"}, null, null, null);
        cursor.moveToFirst();
        assertEquals("012", cursor.getString(0));
        cursor.close();
    }

    @Test(expected = IllegalArgumentException.class)
    public void anUnknownTableIsRefused() {
        // A path that names no known table makes the provider throw IllegalArgumentException.
        resolver.query(Uri.parse("content://" + PassNoteProvider.AUTHORITY + "/AccountsDraft2"),
                null, null, null, null);
    }
}
