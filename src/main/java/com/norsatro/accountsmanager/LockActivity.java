/*
 * Takes a PIN on one screen for two jobs, chosen by an intent extra: saving a new PIN, or checking
 * the entered PIN before opening the accounts screen. Both jobs use the same button and the
 * default shared preferences.
 */
package com.norsatro.accountsmanager;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * PIN screen. With the CREATE_NEW_PIN extra it saves the PIN entered and turns the lock on;
 * otherwise it opens AccountsActivity only for the saved PIN.
 */
public class LockActivity extends BaseActivity {

    private static final String PIN = "pin";

    SharedPreferences sharedPreferences;
    boolean createNewPin;
    EditText pinEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        createNewPin = getIntent().getBooleanExtra("CREATE_NEW_PIN", false);
        pinEditText = findViewById(R.id.pin_edit_text);
        // Only the message changes between the two modes; the field and the button stay the same.
        if (createNewPin) {
            ((TextView) findViewById(R.id.pin_message)).setText(R.string.create_pin);
        }
        findViewById(R.id.pin_ok_button).setOnClickListener(view -> checkPin());
    }

    private void checkPin() {
        String pin = pinEditText.getText().toString();
        if (createNewPin) {
            // An empty PIN is ignored with no message, so the lock is never turned on without a
            // PIN.
            if (pin.isEmpty()) {
                return;
            }
            sharedPreferences.edit().putString(PIN, pin).putBoolean("isPinEnabled", true).apply();
            Toast.makeText(this, getResources().getString(R.string.pin_saved), Toast.LENGTH_SHORT).show();
            finish();
        } else if (pin.equals(sharedPreferences.getString(PIN, null))) {
            startActivity(new Intent(this, AccountsActivity.class));
            // Finishing removes the lock screen, so back from the accounts screen does not return
            // to it.
            finish();
        } else {
            pinEditText.setText("");
            Toast.makeText(this, getResources().getString(R.string.wrong_pin), Toast.LENGTH_SHORT).show();
        }
    }
}
