/*
 * Checks what AccountsActivity does at start with remote config values: whether it offers an
 * update, required or optional, and whether ads show. Each test writes key=value lines to a
 * temporary file and names that file in the firebase.remoteconfig.file system property. startWith
 * then starts the screen twice, so the values are first fetched and activated and then read. After
 * each test an empty file is fetched and activated, so no value reaches the next test, and then
 * the property is cleared. The ad tests go on into a details screen, and they detect an
 * interstitial by its log line under the Ads tag.
 */
package com.norsatro.accountsmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

public class StartChecksTest extends AppTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Serves the given remote values, and starts AccountsActivity twice: the first start fetches
     * and activates them, the second reads them.
     */
    AccountsActivity startWith(String values) throws Exception {
        // Each call writes a new temporary file, which the rule deletes after the test.
        File file = folder.newFile();
        Files.write(file.toPath(), values.getBytes());
        System.setProperty("firebase.remoteconfig.file", file.getPath());
        accountsScreen();
        return accountsScreen();
    }

    @After
    public void clearTheRemoteValues() throws Exception {
        // Serves an empty file and activates it, because activated values stay in the
        // FirebaseRemoteConfig instance and would otherwise carry into the next test. The property
        // is cleared only after the fetch has used it.
        System.setProperty("firebase.remoteconfig.file", folder.newFile().getPath());
        FirebaseRemoteConfig.getInstance().fetch();
        FirebaseRemoteConfig.getInstance().activate();
        System.clearProperty("firebase.remoteconfig.file");
    }

    static String title(AlertDialog dialog) {
        // Reads the dialog title from the alertTitle view of appcompat's dialog layout.
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    @Test
    public void aRequiredUpdateSendsToTheStore() throws Exception {
        // Version 22 is above 21, which the no-update test treats as the same version, so the
        // required-update dialog appears.
        AccountsActivity activity = startWith("force_update_required=true\nforce_update_current_version=22\n"
                + "force_update_store_url=market://details?id=com.norsatro.accountsmanager\n");
        AlertDialog dialog = latestDialog();
        assertEquals(app.getString(R.string.update_required_title), title(dialog));
        // A required update hides the decline button, so the dialog offers only the way to the
        // store.
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        // The store link has to resolve before the click, or no activity would be started.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.norsatro.accountsmanager")), installedApp("com.example.store"));
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.norsatro.accountsmanager"), store.getData());
    }

    @Test
    public void anOptionalUpdateCanBeDeclined() throws Exception {
        AccountsActivity activity = startWith("force_update_required=false\nforce_update_current_version=22\n");
        AlertDialog dialog = latestDialog();
        assertEquals(app.getString(R.string.update_available_title), title(dialog));
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        // Declining closes the dialog and starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void noUpdateIsOfferedForTheSameOrAnUnsetVersion() throws Exception {
        // The cases are the same version 21, no values at all, required with no version, and a
        // version of 2.1 that is not a whole number. None of them may show a dialog.
        for (String values : new String[]{"force_update_required=true\nforce_update_current_version=21\n", "",
                "force_update_required=true\n", "force_update_current_version=2.1\n"}) {
            // Clears the dialogs recorded so far, so a dialog from an earlier pass cannot satisfy
            // the null check.
            ShadowDialog.reset();
            startWith(values);
            assertNull(ShadowDialog.getLatestDialog());
        }
    }

    DetailsActivity detailsWithAds(String adsEnabled, int entries) throws Exception {
        startWith("is_ad_enabled=" + adsEnabled + "\n");
        // new float[entries] gives that many entries, each with an amount of 0.
        return details(account("Cash", 0, new float[entries]), "Cash");
    }

    static void quickAdd(DetailsActivity activity) {
        activity.findViewById(R.id.fab_add_transaction).performClick();
        AlertDialog dialog = latestDialog();
        type(dialog, R.id.trans_title_edit_text, "Coffee");
        type(dialog, R.id.amount_edit_text, "3");
        click(dialog, AlertDialog.BUTTON_POSITIVE);
    }

    static boolean interstitialShown() {
        // An interstitial counts as shown only if the Ads log tag holds exactly this message.
        return ShadowLog.getLogsForTag("Ads").stream().anyMatch(log -> log.msg.equals("Interstitial shown"));
    }

    @Test
    public void withAdsOnTheBannerShowsAndEveryFourthEntryShowsAnInterstitial() throws Exception {
        // Starting from three entries, the first quick add shows no interstitial and the second
        // does.
        DetailsActivity activity = detailsWithAds("true", 3);
        assertTrue(Utilities.IS_FIREBASE_AD_ENABLED);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        assertTrue(DetailsActivity.mInterstitialAd.isLoaded());
        quickAdd(activity);
        assertFalse(interstitialShown());
        quickAdd(activity);
        assertTrue(interstitialShown());
    }

    @Test
    public void withAdsOffNoAdShows() throws Exception {
        // Four entries exist and ads are off, so a further add still shows no interstitial.
        DetailsActivity activity = detailsWithAds("false", 4);
        assertFalse(Utilities.IS_FIREBASE_AD_ENABLED);
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        quickAdd(activity);
        assertFalse(interstitialShown());
    }
}
