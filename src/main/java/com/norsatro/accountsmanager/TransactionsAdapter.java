/*
 * Shows a list of transactions as rows. onCreateViewHolder picks a card or a simple layout from
 * the shared setting in Utilities, and onBindViewHolder formats the date and hands each
 * transaction's fields to the holder, which fills and colours the row. swap replaces the whole
 * list and redraws it, and a tap on a row reports its position to the listener given at
 * construction. Dates are stored in seconds and turned into text by convertUnixTimeToDate.
 */
package com.norsatro.accountsmanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class TransactionsAdapter extends RecyclerView.Adapter<TransactionsAdapter.TransactionsViewHolder> {

    private ArrayList<Transaction> mTransactions;
    private Context mContext;

    public interface TransactionClickListener {
        void onTransactionClick(int listPosition);
    }

    TransactionClickListener transactionClickListener;

    TransactionsAdapter() {
    }

    TransactionsAdapter(TransactionClickListener transactionClickListener, Context context) {
        mTransactions = new ArrayList<>();
        this.transactionClickListener = transactionClickListener;
        mContext = context;
    }

    @NonNull
    @Override
    public TransactionsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        int layoutId;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view;

        // The setting is read only when a holder is created, so holders that already exist keep
        // their layout after it changes until the list builds new ones.
        if (Utilities.isTransactionCard()) {
            layoutId = R.layout.transactions_item;
            view = inflater.inflate(layoutId, parent, false);
        } else {
            layoutId = R.layout.transactions_item_simple;
            view = inflater.inflate(layoutId, parent, false);
        }
        return new TransactionsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TransactionsViewHolder holder, int position) {
        // Style 0 gives the date alone, for example in dd/MM/yy form when the day-first setting is
        // on.
        holder.setData(convertUnixTimeToDate(mTransactions.get(position).getDate(), 0),
                mTransactions.get(position).getTitle(),
                mTransactions.get(position).getAmount(),
                mTransactions.get(position).checkCredit(),
                mTransactions.get(position).getBalance());
    }

    @Override
    public int getItemCount() {
        return mTransactions.size();
    }

    // Swapping Adapter's Data
    public void swap(ArrayList<Transaction> newList) {
        // Keeps a reference to the caller's list rather than a copy, and notifyDataSetChanged then
        // rebinds every visible row against it.
        mTransactions = newList;
        notifyDataSetChanged();
    }

    public class TransactionsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.title_tv)
        TextView titleTextView;

        @BindView(R.id.cd_tv)
        TextView cdTextView;

        @BindView(R.id.date_tv)
        TextView dateTextView;

        @BindView(R.id.current_balance_tv)
        TextView currentBalanceTextView;

        LinearLayout linearLayout;

        public TransactionsViewHolder(View itemView) {
            super(itemView);
            // Fills the four @BindView fields, so both row layouts must contain all four ids or
            // binding throws.
            ButterKnife.bind(this, itemView);
            // Looked up separately because setData sets its background, so both layouts need a
            // view with the single_transaction id.
            linearLayout = itemView.findViewById(R.id.single_transaction);
            itemView.setOnClickListener(this);
        }

        /**
         * A whole amount or balance is shown without decimals, e.g. 250.0 as "250". Anything else
         * goes through Float.toString, e.g. 12.5 as "12.5".
         */
        void setData(String date, String title, float amount, boolean isCredit, float balance) {

            dateTextView.setText(date);
            titleTextView.setText(title);
            if (Utilities.isNotDecimal(amount)) {
                cdTextView.setText(Utilities.formatter.format(amount));
            } else {
                cdTextView.setText(Float.toString(amount));
            }

            // Credit rows get the credit colour and all other rows the debit colour. Both colours
            // are read at bind time, so a changed setting shows on the next bind.
            if (isCredit) {
                linearLayout.setBackgroundColor(Utilities.getCreditColour());
            } else {
                linearLayout.setBackgroundColor(Utilities.getDebitColour());
            }

            if (Utilities.isNotDecimal(balance)) {
                currentBalanceTextView.setText(Utilities.formatter.format(balance));
            } else {
                currentBalanceTextView.setText(Float.toString(balance));
            }
        }

        @Override
        public void onClick(View view) {
            // Reports the holder's current adapter position, which the listener can use as an
            // index into the list last passed to swap.
            transactionClickListener.onTransactionClick(getAdapterPosition());
        }
    }

    String convertUnixTimeToDate(long unixTime, int styleNo) {
        // Date formatter for dd/MM/yy or MM/dd/yy, depending on the preference
        SimpleDateFormat simpleDateFormat;

        // The pattern and the locale from AccountsActivity are rebuilt on every call, so a changed
        // setting applies to the next row bound.
        if (Utilities.isIndianDateFormat()) {
            simpleDateFormat = new SimpleDateFormat("dd/MM/yy", new Locale(AccountsActivity.locale));
        } else {
            simpleDateFormat = new SimpleDateFormat("MM/dd/yy", new Locale(AccountsActivity.locale));
        }

        // Converting unix time in seconds to milliseconds to create a date variable
        Date date = new Date(unixTime * 1000L);

        // Style 1 uses the device's default date format, and style 2 adds a short time after the
        // pattern date. Any other number falls through to the plain pattern date, the same as
        // style 0.
        switch (styleNo) {
            case 0:
                // Converting date to a string using the formatter above
                return simpleDateFormat.format(date);

            case 1:
                // Default date format and short time, on separate lines
                return DateFormat.getDateInstance().format(date) + "\n\n" + DateFormat.getTimeInstance(DateFormat.SHORT).format(date);

            case 2:
                return simpleDateFormat.format(date) + " " + DateFormat.getTimeInstance(DateFormat.SHORT).format(date);
        }
        return simpleDateFormat.format(date);
    }
}
