/*
 * Fills the dialog's six view fields from the inflated layout by id and clears them again on
 * unbind. Each lookup is optional, so an id missing from the layout leaves its field null instead
 * of throwing.
 */
package com.norsatro.accountsmanager;

import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TimePicker;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CreateTransactionDialog_ViewBinding implements Unbinder {
  private CreateTransactionDialog target;

  @UiThread
  public CreateTransactionDialog_ViewBinding(CreateTransactionDialog target, View source) {
    this.target = target;

    target.titleEditText = Utils.findOptionalViewAsType(source, R.id.trans_title_edit_text, "field 'titleEditText'", EditText.class);
    target.amountEditText = Utils.findOptionalViewAsType(source, R.id.amount_edit_text, "field 'amountEditText'", EditText.class);
    target.descriptionEditText = Utils.findOptionalViewAsType(source, R.id.desc_edit_text, "field 'descriptionEditText'", EditText.class);
    target.datePicker = Utils.findOptionalViewAsType(source, R.id.date_picker, "field 'datePicker'", DatePicker.class);
    target.timePicker = Utils.findOptionalViewAsType(source, R.id.time_picker, "field 'timePicker'", TimePicker.class);
    target.radioGroup = Utils.findOptionalViewAsType(source, R.id.group_cd, "field 'radioGroup'", RadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateTransactionDialog target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind every bound field is null, so code that reads these views must run while bound.
    target.titleEditText = null;
    target.amountEditText = null;
    target.descriptionEditText = null;
    target.datePicker = null;
    target.timePicker = null;
    target.radioGroup = null;
  }
}
