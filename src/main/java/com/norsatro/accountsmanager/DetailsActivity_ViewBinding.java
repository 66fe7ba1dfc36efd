/*
 * Binds and clears DetailsActivity's annotated view fields by looking up each view id inside a
 * source view and casting it to the field's type. The one-argument constructor uses the activity
 * window's decor view as the source. Required lookups for the layout and the two buttons fail when
 * the id is absent, while optional lookups may leave their field null. unbind nulls every field
 * and the target, so the binding can be cleared only once.
 */
package com.norsatro.accountsmanager;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.robinhood.ticker.TickerView;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionButton;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionLayout;

public class DetailsActivity_ViewBinding implements Unbinder {
  private DetailsActivity target;

  @UiThread
  public DetailsActivity_ViewBinding(DetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DetailsActivity_ViewBinding(DetailsActivity target, View source) {
    this.target = target;

    target.rfaLayout = Utils.findRequiredViewAsType(source, R.id.activity_main_rfal, "field 'rfaLayout'", RapidFloatingActionLayout.class);
    target.rfaBtn = Utils.findRequiredViewAsType(source, R.id.activity_main_rfab, "field 'rfaBtn'", RapidFloatingActionButton.class);
    // The ticker and header text views use optional lookups, so a layout without them still binds,
    // leaving the fields null that onCreate and setBalance then use.
    target.tickerView = Utils.findOptionalViewAsType(source, R.id.total_balance, "field 'tickerView'", TickerView.class);
    target.topCreditTextView = Utils.findOptionalViewAsType(source, R.id.total_credit, "field 'topCreditTextView'", TextView.class);
    target.topDebitTextView = Utils.findOptionalViewAsType(source, R.id.total_debit, "field 'topDebitTextView'", TextView.class);
    target.topTransactionTextView = Utils.findOptionalViewAsType(source, R.id.total_transactions, "field 'topTransactionTextView'", TextView.class);
    target.creditTitleTrans = Utils.findOptionalViewAsType(source, R.id.credit_title_trans, "field 'creditTitleTrans'", TextView.class);
    target.debitTitleTrans = Utils.findOptionalViewAsType(source, R.id.debit_title_trans, "field 'debitTitleTrans'", TextView.class);
    target.fabAddTransaction = Utils.findRequiredViewAsType(source, R.id.fab_add_transaction, "field 'fabAddTransaction'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailsActivity target = this.target;
    // target becomes null after the first unbind, so any later call throws here instead of
    // clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rfaLayout = null;
    target.rfaBtn = null;
    target.tickerView = null;
    target.topCreditTextView = null;
    target.topDebitTextView = null;
    target.topTransactionTextView = null;
    target.creditTitleTrans = null;
    target.debitTitleTrans = null;
    target.fabAddTransaction = null;
  }
}
