/*
 * Binds ShowTransactionDialog's view fields to views in a given root by id, and sets them back to
 * null in unbind. Seven fields use optional lookups, which leave a field null when its id is
 * missing, while editTransaction uses a required lookup that fails when its view is absent.
 */
package com.norsatro.accountsmanager;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ShowTransactionDialog_ViewBinding implements Unbinder {
    private ShowTransactionDialog target;

    public ShowTransactionDialog_ViewBinding(ShowTransactionDialog target, View source) {
        this.target = target;

        target.transDateTextView = Utils.findOptionalViewAsType(source, R.id.trans_date, "field 'transDateTextView'", TextView.class);
        target.transTitleTextView = Utils.findOptionalViewAsType(source, R.id.trans_title, "field 'transTitleTextView'", TextView.class);
        target.transAmountTextView = Utils.findOptionalViewAsType(source, R.id.trans_amount, "field 'transAmountTextView'", TextView.class);
        target.transDescTextView = Utils.findOptionalViewAsType(source, R.id.trans_description, "field 'transDescTextView'", TextView.class);
        target.transBalanceTextView = Utils.findOptionalViewAsType(source, R.id.trans_balance, "field 'transBalanceTextView'", TextView.class);
        target.transTypeTextView = Utils.findOptionalViewAsType(source, R.id.trans_type, "field 'transTypeTextView'", TextView.class);
        target.transactionDialogLinearLayout = Utils.findOptionalViewAsType(source, R.id.trans_dialog, "field 'transactionDialogLinearLayout'", LinearLayout.class);
        target.editTransaction = Utils.findRequiredViewAsType(source, R.id.edit_transaction_button, "field 'editTransaction'", ImageView.class);
    }

    @Override
    public void unbind() {
        ShowTransactionDialog target = this.target;
        // unbind works only once: the target is cleared before its fields are nulled, so a second
        // call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.transDateTextView = null;
        target.transTitleTextView = null;
        target.transAmountTextView = null;
        target.transDescTextView = null;
        target.transBalanceTextView = null;
        target.transTypeTextView = null;
        target.transactionDialogLinearLayout = null;
        target.editTransaction = null;
    }
}
