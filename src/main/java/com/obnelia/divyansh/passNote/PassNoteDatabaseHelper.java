/*
 * Creates the app's SQLite schema in PassNote.db at version 1. On first creation, onCreate makes
 * four tables: the master password record, saved accounts, account drafts that also carry an
 * original_id, and payment cards. The card fragments request PaymentCards columns such as title,
 * number, type and time_modified by these names through the content provider.
 */
package com.obnelia.divyansh.passNote;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// The database helper class

public final class PassNoteDatabaseHelper extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper compares this value with the version stored in the database file; raising
     * it makes the framework call onUpgrade.
     */
    final static int DB_VERSION = 1;
    final static String DB_NAME = "PassNote.db";

    public PassNoteDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS keeps each statement from failing when its table is already present.
        db.execSQL("CREATE TABLE IF NOT EXISTS MasterAccountDetails(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT , " +
                "password TEXT , " +
                "time INTEGER " +
                ");");

        db.execSQL("CREATE TABLE IF NOT EXISTS Accounts(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT , " +
                "title TEXT , " +
                "host_url TEXT , " +
                "username TEXT , " +
                "email TEXT , " +
                "sec_email TEXT , " +
                "password TEXT , " +
                "time_created INTEGER , " +
                "time_modified INTEGER " +
                ");");

        db.execSQL("CREATE TABLE IF NOT EXISTS AccountsDraft(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT , " +
                "original_id INTEGER , " +
                "title TEXT , " +
                "host_url TEXT , " +
                "username TEXT , " +
                "email TEXT , " +
                "sec_email TEXT , " +
                "password TEXT , " +
                "time_created INTEGER , " +
                "time_modified INTEGER " +
                ");");

        // title, number and both timestamps are NOT NULL, so an insert that leaves any of them out
        // fails; the other columns may stay empty.
        db.execSQL("CREATE TABLE IF NOT EXISTS PaymentCards (" +
                "_id INTEGER  PRIMARY KEY  AUTOINCREMENT , " +
                "title TEXT  NOT NULL , " +
                "number INTEGER  NOT NULL , " +
                "type INTEGER , " +
                "issuer TEXT , " +
                "company TEXT , " +
                "expiry TEXT , " +
                "cvv TEXT , " +
                "time_created TEXT  NOT NULL , " +
                "time_modified TEXT  NOT NULL " +
                ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
