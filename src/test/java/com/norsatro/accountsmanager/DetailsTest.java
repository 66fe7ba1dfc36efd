/*
 * Exercises the account details screen: the list with running balances and totals, and adding
 * entries through the quick dialog or the full credit and debit screen. It also covers viewing,
 * editing and deleting an entry, reversing the order, Up navigation and the first-run guide. Each
 * test seeds one account through open, which stores the account's transactions table name in the
 * table field. Later helpers insert into that table, reopen the screen by title and read columns
 * from it, so open must run first. Rows are read by scrolling to each position, and stored values
 * are checked straight from the table alongside what the screen shows.
 */
package com.norsatro.accountsmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.norsatro.accountsmanager.database.TransactionsContract;
import com.robinhood.ticker.TickerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DetailsTest extends AppTest {

    /**
     * Name of the open account's transactions table, set by open and used by details, add and
     * every column check.
     */
    String table;

    /**
     * Seeds the account with an opening balance of 0 and the given signed amounts, negative ones
     * becoming debits, then opens its details.
     */
    DetailsActivity open(String title, float... amounts) {
        table = account(title, 0, amounts);
        return details(title);
    }

    /**
     * Reopens the details of the account created by the last open; a new instance shows only what
     * was saved or remembered.
     */
    DetailsActivity details(String title) {
        return details(table, title);
    }

    /**
     * Each row's title, amount and running balance, as shown when scrolled to.
     */
    static List<String> rows(DetailsActivity activity) {
        RecyclerView recyclerView = activity.findViewById(R.id.transactions_recycler_view);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < recyclerView.getAdapter().getItemCount(); i++) {
            // A RecyclerView binds only the rows it shows, so each position is scrolled to and the
            // looper idled before its view is read.
            recyclerView.scrollToPosition(i);
            idle();
            View row = row(activity, R.id.transactions_recycler_view, i);
            // Each entry reads as title, unsigned amount and balance after it, such as Entry 2 30
            // 70 for a debit of 30 on a balance of 100.
            rows.add(((TextView) row.findViewById(R.id.title_tv)).getText() + " "
                    + ((TextView) row.findViewById(R.id.cd_tv)).getText() + " "
                    + ((TextView) row.findViewById(R.id.current_balance_tv)).getText());
        }
        return rows;
    }

    @Test
    public void detailsShowRunningBalancesAndTotalsAndStoreTheBalance() {
        DetailsActivity activity = open("Cash", 100f, -30f, 50f);
        // The ticker rolls through a passing value first.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        // With 100, -30 and 50 the balances run 100, 70, 120; credits total 100 + 50 = 150, the
        // single debit is 30, and there are 3 entries.
        assertEquals(Arrays.asList("Entry 1 100 100", "Entry 2 30 70", "Entry 3 50 120"), rows(activity));
        assertEquals(AccountsActivity.currencyFormat.format(120), ((TickerView) activity.findViewById(R.id.total_balance)).getText());
        assertEquals(AccountsActivity.currencyFormat.format(150), text(activity, R.id.total_credit));
        assertEquals(AccountsActivity.currencyFormat.format(30), text(activity, R.id.total_debit));
        assertEquals("3", text(activity, R.id.total_transactions));
        // Opening the details also writes the final balance into the head table, and the accounts
        // list then shows that balance.
        assertEquals(Arrays.asList("120"), column(TransactionsContract.HEAD_TABLE_NAME, "balance"));
        AccountsActivity accounts = accountsScreen();
        assertEquals(Arrays.asList("Cash " + AccountsActivity.currencyFormat.format(120)), shown(accounts));
    }

    @Test
    public void quickAddSavesOnlyAFilledValidEntry() {
        DetailsActivity activity = open("Cash", 100f);

        activity.findViewById(R.id.fab_add_transaction).performClick();
        AlertDialog dialog = latestDialog();
        // The save button stays disabled until both title and amount hold text; even a non-numeric
        // amount enables it.
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        type(dialog, R.id.trans_title_edit_text, "Rent");
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        type(dialog, R.id.amount_edit_text, "abc");
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        // Saving abc must be refused with the invalid_data toast and add no row, so the table
        // still holds one entry.
        assertEquals(app.getString(R.string.invalid_data), ShadowToast.getTextOfLatestToast());
        assertEquals(1, column(table, "title").size());

        activity.findViewById(R.id.fab_add_transaction).performClick();
        dialog = latestDialog();
        type(dialog, R.id.trans_title_edit_text, "Rent");
        type(dialog, R.id.amount_edit_text, "40");
        // Picking debit makes the entry store isCredit 0; 100 - 40 leaves the running balance at
        // 60.
        dialog.findViewById(R.id.debit_button).performClick();
        ((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(2024, 0, 31);
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("1", "0"), column(table, "isCredit"));
        assertEquals(Arrays.asList("Entry 1 100 100", "Rent 40 60"), rows(activity));
    }

    @Test
    public void creditDebitScreenSavesTheCalculatedAmountAtThePickedTime() {
        DetailsActivity activity = open("Cash", 100f);
        activity.findViewById(R.id.activity_main_rfab).performClick();
        idle();
        // Each menu item starts CreditDebitActivity; the defaults passed to getBooleanExtra are
        // the opposite of the expected value, so a missing extra fails the check.
        withText(activity.getWindow().getDecorView(), app.getString(R.string.debit_expense)).performClick();
        assertFalse(shadowOf(activity).getNextStartedActivity().getBooleanExtra("is_credit", true));
        withText(activity.getWindow().getDecorView(), app.getString(R.string.credit_income)).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("is_credit", false));

        // Turning the device rebuilds the screen.
        CreditDebitActivity screen = Robolectric.buildActivity(CreditDebitActivity.class, intent).setup().recreate().get();
        idle();
        // After the rebuild the screen still uses the credit colour.
        assertEquals(Utilities.getCreditColour(), ((ColorDrawable) screen.findViewById(R.id.root_layout).getBackground()).getColor());
        screen.findViewById(R.id.add_transaction_fab).performClick();
        // With no title the save is refused with a toast, and the screen stays open.
        assertEquals("Enter Title For Transaction", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.trans_amount_tv).performClick();
        Dialog calculator = latestDialog();
        // Tapping 4 then 2 on the calculator and then OK sets the amount to 42.
        for (String key : new String[]{"4", "2"}) {
            withText(calculator.getWindow().getDecorView(), key).performClick();
        }
        calculator.findViewById(R.id.calc_btn_ok).performClick();
        idle();
        assertEquals(AccountsActivity.currencyFormat.format(42), text(screen, R.id.trans_amount_tv));

        screen.findViewById(R.id.trans_date).performClick();
        DatePickerDialog datePicker = (DatePickerDialog) latestDialog();
        datePicker.updateDate(2024, 1, 29);
        datePicker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        screen.findViewById(R.id.trans_time).performClick();
        TimePickerDialog timePicker = (TimePickerDialog) latestDialog();
        timePicker.updateTime(13, 45);
        timePicker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        ((TextView) screen.findViewById(R.id.trans_title_edit_text)).setText("Salary");
        screen.findViewById(R.id.add_transaction_fab).performClick();

        // A valid save finishes the screen and appends Salary as a credit of 42.
        assertTrue(screen.isFinishing());
        assertEquals(Arrays.asList("Entry 1", "Salary"), column(table, "title"));
        assertEquals("42", column(table, "amount").get(1));
        assertEquals("1", column(table, "isCredit").get(1));
        Calendar saved = Calendar.getInstance();
        // The date column holds seconds since the epoch, so the value is scaled by 1000 and
        // formatted in local time to match the picked day and minute.
        saved.setTimeInMillis(Long.parseLong(column(table, "date").get(1)) * 1000L);
        assertEquals("2024-02-29 13:45", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(saved.getTime()));
    }

    /**
     * Adds a credit to the open account as the app stores it, and reloads the screen.
     */
    void add(DetailsActivity activity, String title, String description, long date) {
        // Inserts straight through the content provider, bypassing the dialogs, so a test can set
        // an exact date in seconds; ChangeMade then reloads the list, and idle lets it rebind.
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("description", description);
        values.put("amount", 20f);
        values.put("isCredit", 1);
        values.put("date", date);
        app.getContentResolver().insert(Uri.withAppendedPath(TransactionsContract.BASE_CONTENT_URI, table), values);
        activity.ChangeMade();
        idle();
    }

    AlertDialog tapRow(DetailsActivity activity, int position) {
        row(activity, R.id.transactions_recycler_view, position).performClick();
        return latestDialog();
    }

    @Test
    public void tappingARowShowsTheEntryInItsColour() {
        DetailsActivity activity = open("Cash", 100f, -30f);
        // Gift is dated after the seeded entries, so the rows run Entry 1, Entry 2, Gift.
        add(activity, "Gift", "From Anna", 1700000300L);

        AlertDialog dialog = tapRow(activity, 1);
        assertEquals("Entry 2", text(dialog, R.id.trans_title));
        assertEquals(app.getString(R.string.debit), text(dialog, R.id.trans_type));
        assertEquals(AccountsActivity.currencyFormat.format(30), text(dialog, R.id.trans_amount));
        assertEquals(AccountsActivity.currencyFormat.format(70), text(dialog, R.id.trans_balance));
        // Entry 2 has no description, so that field is hidden, and the dialog background uses the
        // debit colour.
        assertEquals(View.GONE, dialog.findViewById(R.id.trans_description).getVisibility());
        assertEquals(Utilities.getDebitColour(), ((ColorDrawable) dialog.findViewById(R.id.trans_dialog).getBackground()).getColor());
        // 1700000060 is Entry 2's time in the expected values; the dialog shows the date, a blank
        // line, then the short time.
        Date date = new Date(1700000060L * 1000L);
        assertEquals(DateFormat.getDateInstance().format(date) + "\n\n" + DateFormat.getTimeInstance(DateFormat.SHORT).format(date), text(dialog, R.id.trans_date));
        dialog.dismiss();
        idle();

        // Row 2 is Gift, a credit with a description, so the description shows and the credit
        // colour is used.
        dialog = tapRow(activity, 2);
        assertEquals("From Anna", text(dialog, R.id.trans_description));
        assertEquals(Utilities.getCreditColour(), ((ColorDrawable) dialog.findViewById(R.id.trans_dialog).getBackground()).getColor());
    }

    @Test
    public void editOnTheCreditDebitScreenReplacesTheEntryAndKeepsItsTime() {
        DetailsActivity activity = open("Cash", 100f, -30f);
        // Gift shares Entry 2's second, so the checks below also show that the edit affects Entry
        // 2 alone.
        add(activity, "Gift", "", 1700000060L);
        tapRow(activity, 1).findViewById(R.id.edit_transaction_button).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The edit starts the credit and debit screen as a debit, prefilled with the entry's title
        // and amount.
        assertFalse(intent.getBooleanExtra("is_credit", true));

        CreditDebitActivity screen = start(CreditDebitActivity.class, intent);
        assertEquals("Entry 2", text(screen, R.id.trans_title_edit_text));
        assertEquals(AccountsActivity.currencyFormat.format(30), text(screen, R.id.trans_amount_tv));
        ((TextView) screen.findViewById(R.id.trans_title_edit_text)).setText("Groceries");
        screen.findViewById(R.id.add_transaction_fab).performClick();

        // Saving removes Entry 2 and appends Groceries with Entry 2's date and amount, leaving
        // Gift untouched.
        assertEquals(Arrays.asList("Entry 1", "Gift", "Groceries"), column(table, "title"));
        assertEquals(Arrays.asList("1700000000", "1700000060", "1700000060"), column(table, "date"));
        assertEquals("30", column(table, "amount").get(2));
    }

    @Test
    public void editFromTheTitleReplacesTheEntryOnSaveOnly() {
        DetailsActivity activity = open("Cash", 100f, -30f);
        tapRow(activity, 1).findViewById(R.id.trans_title).performClick();
        AlertDialog edit = latestDialog();
        assertEquals("Entry 2", text(edit, R.id.trans_title_edit_text));
        // The amount is prefilled from the stored float, so 30 appears as 30.0; with both fields
        // filled, save is enabled.
        assertEquals("30.0", text(edit, R.id.amount_edit_text));
        assertTrue(edit.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        // Backing out of the edit must change nothing, and the next add dialog must start empty
        // rather than keep the edited title.
        edit.onBackPressed();
        activity.findViewById(R.id.fab_add_transaction).performClick();
        AlertDialog add = latestDialog();
        assertEquals("", text(add, R.id.trans_title_edit_text));
        type(add, R.id.trans_title_edit_text, "Bus pass");
        type(add, R.id.amount_edit_text, "30");
        // Bus pass is saved as a credit of 30, since debit is not picked.
        click(add, AlertDialog.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Entry 1", "Entry 2", "Bus pass"), column(table, "title"));

        add(activity, "Gift", "", 1700000060L);
        tapRow(activity, 2).findViewById(R.id.trans_title).performClick();
        edit = latestDialog();
        type(edit, R.id.trans_title_edit_text, "Rent");
        click(edit, AlertDialog.BUTTON_POSITIVE);
        // Entry 2 is replaced by Rent, still a debit of 30 like the entry it replaces, while Bus
        // pass and Gift keep their credits.
        assertEquals(Arrays.asList("Entry 1", "Bus pass", "Gift", "Rent"), column(table, "title"));
        assertEquals(Arrays.asList("1", "1", "1", "0"), column(table, "isCredit"));
        // The save keeps the entry's minute but takes the second of the save, so Rent may come
        // before or after Gift.
        assertTrue(rows(activity).stream().anyMatch(row -> row.startsWith("Rent 30 ")));
    }

    @Test
    public void deleteAsksThenRemovesTheEntryAndRecomputes() {
        DetailsActivity activity = open("Cash", 100f, -30f, 50f);
        tapRow(activity, 1).findViewById(R.id.delete_transaction_button).performClick();
        // The negative button cancels, so all 3 entries remain.
        click(latestDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(3, column(table, "title").size());

        // Only the tapped entry goes, not another of the same second.
        add(activity, "Gift", "", 1700000060L);
        tapRow(activity, 1).findViewById(R.id.delete_transaction_button).performClick();
        click(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        // With Entry 2 gone the balances run 100, then 100 + 20 = 120, then 120 + 50 = 170, and no
        // debit is left.
        assertEquals(Arrays.asList("Entry 1 100 100", "Gift 20 120", "Entry 3 50 170"), rows(activity));
        assertEquals(AccountsActivity.currencyFormat.format(0), text(activity, R.id.total_debit));
    }

    @Test
    public void reverseFlipsTheRowsAndIsRemembered() {
        DetailsActivity activity = open("Cash", 100f, -30f);
        // Reverse lists the rows newest first; reopening the screen must keep that order.
        shadowOf(activity).clickMenuItem(R.id.action_reverse);
        idle();
        assertEquals(Arrays.asList("Entry 2 30 70", "Entry 1 100 100"), rows(activity));

        assertEquals(Arrays.asList("Entry 2 30 70", "Entry 1 100 100"), rows(details("Cash")));
    }

    /**
     * The host has no activity manager to act on Up; this one does what a device's does: it brings
     * the parent forward and finishes the screen.
     */
    @Implements(Activity.class)
    public static class UpLikeADevice extends ShadowActivity {
        /**
         * The real activity behind this shadow, injected by Robolectric.
         */
        @RealObject
        Activity activity;

        @Implementation
        protected boolean navigateUpTo(Intent upIntent) {
            // CLEAR_TOP returns to an existing accounts screen instead of stacking a new one;
            // returning true reports that navigation took place.
            activity.startActivity(upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            activity.finish();
            return true;
        }
    }

    @Test
    @Config(shadows = UpLikeADevice.class)
    public void upReturnsToTheAccounts() {
        DetailsActivity activity = open("Cash", 100f);
        // Up arrives as the home menu item; with the shadow above, it must finish this screen and
        // start AccountsActivity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
        assertEquals(AccountsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void guideOnTheEntryButtonShowsUntilDismissed() {
        DetailsActivity activity = open("Cash");
        // With no entries the guide points at the add button; tapping it dismisses the guide, and
        // a reopened screen shows none.
        View guide = guide(activity);
        assertTrue(texts(guide).contains(app.getString(R.string.add_entry)));
        guide.performClick();
        assertEquals(null, guide(details("Cash")));
    }
}
