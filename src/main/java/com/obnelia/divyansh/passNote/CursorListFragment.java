package com.obnelia.divyansh.passNote;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.u;
import android.support.v4.app.v;
import android.support.v4.widget.m;

/**
 * A simple {@link android.support.v4.app.u} subclass.
 * Contains methods for use in subclasses like {@link CardListFragment}
 */
public abstract class CursorListFragment extends u implements
        v.a<Cursor> {

    protected m adapter;

    @Override
    public void a(Context context) {
        super.a(context);
    }

    @Override
    public void d() {
        super.d();
    }

    protected abstract void initLoader();

    @Override
    public void a(android.support.v4.a.e<Cursor> loader) {
        // Removes old cursor
        adapter.b(null);
    }

    @Override
    public void a(android.support.v4.a.e<Cursor> loader, Cursor data) {
        // Swap in the new cursor
        adapter.b(data);
    }

}
