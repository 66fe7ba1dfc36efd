/*
 * Names the content authority, base URI and column keys shared by the database helper and the
 * content provider. The head table is created with _ID, title, id and balance; the other entry
 * columns are not part of that table.
 */
package com.norsatro.accountsmanager.database;

import android.net.Uri;
import android.provider.BaseColumns;

public final class TransactionsContract {
    public static final String CONTENT_AUTHORITY = "com.norsatro.accountsmanager";
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);
    public static final String TABLE_PREFIX = "am";

    public static final String HEAD_TABLE_NAME = "head";
    public static final Uri HEAD_TABLE_URI = Uri.withAppendedPath(BASE_CONTENT_URI, HEAD_TABLE_NAME);
    public static final String COLUMN_TABLE_UNIQUE_ID = "id";

    public static class TransactionEntries implements BaseColumns {

        public static final String COLUMN_TITLE = "title";
        public static final String COLUMN_DESCRIPTION = "description";
        public static final String COLUMN_AMOUNT = "amount";
        public static final String COLUMN_BALANCE = "balance";
        public static final String COLUMN_IS_CREDIT = "isCredit";
        public static final String COLUMN_DATE = "date";
    }

}
