/*
 * Reads six display preferences from the default shared preferences when each subclass activity is
 * created: the credit, debit and panel colours, the account and transaction card flags, and the
 * date format flag. It keeps them in fields and passes them to Utilities. On every resume it
 * rereads the same keys and recreates the activity if any value differs from the one captured at
 * creation, so onCreate runs again and reapplies them. attachBaseContext wraps the incoming
 * context through LocaleHelper with the stored language before the activity uses it.
 */
package com.norsatro.accountsmanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.norsatro.accountsmanager.utility.LocaleHelper;

// Base activity extended by all other activity
public class BaseActivity extends AppCompatActivity {

    /**
     * These starting values match the defaults used when a key is missing, and onCreate overwrites
     * them, so they only hold until then.
     */
    int currentCreditColour = Color.parseColor("#8BC24A");
    int currentDebitColour = Color.parseColor("#EA1E63");
    int currentPanelColour = Color.parseColor("#000000");
    boolean isAccountCard = true;
    boolean isTransactionCard = true;
    boolean isIndianDateFormat = true;

    /**
     * Assigned in onCreate and read in onPostResume, which the lifecycle always runs after
     * onCreate.
     */
    SharedPreferences sharedPreferences;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keys and defaults here must match those in onPostResume; if a default differed, a
        // missing key would always compare unequal and every resume would recreate the activity.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        currentCreditColour = sharedPreferences.getInt("creditColour", Color.parseColor("#8BC24A"));
        currentDebitColour = sharedPreferences.getInt("debitColour", Color.parseColor("#EA1E63"));
        currentPanelColour = sharedPreferences.getInt("panelColour", Color.parseColor("#000000"));
        isAccountCard = sharedPreferences.getBoolean("isAccountCard", true);
        isTransactionCard = sharedPreferences.getBoolean("isTransactionCard", true);
        isIndianDateFormat = sharedPreferences.getBoolean("isIndianDateFormat", true);
        // Runs inside super.onCreate, so subclasses that call it before setContentView see the new
        // values when building their views.
        setColourAndCardAndDatePattern(currentCreditColour, currentDebitColour, currentPanelColour, isAccountCard, isTransactionCard, isIndianDateFormat);
    }

    // In onPostResume, gets saved preference and if user has changed them, refreshes this activity
    @Override
    protected void onPostResume() {
        super.onPostResume();
        int newCreditColour = sharedPreferences.getInt("creditColour", Color.parseColor("#8BC24A"));
        int newDebitColour = sharedPreferences.getInt("debitColour", Color.parseColor("#EA1E63"));
        int newPanelColour = sharedPreferences.getInt("panelColour", Color.parseColor("#000000"));
        boolean newAccCard = sharedPreferences.getBoolean("isAccountCard", true);
        boolean newTransCard = sharedPreferences.getBoolean("isTransactionCard", true);
        boolean newDateFormat = sharedPreferences.getBoolean("isIndianDateFormat", true);
        // The non-short-circuit | still evaluates every comparison, with the same result as ||.
        boolean isPreferenceChanged = currentCreditColour != newCreditColour | currentDebitColour != newDebitColour | currentPanelColour != newPanelColour | isAccountCard != newAccCard | isTransactionCard != newTransCard | isIndianDateFormat != newDateFormat;
        // recreate rebuilds the activity, and the new onCreate captures the changed values, so the
        // next resume finds them equal and does not recreate again; e.g. a changed debit colour
        // triggers exactly one rebuild.
        if (isPreferenceChanged) {
            recreate();
        }
    }

    /**
     * Only onCreate calls this, so preference changes reach Utilities only through the recreate in
     * onPostResume.
     */
    private void setColourAndCardAndDatePattern(int credit, int debit, int panel, boolean accountCard, boolean transactionCard, boolean indianDateFormat) {
        Utilities.setCreditColour(credit);
        Utilities.setDebitColour(debit);
        Utilities.setPanelColour(panel);
        Utilities.setAccountCardType(accountCard);
        Utilities.setTransactionCardType(transactionCard);
        Utilities.setIndianDateFormat(indianDateFormat);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        Log.e("LANG LOCALE: ", LocaleHelper.getLanguage(newBase) + "");
        // The wrapped context must be set here, before onCreate, because resources and strings are
        // resolved from the base context.
        super.attachBaseContext(LocaleHelper.onAttach(newBase, LocaleHelper.getLanguage(newBase)));
    }
}
