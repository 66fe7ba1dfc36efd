/*
 * Fragment that draws one pie chart of account balances from the shared AccountFragment.accounts
 * list, showing either the largest positive balances or the largest debts according to isPositive.
 * Both paths sort that shared list in place by ascending balance, which changes its order for
 * every other user of the list, then take at most five consecutive entries from one end. Chart
 * setup is posted to a handler so it runs after onCreateView has returned the inflated layout, and
 * the chart that is not used is hidden.
 */
package com.norsatro.accountsmanager;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ReportFragment extends Fragment {
    /**
     * Kept so the posted runnables can resolve colour resources.
     */
    private Context mContext;
    private ArrayList<Account> accountsList;
    PieChart pieChartPositive, pieChartNegative;
    boolean isPositive;
    LinearLayout emptyStateLayout;

    /**
     * Filled in generatePositivePieChart and read later by the runnable it posts, which is why it
     * is a field rather than a local.
     */
    List<PieEntry> positiveEntries;

    public ReportFragment() {
        // Required empty public constructor
    }

    /**
     * isPositive is set through this constructor and kept in the arguments, which a fragment that
     * the system recreates through the no-argument constructor reads back in onCreate.
     */
    public ReportFragment(boolean isPositive) {
        this.isPositive = isPositive;
        Bundle arguments = new Bundle();
        arguments.putBoolean("isPositive", isPositive);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isPositive = getArguments().getBoolean("isPositive");
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {

        View rootView = layoutInflater.inflate(R.layout.fragment_report, viewGroup, false);

        pieChartPositive = rootView.findViewById(R.id.chart);
        pieChartNegative = rootView.findViewById(R.id.negative_chart);
        emptyStateLayout = rootView.findViewById(R.id.empty_state_holder);

        // The list is not copied, so the sorting below reorders AccountFragment.accounts itself.
        accountsList = AccountFragment.accounts;
        mContext = getContext();

        // Each fragment builds only one chart; the chosen method sets the other chart view to
        // GONE.
        if (isPositive) {
            generatePositivePieChart();
        } else {
            generateNegativePieChart();
        }

        return rootView;
    }

    private void generatePositivePieChart() {

        pieChartNegative.setVisibility(View.GONE);

        positiveEntries = new ArrayList<>();

        // Sorted by ascending balance, then walked from the end, so the biggest positive balances
        // come first. The walk stops at the first balance that is not positive.
        Collections.sort(accountsList, new AccountComparator());
        // Example: balances -50, 30, 200, 10 sort to -50, 10, 30, 200, and the backward walk adds
        // 200, 30 and 10, then stops at -50, giving three slices.
        for (int i = accountsList.size() - 1; i >= 0; i--) {

            Account account = accountsList.get(i);

            if (account.getBalance() > 0) {
                // The size() <= 4 test lets a sixth positive account end the loop, so at most five
                // slices are kept, matching the five colours set below.
                if (positiveEntries.size() <= 4) {
                    positiveEntries.add(new PieEntry(account.getBalance(), account.getTitle()));
                } else break;
            } else break;
        }

        // With zero or one positive account, the empty-state layout is shown instead of a chart.
        if (positiveEntries.size() < 2) {
            emptyStateLayout.setVisibility(View.VISIBLE);
            pieChartPositive.setVisibility(View.GONE);
        } else {

            // Posted to the main thread, which alone may change the chart's views.
            new Handler().post(new Runnable() {
                @Override
                public void run() {

                    PieDataSet pieDataSet = new PieDataSet(positiveEntries, "");
                    pieDataSet.setValueFormatter(new PercentFormatter(pieChartPositive));
                    pieDataSet.setValueTextSize(14f);
                    pieDataSet.setValueTextColor(ContextCompat.getColor(mContext, R.color.white));
                    pieDataSet.setSliceSpace(5f);
                    // Colour resource ids are resolved against the context and applied to the
                    // slices in order.
                    pieDataSet.setColors(new int[]{R.color.fire_blue, R.color.fire_green, R.color.fire_red, R.color.fire_yellow, R.color.fire_violet}, getContext());

                    PieData pieData = new PieData(pieDataSet);
                    pieChartPositive.getDescription().setEnabled(false);
                    pieChartPositive.setData(pieData);
                    // With percent values on, each slice shows its share of the total rather than
                    // the raw balance.
                    pieChartPositive.setUsePercentValues(true);
                    pieChartPositive.setEntryLabelColor(ContextCompat.getColor(mContext, R.color.white));
                    pieChartPositive.setEntryLabelTextSize(18f);

                    pieChartPositive.invalidate();
                }
            });
        }
    }

    private void generateNegativePieChart() {

        pieChartPositive.setVisibility(View.GONE);

        new Handler().post(new Runnable() {
            @Override
            public void run() {

                List<PieEntry> pieEntries = new ArrayList<>();

                // Ascending order puts the most negative balance first, so this forward walk takes
                // the largest debts and stops at the first balance of zero or more.
                Collections.sort(accountsList, new AccountComparator());

                for (int i = 0; i < accountsList.size(); i++) {

                    Account account = accountsList.get(i);

                    if (account.getBalance() < 0) {
                        // Also capped at five entries; each balance is negated so that slices get
                        // positive sizes, for example -50 becomes 50.
                        if (pieEntries.size() <= 4)
                            pieEntries.add(new PieEntry(-account.getBalance(), account.getTitle()));
                        else break;
                    } else break;
                }

                PieDataSet pieDataSet = new PieDataSet(pieEntries, "");
                pieDataSet.setColors(new int[]{R.color.fire_blue, R.color.fire_green, R.color.fire_red, R.color.fire_yellow, R.color.fire_violet}, getContext());
                pieDataSet.setValueTextSize(14f);
                pieDataSet.setValueTextColor(ContextCompat.getColor(mContext, R.color.white));
                pieDataSet.setSliceSpace(5f);
                pieDataSet.setValueFormatter(new PercentFormatter());


                pieChartNegative.getDescription().setEnabled(false);

                PieData piedata = new PieData(pieDataSet);
                // ChartData.setValueFormatter applies to every data set it holds, so this
                // chart-bound formatter replaces the one set on the data set above.
                piedata.setValueFormatter(new PercentFormatter(pieChartNegative));
                pieChartNegative.setUsePercentValues(true);
                pieChartNegative.setData(piedata);
                pieChartNegative.setEntryLabelColor(ContextCompat.getColor(mContext, R.color.white));
                pieChartNegative.setEntryLabelTextSize(18f);

                pieChartNegative.invalidate();
            }
        });
    }

    /**
     * Orders accounts by ascending balance using Float.compare, which also gives a consistent
     * place to NaN and to negative zero.
     */
    public static class AccountComparator implements Comparator<Account> {

        @Override
        public int compare(Account account, Account otherAccount) {
            return Float.compare(account.getBalance(), otherAccount.getBalance());
        }
    }
}
