/*
 * Serves three tables of `PassNoteDatabaseHelper` by Uri path. The first path segment names the
 * table, and an optional second segment names a row id. Every operation first checks the Uri in
 * `table()`. For a row Uri, `where()` and `whereArgs()` then prepend an `_id` test and its
 * argument to the caller's selection. `query` registers each cursor on the Uri it was given, and
 * each write notifies the Uri it was given. The editors write to the table Uri, which is the same
 * Uri the list loaders query.
 */
package com.obnelia.divyansh.passNote;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Serves PassNoteDatabaseHelper's tables: content://AUTHORITY/TABLE for a whole table and
 * content://AUTHORITY/TABLE/ID for one row. Cursors watch the Uri they were queried with, and
 * every write notifies its Uri, so loaders reload.
 */
public class PassNoteProvider extends ContentProvider {

    static final String AUTHORITY = "com.obnelia.divyansh.passNote";
    private static final Uri BASE_URI = Uri.parse("content://" + AUTHORITY);

    public static final Uri PASSWORD_URI = Uri.withAppendedPath(BASE_URI, "MasterAccountDetails");
    public static final Uri ACCOUNTS_URI = Uri.withAppendedPath(BASE_URI, "Accounts");
    public static final Uri PAYMENT_CARDS_CONTENT_URI = Uri.withAppendedPath(BASE_URI, "PaymentCards");
    /**
     * Another name for the same Uri object as `PAYMENT_CARDS_CONTENT_URI`.
     */
    public static final Uri CARDS_URI = PAYMENT_CARDS_CONTENT_URI;

    /**
     * The only accepted first path segments; `contains` compares them case-sensitively.
     */
    private static final List<String> TABLES =
            Arrays.asList("MasterAccountDetails", "Accounts", "PaymentCards");

    private PassNoteDatabaseHelper databaseHelper;

    @Override
    public boolean onCreate() {
        databaseHelper = new PassNoteDatabaseHelper(getContext());
        return true;
    }

    private static String table(Uri uri) {
        List<String> segments = uri.getPathSegments();
        // Examples: "Accounts" and "Accounts/5" pass. No path, "Accounts/5/x" and "Other" throw
        // `IllegalArgumentException` before any database access.
        if (segments.isEmpty() || segments.size() > 2 || !TABLES.contains(segments.get(0))) {
            throw new IllegalArgumentException("Unknown Uri: " + uri);
        }
        return segments.get(0);
    }

    private static boolean isRow(Uri uri) {
        return uri.getPathSegments().size() == 2;
    }

    /** On a row's Uri, narrows the caller's selection to that row. */
    private static String where(Uri uri, String selection) {
        if (!isRow(uri)) {
            return selection;
        }
        // Example: selection "title = ?" on "Accounts/5" becomes "_id = ? AND (title = ?)". The
        // parentheses keep an OR in the caller's selection from escaping the row test.
        return TextUtils.isEmpty(selection) ? "_id = ?" : "_id = ? AND (" + selection + ")";
    }

    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        if (!isRow(uri)) {
            return selectionArgs;
        }
        String[] args = new String[selectionArgs == null ? 1 : selectionArgs.length + 1];
        // The row id goes first, to match the leading "_id = ?" placeholder. For example,
        // arguments ["Mail"] on "Accounts/5" become ["5", "Mail"].
        args[0] = uri.getLastPathSegment();
        if (selectionArgs != null) {
            System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
        }
        return args;
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        Cursor cursor = databaseHelper.getReadableDatabase().query(table(uri), projection,
                where(uri, selection), whereArgs(uri, selectionArgs), null, null, sortOrder);
        // The cursor is watched on the Uri it was queried with, so a later `notifyChange` on that
        // Uri makes loaders holding it reload.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // `insertOrThrow` throws `SQLException` on failure instead of returning -1, so the
        // returned Uri carries a real row id.
        long id = databaseHelper.getWritableDatabase().insertOrThrow(table(uri), null, values);
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = databaseHelper.getWritableDatabase().delete(table(uri),
                where(uri, selection), whereArgs(uri, selectionArgs));
        // Notifies even when no row matched, so observers may reload with nothing changed.
        notifyChange(uri);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = databaseHelper.getWritableDatabase().update(table(uri), values,
                where(uri, selection), whereArgs(uri, selectionArgs));
        notifyChange(uri);
        return count;
    }
}
