/*
 * Exercises the settings screen end to end and checks that each choice is both stored and applied
 * elsewhere. Colour picks are saved in the default shared preferences and recolour the details,
 * credit-debit and accounts screens. The row-style and date switches persist across a fresh
 * settings screen. A picked country sets the shared currency format and is restored at start, and
 * each language card stores its code. A PIN locks the next launcher start until it is removed, and
 * rate, share and feedback hand intents to other apps. The static AccountsActivity.currencyFormat
 * is shared by every test, so it is captured per instance and put back after each test.
 */
package com.norsatro.accountsmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;

import com.jaredrummler.android.colorpicker.ColorPanelView;
import com.norsatro.accountsmanager.utility.LanguageActivity;
import com.norsatro.accountsmanager.utility.LocaleHelper;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SettingsTest extends AppTest {

    /**
     * Captured when JUnit builds the test instance, before the test body can change the static
     * format, so restoreCurrency can put the original back.
     */
    final NumberFormat currencyFormat = AccountsActivity.currencyFormat;
    /**
     * The store that the settings screen writes and these tests read: the colour keys, the
     * currency code under "code" and the isPinEnabled flag.
     */
    final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);

    /**
     * Runs after each test, because currencyFormat is static and a changed value would otherwise
     * carry into later tests in the same run.
     */
    @After
    public void restoreCurrency() {
        AccountsActivity.currencyFormat = currencyFormat;
    }

    PreferenceActivity settings() {
        // Starts a new settings activity on each call. A second call therefore shows what was
        // persisted rather than the first instance's state in memory.
        return start(PreferenceActivity.class, new Intent(app, PreferenceActivity.class));
    }

    /**
     * Opens a colour row's picker, checks it starts at the current colour and picks another.
     */
    static int pickColour(PreferenceActivity settings, int row, int current) {
        settings.findViewById(row).performClick();
        idle();
        // The picker dialog is located by its fragment tag. Its "color" argument is the colour it
        // opened at, which must match the row's current colour.
        DialogFragment picker = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("color-picker-dialog");
        assertEquals(current, picker.requireArguments().getInt("color"));
        AlertDialog dialog = (AlertDialog) picker.getDialog();
        // Picks #F44336 unless that is already current, in which case it picks #2196F3. The new
        // colour therefore always differs from the start, and the saved value proves a change.
        int colour = current == Color.parseColor("#F44336") ? Color.parseColor("#2196F3") : Color.parseColor("#F44336");
        // Clicks the swatch whose panel shows exactly the chosen colour, so that colour has to be
        // one of the dialog's swatches.
        find(dialog.getWindow().getDecorView(), view -> view instanceof ColorPanelView && ((ColorPanelView) view).getColor() == colour).performClick();
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        // Confirming the dialog saves the colour and shows the saved toast. The assertion checks
        // the latest toast, so it must come right after the click.
        assertEquals(settings.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
        return colour;
    }

    @Test
    public void pickedColoursAreSavedAndRecolourTheScreens() {
        // Opens an account's details screen with one entry of 10, then stops it in the background.
        // This lets the test check that the screen picks up new colours when it comes back, not
        // only when it is first created.
        ActivityController<DetailsActivity> details = Robolectric.buildActivity(DetailsActivity.class,
                new Intent(app, DetailsActivity.class).putExtra("tableId", account("Cash", 0, 10f)).putExtra("tableTitle", "Cash")).setup();
        details.pause().stop();

        PreferenceActivity settings = settings();
        // Each pick starts from the colour that Utilities reports as current and returns the one
        // chosen.
        int credit = pickColour(settings, R.id.credit_view, Utilities.getCreditColour());
        int debit = pickColour(settings, R.id.debit_view, Utilities.getDebitColour());
        int panel = pickColour(settings, R.id.panel_view, Utilities.getPanelColour());
        // A missing key would read as the fallback 0, which differs from any picked colour, so
        // these checks fail unless the pick was written.
        assertEquals(credit, preferences.getInt("creditColour", 0));
        assertEquals(debit, preferences.getInt("debitColour", 0));
        assertEquals(panel, preferences.getInt("panelColour", 0));
        // The settings screen's own swatch for the credit row is repainted as well.
        assertEquals(credit, ((ColorDrawable) settings.findViewById(R.id.credit_colour).getBackground()).getColor());

        // Brings the stopped details screen back through restart, start, resume and postResume,
        // the order Android follows when returning to an activity.
        details.restart().start().resume().postResume();
        idle();
        // The account's only entry, the 10 given above, is painted with the newly picked credit
        // colour.
        assertEquals(credit, background(row(details.get(), R.id.transactions_recycler_view, 0).findViewById(R.id.single_transaction)));
        // An is_credit extra of false opens the debit form, whose root layout takes the debit
        // colour.
        CreditDebitActivity screen = start(CreditDebitActivity.class, new Intent(app, CreditDebitActivity.class).putExtra("is_credit", false));
        assertEquals(debit, background(screen.findViewById(R.id.root_layout)));
        AccountsActivity accounts = accountsScreen();
        // Rows on the accounts list take the panel colour.
        assertEquals(panel, background(row(accounts, R.id.accounts_recycler_view, 0)));
    }

    static int background(View view) {
        // Expects a plain ColorDrawable background; any other drawable ends in a
        // ClassCastException.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void rowStyleAndDateFormatApplyAndAreKept() {
        // Unchecking the switches has to persist on its own, with no save step. The next
        // settings() call builds a new activity that must read them back unchecked.
        PreferenceActivity settings = settings();
        ((SwitchCompat) settings.findViewById(R.id.trans_card_switch)).setChecked(false);
        ((SwitchCompat) settings.findViewById(R.id.date_switch)).setChecked(false);
        settings = settings();
        assertFalse(((SwitchCompat) settings.findViewById(R.id.trans_card_switch)).isChecked());
        assertFalse(((SwitchCompat) settings.findViewById(R.id.date_switch)).isChecked());

        // With the card switch off, the row is the plain single_transaction layout rather than a
        // card.
        View row = row(details(account("Cash", 0, 10f), "Cash"), R.id.transactions_recycler_view, 0);
        assertEquals(R.id.single_transaction, row.getId());
        // With the date switch off, the date is shown as MM/dd/yy. The expected text uses the same
        // pattern and the default locale, so the check holds under any locale.
        assertEquals(new SimpleDateFormat("MM/dd/yy", Locale.getDefault()).format(new Date(1700000000000L)),
                text(row, R.id.date_tv));
    }

    @Test
    public void pickedCountrySetsTheCurrencyWhichIsRestoredAtStart() {
        PreferenceActivity settings = settings();
        settings.findViewById(R.id.change_currency_tv).performClick();
        android.app.AlertDialog picker = latestDialog();
        ListView countries = picker.getListView();
        // Looks through the country list for the row whose text is Japan. It clicks that row by
        // position, with a null view, which is enough to fire the list's item listener.
        for (int i = 0; i < countries.getCount(); i++) {
            if ("Japan".equals(countries.getItemAtPosition(i).toString())) {
                countries.performItemClick(null, i, i);
            }
        }
        // The country becomes an "en" locale with that country code, and its currency instance
        // becomes the shared format. NumberFormat equality compares format settings, not identity.
        assertEquals(NumberFormat.getCurrencyInstance(new Locale("en", "JP")), AccountsActivity.currencyFormat);
        assertEquals("JP", preferences.getString("code", null));
        assertEquals(settings.getString(R.string.currency_changed), ShadowToast.getTextOfLatestToast());

        // Puts back the old format so the next assertion can pass only if AccountsActivity
        // restores the currency from the stored "JP" code when it starts.
        AccountsActivity.currencyFormat = currencyFormat;
        account("Cash", 1500f);
        AccountsActivity accounts = accountsScreen();
        assertEquals(NumberFormat.getCurrencyInstance(new Locale("en", "JP")), AccountsActivity.currencyFormat);
        // The first shown line is the account title followed by its 1500 balance in the restored
        // currency.
        assertEquals("Cash " + AccountsActivity.currencyFormat.format(1500f), shown(accounts).get(0));
    }

    @Test
    public void eachLanguageCardStoresItsCodeAndRestartsInIt() throws Exception {
        // Entry i is the code expected after clicking cards[i], so the two arrays must stay in the
        // same order.
        String[] codes = {"en", "hi", "bho", "de", "fr", "it", "ja", "ru"};
        int[] cards = {R.id.english_card, R.id.hindi_card, R.id.hinglish_card, R.id.german_card,
                R.id.french_card, R.id.italian_card, R.id.japanese_card, R.id.russian_card};
        // On a first start the launcher path ends on the language screen, as StartTest checks.
        Activity language = StartTest.start();
        for (int i = 0; i < cards.length; i++) {
            language.findViewById(cards[i]).performClick();
            assertEquals(codes[i], LocaleHelper.getLanguage(app));
            // Each card click stores its code and starts AccountsActivity. getNextStartedActivity
            // removes that intent from the queue, so each pass sees only its own start.
            assertEquals(AccountsActivity.class.getName(), shadowOf(language).getNextStartedActivity().getComponent().getClassName());
        }
        language.findViewById(R.id.german_card).performClick();
        // Follows the German card's start into AccountsActivity. Its resource configuration and
        // the static locale must both be "de".
        Activity accounts = StartTest.follow(shadowOf(language).getNextStartedActivity());
        assertEquals("de", accounts.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("de", AccountsActivity.locale);

        // Once a language is stored, a launcher start goes straight to accounts and skips the
        // language screen.
        assertEquals(AccountsActivity.class, StartTest.start().getClass());
        settings().findViewById(R.id.change_lang_tv).performClick();
        assertEquals(LanguageActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pinLocksTheNextStartUntilRemoved() throws Exception {
        PreferenceActivity settings = settings();
        // With no PIN yet, the remove option is hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.remove_pin_view).getVisibility());
        settings.findViewById(R.id.add_remove_pin_view).performClick();
        // Adding a PIN opens LockActivity in create mode, flagged by the CREATE_NEW_PIN extra.
        Intent create = shadowOf(settings).getNextStartedActivity();
        assertTrue(create.getBooleanExtra("CREATE_NEW_PIN", false));
        LockActivity lock = start(LockActivity.class, create);
        ((EditText) lock.findViewById(R.id.pin_edit_text)).setText("2580");
        lock.findViewById(R.id.pin_ok_button).performClick();
        assertTrue(preferences.getBoolean("isPinEnabled", false));
        // Saving the new PIN sets the flag and closes the lock screen.
        assertTrue(lock.isFinishing());

        // With a PIN set, a launcher start stops at LockActivity, because follow returns the last
        // screen and the lock screen starts nothing until a correct PIN is entered.
        lock = (LockActivity) StartTest.start();
        ((EditText) lock.findViewById(R.id.pin_edit_text)).setText("1111");
        lock.findViewById(R.id.pin_ok_button).performClick();
        assertEquals(lock.getString(R.string.wrong_pin), ShadowToast.getTextOfLatestToast());
        // A wrong PIN shows a toast, starts nothing and leaves the lock screen open.
        assertNull(shadowOf(lock).getNextStartedActivity());
        assertFalse(lock.isFinishing());
        ((EditText) lock.findViewById(R.id.pin_edit_text)).setText("2580");
        lock.findViewById(R.id.pin_ok_button).performClick();
        // The right PIN moves on to the accounts screen.
        assertEquals(AccountsActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());

        settings = settings();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.remove_pin_view).getVisibility());
        settings.findViewById(R.id.remove_pin_view).performClick();
        click(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        // Reads with a default of true, so this passes only if the key is present and stored as
        // false after the removal is confirmed.
        assertFalse(preferences.getBoolean("isPinEnabled", true));
        // Without a PIN, a launcher start no longer ends on the lock screen.
        assertNotEquals(LockActivity.class, StartTest.start().getClass());
    }

    @Test
    public void rateShareAndFeedbackHandOnToOtherApps() {
        PreferenceActivity settings = settings();
        settings.findViewById(R.id.rate_view).performClick();
        // While no app can handle the store link, rate starts nothing rather than failing.
        assertNull(shadowOf(settings).getNextStartedActivity());
        // Registers an installed app that resolves the market link, so the next rate click can
        // start it.
        shadowOf(settings.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.norsatro.accountsmanager")), installedApp("com.example.store"));
        settings.findViewById(R.id.rate_view).performClick();
        Intent rate = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("market://details?id=com.norsatro.accountsmanager"), rate.getData());

        settings.findViewById(R.id.share_view).performClick();
        Intent share = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // Share starts a plain-text send carrying the app's share message.
        assertEquals(settings.getString(R.string.share_message), share.getStringExtra(Intent.EXTRA_TEXT));

        settings.findViewById(R.id.feedback_view).performClick();
        // Feedback behaves like rate: it starts nothing until some app resolves the mailto intent.
        assertNull(shadowOf(settings).getNextStartedActivity());
        shadowOf(settings.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), installedApp("com.example.mail"));
        settings.findViewById(R.id.feedback_view).performClick();
        Intent feedback = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
        assertEquals(Uri.parse("mailto:"), feedback.getData());
    }
}
