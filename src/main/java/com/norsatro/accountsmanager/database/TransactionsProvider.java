/*
 * Exposes any table of the helper's database through content URIs, taking the table name from the
 * URI's first path segment. A one-segment URI addresses the whole table, and the caller's
 * selection applies to it; a second, numeric segment addresses one row by _id. Each operation
 * opens the database through the helper and runs on the quoted table name. It then either
 * registers the returned cursor for change notifications or notifies observers of the URI. A URI
 * that matches neither pattern throws UnsupportedOperationException.
 */
package com.norsatro.accountsmanager.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TransactionsProvider extends ContentProvider {

    private static final int ENTIRE_TABLE = 100;
    private static final int SPECIFIC_TRANSACTION = 101;
    /**
     * Shared by all instances; the patterns are added in onCreate, so matching works only after
     * the provider has been created.
     */
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    private TransactionsDbHelper transactionsDbHelper;
    /**
     * Reassigned at the start of every operation, so it holds the last database handle opened and
     * carries no per-call state.
     */
    private SQLiteDatabase sqLiteDatabase;

    @Override
    public boolean onCreate() {
        // "*" matches any single segment and "#" matches only digits. So .../head matches
        // ENTIRE_TABLE, .../head/5 matches SPECIFIC_TRANSACTION, and .../head/abc matches neither.
        sUriMatcher.addURI(TransactionsContract.CONTENT_AUTHORITY, "*", ENTIRE_TABLE);
        sUriMatcher.addURI(TransactionsContract.CONTENT_AUTHORITY, "*/#", SPECIFIC_TRANSACTION);
        transactionsDbHelper = new TransactionsDbHelper(getContext());
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {

        sqLiteDatabase = transactionsDbHelper.getReadableDatabase();
        Cursor cursor;

        switch (sUriMatcher.match(uri)) {

            case ENTIRE_TABLE:
                cursor = sqLiteDatabase.query(tableName(uri), projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case SPECIFIC_TRANSACTION:
                // The matched pattern guarantees that segment 1 is all digits; the caller's
                // selection and arguments are discarded in favour of this row id.
                String id = uri.getPathSegments().get(1);
                selection = "_id=?";
                selectionArgs = new String[]{id};
                cursor = sqLiteDatabase.query(tableName(uri), projection, selection, selectionArgs, null, null, sortOrder);
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        // Registers the cursor against this URI, so changes later notified for it reach the
        // cursor's observers.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    private static String tableName(Uri uri) {
        String name = uri.getPathSegments().get(0);
        // Wraps the segment in double quotes and doubles any quote inside, so SQLite reads it as
        // one identifier: my"acct becomes "my""acct".
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues contentValues) {

        sqLiteDatabase = transactionsDbHelper.getWritableDatabase();
        Uri returnUri;

        switch (sUriMatcher.match(uri)) {

            case ENTIRE_TABLE:
                long id = sqLiteDatabase
                        .insert(tableName(uri), null, contentValues);
                if (id > 0) {
                    returnUri = ContentUris.withAppendedId(Uri.withAppendedPath(TransactionsContract.BASE_CONTENT_URI, uri.getPathSegments().get(0)), id);
                } else {
                    throw new SQLException("Entry Failed");
                }
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        getContext().getContentResolver().notifyChange(uri, null);
        return returnUri;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {

        sqLiteDatabase = transactionsDbHelper.getWritableDatabase();
        int rowsDeleted;

        switch (sUriMatcher.match(uri)) {
            case ENTIRE_TABLE:
                // With a null selection, every row of the table is deleted.
                rowsDeleted = sqLiteDatabase.delete(tableName(uri), selection, selectionArgs);
                break;
            case SPECIFIC_TRANSACTION:
                // As in query, the row's id replaces any selection the caller passed.
                rowsDeleted = sqLiteDatabase.delete(tableName(uri), "_id=?", new String[]{uri.getPathSegments().get(1)});
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        getContext().getContentResolver().notifyChange(uri, null);
        return rowsDeleted;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues contentValues, @Nullable String selection, @Nullable String[] selectionArgs) {

        sqLiteDatabase = transactionsDbHelper.getReadableDatabase();
        int rowsUpdated;

        switch (sUriMatcher.match(uri)) {
            case ENTIRE_TABLE:
                rowsUpdated = sqLiteDatabase.update(tableName(uri), contentValues, selection, selectionArgs);
                break;
            case SPECIFIC_TRANSACTION:
                rowsUpdated = sqLiteDatabase.update(tableName(uri), contentValues, "_id=?", new String[]{uri.getPathSegments().get(1)});
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        getContext().getContentResolver().notifyChange(uri, null);
        return rowsUpdated;
    }
}
