/*
 * Lists payment cards from a cursor loader and shows each card's decrypted title and number.
 * onActivityCreated builds a SimpleCursorAdapter with no cursor, attaches it, and only then starts
 * the loader, because the inherited loader callbacks swap cursors into that adapter. Subclasses
 * choose which cards appear by supplying onCreateLoader with PROJECTION. Item clicks go to the
 * hosting context, which must implement OnCardListFragmentInteractionListener.
 */
package com.obnelia.divyansh.passNote;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obnelia.divyansh.passNote.security.CipherHelper;

/**
 * A list fragment that displays a list of credit or debit cards.
 * The child classes are {@link CreditCardListFragment} and {@link DebitCardListFragment}
 */
public abstract class CardListFragment extends CursorListFragment {

    protected OnCardListFragmentInteractionListener listener;

    /**
     * _id is included because cursor adapters need that column; type is loaded alongside title and
     * number.
     */
    final static String[] PROJECTION = {
            "_id",
            "title",
            "number",
            "type",
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host of the wrong type fails the cast here, and the exception is rethrown with a
            // message naming the required interface.
            listener = (OnCardListFragmentInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnCardListFragmentInteractionListener");
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Passes both the list position and the row id of the clicked card to the host.
        listener.getItemValue(position, id);
    }

    @Override
    protected void initLoader() {
        // Uses loader id 0 with this fragment as callbacks, so onCreateLoader in the subclass
        // decides the query.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Map columns to dislplay
        String[] fromColumns = {
                "title",
                "number",
        };
        int[] toViews = {
                R.id.credential_list_item_title,
                R.id.credential_list_item_subtitle,
        };

        adapter = new SimpleCursorAdapter(
                getActivity(),
                R.layout.credential_list_item,
                null,
                fromColumns,
                toViews, 0) {
            // Only the title and subtitle views are decrypted; text bound to any other view is
            // replaced with an empty string.
            private String decodeText(View view, String text) {
                int id = view.getId();
                if (id == R.id.credential_list_item_title
                        || id == R.id.credential_list_item_subtitle) {
                    return CipherHelper.decrypt(CardListFragment.this.getActivity(), text);
                }
                return "";
            }

            @Override
            public void setViewText(TextView tv, String text) {
                // Every value the adapter binds passes through decodeText, so the stored text
                // reaches the views only after decryption.
                super.setViewText(tv, decodeText(tv, text));
            }
        };

        setListAdapter(adapter);
        setEmptyText(getResources().getString(R.string.empty_list_message));

        initLoader();
    }

    public interface OnCardListFragmentInteractionListener {
        String getItemValue(int position, long id);
    }

}
