/*
 * Lists the stored accounts by title and username. A CursorLoader reads the `_id`, `title` and
 * `username` columns from the provider's accounts table, and the adapter decrypts each shown value
 * as it binds it. The host must implement `OnAccountListFragmentInteractionListener`, because
 * `onAttach` casts the context to it. A tapped row is passed on to that listener as its list
 * position and row id.
 */
package com.obnelia.divyansh.passNote;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obnelia.divyansh.passNote.security.CipherHelper;

/**
 * A list fragment that displays the saved website accounts by title and username.
 */
public final class AccountListFragment extends CursorListFragment {

    /**
     * Null between detach and the next attach.
     */
    private OnAccountListFragmentInteractionListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws `ClassCastException` when the host does not implement the listener interface.
        listener = (OnAccountListFragmentInteractionListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // `listener` is only set between attach and detach.
        listener.onAccountSelected(position, id);
    }

    @Override
    protected void initLoader() {
        // Loader id 0: `initLoader` reuses a loader that already has this id, for example after a
        // configuration change, instead of starting a new query.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public android.support.v4.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The projection keeps `_id` because a CursorAdapter needs that column. With no selection
        // or sort order, every account row is returned.
        return new android.support.v4.content.CursorLoader(
                getActivity(),
                PassNoteProvider.ACCOUNTS_URI,
                new String[] {"_id", "title", "username"},
                null,
                null,
                null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        String[] fromColumns = {"title", "username"};
        int[] toViews = {R.id.credential_list_item_title, R.id.credential_list_item_subtitle};

        // Both shown columns are stored encrypted.
        adapter = new SimpleCursorAdapter(
                getActivity(), R.layout.credential_list_item, null, fromColumns, toViews, 0) {
            @Override
            public void setViewText(TextView tv, String text) {
                // `decrypt` returns null and "" unchanged, so an empty username still binds as
                // empty text.
                super.setViewText(tv, CipherHelper.decrypt(getActivity(), text));
            }
        };

        setListAdapter(adapter);
        setEmptyText(getResources().getString(R.string.empty_list_message));
        // Runs only after the adapter is set, so the first cursor the loader delivers has
        // somewhere to go.
        initLoader();
    }

    public interface OnAccountListFragmentInteractionListener {
        void onAccountSelected(int position, long id);
    }
}
