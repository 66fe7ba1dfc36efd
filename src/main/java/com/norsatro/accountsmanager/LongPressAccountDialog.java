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

    /**
     * Used when the system recreates the menu. onCreateDialog then hands its choices to the
     * accounts list beneath it.
     */
    public LongPressAccountDialog() {
    }

    public LongPressAccountDialog(DialogClickListener dialogClickListener) {
        this.dialogClickListener = dialogClickListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // As in CreateAccountDialog, a recreated dialog puts back the list and position that the
        // accounts screen, rebuilt before it, has not loaded yet.
        if (savedInstanceState != null) {
            AccountFragment.accounts = savedInstanceState.getParcelableArrayList("accountsList");
            AccountFragment.pos = savedInstanceState.getInt("position", AccountFragment.pos);
        }
        if (dialogClickListener == null) {
            AccountFragment accountFragment = (AccountFragment) getParentFragmentManager().findFragmentById(R.id.fragment_container);
            accountFragment.longPressAccountDialog = this;
            dialogClickListener = new DialogClickListener() {
                @Override
                public void onEditAccountName() {
                    accountFragment.editAccountNameDialog();
                }

                @Override
                public void onDeleteAccountName() {
                    accountFragment.delete();
                }
            };
        }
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

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("accountsList", AccountFragment.accounts);
        outState.putInt("position", AccountFragment.pos);
    }
}
