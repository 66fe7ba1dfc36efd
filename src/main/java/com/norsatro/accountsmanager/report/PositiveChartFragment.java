/*
 * Draws a pie chart of up to five accounts with positive balances, or shows an empty-state layout
 * when fewer than two qualify. The accounts are read from the end of the shared
 * AccountFragment.accounts list after it is sorted in place. The chart is built in a task posted
 * to the current thread's queue, which runs after onCreateView has returned the view.
 */
package com.norsatro.accountsmanager.report;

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
import com.norsatro.accountsmanager.Account;
import com.norsatro.accountsmanager.AccountFragment;
import com.norsatro.accountsmanager.R;
import com.norsatro.accountsmanager.ReportFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PositiveChartFragment extends Fragment {

    PieChart pieChartPositive;
    private ArrayList<Account> accountsList;
    LinearLayout emptyStateLayout;
    private Context mContext;

    public PositiveChartFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_positive_chart, container, false);
        pieChartPositive = view.findViewById(R.id.chart);
        emptyStateLayout = view.findViewById(R.id.empty_state_holder);
        // This list object is shared with AccountFragment, so sorting it here reorders it there
        // too.
        accountsList = AccountFragment.accounts;
        mContext = getContext();
        generatePositivePieChart();
        return view;
    }

    private void generatePositivePieChart() {
        Handler pieChartHandler = new Handler();
        pieChartHandler.post(new Runnable() {
            @Override
            public void run() {

                List<PieEntry> entries = new ArrayList<>();

                // Sorted with the same comparator as the negative chart, then read from the last
                // element backwards.
                Collections.sort(accountsList, new ReportFragment.AccountComparator());

                for (int i = accountsList.size() - 1; i >= 0; i--) {

                    Account account = accountsList.get(i);

                    // The scan stops at the first account that is not above zero, or once five
                    // entries exist. For example, if the last three elements are 50, 200 and 900,
                    // slices are added as 900, 200 and 50, and the scan moves on to the element
                    // before 50.
                    if (account.getBalance() > 0 && entries.size() <= 4) {
                        entries.add(new PieEntry(account.getBalance(), account.getTitle()));
                    } else {
                        break;
                    }

                }

                // Zero or one positive account shows the empty state instead of a single-slice
                // chart.
                if (entries.size() < 2) {
                    emptyStateLayout.setVisibility(View.VISIBLE);
                    pieChartPositive.setVisibility(View.GONE);
                } else {

                    emptyStateLayout.setVisibility(View.GONE);
                    pieChartPositive.setVisibility(View.VISIBLE);

                    PieDataSet dataSet = new PieDataSet(entries, "");

                    // The chart-aware PercentFormatter formats the slice values as percentages.
                    dataSet.setValueFormatter(new PercentFormatter(pieChartPositive));
                    dataSet.setValueTextSize(14);
                    dataSet.setValueTextColor(ContextCompat.getColor(mContext, R.color.white));
                    dataSet.setSliceSpace(5f);

                    dataSet.setColors(new int[]{R.color.fire_blue, R.color.fire_green, R.color.fire_red, R.color.fire_yellow, R.color.fire_violet}, getContext());

                    PieData data = new PieData(dataSet);

                    pieChartPositive.getDescription().setEnabled(false);
                    pieChartPositive.setData(data);
                    // Values are shown as shares of the sum; for example, balances of 300 and 100
                    // display as 75% and 25%.
                    pieChartPositive.setUsePercentValues(true);
                    pieChartPositive.setEntryLabelColor(ContextCompat.getColor(mContext, R.color.white));
                    pieChartPositive.setEntryLabelTextSize(18);
                    pieChartPositive.invalidate();
                }
            }
        });
    }
}
