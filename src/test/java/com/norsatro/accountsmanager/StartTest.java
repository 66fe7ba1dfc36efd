package com.norsatro.accountsmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.norsatro.accountsmanager.utility.LanguageActivity;

import org.junit.Test;

/**
 * Starts the app as the launcher does and follows the screens it opens. The README's start
 * command runs this class: it prints each screen with its visible texts.
 */
public class StartTest extends AppTest {

    /**
     * Starts the given screen and each one it opens in turn, printing them; returns the last.
     */
    static Activity follow(Intent intent) throws ClassNotFoundException {
        Activity activity = null;
        while (intent != null) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = start(type, intent);
            System.out.println("== " + type.getSimpleName() + ": " + String.join(" | ", texts(activity.getWindow().getDecorView())));
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return activity;
    }

    static Activity start() throws ClassNotFoundException {
        return follow(new Intent(Intent.ACTION_MAIN).setClassName("com.norsatro.accountsmanager", SplashActivity.class.getName()));
    }

    @Test
    public void firstStartEndsOnTheLanguageScreen() throws Exception {
        Activity last = start();
        assertEquals(LanguageActivity.class, last.getClass());
        // The title and the eight language cards.
        assertEquals(9, texts(last.findViewById(android.R.id.content)).size());
    }

    @Test
    public void englishOpensTheEmptyAccountsScreen() throws Exception {
        Activity language = start();
        language.findViewById(R.id.english_card).performClick();
        Activity accounts = follow(shadowOf(language).getNextStartedActivity());
        assertEquals(AccountsActivity.class, accounts.getClass());
        assertEquals(View.VISIBLE, accounts.findViewById(R.id.empty_state_holder).getVisibility());
        assertEquals(View.GONE, accounts.findViewById(R.id.top_header).getVisibility());
        assertTrue(accounts.findViewById(R.id.add_account_fab).isShown());
    }
}
