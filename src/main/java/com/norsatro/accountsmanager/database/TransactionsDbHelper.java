/*
 * Opens the accounts.db SQLite database at version 1 and creates the head table the first time it
 * is opened. Each connection is configured before use with write-ahead logging turned off.
 */
package com.norsatro.accountsmanager.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TransactionsDbHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "accounts.db";
    public static final int DATABASE_VERSION = 1;

    public TransactionsDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // The _ID key autoincrements, so ids of deleted rows are not reused; title and id must be
        // non-null, while balance may be left null.
        final String TRANSACTION_HEAD_TABLE = "CREATE TABLE " +
                TransactionsContract.HEAD_TABLE_NAME + "(" +
                TransactionsContract.TransactionEntries._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                TransactionsContract.TransactionEntries.COLUMN_TITLE + " TEXT NOT NULL," +
                TransactionsContract.COLUMN_TABLE_UNIQUE_ID + " TEXT NOT NULL," +
                TransactionsContract.TransactionEntries.COLUMN_BALANCE + " REAL" +
                ");";

        db.execSQL(TRANSACTION_HEAD_TABLE);
    }


    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
        // Without write-ahead logging, committed changes go into accounts.db itself rather than
        // into a separate log file.
        db.disableWriteAheadLogging();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
