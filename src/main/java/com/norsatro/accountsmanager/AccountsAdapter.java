/*
 * Binds account cards for the accounts list and narrows them with a text search. swapData makes
 * the given list the shown one and keeps a copy as the full set. filter rebuilds the shown list
 * from that copy, so the fragment that passed the list sees the same narrowed list the cards show.
 * Clicks and long clicks report the card's current position to listeners the fragment supplies.
 */
package com.norsatro.accountsmanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Shows one card per account. The shown list is the very list AccountFragment.accounts holds, and
 * filter edits it in place, so a card's position indexes that list.
 */
public class AccountsAdapter extends RecyclerView.Adapter<AccountsAdapter.AccountsViewHolder> {

    public interface CardClickListener {
        void onCardClick(int position);
    }

    public interface CardLongClickListener {
        void onLongClick(int position);
    }

    /**
     * The shown list is the one passed to swapData, shared with its caller rather than copied.
     */
    private ArrayList<Account> mAccounts = new ArrayList<>();
    /**
     * filter always searches this full copy, so narrowing twice never loses accounts that an
     * earlier query hid.
     */
    private ArrayList<Account> mAllAccounts = new ArrayList<>();
    private CardClickListener mCardClickListener;
    private CardLongClickListener mCardLongClickListener;
    private Context mContext;

    AccountsAdapter(CardClickListener cardClickListener, CardLongClickListener cardLongClickListener, Context context) {
        mCardClickListener = cardClickListener;
        mCardLongClickListener = cardLongClickListener;
        mContext = context;
    }

    @NonNull
    @Override
    public AccountsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.accounts_item, parent, false);
        return new AccountsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AccountsViewHolder holder, int position) {
        Account account = mAccounts.get(position);
        holder.itemView.setBackgroundColor(Utilities.getPanelColour());
        holder.titleTextView.setText(account.getTitle());
        // Balances use the app-wide currency format, so a currency change shows on the next bind.
        holder.balanceTextView.setText(AccountsActivity.currencyFormat.format(account.getBalance()));
    }

    @Override
    public int getItemCount() {
        return mAccounts.size();
    }

    void swapData(ArrayList<Account> accounts) {
        mAccounts = accounts;
        // Copying here keeps the filter's source intact when filter clears mAccounts.
        mAllAccounts = new ArrayList<>(accounts);
        notifyDataSetChanged();
    }

    /**
     * Keeps the accounts whose title contains the query, ignoring case; an empty query shows all.
     */
    void filter(String query) {
        String text = query.toLowerCase(Locale.getDefault());
        mAccounts.clear();
        for (Account account : mAllAccounts) {
            // With Bank, Cash and Wallet, the query "CA" becomes "ca" and only "cash" contains it,
            // so one card remains. The empty query is contained in every title, so all three come
            // back.
            if (account.getTitle().toLowerCase(Locale.getDefault()).contains(text)) {
                mAccounts.add(account);
            }
        }
        notifyDataSetChanged();
    }

    class AccountsViewHolder extends RecyclerView.ViewHolder {

        TextView titleTextView;
        TextView balanceTextView;

        AccountsViewHolder(View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.account_title);
            balanceTextView = itemView.findViewById(R.id.account_balance);
            // The position is read at click time, after any filtering, so it indexes the narrowed
            // list.
            itemView.setOnClickListener(view -> mCardClickListener.onCardClick(getAdapterPosition()));
            itemView.setOnLongClickListener(view -> {
                mCardLongClickListener.onLongClick(getAdapterPosition());
                return true;
            });
        }
    }
}
