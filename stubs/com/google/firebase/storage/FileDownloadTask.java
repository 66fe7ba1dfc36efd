// Stand-in for Firebase Storage's FileDownloadTask (no registry serves Firebase).
package com.google.firebase.storage;

public class FileDownloadTask extends StorageTask<FileDownloadTask.TaskSnapshot> {

    public static class TaskSnapshot {
    }
}
