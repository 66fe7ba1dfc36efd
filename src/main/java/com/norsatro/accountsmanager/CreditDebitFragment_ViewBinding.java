/*
 * Fills the fragment's eight view fields from its layout by id and clears them on unbind. Each
 * lookup is required. If a layout lacks one of these ids, or holds a view of another type there,
 * binding throws at once instead of leaving a null field for later.
 */
package com.norsatro.accountsmanager;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class CreditDebitFragment_ViewBinding implements Unbinder {
  private CreditDebitFragment target;

  @UiThread
  public CreditDebitFragment_ViewBinding(CreditDebitFragment target, View source) {
    this.target = target;

    target.titleEdit = Utils.findRequiredViewAsType(source, R.id.trans_title_edit_text, "field 'titleEdit'", EditText.class);
    target.descEdit = Utils.findRequiredViewAsType(source, R.id.trans_desc_edit_text, "field 'descEdit'", EditText.class);
    target.amountTv = Utils.findRequiredViewAsType(source, R.id.trans_amount_tv, "field 'amountTv'", TextView.class);
    target.dateButton = Utils.findRequiredViewAsType(source, R.id.trans_date, "field 'dateButton'", TextView.class);
    target.timeButton = Utils.findRequiredViewAsType(source, R.id.trans_time, "field 'timeButton'", TextView.class);
    target.fab = Utils.findRequiredViewAsType(source, R.id.add_transaction_fab, "field 'fab'", FloatingActionButton.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", LinearLayout.class);
    target.amt = Utils.findRequiredViewAsType(source, R.id.amt, "field 'amt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreditDebitFragment target = this.target;
    // Unbinding twice throws, since the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this every bound field is null, so listeners that touch these views must not run after
    // unbind.
    target.titleEdit = null;
    target.descEdit = null;
    target.amountTv = null;
    target.dateButton = null;
    target.timeButton = null;
    target.fab = null;
    target.rootLayout = null;
    target.amt = null;
  }
}
