/*
 * Shows an alert dialog that asks for an account title, and on confirm creates a new SQLite table
 * named "am" plus the current time in seconds. It then inserts a head row linking that title to
 * the table name through the content resolver. The Create button stays disabled while the title
 * field is empty. After the insert it calls the ChangeSyncListener and logs an analytics event
 * with the new account count. On recreation it restores AccountFragment's static accounts list and
 * position, and it uses the AccountFragment in fragment_container as the listener when none was
 * passed in.
 */
package com.norsatro.accountsmanager;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norsatro.accountsmanager.database.TransactionsContract;
import com.norsatro.accountsmanager.database.TransactionsDbHelper;
import com.norsatro.accountsmanager.util.ChangeSyncListener;

// Dialog to take input from user
public class CreateAccountDialog extends DialogFragment {

    /**
     * Filled by ButterKnife.bind in onCreateDialog from the inflated dialog layout, not from the
     * fragment's own view.
     */
    @BindView(R.id.title_edit_text)
    EditText titleEditText;
    SQLiteDatabase sqLiteDatabase;
    TransactionsDbHelper transactionsDbHelper;
    ChangeSyncListener changeSyncListener;

    /**
     * Used when the system recreates the dialog. onCreateDialog then takes the accounts list
     * beneath it as the listener.
     */
    public CreateAccountDialog() {
    }

    /**
     * A listener passed this way is lost when the system rebuilds the dialog through the empty
     * constructor, which is why onCreateDialog has its fallback.
     */
    public CreateAccountDialog(ChangeSyncListener changeSyncListener) {
        this.changeSyncListener = changeSyncListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            // Writes back the static fields on AccountFragment that onSaveInstanceState stored,
            // and createAccount later counts that list.
            AccountFragment.accounts = savedInstanceState.getParcelableArrayList("accountsList");
            AccountFragment.pos = savedInstanceState.getInt("position", AccountFragment.pos);
        }
        if (changeSyncListener == null) {
            // Requires an AccountFragment in fragment_container; its ChangeMade method becomes the
            // listener.
            changeSyncListener = ((AccountFragment) getParentFragmentManager().findFragmentById(R.id.fragment_container))::ChangeMade;
        }
        View view = View.inflate(getContext(), R.layout.dialog_create_account, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.add_account_title);
        builder.setView(view);
        builder.setPositiveButton(R.string.create, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                createAccount(titleEditText.getText().toString());
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        final AlertDialog dialog = builder.create();
        // Binding must come after inflation and before the show listener uses titleEditText.
        ButterKnife.bind(this, view);

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                Button createButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                // AlertDialog buttons exist only once the dialog is shown, so this runs in onShow
                // rather than right after create.
                createButton.setEnabled(false); // Set initially to false for empty edittext
                titleEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                        // Typing "a" enables Create and deleting back to empty disables it; a
                        // title made only of spaces still counts as non-empty.
                        if (TextUtils.isEmpty(s)) {
                            //s is empty
                            dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                                    .setEnabled(false);
                        } else {
                            //s is not empty
                            dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                                    .setEnabled(true);
                        }

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            }
        });
        return dialog;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the same static state that onCreateDialog reads back at recreation.
        outState.putParcelableArrayList("accountsList", AccountFragment.accounts);
        outState.putInt("position", AccountFragment.pos);
    }

    // Creates an account with a title
    void createAccount(String title) {
        transactionsDbHelper = new TransactionsDbHelper(getContext());
        sqLiteDatabase = transactionsDbHelper.getWritableDatabase();
        try {
            // Seconds resolution means a second account created in the same second gets the same
            // table name, so CREATE TABLE throws and the catch shows the invalid_data toast.
            long time = System.currentTimeMillis() / 1000;
            // For example, time 1234 gives the table am1234, with an autoincrement key and columns
            // for title, date, description, amount and an isCredit flag.
            String sql = "CREATE TABLE am" + time + "(" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "title TEXT NOT NULL," +
                    "date INTEGER," +
                    "description TEXT," +
                    "amount REAL NOT NULL," +
                    "isCredit INTEGER NOT NULL" + ");";
            sqLiteDatabase.execSQL(sql);
            ContentValues contentValues = new ContentValues();
            contentValues.put("title", title);
            // The head row's id column stores the table name, which is how the account is tied to
            // its own transactions table.
            contentValues.put("id", "am" + time);
            Uri uri = TransactionsContract.BASE_CONTENT_URI;
            uri = Uri.withAppendedPath(uri, "head");
            // The row is inserted through the content provider at BASE_CONTENT_URI/head, not
            // through sqLiteDatabase.
            getContext().getContentResolver().insert(uri, contentValues);
            changeSyncListener.onChangeMade();
            // Counts the new account on top of the list held in AccountFragment.accounts.
            Analytics.logEventAccountCreation(getContext(), AccountFragment.accounts.size() + 1);
            Log.e("SQLTABLE", "New account table created with the name:" + title);
        } catch (SQLiteException exception) {
            Toast.makeText(getContext(), getResources().getString(R.string.invalid_data), Toast.LENGTH_SHORT).show();
        }
        // Closes the helper whether or not creation succeeded.
        transactionsDbHelper.close();
    }

}
