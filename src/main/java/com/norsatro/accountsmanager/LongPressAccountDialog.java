package com.norsatro.accountsmanager;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.norsatro.accountsmanager.util.DialogClickListener;

/**
 * The menu a long press on an account opens: edit its name or delete it.
 */
public class LongPressAccountDialog extends DialogFragment {

    DialogClickListener dialogClickListener;

    public LongPressAccountDialog(DialogClickListener dialogClickListener) {
        this.dialogClickListener = dialogClickListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        CharSequence[] items = {getString(R.string.edit), getString(R.string.delete)};
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(AccountFragment.accounts.get(AccountFragment.pos).getTitle());
        builder.setItems(items, (dialog, which) -> {
            if (which == 0) {
                dialogClickListener.onEditAccountName();
            } else {
                dialogClickListener.onDeleteAccountName();
            }
        });
        return builder.create();
    }
}
