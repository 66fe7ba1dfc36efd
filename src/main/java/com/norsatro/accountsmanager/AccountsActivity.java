/*
 * Hosts the accounts list and the two chart screens in one container, and swaps fragments when a
 * bottom navigation item is tapped. On creation it reads the saved language and currency into
 * static fields that the list adapter reads when it formats amounts. It then asks
 * ForceUpdateChecker whether an update is due, and shows a blocking or an optional dialog in
 * reply. Each time it resumes, it schedules or cancels the daily auto-backup job to match the
 * saved switch.
 */
package com.norsatro.accountsmanager;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.norsatro.accountsmanager.report.NegativeChartFragment;
import com.norsatro.accountsmanager.report.PositiveChartFragment;
import com.norsatro.accountsmanager.utility.ForceUpdateChecker;
import com.norsatro.accountsmanager.utility.LocaleHelper;
import com.norsatro.accountsmanager.utility.MyWorker;
import com.norsatro.accountsmanager.utility.TinyDB;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Main screen: the accounts list and the two balance charts behind a bottom navigation, and the
 * menu to settings and backups. It restores the saved currency and language for every screen.
 */
public class AccountsActivity extends BaseActivity implements ForceUpdateChecker.OnUpdateNeededListener {

    private static final String AUTO_BACKUP_WORK = "auto_backup";

    /**
     * No purchase flow exists, so ads stay on for every user.
     */
    public static boolean mIsAdsFreePurchased = false;
    /**
     * AccountsAdapter reads this for every balance. It starts as the device's currency, and
     * onCreate replaces it when a currency code is saved.
     */
    public static NumberFormat currencyFormat = NumberFormat.getCurrencyInstance();
    public static String locale = Locale.getDefault().getLanguage();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accounts);

        locale = LocaleHelper.getLanguage(this);
        String code = sharedPreferences.getString("code", null);
        if (code != null) {
            // The saved code is used as the country of an English locale: a code of "GB", for
            // example, makes 1200.5 format as £1,200.50. With no saved code the previous format is
            // kept.
            currencyFormat = NumberFormat.getCurrencyInstance(new Locale("en", code));
        }

        BottomNavigationView bottomNavigationView = findViewById(R.id.bottom_navigation);
        // Any item other than the two chart items, including the accounts item, shows the accounts
        // list. Returning true marks the tapped item as selected.
        bottomNavigationView.setOnNavigationItemSelectedListener(item -> {
            int id = item.getItemId();
            if (id == R.id.navigation_positive) {
                openFragment(new PositiveChartFragment());
            } else if (id == R.id.navigation_negative) {
                openFragment(new NegativeChartFragment());
            } else {
                openFragment(new AccountFragment());
            }
            return true;
        });
        // On a recreated screen the fragment manager has already restored the shown fragment, and
        // the recreated account dialogs look it up in this container. Adding a new fragment here
        // would replace it.
        if (savedInstanceState == null) {
            openFragment(new AccountFragment());
        }

        ForceUpdateChecker.with(this).onUpdateNeeded(this).check();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Follows the auto-backup switch of CloudBackupActivity each time this screen shows.
        WorkManager workManager = WorkManager.getInstance(this);
        if (new TinyDB(this).getBoolean(Utilities.AUTO_BACKUP_ENABLED_KEY)) {
            // The KEEP policy leaves a job already scheduled under the same name untouched, so
            // resuming often does not restart its one-day period.
            PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(MyWorker.class, 1, TimeUnit.DAYS).build();
            workManager.enqueueUniquePeriodicWork(AUTO_BACKUP_WORK, ExistingPeriodicWorkPolicy.KEEP, request);
        } else {
            // Cancelling a name with no scheduled work does nothing, so this can run on every
            // resume while the switch is off.
            workManager.cancelUniqueWork(AUTO_BACKUP_WORK);
        }
    }

    private void openFragment(Fragment fragment) {
        // replace removes the fragments already in the container, so the tapped screen is the only
        // one shown there.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.accounts_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            startActivity(new Intent(this, PreferenceActivity.class));
        } else if (id == R.id.action_backup) {
            startActivity(new Intent(this, BackupActivity.class));
        } else if (id == R.id.action_cloud_backup) {
            startActivity(new Intent(this, CloudBackupActivity.class));
        }
        // The chosen screen is started first, and the superclass result is still returned for
        // every item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onUpdateNeeded(String updateUrl) {
        // Because it is not cancelable, back or a tap outside cannot close it, and its only button
        // opens the store link.
        new AlertDialog.Builder(this)
                .setTitle(R.string.update_required_title)
                .setMessage(R.string.update_required)
                .setCancelable(false)
                .setPositiveButton(R.string.update, (dialog, which) -> openStore(updateUrl))
                .show();
    }

    @Override
    public void onUpdateAvailable(String updateUrl) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.update_available_title)
                .setMessage(R.string.update_available)
                .setPositiveButton(R.string.update, (dialog, which) -> openStore(updateUrl))
                .setNegativeButton(R.string.no_thanks, null)
                .show();
    }

    private void openStore(String updateUrl) {
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
        // As on the settings' rate row, nothing opens on a device with no app for the link.
        if (store.resolveActivity(getPackageManager()) != null) {
            startActivity(store);
        }
    }
}
