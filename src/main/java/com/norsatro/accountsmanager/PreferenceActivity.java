/*
 * Settings screen that reads and writes the default shared preferences. On creation it attaches a
 * switch or click listener to each row, and each handler stores its choice under a fixed key. The
 * two switches each store a pair of booleans. The three colour rows open a colour picker whose
 * result comes back through onColorSelected and is written according to the dialog id. The
 * currency row replaces the shared AccountsActivity.currencyFormat and saves the chosen country
 * code. The PIN rows open LockActivity to set a PIN or a confirm dialog to clear it, and onResume
 * reads the PIN flag again so the remove row matches the stored state.
 */
package com.norsatro.accountsmanager;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.norsatro.accountsmanager.utility.LanguageActivity;
import com.mukesh.countrypicker.Country;
import com.mukesh.countrypicker.CountryPicker;
import com.mukesh.countrypicker.listeners.OnCountryPickerListener;

import java.text.NumberFormat;
import java.util.Locale;

public class PreferenceActivity extends BaseActivity implements ColorPickerDialogListener {

    /**
     * Default shared preferences, assigned in onCreate and then used by every handler, by onResume
     * and by loadColourIcon; onResume relies on onCreate having set it first.
     */
    SharedPreferences sharedPreferences;
    ImageView creditColour, debitColour, cardColour;
    /**
     * The remove-PIN row and its divider are always shown or hidden together, following the
     * isPinEnabled flag.
     */
    LinearLayout removePinView;
    View securityDivider;
    /**
     * Package id appended to the store link that the rate row builds.
     */
    private final String APP_PNAME = "com.norsatro.accountsmanager";// Package Name

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception thrown while wiring the screen is caught at the end and only printed, so
        // rows after the failing step are left without listeners.
        try {

            setContentView(R.layout.activity_preference);

            removePinView = findViewById(R.id.remove_pin_view);
            securityDivider = findViewById(R.id.security_divider);

            //check if pin is set
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            // The flag defaults to false, so with nothing stored both the remove row and its
            // divider are hidden.
            if (sharedPreferences.getBoolean("isPinEnabled", false)) {
                removePinView.setVisibility(View.VISIBLE);
                securityDivider.setVisibility(View.VISIBLE);
            } else {
                removePinView.setVisibility(View.GONE);
                securityDivider.setVisibility(View.GONE);
            }

            LinearLayout rateButton = findViewById(R.id.rate_view);
            LinearLayout shareButton = findViewById(R.id.share_view);
            LinearLayout feedbackButton = findViewById(R.id.feedback_view);
            LinearLayout versionName = findViewById(R.id.version_view);
            LinearLayout addPin = findViewById(R.id.add_remove_pin_view);
            LinearLayout creditColourView = findViewById(R.id.credit_view);
            LinearLayout debitColourView = findViewById(R.id.debit_view);
            LinearLayout panelColourView = findViewById(R.id.panel_view);

            final SwitchCompat transactionModeSwitch = findViewById(R.id.trans_card_switch);
            final SwitchCompat dateFormatSwitch = findViewById(R.id.date_switch);

            final TextView changeCurrency = findViewById(R.id.change_currency_tv);
            TextView changeLanguage = findViewById(R.id.change_lang_tv);
            creditColour = findViewById(R.id.credit_colour);
            debitColour = findViewById(R.id.debit_colour);
            cardColour = findViewById(R.id.account_card_colour);

            // Paints the three swatches from the stored colours before any picker has been opened.
            loadColourIcon();

            changeLanguage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(PreferenceActivity.this, LanguageActivity.class));
                }
            });

            // The switch starts checked when toggleStateDate has never been written, even though
            // isIndianDateFormat is only stored after the first toggle.
            dateFormatSwitch.setChecked(sharedPreferences.getBoolean("toggleStateDate", true));
            dateFormatSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // Both branches write isIndianDateFormat and toggleStateDate with the same
                    // value as isChecked; toggleStateDate is the key read back to position the
                    // switch on the next visit.
                    if (buttonView.getId() == dateFormatSwitch.getId()) {

                        if (isChecked) {
                            // Indian
                            sharedPreferences.edit().putBoolean("isIndianDateFormat", true).apply();
                            sharedPreferences.edit().putBoolean("toggleStateDate", isChecked).apply();
                        } else {
                            // foreign
                            sharedPreferences.edit().putBoolean("isIndianDateFormat", false).apply();
                            sharedPreferences.edit().putBoolean("toggleStateDate", isChecked).apply();
                        }
                    }
                }
            });

            // Same pattern as the date switch: toggleState2 restores the switch and defaults to
            // checked, while isTransactionCard records transaction card when checked and balance
            // card when unchecked.
            transactionModeSwitch.setChecked(sharedPreferences.getBoolean("toggleState2", true));
            transactionModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if (buttonView.getId() == transactionModeSwitch.getId()) {

                        if (isChecked) {
                            //transaction card selected
                            sharedPreferences.edit().putBoolean("isTransactionCard", true).apply();
                            sharedPreferences.edit().putBoolean("toggleState2", isChecked).apply();
                        } else {
                            //balance card selected
                            sharedPreferences.edit().putBoolean("isTransactionCard", false).apply();
                            sharedPreferences.edit().putBoolean("toggleState2", isChecked).apply();
                        }
                    }
                }
            });

            creditColourView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Each picker opens on the current colour with a dialog id of 0 for credit, 1
                    // for debit or 2 for panel, and onColorSelected uses that id to choose which
                    // key to write.
                    ColorPickerDialog.newBuilder()
                            .setColor(Utilities.getCreditColour())
                            .setDialogId(0)
                            .show(PreferenceActivity.this);
                }
            });

            debitColourView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ColorPickerDialog.newBuilder()
                            .setColor(Utilities.getDebitColour())
                            .setDialogId(1)
                            .show(PreferenceActivity.this);
                }
            });

            panelColourView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ColorPickerDialog.newBuilder()
                            .setColor(Utilities.getPanelColour())
                            .setDialogId(2)
                            .show(PreferenceActivity.this);
                }
            });

            addPin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setPin();
                }
            });

            removePinView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removePin();
                }
            });

            rateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The market: scheme opens this package's store page. As for feedback, the tap
                    // does nothing on a device with no app that handles that scheme.
                    Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + APP_PNAME));
                    if (rateIntent.resolveActivity(getPackageManager()) != null) {
                        PreferenceActivity.this.startActivity(rateIntent);
                    }
                }
            });

            versionName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Plain-text send intent carrying the share_message string, so any app that
                    // accepts text/plain send intents can receive it.
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_message));
                    intent.setType("text/plain");
                    startActivity(intent);
                }
            });

            feedbackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mailMayank();
                }
            });

            changeCurrency.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The picker reports the chosen country, and its code becomes the region of an
                    // English locale; for example, a code of IN gives Locale("en", "IN") and that
                    // locale's currency format.
                    CountryPicker countryPicker = new CountryPicker.Builder().with(PreferenceActivity.this)
                            .listener(new OnCountryPickerListener() {
                                @Override
                                public void onSelectCountry(Country country) {

                                    try {
                                        // The shared static format is replaced first and the code
                                        // is saved last, so a NullPointerException in these steps
                                        // skips the save and shows the unsupported message
                                        // instead.
                                        AccountsActivity.currencyFormat = NumberFormat.getCurrencyInstance(new Locale("en", country.getCode()));
                                        Toast.makeText(PreferenceActivity.this, getResources().getString(R.string.currency_changed), Toast.LENGTH_LONG).show();
                                        sharedPreferences.edit().putString("code", country.getCode()).apply();

                                    } catch (NullPointerException e) {
                                        Toast.makeText(PreferenceActivity.this, getResources().getString(R.string.unsupported), Toast.LENGTH_LONG).show();
                                    }
                                }
                            })
                            .build();
                    countryPicker.showDialog(PreferenceActivity.this);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A PIN set on the lock screen shows the remove-PIN row on return here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs straight after onCreate, so on first display the rows are set twice,
        // both times from the same key with the same default.
        int pinRows = sharedPreferences.getBoolean("isPinEnabled", false) ? View.VISIBLE : View.GONE;
        removePinView.setVisibility(pinRows);
        securityDivider.setVisibility(pinRows);
    }

    /**
     * Paints each swatch with its stored colour, falling back to a fixed hex default when that key
     * has never been written; it runs again after every colour pick.
     */
    private void loadColourIcon() {
        creditColour.setBackgroundColor(sharedPreferences.getInt("creditColour", Color.parseColor("#8BC24A")));
        debitColour.setBackgroundColor(sharedPreferences.getInt("debitColour", Color.parseColor("#EA1E63")));
        cardColour.setBackgroundColor(sharedPreferences.getInt("panelColour", Color.parseColor("#000000")));
    }

    public void setPin() {
        // Opens the lock screen in creation mode through the CREATE_NEW_PIN extra; the flag it
        // stores is picked up by onResume when the user returns here.
        Intent intent = new Intent(this, LockActivity.class);
        intent.putExtra("CREATE_NEW_PIN", true);
        startActivity(intent);
    }

    /**
     * Asks for confirmation before disabling the PIN; the cancel button only closes the dialog.
     */
    public void removePin() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.confirm_delete));
        builder.setPositiveButton(getResources().getString(R.string.remove_pin), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Only the isPinEnabled flag is cleared. The rows are hidden directly because
                // closing the dialog does not run onResume while this screen stays in front.
                sharedPreferences.edit().putBoolean("isPinEnabled", false).apply();
                removePinView.setVisibility(View.GONE);
                securityDivider.setVisibility(View.GONE);
                Toast.makeText(PreferenceActivity.this, getResources().getString(R.string.pin_removed), Toast.LENGTH_SHORT).show();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        final AlertDialog warningDialog = builder.create();
        warningDialog.show();
    }

    /**
     * Opens an email app with a recipient and the subject Feedback. ACTION_SENDTO with mailto:
     * data limits the match to email apps, and nothing happens when no such app is installed.
     */
    public void mailMayank() {
        String[] mailto = {"feedback@accounts.example", ""};
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        sendIntent.setData(Uri.parse("mailto:"));
        sendIntent.putExtra(Intent.EXTRA_EMAIL, mailto);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
        if (sendIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(sendIntent);
        }
    }

    /**
     * Receives the result of every picker above: id 0 writes the credit colour, id 1 the debit
     * colour and any other id the panel colour, then the swatches are repainted from preferences.
     */
    @Override
    public void onColorSelected(int dialogId, int color) {
        if (dialogId == 0) {
            sharedPreferences.edit().putInt("creditColour", color).apply();
        } else if (dialogId == 1) {
            sharedPreferences.edit().putInt("debitColour", color).apply();
        } else {
            sharedPreferences.edit().putInt("panelColour", color).apply();
        }
        Toast.makeText(this, getResources().getString(R.string.saved), Toast.LENGTH_SHORT).show();
        loadColourIcon();
    }

    /**
     * Required by the listener interface; dismissing a picker without choosing a colour writes
     * nothing.
     */
    @Override
    public void onDialogDismissed(int dialogId) {

    }
}
