/*
 * Creates accounts with given balances, switches the accounts screen's bottom navigation to a
 * report tab, and reads back what the pie chart would draw. The positive tab shares out the
 * positive balances and the negative tab shares out the debts. When a tab would have fewer than
 * two slices, the chart is gone and the empty-state holder shows.
 */
package com.norsatro.accountsmanager;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReportsTest extends AppTest {

    /**
     * Creates one account per balance, named Account 1, Account 2 and so on in argument order. It
     * then opens the accounts screen so the new accounts are listed.
     */
    AccountsActivity accounts(float... balances) {
        for (int i = 0; i < balances.length; i++) {
            account("Account " + (i + 1), balances[i]);
        }
        return accountsScreen();
    }

    static PieChart report(AccountsActivity activity, int item) {
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(item);
        // Called so the tab switch has taken effect before the chart is looked up and read.
        idle();
        return activity.findViewById(R.id.chart);
    }

    /**
     * Each slice's label and percentage, as the chart draws them.
     */
    static List<String> slices(PieChart chart) {
        List<String> slices = new ArrayList<>();
        List<PieEntry> entries = chart.getData().getDataSet().getEntries();
        for (int i = 0; i < entries.size(); i++) {
            // Pairs each entry's label with the chart's own formatted value for that index, so
            // percent mode and the data set's formatter apply exactly as when drawing.
            slices.add(entries.get(i).getLabel() + " " + chart.getFormattedValue(i));
        }
        return slices;
    }

    @Test
    public void positiveReportSharesOutTheSavings() {
        PieChart chart = report(accounts(300f, -50f, 100f, -30f), R.id.navigation_positive);
        assertEquals(View.VISIBLE, chart.getVisibility());
        // Only 300 and 100 are positive. They total 400, so 300/400 gives 75 % and 100/400 gives
        // 25 %, in account order.
        assertEquals(Arrays.asList("Account 1 75.0 %", "Account 3 25.0 %"), slices(chart));
    }

    @Test
    public void negativeReportSharesOutTheDebts() {
        PieChart chart = report(accounts(300f, -50f, 100f, -30f), R.id.navigation_negative);
        assertEquals(View.VISIBLE, chart.getVisibility());
        // The debts 50 and 30 total 80, giving 50/80 = 62.5 % and 30/80 = 37.5 %.
        assertEquals(Arrays.asList("Account 2 62.5 %", "Account 4 37.5 %"), slices(chart));
    }

    @Test
    public void underTwoSlicesShowTheEmptyState() {
        // One positive, one negative and one zero balance leave each tab with at most one slice.
        AccountsActivity activity = accounts(300f, -50f, 0f);
        for (int item : new int[]{R.id.navigation_positive, R.id.navigation_negative}) {
            assertEquals(View.GONE, report(activity, item).getVisibility());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_state_holder).getVisibility());
        }
    }
}
