/*
 * Shows an alert dialog form for one transaction and stores it through the content resolver in the
 * table named by DetailsActivity.tableName. It works on static state in DetailsActivity: the
 * transactions list and pos pick the entry to pre-fill in edit mode, and isEditMode decides
 * whether saving also removes that entry. Views are bound after the dialog is built and pre-filled
 * before it is shown. The show listener then sets Save's enabled state and attaches text watchers
 * that keep it current. Save builds a row from the fields and pickers, inserts it, and in edit
 * mode deletes the old row.
 */
package com.norsatro.accountsmanager;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norsatro.accountsmanager.database.TransactionsContract;

import java.util.Calendar;

public class CreateTransactionDialog extends DialogFragment {

    @BindView(R.id.trans_title_edit_text)
    EditText titleEditText;
    @BindView(R.id.amount_edit_text)
    EditText amountEditText;
    @BindView(R.id.desc_edit_text)
    EditText descriptionEditText;
    @BindView(R.id.date_picker)
    DatePicker datePicker;
    @BindView(R.id.time_picker)
    TimePicker timePicker;
    @BindView(R.id.group_cd)
    RadioGroup radioGroup;
    /**
     * These flags track whether the title and amount fields are empty. Each watcher reads the
     * other field's flag, so Save turns on only when both flags are false.
     */
    boolean emptyTitle, emptyAmount;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // After recreation, the static list and position are put back from the saved bundle before
        // anything reads them, so setPreValues and the delete step see the same entry as before.
        // If the key is absent, the position keeps its current value.
        if (savedInstanceState != null) {

            DetailsActivity.transactions = savedInstanceState.getParcelableArrayList("transactionsList");
            DetailsActivity.pos = savedInstanceState.getInt("position", DetailsActivity.pos);
        }

        View dialogLayout = View.inflate(getContext(), R.layout.dialog_create_transaction, null);

        AlertDialog.Builder builder
                = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.add_transaction_title);
        builder.setView(dialogLayout);
        // The AlertDialog dismisses itself after this click even when createTransaction returns
        // early on a bad amount, so an invalid entry closes the form after the toast.
        builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                createTransaction();
            }
        });

        // Cancel ends edit mode so the next opening starts empty.
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DetailsActivity.isEditMode = false;
            }
        });

        final AlertDialog dialog = builder.create();
        // Binding must come after the layout is inflated and before setPreValues and the show
        // listener read the fields. The fields are looked up in dialogLayout.
        ButterKnife.bind(this, dialogLayout);
        // Get the positive button of this dialog to disable it
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                // A field that is pre-filled in edit mode counts as filled. Save is on only when
                // both fields hold text, and the text watchers below keep it so.
                emptyTitle = TextUtils.isEmpty(titleEditText.getText());
                // The title counts as empty only when it has no characters, but the amount is
                // trimmed first. A title of spaces therefore passes, while an amount of spaces
                // does not.
                emptyAmount = TextUtils.isEmpty(amountEditText.getText().toString().trim());
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(!emptyTitle && !emptyAmount);

                // The watchers are added after the initial check, so they react only to later
                // edits. Text set by setPreValues has already been counted above.
                titleEditText.addTextChangedListener(new TextWatcher() {
                    public void afterTextChanged(Editable s) {
                    }

                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                        if (TextUtils.isEmpty(s)) {
                            // Disable ok button

                            emptyTitle = true;
                            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                        } else {
                            emptyTitle = false;
                            if (!emptyAmount) {
                                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);

                            }
                        }
                    }
                });

                amountEditText.addTextChangedListener(new TextWatcher() {
                    public void afterTextChanged(Editable s) {
                    }

                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                        if (TextUtils.isEmpty(s.toString().trim())) {
                            // Disable ok button

                            emptyAmount = true;
                            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                        } else {
                            emptyAmount = false;
                            if (!emptyTitle) {
                                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                            }
                        }
                    }
                });

            }
        });

        // This runs before the dialog is shown, so the show listener's initial check finds the
        // pre-filled text and can enable Save at once.
        if (DetailsActivity.isEditMode) {
            setPreValues();
        }

        return dialog;
    }

    /**
     * The DialogFragment puts its own dismiss listener on the dialog, so edit mode ends here. This
     * also runs after Save, because a button click dismisses the dialog; createTransaction has
     * already read isEditMode by then. A recreation passes here with its state saved, and stays in
     * edit mode.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (!isStateSaved()) {
            DetailsActivity.isEditMode = false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The list and position are static in DetailsActivity and can be lost with the process.
        // They are saved in this bundle and read back at the top of onCreateDialog.
        outState.putParcelableArrayList("transactionsList", DetailsActivity.transactions);
        outState.putInt("position", DetailsActivity.pos);
    }

    /**
     * Copies the entry at pos into every input, so pos must index an entry in the list.
     */
    void setPreValues() {
        titleEditText.setText(DetailsActivity.transactions.get(DetailsActivity.pos).getTitle());
        // Float.toString gives text that Float.parseFloat reads back on save: 12.5f becomes "12.5"
        // and 1.0E7f becomes "1.0E7", which parses to the same value.
        amountEditText.setText(Float.toString(DetailsActivity.transactions.get(DetailsActivity.pos).getAmount()));

        long timestamp = DetailsActivity.transactions.get(DetailsActivity.pos).getDate();
        datePicker.updateDate(Utilities.getYearFromUnixTime(timestamp), Utilities.getMonthFromUnixTime(timestamp), Utilities.getDayFromUnixTime(timestamp));

        // setHour and setMinute exist from API 23 on; older releases use setCurrentHour and
        // setCurrentMinute instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            timePicker.setHour(Utilities.getHourFromUnixTime(timestamp));
            timePicker.setMinute(Utilities.getMinutesFromUnixTime(timestamp));
        } else {
            timePicker.setCurrentHour(Utilities.getHourFromUnixTime(timestamp));
            timePicker.setCurrentMinute(Utilities.getMinutesFromUnixTime(timestamp));
        }

        // An entry that is not credit is shown with the debit button checked.
        if (DetailsActivity.transactions.get(DetailsActivity.pos).checkCredit())
            radioGroup.check(R.id.credit_button);
        else
            radioGroup.check(R.id.debit_button);

        descriptionEditText.setText(DetailsActivity.transactions.get(DetailsActivity.pos).getDescription());
    }

    public void createTransaction() {

        // The calendar starts at the current moment, and only date, hour and minute are then set.
        // Its seconds and milliseconds are still those of the save time.
        Calendar dateOfTransaction = Calendar.getInstance();

        dateOfTransaction.set(Calendar.YEAR, datePicker.getYear());
        dateOfTransaction.set(Calendar.MONTH, datePicker.getMonth());
        dateOfTransaction.set(Calendar.DATE, datePicker.getDayOfMonth());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            dateOfTransaction.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
            dateOfTransaction.set(Calendar.MINUTE, timePicker.getMinute());
        } else {
            dateOfTransaction.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
            dateOfTransaction.set(Calendar.MINUTE, timePicker.getCurrentMinute());
        }

        // Rows store seconds, and integer division drops the remainder: 1,700,000,000,123 ms gives
        // 1,700,000,000.
        long timeStamp = dateOfTransaction.getTimeInMillis() / 1000;
        boolean credit;
        // With no button checked the id is -1, which does not match the credit button, so the row
        // is stored as debit.
        int checkedButton = radioGroup.getCheckedRadioButtonId();
        credit = checkedButton == R.id.credit_button;

        ContentValues contentValues = new ContentValues();
        float amount;

        try {

            // Float.parseFloat ignores leading and trailing whitespace, so " 3.5 " parses. "3,5"
            // throws, and the save ends with a toast.
            amount = Float.parseFloat(amountEditText.getText().toString());

        } catch (NumberFormatException exception) {
            Toast.makeText(getContext(), getResources().getString(R.string.invalid_data), Toast.LENGTH_SHORT).show();
            return;
        }

        contentValues.put("title", titleEditText.getText().toString());
        contentValues.put("description", descriptionEditText.getText().toString());
        contentValues.put("amount", amount);
        // The credit flag is stored as 1 or 0.
        contentValues.put("isCredit", credit ? 1 : 0);
        contentValues.put("date", timeStamp);

        // The insert target is the base content URI with the table name appended as one path
        // segment.
        Uri uri = getContext().getContentResolver().insert(Uri.withAppendedPath(TransactionsContract.BASE_CONTENT_URI, DetailsActivity.tableName), contentValues);

        ((DetailsActivity) getActivity()).ChangeMade();

        // A null result means no row was inserted. In that case no ad is considered, and in edit
        // mode the original row is kept.
        if (uri != null) {

            // An interstitial is offered only when ads are enabled and not bought off, and the
            // list size is a multiple of four above one, such as 4 or 8.
            if (!AccountsActivity.mIsAdsFreePurchased && Utilities.IS_FIREBASE_AD_ENABLED && DetailsActivity.transactions.size() % 4 == 0 && DetailsActivity.transactions.size() > 1) {
                if (DetailsActivity.mInterstitialAd.isLoaded())
                    DetailsActivity.mInterstitialAd.show();
                else
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
            }

            // In edit mode the new row replaces the original one
            if (DetailsActivity.isEditMode) {
                // The delete comes after the insert has returned a row, so the old entry is
                // removed only once its replacement exists.
                deleteTransaction();
                DetailsActivity.isEditMode = false;
            }
        }

    }

    /**
     * Deletes the row of the entry at pos, found by its _id, so other entries of the same second
     * stay. It reads pos, so it must run before pos or the list changes.
     */
    private void deleteTransaction() {

        Uri uri = Uri.withAppendedPath(TransactionsContract.BASE_CONTENT_URI, DetailsActivity.tableName);
        String selection = "_id=?";
        String[] selectionArgs = {Long.toString(DetailsActivity.transactions.get(DetailsActivity.pos).getId())};
        getContext().getContentResolver().delete(uri, selection, selectionArgs);

        ((DetailsActivity) getActivity()).ChangeMade();
    }

}
