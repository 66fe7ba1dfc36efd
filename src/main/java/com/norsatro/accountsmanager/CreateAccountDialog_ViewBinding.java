/*
 * Sets the dialog's title EditText from the inflated view by id, and clears it on unbind; a second
 * unbind throws IllegalStateException.
 */
package com.norsatro.accountsmanager;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CreateAccountDialog_ViewBinding implements Unbinder {

    private CreateAccountDialog target;

    @UiThread
    public CreateAccountDialog_ViewBinding(CreateAccountDialog target, View source) {
        this.target = target;

        // The optional lookup leaves the field null instead of throwing when the view lacks that
        // id.
        target.titleEditText = Utils.findOptionalViewAsType(source, R.id.title_edit_text, "field 'titleEditText'", EditText.class);
    }

    @Override
    public void unbind() {
        CreateAccountDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.titleEditText = null;
    }
}
