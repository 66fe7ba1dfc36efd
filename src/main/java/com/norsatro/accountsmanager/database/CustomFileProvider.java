package com.norsatro.accountsmanager.database;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class CustomFileProvider extends FileProvider {
    /**
     * The database file where the app's own data directory holds it, which is not always
     * /data/data/com.norsatro.accountsmanager (other users, other hosts).
     */
    public Uri getDatabaseURI(Context context) {
        File dbFile = context.getDatabasePath(TransactionsDbHelper.DATABASE_NAME);
        return getFileUri(context, dbFile);
    }

    public Uri getFileUri(Context context, File file) {
        // The authority must equal the one this provider is declared with, and the file must lie
        // under its configured paths, or getUriForFile throws IllegalArgumentException.
        return FileProvider.getUriForFile(context, "com.norsatro.accountsmanager.database.CustomFileProvider", file);
    }
}
