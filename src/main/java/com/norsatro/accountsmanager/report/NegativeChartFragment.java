/*
 * Draws a pie chart of up to five accounts with negative balances, sizing each slice by the
 * magnitude of the balance. When fewer than two such accounts are found, it shows an empty-state
 * layout instead. The account list is the static list held by AccountFragment and is sorted in
 * place. The chart is filled in a task posted to the thread's message queue, so it runs after
 * onCreateView has returned the inflated view.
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

public class NegativeChartFragment extends Fragment {

    PieChart pieChartNegative;
    private ArrayList<Account> accountsList;
    LinearLayout emptyStateLayout;
    private Context mContext;

    public NegativeChartFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_negative_chart, container, false);
        pieChartNegative = view.findViewById(R.id.chart);
        emptyStateLayout = view.findViewById(R.id.empty_state_holder);
        // This is the same list object as AccountFragment.accounts, so the sort below reorders it
        // for every holder.
        accountsList = AccountFragment.accounts;
        mContext = getContext();
        generateNegativePieChart();
        return view;
    }

    private void generateNegativePieChart() {
        // new Handler() binds to the calling thread's looper, so the runnable runs later on that
        // same thread.
        Handler pieChartHandler = new Handler();
        pieChartHandler.post(new Runnable() {
            @Override
            public void run() {

                List<PieEntry> entries = new ArrayList<>();

                Collections.sort(accountsList, new ReportFragment.AccountComparator());


                for (int i = 0; i < accountsList.size(); i++) {
                    Account account = accountsList.get(i);

                    // Only a leading run of negative accounts in sorted order is read; the scan
                    // also stops once five entries exist. Sizes 0 to 4 pass, so with seven
                    // negative accounts the sixth check sees size 5 and breaks.
                    if (account.getBalance() < 0 && entries.size() <= 4) {
                        // The balance is negated so that slices are positive: a balance of -120.5
                        // becomes a slice of 120.5.
                        entries.add(new PieEntry(-account.getBalance(), account.getTitle()));
                    } else {
                        break;
                    }
                }

                // A single slice would fill the whole pie, so zero or one entry shows the empty
                // state.
                if (entries.size() < 2) {
                    emptyStateLayout.setVisibility(View.VISIBLE);
                    pieChartNegative.setVisibility(View.GONE);
                } else {

                    emptyStateLayout.setVisibility(View.GONE);
                    pieChartNegative.setVisibility(View.VISIBLE);

                    PieDataSet dataSet = new PieDataSet(entries, "");

                    // Five colour resources cover the five possible slices; the context resolves
                    // the ids to colours.
                    dataSet.setColors(new int[]{R.color.fire_blue, R.color.fire_green, R.color.fire_red, R.color.fire_yellow, R.color.fire_violet}, getContext());
                    dataSet.setValueTextSize(14);
                    dataSet.setValueTextColor(ContextCompat.getColor(mContext, R.color.white));
                    dataSet.setSliceSpace(5f);
                    dataSet.setValueFormatter(new PercentFormatter());

                    pieChartNegative.getDescription().setEnabled(false);
                    PieData data = new PieData(dataSet);
                    data.setValueFormatter(new PercentFormatter(pieChartNegative));
                    // Slices show each value's share of the total; for example, balances of -300
                    // and -100 display as 75% and 25%.
                    pieChartNegative.setUsePercentValues(true);
                    pieChartNegative.setData(data);
                    pieChartNegative.setEntryLabelColor(ContextCompat.getColor(mContext, R.color.white));
                    pieChartNegative.setEntryLabelTextSize(18);
                    pieChartNegative.invalidate();
                }
            }
        });
    }
}
