/*
 * A dialog that renames one account. It reads the account from the static list and position that
 * AccountFragment holds, and restores both from its own saved state after a recreation. On Save it
 * writes the new title to that account's row in the head table through the content resolver, then
 * tells the listener so the list reloads. The Save button stays disabled while the title is empty.
 */
package com.norsatro.accountsmanager;

import android.app.Dialog;
import android.content.ContentValues;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.norsatro.accountsmanager.database.TransactionsContract;
import com.norsatro.accountsmanager.util.ChangeSyncListener;

/**
 * Renames the account at AccountFragment.pos: its "head" row gets the new title.
 */
public class EditAccountDialog extends DialogFragment {

    /**
     * Called after a save. The constructor sets it, or on recreation it is taken from the fragment
     * in the container.
     */
    ChangeSyncListener changeSyncListener;

    /**
     * Used when the system recreates the dialog. onCreateDialog then takes the accounts list
     * beneath it as the listener.
     */
    public EditAccountDialog() {
    }

    public EditAccountDialog(ChangeSyncListener changeSyncListener) {
        this.changeSyncListener = changeSyncListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // As in CreateAccountDialog, a recreated dialog puts back the list and position that the
        // accounts screen, rebuilt before it, has not loaded yet.
        if (savedInstanceState != null) {
            // This runs before the listener lookup and the get below, so the index refers to the
            // same list the dialog was opened on.
            AccountFragment.accounts = savedInstanceState.getParcelableArrayList("accountsList");
            AccountFragment.pos = savedInstanceState.getInt("position", AccountFragment.pos);
        }
        if (changeSyncListener == null) {
            // The cast expects the fragment in the container to be the accounts list, which is the
            // screen this dialog is opened from.
            changeSyncListener = ((AccountFragment) getParentFragmentManager().findFragmentById(R.id.fragment_container))::ChangeMade;
        }
        final Account account = AccountFragment.accounts.get(AccountFragment.pos);
        View view = View.inflate(getContext(), R.layout.dialog_create_account, null);
        final EditText titleEditText = view.findViewById(R.id.title_edit_text);
        titleEditText.setText(account.getTitle());

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.edit_account_title);
        builder.setView(view);
        builder.setPositiveButton(R.string.save, (dialog, which) -> {
            ContentValues contentValues = new ContentValues();
            contentValues.put("title", titleEditText.getText().toString());
            // Only the head row whose id equals the account's table id changes; the account's own
            // table and its rows keep their name.
            String[] selectionArgs = {account.getUniqueTableId()};
            getContext().getContentResolver().update(TransactionsContract.HEAD_TABLE_URI, contentValues, "id=?", selectionArgs);
            changeSyncListener.onChangeMade();
        });
        builder.setNegativeButton(R.string.cancel, null);
        final AlertDialog dialog = builder.create();
        // The watcher is added after the title is filled in, so the prefill fires no change before
        // the dialog is shown, when getButton would still return null. Since the title starts
        // filled, Save starts enabled.
        titleEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(!TextUtils.isEmpty(s));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return dialog;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // These are saved so that a recreated dialog can restore them in onCreateDialog.
        outState.putParcelableArrayList("accountsList", AccountFragment.accounts);
        outState.putInt("position", AccountFragment.pos);
    }
}
