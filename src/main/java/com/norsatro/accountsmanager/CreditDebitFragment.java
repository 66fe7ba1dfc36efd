/*
 * Full-screen form for one credit or debit entry. The amount is entered through a calculator
 * dialog, and the date and time are chosen in separate picker dialogs. The pickers write into two
 * calendars, and saving merges the time calendar's hour and minute into the date calendar to build
 * a timestamp in seconds. In edit mode, read from static state in DetailsActivity, the form is
 * pre-filled from the entry at pos; saving inserts a new row and then deletes the old one. Once
 * the title check passes, saving finishes the host activity whether or not the insert succeeded.
 */
package com.norsatro.accountsmanager;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norsatro.accountsmanager.calculator.CalcDialog;
import com.norsatro.accountsmanager.database.TransactionsContract;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

public class CreditDebitFragment extends Fragment implements CalcDialog.CalcDialogCallback {


    @BindView(R.id.trans_title_edit_text)
    EditText titleEdit;
    @BindView(R.id.trans_desc_edit_text)
    EditText descEdit;
    @BindView(R.id.trans_amount_tv)
    TextView amountTv;
    @BindView(R.id.trans_date)
    TextView dateButton;
    @BindView(R.id.trans_time)
    TextView timeButton;
    @BindView(R.id.add_transaction_fab)
    FloatingActionButton fab;
    @BindView(R.id.root_layout)
    LinearLayout rootLayout;
    @BindView(R.id.amt)
    TextView amt;

    /**
     * myCalendar holds the chosen date and myTimeCalendar the chosen time. Only hour and minute
     * are taken from the second.
     */
    Calendar myCalendar, myTimeCalendar;
    /**
     * Holds the amount as last returned by the calculator and stays 0 until one is entered or edit
     * mode loads the entry's amount. Saving does not check it, so an untouched amount saves 0.
     */
    float amountEntered = 0.0f;
    boolean isCredit;
    private Context mContext;
    CalcDialog calcDialog;

    /**
     * Used when the system recreates this fragment. CreditDebitActivity then replaces it with one
     * of the right kind.
     */
    public CreditDebitFragment() {
    }

    /**
     * The flag is kept only in this field and is not put into arguments. A fragment rebuilt
     * through the empty constructor has it false.
     */
    public CreditDebitFragment(boolean isCredit) {
        this.isCredit = isCredit;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_cd_new, container, false);
        ButterKnife.bind(this, rootView);

        mContext = getContext();

        // The calendars are created here and must exist before setPreValues overwrites them below.
        setupDatePicker();
        setupTimePicker();
        calcDialog = new CalcDialog();
        calcDialog.getSettings()
                .setExpressionShown(true)
                .setExpressionEditable(true)
                .setNumberFormat(AccountsActivity.currencyFormat);
        // The hint shows zero in the shared currency format.
        amountTv.setHint(AccountsActivity.currencyFormat.format(0L));

        amountTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Float.toString keeps the short decimal form: 0.1f seeds the calculator with 0.1,
                // where new BigDecimal(0.1f) would give 0.100000001490116119384765625.
                BigDecimal value = new BigDecimal(Float.toString(amountEntered));
                calcDialog.getSettings().setInitialValue(value);
                calcDialog.show(getChildFragmentManager(), "calc_dialog");
            }
        });

        // The background and both picker buttons take the credit or debit colour.
        if (isCredit) {
            rootLayout.setBackgroundColor(Utilities.getCreditColour());
            dateButton.setBackgroundTintList(ColorStateList.valueOf(Utilities.getCreditColour()));
            timeButton.setBackgroundTintList(ColorStateList.valueOf(Utilities.getCreditColour()));
        } else {
            rootLayout.setBackgroundColor(Utilities.getDebitColour());
            dateButton.setBackgroundTintList(ColorStateList.valueOf(Utilities.getDebitColour()));
            timeButton.setBackgroundTintList(ColorStateList.valueOf(Utilities.getDebitColour()));
        }

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createTransaction();
            }
        });

        if (DetailsActivity.isEditMode) {
            setPreValues();
        }

        return rootView;
    }

    private void setupTimePicker() {

        // Starts at the current time. Its seconds are not used, because only hour and minute are
        // copied on save.
        myTimeCalendar = Calendar.getInstance();
        DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
        timeButton.setText(timeFormat.format(myTimeCalendar.getTime()));

        final TimePickerDialog.OnTimeSetListener time = new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                myTimeCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                myTimeCalendar.set(Calendar.MINUTE, minute);

                DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
                timeButton.setText(timeFormat.format(myTimeCalendar.getTime()));
            }

        };

        timeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // false asks for a 12-hour clock, and the dialog opens at the time last chosen.
                new TimePickerDialog(mContext, time, myTimeCalendar.get(Calendar.HOUR_OF_DAY), myTimeCalendar.get(Calendar.MINUTE), false).show();
            }
        });
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    private void setupDatePicker() {

        // Starts at now. Its seconds and milliseconds go into the stored timestamp, because save
        // overwrites only hour and minute.
        myCalendar = Calendar.getInstance();


        DateFormat dateFormat = DateFormat.getDateInstance();
        dateButton.setText(dateFormat.format(myCalendar.getTime()));
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                DateFormat dateFormat = DateFormat.getDateInstance();
                dateButton.setText(dateFormat.format(myCalendar.getTime()));
            }

        };

        dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens at the date last chosen. The month is zero-based on both sides, in
                // Calendar and in DatePickerDialog.
                new DatePickerDialog(mContext, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }


    void setPreValues() {
        titleEdit.setText(DetailsActivity.transactions.get(DetailsActivity.pos).getTitle());
        amountTv.setText(AccountsActivity.currencyFormat.format(DetailsActivity.transactions.get(DetailsActivity.pos).getAmount()));
        // Save reads amountEntered, not the text, so it must match the amount shown.
        amountEntered = DetailsActivity.transactions.get(DetailsActivity.pos).getAmount();
        long timestamp = DetailsActivity.transactions.get(DetailsActivity.pos).getDate();

        // Stored timestamps are in seconds
        Date date = new Date(timestamp * 1000L);
        // Saving without touching the pickers keeps the entry's date and time.
        myCalendar.setTime(date);
        myTimeCalendar.setTime(date);

        dateButton.setText(DateFormat.getDateInstance().format(date));

        timeButton.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(date));

        descEdit.setText(DetailsActivity.transactions.get(DetailsActivity.pos).getDescription());
    }

    private void createTransaction() {

        // A title of only spaces is refused with a toast, and the form stays open.
        if (titleEdit.getText().toString().trim().equals("")) {
            Toast.makeText(mContext, "Enter Title For Transaction", Toast.LENGTH_SHORT).show();
            return;
        }

        float amount = 0.f;

        try {
            amount = amountEntered;

        } catch (NumberFormatException exception) {
            Toast.makeText(getContext(), getResources().getString(R.string.invalid_data), Toast.LENGTH_SHORT).show();
            return;
        }

        // Copying only hour and minute keeps myCalendar's seconds. For a new entry these are the
        // seconds of when the form opened; in edit mode they are the entry's own, since
        // setPreValues loaded its full timestamp.
        myCalendar.set(Calendar.HOUR_OF_DAY, myTimeCalendar.get(Calendar.HOUR_OF_DAY));
        myCalendar.set(Calendar.MINUTE, myTimeCalendar.get(Calendar.MINUTE));

        // Integer division converts to seconds: 1,700,000,000,999 ms becomes 1,700,000,000.
        long timeStamp = myCalendar.getTimeInMillis() / 1000;


        ContentValues contentValues = new ContentValues();

        contentValues.put("title", titleEdit.getText().toString());
        contentValues.put("description", descEdit.getText().toString());
        contentValues.put("amount", amount);
        // The flag comes from the constructor, not from any control on the form.
        contentValues.put("isCredit", isCredit);
        contentValues.put("date", timeStamp);

        Uri uri = getContext().getContentResolver().insert(Uri.withAppendedPath(TransactionsContract.BASE_CONTENT_URI, DetailsActivity.tableName), contentValues);

        if (uri != null) {

            // This is the same ad rule as in the dialog: a list size that is a multiple of four
            // above one, with ads enabled and not bought off.
            if (!AccountsActivity.mIsAdsFreePurchased && Utilities.IS_FIREBASE_AD_ENABLED && DetailsActivity.transactions.size() % 4 == 0 && DetailsActivity.transactions.size() > 1) {
                if (DetailsActivity.mInterstitialAd.isLoaded())
                    DetailsActivity.mInterstitialAd.show();
                else
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
            }

            // In edit mode the new row replaces the original one
            if (DetailsActivity.isEditMode) {
                deleteTransaction();
                DetailsActivity.isEditMode = false;
            }

        }

        // The host activity closes after any save that passed the title check, including one whose
        // insert returned null.
        Objects.requireNonNull(getActivity()).finish();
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
    }

    @Override
    public void onValueEntered(int requestCode, @Nullable BigDecimal value) {

        // A null value leaves the previous amount and its text unchanged.
        if (value != null) {
            amountEntered = value.floatValue();
            amountTv.setText(AccountsActivity.currencyFormat.format(amountEntered));
        }
    }

}
