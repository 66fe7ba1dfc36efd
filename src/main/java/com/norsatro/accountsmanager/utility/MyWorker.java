/*
 * WorkManager task that uploads the app's local accounts.db database file to Firebase Storage
 * under the signed-in user's email, then records the outcome in TinyDB. doWork() wraps the upload
 * start in a catch-all, and the Storage upload listeners later write "ab_message" and, on success,
 * "ab_last".
 */
package com.norsatro.accountsmanager.utility;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyWorker extends Worker {

    private static final String CHANNEL_ID = "1000";
    private Context mContext;

    public MyWorker(Context context, WorkerParameters params) {
        super(context, params);
        mContext = context;
    }

    /**
     * The upload runs asynchronously, so Result.success() means the upload was started (or skipped
     * for lack of a signed-in user with an email), not that it finished; any Throwable while
     * starting yields failure.
     */
    @Override
    public Result doWork() {
        try {
            myWork();
            return Result.success();
        } catch (Throwable e) {
            return Result.failure();
        }
    }

    private void myWork() {
        TinyDB tinyDB = new TinyDB(mContext);
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if(firebaseUser != null) {
            String email = firebaseUser.getEmail();
            if(email != null) {
                StorageReference storageRef = FirebaseStorage.getInstance().getReference();
                Uri file = Uri.fromFile(mContext.getDatabasePath("accounts.db"));
                // Every run writes the same object path, email/accounts.db, replacing the previous
                // backup.
                StorageReference ref = storageRef.child(email+"/accounts.db");
                UploadTask uploadTask = ref.putFile(file);
                uploadTask
                        .addOnFailureListener(e -> {
                            // The status text uses the dd-MMM-yyyy pattern in the device's default
                            // locale, so month names follow that locale.
                            DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                            Date date = new Date(System.currentTimeMillis());
                            String todayDate = dateFormat.format(date);
                            tinyDB.putString("ab_message", "Last Backup Failed on " + todayDate);
                            Log.i("Auto Backup", "Failed");
                        })
                        .addOnSuccessListener(taskSnapshot -> {
                            DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                            long time = System.currentTimeMillis();
                            Date date = new Date(time);
                            String todayDate = dateFormat.format(date);
                            tinyDB.putString("ab_message", "Last Backup Successful on " + todayDate);
                            // Only a successful upload updates ab_last, stored as epoch
                            // milliseconds; a failure leaves the previous value in place.
                            tinyDB.putLong("ab_last", time);
                            Log.i("Auto Backup", "Successful backup");
                        });
            }
        }
    }
}
