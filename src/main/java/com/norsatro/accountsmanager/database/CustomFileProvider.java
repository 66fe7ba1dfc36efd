package com.norsatro.accountsmanager.database;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;

public class CustomFileProvider extends FileProvider {
    /**
     * Resolves to /data/data/com.norsatro.accountsmanager/databases/accounts.db, because
     * File collapses the repeated slashes.
     */
    public Uri getDatabaseURI(Context context) {
        File dbDir = Environment.getDataDirectory();
        File dbFile = new File(dbDir, "//data//com.norsatro.accountsmanager//databases//" + TransactionsDbHelper.DATABASE_NAME);
        return getFileUri(context, dbFile);
    }

    public Uri getFileUri(Context context, File file) {
        // The authority must equal the one this provider is declared with, and the file must lie
        // under its configured paths, or getUriForFile throws IllegalArgumentException.
        return FileProvider.getUriForFile(context, "com.norsatro.accountsmanager.database.CustomFileProvider", file);
    }
}
