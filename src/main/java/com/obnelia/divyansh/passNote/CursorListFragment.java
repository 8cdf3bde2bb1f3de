package com.obnelia.divyansh.passNote;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.widget.SimpleCursorAdapter;

/**
 * A simple {@link android.support.v4.app.ListFragment} subclass.
 * Contains methods for use in subclasses like {@link CardListFragment}
 */
public abstract class CursorListFragment extends ListFragment implements
        LoaderManager.LoaderCallbacks<Cursor> {

    protected SimpleCursorAdapter adapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    protected abstract void initLoader();

    @Override
    public void onLoaderReset(android.support.v4.content.Loader<Cursor> loader) {
        // Removes old cursor
        adapter.swapCursor(null);
    }

    @Override
    public void onLoadFinished(android.support.v4.content.Loader<Cursor> loader, Cursor data) {
        // Swap in the new cursor
        adapter.swapCursor(data);
    }

}
