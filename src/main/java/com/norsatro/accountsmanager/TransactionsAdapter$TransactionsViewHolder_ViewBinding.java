/*
 * Fills the holder's four TextView fields from an inflated row view and later clears them. The
 * constructor does every lookup at once, and unbind can succeed only once per instance.
 */
package com.norsatro.accountsmanager;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class TransactionsAdapter$TransactionsViewHolder_ViewBinding implements Unbinder {
  private TransactionsAdapter.TransactionsViewHolder target;

  public TransactionsAdapter$TransactionsViewHolder_ViewBinding(
      TransactionsAdapter.TransactionsViewHolder target, View source) {
    this.target = target;

    // Each lookup fails if the row has no view with that id or if that view is not a TextView, and
    // the quoted field name goes into that error.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTextView'", TextView.class);
    target.cdTextView = Utils.findRequiredViewAsType(source, R.id.cd_tv, "field 'cdTextView'", TextView.class);
    target.dateTextView = Utils.findRequiredViewAsType(source, R.id.date_tv, "field 'dateTextView'", TextView.class);
    target.currentBalanceTextView = Utils.findRequiredViewAsType(source, R.id.current_balance_tv, "field 'currentBalanceTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    TransactionsAdapter.TransactionsViewHolder target = this.target;
    // Setting target to null before clearing the fields makes a second call to unbind throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.cdTextView = null;
    target.dateTextView = null;
    target.currentBalanceTextView = null;
  }
}
