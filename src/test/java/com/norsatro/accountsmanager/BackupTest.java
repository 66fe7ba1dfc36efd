/*
 * Checks the backup screens from start to finish. A local backup shares the database file through
 * a file provider, and a local restore copies a picked file over it. Cloud backup, cloud restore
 * and the periodic auto backup move the same file to and from a storage folder. Each test builds
 * accounts through the shared helpers, drives the activity by clicks and simulated results, then
 * compares raw database bytes and what a restarted accounts screen lists. The before and after
 * methods set and clear the system properties that the cloud assertions rely on, so every test
 * starts with an empty storage folder.
 */
package com.norsatro.accountsmanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.norsatro.accountsmanager.database.TransactionsContract;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class BackupTest extends AppTest {

    /**
     * A fresh temporary folder for each test, deleted afterwards; it is both the cloud storage
     * root and the place where backup files are written.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Path of the app's live database file; tests compare its raw bytes before and after each
     * backup or restore.
     */
    File database;

    @Before
    public void useALocalBucket() {
        // The cloud tests expect uploads to land in this folder, under a subfolder named by the
        // email set next; see cloudCopy.
        System.setProperty("firebase.storage.dir", folder.getRoot().getPath());
        System.setProperty("firebase.auth.email", "anna@example.com");
        database = app.getDatabasePath("accounts.db");
    }

    @After
    public void forgetTheBucket() {
        // Clearing both properties keeps one test's storage folder and email from reaching later
        // tests run in the same JVM.
        System.clearProperty("firebase.storage.dir");
        System.clearProperty("firebase.auth.email");
    }

    /**
     * The accounts AccountsActivity lists when it starts from the intent the screen opened.
     */
    List<String> restartedAccounts(Activity activity) {
        // Restoring ends by starting AccountsActivity; Robolectric only records started intents,
        // so the test starts the screen itself from the recorded intent to see what it lists.
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccountsActivity.class.getName(), restart.getComponent().getClassName());
        return shown(start(AccountsActivity.class, restart));
    }

    @Test
    public void localBackupSharesTheDatabaseFile() throws Exception {
        account("Cash", 5f);
        BackupActivity backup = start(BackupActivity.class, new Intent(app, BackupActivity.class));
        backup.findViewById(R.id.backup_button).performClick();

        // The share goes through a chooser, so the real share intent sits in the chooser's
        // EXTRA_INTENT and the file URI sits in that intent's EXTRA_STREAM.
        Intent chooser = shadowOf(backup).getNextStartedActivity();
        Uri stream = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.norsatro.accountsmanager.database.CustomFileProvider", stream.getAuthority());
        // Reading through the content resolver shows that the provider serves the database itself:
        // every byte must match the file on disk.
        try (InputStream in = app.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(Files.readAllBytes(database.toPath()), in.readAllBytes());
        }
    }

    /**
     * A backup file of a database that holds one account, "Savings"; the live database then holds
     * "Cash" only.
     */
    File backupOfSavings() throws Exception {
        String savings = account("Savings", 900f);
        // newFile already creates an empty backup.db, so the copy below needs REPLACE_EXISTING or
        // it would throw FileAlreadyExistsException.
        File backup = folder.newFile("backup.db");
        Files.copy(database.toPath(), backup.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // Deleting the Savings row after copying leaves the backup holding Savings and the live
        // database without it; adding Cash then makes the two files differ, so a restore is
        // visible.
        app.getContentResolver().delete(TransactionsContract.HEAD_TABLE_URI, "id=?", new String[]{savings});
        account("Cash", 5f);
        return backup;
    }

    @Test
    public void localRestoreCopiesThePickedFileOverTheDatabase() throws Exception {
        File backup = backupOfSavings();
        BackupActivity activity = start(BackupActivity.class, new Intent(app, BackupActivity.class));
        activity.findViewById(R.id.restore_button).performClick();
        // The first click asks for storage permission; feeding back a denial with request code 1
        // must show the denied toast.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.denied), ShadowToast.getTextOfLatestToast());

        // With the permission granted, the same click goes straight to the file picker, wrapped in
        // a chooser whose inner intent is ACTION_GET_CONTENT.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.restore_button).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        // Delivering RESULT_OK with the backup's file URI as data plays the user's pick; the
        // activity restores from that URI.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(backup)));

        // After the restore the database bytes equal the backup's, and the restarted accounts
        // screen lists Savings at 900 instead of Cash at 5.
        assertArrayEquals(Files.readAllBytes(backup.toPath()), Files.readAllBytes(database.toPath()));
        assertEquals(Arrays.asList("Savings " + AccountsActivity.currencyFormat.format(900)), restartedAccounts(activity));
    }

    @Test
    public void anUnreadableFileIsNotRestored() throws Exception {
        account("Cash", 5f);
        // Snapshot of the database taken before the failed restore, to show afterwards that it is
        // left untouched.
        byte[] data = Files.readAllBytes(database.toPath());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BackupActivity activity = start(BackupActivity.class, new Intent(app, BackupActivity.class));
        activity.findViewById(R.id.restore_button).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        // missing.db is never created, so opening the picked URI fails; the expected result is the
        // restore_error toast and an unchanged database.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(folder.getRoot(), "missing.db"))));

        assertEquals(app.getString(R.string.restore_error), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(data, Files.readAllBytes(database.toPath()));
    }

    /**
     * Where the cloud backup is expected to appear: the storage folder, then a subfolder named
     * after the configured email, then accounts.db.
     */
    File cloudCopy() {
        return new File(folder.getRoot(), "anna@example.com/accounts.db");
    }

    @Test
    public void cloudBackupUploadsTheDatabaseAndRecordsTheDate() throws Exception {
        account("Cash", 5f);
        CloudBackupActivity activity = start(CloudBackupActivity.class, new Intent(app, CloudBackupActivity.class));
        // The backup button asks for confirmation first; only the dialog's positive button starts
        // the upload.
        activity.findViewById(R.id.cloud_backup_button).performClick();
        click(latestDialog(), AlertDialog.BUTTON_POSITIVE);

        assertArrayEquals(Files.readAllBytes(database.toPath()), Files.readAllBytes(cloudCopy().toPath()));
        assertEquals(app.getString(R.string.backup_completed), ShadowToast.getTextOfLatestToast());
        // The manual backup's message uses a numeric month; both the stored ab_message preference
        // and the label on a newly started screen must carry today's date.
        String today = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(System.currentTimeMillis());
        assertEquals("Last Backup Successful on " + today, PreferenceManager.getDefaultSharedPreferences(app).getString("ab_message", null));
        // A new screen instance is started so that the label comes from what the backup stored,
        // not from the screen that ran the backup.
        activity = start(CloudBackupActivity.class, new Intent(app, CloudBackupActivity.class));
        assertEquals("Last backup: " + today, text(activity, R.id.last_tv));
    }

    @Test
    public void cloudRestoreReplacesTheDatabaseWithTheBackup() throws Exception {
        File backup = backupOfSavings();
        // The cloud file is placed by hand; mkdirs creates the email subfolder, because Files.copy
        // needs the parent folder to exist.
        cloudCopy().getParentFile().mkdirs();
        Files.copy(backup.toPath(), cloudCopy().toPath());
        CloudBackupActivity activity = start(CloudBackupActivity.class, new Intent(app, CloudBackupActivity.class));
        activity.findViewById(R.id.cloud_restore_button).performClick();
        // idle lets work posted by the restore run before the database is checked.
        idle();

        assertArrayEquals(Files.readAllBytes(backup.toPath()), Files.readAllBytes(database.toPath()));
        assertEquals(Arrays.asList("Savings " + AccountsActivity.currencyFormat.format(900)), restartedAccounts(activity));
    }

    @Test
    public void cloudRestoreWithoutABackupKeepsTheData() throws Exception {
        account("Cash", 5f);
        byte[] data = Files.readAllBytes(database.toPath());
        CloudBackupActivity activity = start(CloudBackupActivity.class, new Intent(app, CloudBackupActivity.class));
        activity.findViewById(R.id.cloud_restore_button).performClick();
        // No file exists in the storage folder, so the download fails: the error_restore toast
        // shows and the database bytes stay as they were.
        idle();

        assertEquals(app.getString(R.string.error_restore), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(data, Files.readAllBytes(database.toPath()));
    }

    /**
     * Opens the accounts screen, then reads the first work registered under the unique name
     * auto_backup; get() blocks on the future, and get(0) throws if nothing is registered.
     */
    WorkInfo autoBackup() throws Exception {
        accountsScreen();
        return WorkManager.getInstance(app).getWorkInfosForUniqueWork("auto_backup").get().get(0);
    }

    @Test
    public void autoBackupIsScheduledWhileSwitchedOnAndUploads() throws Exception {
        account("Cash", 5f);
        CloudBackupActivity activity = start(CloudBackupActivity.class, new Intent(app, CloudBackupActivity.class));
        ((SwitchCompat) activity.findViewById(R.id.auto_backup_switch)).setChecked(true);
        // Switching on must enqueue the periodic work; its tags include the worker class name,
        // which WorkManager adds to every request.
        WorkInfo work = autoBackup();
        assertEquals(WorkInfo.State.ENQUEUED, work.getState());
        assertTrue(work.getTags().contains(com.norsatro.accountsmanager.utility.MyWorker.class.getName()));

        // The test driver treats the period as elapsed, so the next idle runs the worker once; it
        // must upload the same bytes as the live database.
        WorkManagerTestInitHelper.getTestDriver(app).setPeriodDelayMet(work.getId());
        idle();
        assertArrayEquals(Files.readAllBytes(database.toPath()), Files.readAllBytes(cloudCopy().toPath()));
        // The worker's message uses an abbreviated month name, unlike the manual backup's numeric
        // month; the worker also stores ab_last, which reads 0 when absent.
        String today = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(System.currentTimeMillis());
        assertEquals("Last Backup Successful on " + today, PreferenceManager.getDefaultSharedPreferences(app).getString("ab_message", null));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getLong("ab_last", 0) > 0);

        activity = start(CloudBackupActivity.class, new Intent(app, CloudBackupActivity.class));
        ((SwitchCompat) activity.findViewById(R.id.auto_backup_switch)).setChecked(false);
        assertEquals(WorkInfo.State.CANCELLED, autoBackup().getState());
    }
}
