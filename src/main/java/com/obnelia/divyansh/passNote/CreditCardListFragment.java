/*
 * Lists only cards whose type column matches 0, using the card list's shared projection, adapter
 * and loader setup.
 */
package com.obnelia.divyansh.passNote;

import android.database.Cursor;
import android.os.Bundle;

/**
 * A list fragment that displays a list of credit cards.
 */
public final class CreditCardListFragment extends CardListFragment {

    @Override
    public android.support.v4.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The value is bound as a LIKE argument with no wildcards, so it matches a type of exactly
        // 0.
        String selection = "type LIKE ?";
        final String[] selectionArgs = {"0"};
        return new android.support.v4.content.CursorLoader(
                getActivity(),
                PassNoteProvider.PAYMENT_CARDS_CONTENT_URI,
                PROJECTION,
                selection,
                selectionArgs,
                null);
    }
}
