/*
 * Launch router that opens exactly one next screen and finishes itself: LockActivity when a PIN is
 * enabled, otherwise LanguageActivity on the first launch and AccountsActivity after that.
 */
package com.norsatro.accountsmanager;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.norsatro.accountsmanager.utility.LanguageActivity;
import com.norsatro.accountsmanager.utility.TinyDB;

public class SplashActivity extends BaseActivity {

    SharedPreferences sharedPreferences;
    boolean isPinProtected = false;
    TinyDB tinyDB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies to this activity's window.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        tinyDB = new TinyDB(this);

        //check if pin is set
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(SplashActivity.this);
        // The PIN check takes precedence over the first-launch check, and the assignment also
        // records the flag in isPinProtected.
        if (isPinProtected = sharedPreferences.getBoolean("isPinEnabled", false)) {
            startActivity(new Intent(SplashActivity.this, LockActivity.class));
            finish();
        } else {
            if (tinyDB.getBoolean("first_launch_done")) {
                startActivity(new Intent(SplashActivity.this, AccountsActivity.class));
                finish();
            } else {
                // The first-launch flag lives in TinyDB rather than the default preferences, and
                // it is marked before the language screen opens, so later launches go straight to
                // the accounts screen.
                tinyDB.putBoolean("first_launch_done", true);
                startActivity(new Intent(SplashActivity.this, LanguageActivity.class));
                finish();
            }
        }
    }
}
