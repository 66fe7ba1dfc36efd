/*
 * Robolectric tests of the accounts screen covering listing, search, creating, renaming and
 * deleting accounts, and the first-visit guide. Most tests first store accounts through
 * AppTest.account and then start the screen. The create and rename tests recreate the activity
 * while a dialog is open, to check that the dialogs survive a device turn.
 */
package com.norsatro.accountsmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;

import com.norsatro.accountsmanager.database.TransactionsContract;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;

public class AccountsTest extends AppTest {

    /**
     * A long press opens the account menu, where item 0 edits the name and item 1 deletes the
     * account.
     */
    static void longPressAndPick(AccountsActivity activity, int position, int item) {
        row(activity, R.id.accounts_recycler_view, position).performLongClick();
        AlertDialog menu = latestDialog();
        menu.getListView().performItemClick(null, item, item);
    }

    @Test
    public void listShowsAccountsByTitleWithBalance() {
        account("Savings", 1200.5f);
        account("Cash", -30f);
        AccountsActivity activity = accountsScreen();

        // Cash is expected before Savings even though Savings was stored first, so the list is
        // expected in title order. The expected text uses the app's own currency format, so the
        // check holds in any locale.
        assertEquals(Arrays.asList("Cash " + AccountsActivity.currencyFormat.format(-30f),
                "Savings " + AccountsActivity.currencyFormat.format(1200.5f)), shown(activity));
        // With accounts present, the empty state is hidden and the header shows.
        assertEquals(View.GONE, activity.findViewById(R.id.empty_state_holder).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.top_header).getVisibility());
    }

    @Test
    public void searchFiltersByTitleAndOpensTheFilteredAccount() {
        account("Bank", 0);
        String cash = account("Cash", 0);
        account("Wallet", 0);
        AccountsActivity activity = accountsScreen();
        SearchView searchView = activity.findViewById(R.id.search_view);
        assertEquals(app.getString(R.string.search_accounts), String.valueOf(searchView.getQueryHint()));

        // "CA" narrows Bank, Cash and Wallet to Cash alone, ignoring case, and idle lets the query
        // listener run.
        searchView.setQuery("CA", false);
        idle();
        assertEquals(1, shown(activity).size());
        // Row 0 of the narrowed list must open Cash, not Bank, which held position 0 before the
        // search.
        row(activity, R.id.accounts_recycler_view, 0).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(cash, details.getStringExtra("tableId"));
        assertEquals("Cash", details.getStringExtra("tableTitle"));

        searchView.setQuery("", false);
        idle();
        assertEquals(3, shown(activity).size());
    }

    @Test
    public void createAddsAnAccountTableAndHeadRowForEachTitle() throws InterruptedException {
        // The controller is kept so the same screen can be recreated partway through the test.
        ActivityController<AccountsActivity> controller = Robolectric.buildActivity(AccountsActivity.class).setup();
        AccountsActivity activity = controller.get();
        for (String title : new String[]{"Cash", "Bank"}) {
            activity.findViewById(R.id.add_account_fab).performClick();
            if (title.equals("Bank")) {
                // Turning the device rebuilds the screen and the open dialog.
                activity = controller.recreate().get();
            }
            AlertDialog dialog = latestDialog();
            // Save starts disabled on the empty title and becomes enabled once a title is typed.
            assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
            type(dialog, R.id.title_edit_text, title);
            assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
            click(dialog, AlertDialog.BUTTON_POSITIVE);
            // Tables are named by the second of their creation.
            Thread.sleep(1000 - System.currentTimeMillis() % 1000);
        }

        List<String> ids = column(TransactionsContract.HEAD_TABLE_NAME, "id");
        assertEquals(2, ids.size());
        for (String id : ids) {
            // Each new table is named "am" followed by digits and starts with no rows.
            assertTrue(id.matches("am\\d+"));
            assertEquals(0, column(id, "title").size());
        }
        // Only the first word of each row is compared, which leaves the formatted balance out of
        // the check.
        assertEquals(Arrays.asList("Bank", "Cash"), Arrays.asList(shown(activity).get(0).split(" ")[0], shown(activity).get(1).split(" ")[0]));
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.startsWith("account_created")));
    }

    @Test
    public void renameWritesTheNewTitleToTheHeadRow() {
        account("Bank", 0);
        String cash = account("Cash", 0);
        ActivityController<AccountsActivity> controller = Robolectric.buildActivity(AccountsActivity.class).setup();
        // Long pressing row 1 opens the menu for Cash, which must keep its title after recreation.
        row(controller.get(), R.id.accounts_recycler_view, 1).performLongClick();
        // Turning the device rebuilds the screen with the open menu, then with the open dialog.
        AccountsActivity activity = controller.recreate().get();
        AlertDialog menu = latestDialog();
        assertEquals("Cash", ((TextView) menu.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        menu.getListView().performItemClick(null, 0, 0);
        // The screen is recreated again, now with the rename dialog open, and the dialog must
        // still show the old title.
        activity = controller.recreate().get();
        AlertDialog dialog = latestDialog();
        EditText title = dialog.findViewById(R.id.title_edit_text);
        assertEquals("Cash", title.getText().toString());
        // Clearing the title disables Save.
        title.setText("");
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        title.setText("Wallet");
        click(dialog, AlertDialog.BUTTON_POSITIVE);

        assertEquals(Arrays.asList("Bank", "Wallet"), column(TransactionsContract.HEAD_TABLE_NAME, "title"));
        // The renamed head row keeps its id, so the account keeps its table.
        assertEquals(cash, column(TransactionsContract.HEAD_TABLE_NAME, "id").get(1));
        assertTrue(shown(activity).get(1).startsWith("Wallet "));
    }

    @Test
    public void deleteAsksFirstThenRemovesTheAccountAndItsRows() {
        // Bank gets one credit of 10, and Cash gets a credit of 20 and a debit of 5.
        String bank = account("Bank", 0, 10f);
        String cash = account("Cash", 0, 20f, -5f);
        AccountsActivity activity = accountsScreen();

        longPressAndPick(activity, 1, 1);
        // Cancelling the confirmation leaves both accounts in place.
        click(latestDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, shown(activity).size());

        longPressAndPick(activity, 1, 1);
        click(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(Arrays.asList(bank), column(TransactionsContract.HEAD_TABLE_NAME, "id"));
        // A query on Cash's table yields no rows, while Bank's single row remains.
        assertEquals(0, column(cash, "title").size());
        assertEquals(1, column(bank, "title").size());
        assertEquals(1, shown(activity).size());
    }

    @Test
    public void guideShowsOnTheFirstVisitUntilDismissed() {
        GuideView guide = guide(accountsScreen());
        assertTrue(texts(guide).contains(app.getString(R.string.add_account)));

        // A tap dismisses the guide, and a fresh screen shows none, so the dismissal is
        // remembered.
        guide.performClick();
        assertNull(guide.getParent());
        assertNull(guide(accountsScreen()));
    }
}
