/*
 * Dialog showing a single transaction: the entry at DetailsActivity.pos in the static
 * DetailsActivity.transactions list, with its date, title, type, running balance, amount and an
 * optional description. The list and the position are written into the saved state and read back
 * in onCreateDialog, so a recreated dialog can still find its entry. The edit icon closes the
 * dialog, sets DetailsActivity.isEditMode and opens CreditDebitActivity with that entry's credit
 * or debit type.
 */
package com.norsatro.accountsmanager;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

public class ShowTransactionDialog extends DialogFragment {
    @BindView(R.id.trans_date)
    TextView transDateTextView;
    @BindView(R.id.trans_title)
    TextView transTitleTextView;
    @BindView(R.id.trans_amount)
    TextView transAmountTextView;
    @BindView(R.id.trans_description)
    TextView transDescTextView;
    @BindView(R.id.trans_balance)
    TextView transBalanceTextView;
    @BindView(R.id.trans_type)
    TextView transTypeTextView;
    @BindView(R.id.trans_dialog)
    LinearLayout transactionDialogLinearLayout;

    @BindView(R.id.edit_transaction_button)
    ImageView editTransaction;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Runs only on recreation: restores the list and position saved in onSaveInstanceState,
        // keeping the current position as the fallback when none was stored.
        if (savedInstanceState!=null){
            DetailsActivity.transactions = savedInstanceState.getParcelableArrayList("transactionsList");
            DetailsActivity.pos = savedInstanceState.getInt("position", DetailsActivity.pos);
        }

        final TransactionsAdapter transactionsAdapter = new TransactionsAdapter();
        View view = View.inflate(getContext(), R.layout.dialog_show_transaction, null);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        dialogBuilder.setView(view);
        final AlertDialog transactionDialog = dialogBuilder.create();

        // Views are bound after inflation and before any field is used; the lookups are done by
        // ShowTransactionDialog_ViewBinding.
        ButterKnife.bind(this, view);

        // The description view keeps its layout visibility unless the description is non-empty.
        if (!DetailsActivity.transactions.get(DetailsActivity.pos).getDescription().equals("")) {
            transDescTextView.setVisibility(View.VISIBLE);
            transDescTextView.setText(DetailsActivity.transactions.get(DetailsActivity.pos).getDescription());
        }
        transDateTextView.setText(transactionsAdapter.convertUnixTimeToDate(DetailsActivity.transactions.get(DetailsActivity.pos).getDate(), 1));
        transTitleTextView.setText(DetailsActivity.transactions.get(DetailsActivity.pos).getTitle());
        transTypeTextView.setText(DetailsActivity.transactions.get(DetailsActivity.pos).checkCredit() ? getResources().getString(R.string.credit) : getResources().getString(R.string.debit));
        // The background follows the credit or debit colour chosen in settings, read through
        // Utilities.
        transactionDialogLinearLayout.setBackgroundColor(DetailsActivity.transactions.get(DetailsActivity.pos).checkCredit() ? Utilities.getCreditColour() : Utilities.getDebitColour());
        transBalanceTextView.setText(AccountsActivity.currencyFormat.format(DetailsActivity.transactions.get(DetailsActivity.pos).getBalance()));

        // For a negative running balance, the amount's text is reset to a single space before the
        // amount is appended; otherwise the amount is appended to whatever text the view already
        // holds.
        if (DetailsActivity.transactions.get(DetailsActivity.pos).getBalance() < 0) {
            transAmountTextView.setText(" ");
        }

        transAmountTextView.append(AccountsActivity.currencyFormat.format(DetailsActivity.transactions.get(DetailsActivity.pos).getAmount()));

        editTransaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transactionDialog.dismiss();
                // The editor receives only the credit flag, so the entry being edited is still
                // identified by the static DetailsActivity.pos.
                DetailsActivity.isEditMode = true;
                Intent intent = new Intent(getActivity(), CreditDebitActivity.class);
                intent.putExtra("is_credit", DetailsActivity.transactions.get(DetailsActivity.pos).checkCredit());
                startActivity(intent);
            }
        });
        return transactionDialog;
    }

    /**
     * Saves the two statics that onCreateDialog reads back, under the same keys.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("transactionsList", DetailsActivity.transactions);
        outState.putInt("position", DetailsActivity.pos);
    }
}
