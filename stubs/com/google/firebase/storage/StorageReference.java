// Stand-in for Firebase Storage's StorageReference (no registry serves Firebase): a path in the
// local folder of FirebaseStorage. Uploads and downloads are file copies; a missing file fails.
package com.google.firebase.storage;

import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StorageReference {

    private final File file;

    StorageReference(File file) {
        this.file = file;
    }

    public StorageReference child(String path) {
        return new StorageReference(new File(file, path));
    }

    public UploadTask putFile(Uri uri) {
        file.getParentFile().mkdirs();
        return copy(new File(uri.getPath()), file, new UploadTask(), new UploadTask.TaskSnapshot());
    }

    public FileDownloadTask getFile(File destination) {
        return copy(file, destination, new FileDownloadTask(), new FileDownloadTask.TaskSnapshot());
    }

    /**
     * Completes the task with the snapshot once the copy is made, or with the copy's failure.
     */
    private static <T, S extends StorageTask<T>> S copy(File from, File to, S task, T snapshot) {
        try {
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
            task.source.setResult(snapshot);
        } catch (IOException e) {
            task.source.setException(e);
        }
        return task;
    }
}
