/*
 * Backs up the app's SQLite file accounts.db to Firebase Storage at a path built from the
 * signed-in user's email, and restores it by downloading into a temp file and copying that over
 * the local database. Backup goes through a confirmation dialog (backupConfirm, then
 * FirebaseBackup), while restore starts straight from a view click. TinyDB keeps the state:
 * ab_last is the last successful backup time in milliseconds, ab_message a status text, and
 * ab_enabled the auto-backup switch, which onCreate shows. Both flows do nothing when no user is
 * signed in or the user has no email.
 */
package com.norsatro.accountsmanager;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.norsatro.accountsmanager.utility.TinyDB;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class CloudBackupActivity extends BaseActivity {

    /**
     * Upload progress; restoreProgressBar plays the same part for downloads, each shown when its
     * task starts and hidden in the task's success or failure listener.
     */
    ProgressBar progressBar;
    ProgressBar restoreProgressBar;
    TinyDB tinyDB;
    /**
     * Pattern dd-MM-yyyy, shared by the last-backup label and the success message so both show the
     * same form.
     */
    SimpleDateFormat df;
    TextView lastTv;
    TextView messageTv;
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_backup);

        progressBar = findViewById(R.id.determinateBar);
        restoreProgressBar = findViewById(R.id.restoredeterminateBar);
        lastTv = findViewById(R.id.last_tv);
        messageTv = findViewById(R.id.message_tv);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        final SwitchCompat aSwitch = findViewById(R.id.auto_backup_switch);
        tinyDB = new TinyDB(this);
        df = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        // A value of 0 is taken to mean no backup has been recorded, and the label keeps its
        // layout text.
        long lastBackup = tinyDB.getLong("ab_last");
        if (lastBackup != 0) {
            // SimpleDateFormat.format accepts a Number and treats it as milliseconds since the
            // epoch, so the stored long is formatted directly.
            lastTv.setText(getText(R.string.autobackup_message) + df.format(lastBackup));
        }
        boolean enabled = tinyDB.getBoolean("ab_enabled");
        // The switch is checked before the listener is attached, so restoring the saved state does
        // not trigger a write.
        aSwitch.setChecked(enabled);
        // Every toggle writes the new state to ab_enabled right away, and onCreate reads it back
        // next time.
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.getId() == aSwitch.getId()) {
                    if (isChecked) {
                        tinyDB.putBoolean("ab_enabled", true);
                    } else {
                        tinyDB.putBoolean("ab_enabled", false);
                    }
                }
            }
        });
    }

    // Confirm dialog for firebase upload
    public void backupConfirm(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.confirm_cloud_backup_title);
        builder.setMessage(R.string.confirm_cloud_backup);
        // Only the positive button starts the upload; the negative button just lets the dialog
        // dismiss.
        builder.setPositiveButton(R.string.backup, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FirebaseBackup();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    // Backing up the database to firebase storage under the signed-in user's email
    public void FirebaseBackup() {
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        FirebaseUser user = mAuth.getCurrentUser();
        if (user != null) {
            String email = user.getEmail();
            if (email != null) {
                StorageReference storageRef = FirebaseStorage.getInstance().getReference();
                // The live database file is uploaded by Uri to email + "/accounts.db", so every
                // backup for one email goes to the same storage object.
                Uri file = Uri.fromFile(getDatabasePath("accounts.db"));
                StorageReference accountsRef = storageRef.child(email + "/accounts.db");
                UploadTask uploadTask = accountsRef.putFile(file);
                // The toast and progress bar appear as soon as the upload starts; the listeners
                // below end the progress display.
                Toast.makeText(this, getResources().getString(R.string.backup_progress), Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.VISIBLE);
                uploadTask.addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        Toast.makeText(CloudBackupActivity.this, getResources().getString(R.string.error_upload), Toast.LENGTH_SHORT).show();
                        progressBar.setVisibility(View.GONE);
                        // The failure text uses the dd-MMM-yyyy pattern and a fixed English string
                        // rather than df and a resource, and it does not touch ab_last.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                        String dateTime = simpleDateFormat.format(System.currentTimeMillis());
                        tinyDB.putString("ab_message", "Last Backup Failed on " + dateTime);
                    }
                }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        Toast.makeText(CloudBackupActivity.this, getResources().getString(R.string.backup_completed), Toast.LENGTH_SHORT).show();
                        progressBar.setVisibility(View.GONE);
                        // One timestamp feeds both the message and ab_last, so the label that
                        // onCreate builds from ab_last matches the message.
                        long time = System.currentTimeMillis();
                        String dateTime = df.format(time);
                        tinyDB.putString("ab_message", "Last Backup Successful on " + dateTime);
                        tinyDB.putLong("ab_last", time);
                    }
                });
            }
        }

    }

    // Firebase restore function
    public void FirebaseRestore(View view) throws IOException {
        // IOException comes from createTempFile, which runs before any network call starts.
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        FirebaseUser user = mAuth.getCurrentUser();
        if (user != null) {
            String email = user.getEmail();
            if (email != null) {
                StorageReference storageRef = FirebaseStorage.getInstance().getReference();
                StorageReference accountsRef = storageRef.child(email + "/accounts.db");
                // Creates a file in the default temp directory whose name starts with accounts and
                // ends with db, with a generated part between.
                final File localFile = File.createTempFile("accounts", "db");
                Toast.makeText(this, getResources().getString(R.string.restore_progress), Toast.LENGTH_LONG).show();
                restoreProgressBar.setVisibility(View.VISIBLE);
                accountsRef.getFile(localFile).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                        // Writing with FileOutputStream truncates the existing database file
                        // before the downloaded bytes are copied into it.
                        File database = CloudBackupActivity.this.getDatabasePath("accounts.db");
                        FileChannel src = null;
                        try {
                            src = new FileInputStream(localFile).getChannel();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        FileChannel dst = null;
                        // Set to true only when transferFrom returns without an IOException; the
                        // check below relies on it.
                        boolean copied = false;
                        try {
                            dst = new FileOutputStream(database).getChannel();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        try {
                            dst.transferFrom(src, 0, src.size());
                            copied = true;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Each close has its own try, so a failure closing one channel does not
                        // skip closing the other.
                        try {
                            src.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            dst.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        restoreProgressBar.setVisibility(View.GONE);
                        // A failed copy is told as a failed restore, not followed by a restart.
                        if (!copied) {
                            Toast.makeText(CloudBackupActivity.this, getResources().getString(R.string.error_restore), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // finishAffinity closes this activity and those below it in the task, and
                        // AccountsActivity then opens fresh on the restored file.
                        Intent intent = new Intent(CloudBackupActivity.this, AccountsActivity.class);
                        finishAffinity();
                        startActivity(intent);
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        // Handle any errors
                        restoreProgressBar.setVisibility(View.GONE);
                        // Only the progress bar and a toast respond to a failed download; the
                        // local database is left as it was.
                        Toast.makeText(CloudBackupActivity.this, getResources().getString(R.string.error_restore), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

}
