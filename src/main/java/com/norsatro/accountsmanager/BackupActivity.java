package com.norsatro.accountsmanager;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.norsatro.accountsmanager.database.CustomFileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

// Backup Activity
public class BackupActivity extends BaseActivity {

    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Only write access is requested; the restore copy also needs external storage to be writable.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private final int REQUEST_CODE_FILE_PICKER = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup);
    }

    // Sharing files by creating the uri of the database file
    public void backup(View view) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("application/octet-stream");
        // Shares the database through the Uri built by CustomFileProvider, as a generic binary
        // stream the receiving app can store.
        shareIntent.putExtra(Intent.EXTRA_STREAM, new CustomFileProvider().getDatabaseURI(this));
        startActivity(Intent.createChooser(shareIntent, "Backup via:"));
    }

    // On restore method, checks for permissions
    public void restore(View view) {
        // If access is already granted the picker opens at once; otherwise
        // onRequestPermissionsResult opens it after the user agrees.
        verifyStoragePermissions(this);
    }

    // Restore function, intent with file chooser menu
    public void restoreNow() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Lets the chosen app's content Uri be read after the picker returns.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(Intent.createChooser(intent, "Open file"), REQUEST_CODE_FILE_PICKER);
    }

    // Checks for permissions and requests permission if not given access yet
    public void verifyStoragePermissions(Activity activity) {
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // This request code must match the one checked in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        } else {
            restoreNow();
        }
    }

    // Request callback, if approved proceeds to restore, else displays a toast
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_EXTERNAL_STORAGE) {
            // An empty result array, as when the request is interrupted, counts as a denial.
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                restoreNow();
            } else {
                Toast.makeText(this, getResources().getString(R.string.denied), Toast.LENGTH_SHORT).show();
            }
        }
    }

    // Restore result
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Checking for result after opening file-chooser menu
        if (requestCode == REQUEST_CODE_FILE_PICKER && resultCode == RESULT_OK) {
            Uri file = data.getData(); // Uri of the backup file
            try {
                // Copying source data to destination
                if (Environment.getExternalStorageDirectory().canWrite()) {
                    File DATABASE = getDatabasePath("accounts.db"); // Destination file (database)
                    // PathUtils turns the picked content Uri into a file path, since the copy
                    // reads a real file.
                    File SD_CARD_DATABASE = new File(PathUtils.getPath(this, file)); // Source file (selected backup file)
                    FileChannel src = new FileInputStream(SD_CARD_DATABASE).getChannel(); // Source file channel
                    // Opening the output stream truncates the existing accounts.db, so afterwards
                    // it holds only the backup's bytes.
                    FileChannel dst = new FileOutputStream(DATABASE).getChannel(); // Destination file channel
                    // Copies from position 0 for the whole source size.
                    dst.transferFrom(src, 0, src.size()); // Data is transfered using this method
                    src.close();
                    dst.close();
                    Intent intent = new Intent(this, AccountsActivity.class); // After restore, the application opens the AccountsActivtiy again
                    // Finishing every activity before starting AccountsActivity makes all screens
                    // reload from the restored file instead of keeping old data.
                    finishAffinity(); // Calling this method to finish the activity plus all its parent activities
                    startActivity(intent);
                }
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.restore_error), Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


}
