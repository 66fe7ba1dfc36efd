// Stand-in for Firebase Storage's UploadTask (no registry serves Firebase).
package com.google.firebase.storage;

public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {

    public static class TaskSnapshot {
    }
}
