/*
 * Drives the app's content provider through the ContentResolver. It inserts, queries, updates and
 * deletes on an account's entries table, addressed as BASE_CONTENT_URI plus the table name that
 * account() returns, and on the head table of accounts. Appending a numeric id makes a row uri,
 * which selects that row alone for query, update and delete. Uris the provider does not match,
 * including a row uri given to insert, raise UnsupportedOperationException.
 */
package com.norsatro.accountsmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.norsatro.accountsmanager.database.TransactionsContract;

import org.junit.Test;

import java.util.Arrays;

public class TransactionsProviderTest extends AppTest {

    final ContentResolver resolver = app.getContentResolver();

    @Test
    public void insertReturnsTheRowUriThatQueriesThatRow() {
        // The account has two entries, 10 and -4, so the inserted row receives id 3.
        String table = account("Cash", 0, 10f, -4f);
        Uri tableUri = Uri.withAppendedPath(TransactionsContract.BASE_CONTENT_URI, table);
        ContentValues values = new ContentValues();
        values.put("title", "Rent");
        values.put("amount", 7.5f);
        values.put("isCredit", 0);

        Uri row = resolver.insert(tableUri, values);
        assertEquals(ContentUris.withAppendedId(tableUri, 3), row);
        try (Cursor cursor = resolver.query(row, null, "title=?", new String[]{"Entry 1"}, null)) {
            // The row's id replaces the caller's selection.
            cursor.moveToFirst();
            assertEquals(1, cursor.getCount());
            assertEquals("Rent", cursor.getString(cursor.getColumnIndexOrThrow("title")));
        }
        // Matches Rent and the -4 entry, as the count of 2 requires.
        try (Cursor cursor = resolver.query(tableUri, null, "isCredit=?", new String[]{"0"}, "amount DESC")) {
            assertEquals(2, cursor.getCount());
        }
        // The head table already holds Cash, so Bank becomes row 2.
        assertEquals(ContentUris.withAppendedId(TransactionsContract.HEAD_TABLE_URI, 2),
                resolver.insert(TransactionsContract.HEAD_TABLE_URI, head("Bank", "am2")));
    }

    static ContentValues head(String title, String id) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("id", id);
        return values;
    }

    @Test
    public void updateAndDeleteTouchOnlyTheSelectedRows() {
        String cash = account("Cash", 0, 10f, -4f, 2f);
        String bank = account("Bank", 0);
        ContentValues balance = new ContentValues();
        balance.put("balance", 6f);

        // Updating by id changes only Cash's head row, leaving Bank's balance at 0.
        assertEquals(1, resolver.update(TransactionsContract.HEAD_TABLE_URI, balance, "id=?", new String[]{cash}));
        assertEquals(Arrays.asList("6", "0"), column(TransactionsContract.HEAD_TABLE_NAME, "balance"));
        // 1700000060 is the second entry's date, so only Entry 2 is deleted.
        assertEquals(1, resolver.delete(Uri.withAppendedPath(TransactionsContract.BASE_CONTENT_URI, cash), "date=?", new String[]{"1700000060"}));
        assertEquals(Arrays.asList("Entry 1", "Entry 3"), column(cash, "title"));
        // A row's uri alone selects that row.
        Uri cashUri = Uri.withAppendedPath(TransactionsContract.BASE_CONTENT_URI, cash);
        ContentValues title = new ContentValues();
        title.put("title", "Rent");
        // Renames row 3 and then deletes row 1, which leaves only the renamed entry.
        assertEquals(1, resolver.update(ContentUris.withAppendedId(cashUri, 3), title, null, null));
        assertEquals(1, resolver.delete(ContentUris.withAppendedId(cashUri, 1), null, null));
        assertEquals(Arrays.asList("Rent"), column(cash, "title"));
        // Deleting from the head table by id removes only Bank's row.
        assertEquals(1, resolver.delete(TransactionsContract.HEAD_TABLE_URI, "id=?", new String[]{bank}));
        assertEquals(Arrays.asList("Cash"), column(TransactionsContract.HEAD_TABLE_NAME, "title"));
    }

    @Test
    public void aUriItDoesNotMatchIsRefused() {
        // A second path segment after the table goes deeper than any pattern the provider accepts.
        Uri tooDeep = Uri.withAppendedPath(TransactionsContract.HEAD_TABLE_URI, "1/2");
        Uri row = Uri.withAppendedPath(TransactionsContract.HEAD_TABLE_URI, "1");
        assertThrows(UnsupportedOperationException.class, () -> resolver.query(tooDeep, null, null, null, null));
        // Insert takes a table uri only; a row uri is refused even though query, update and delete
        // accept it.
        assertThrows(UnsupportedOperationException.class, () -> resolver.insert(row, head("Cash", "am1")));
        assertThrows(UnsupportedOperationException.class, () -> resolver.update(tooDeep, new ContentValues(), null, null));
        assertThrows(UnsupportedOperationException.class, () -> resolver.delete(tooDeep, null, null));
    }
}
