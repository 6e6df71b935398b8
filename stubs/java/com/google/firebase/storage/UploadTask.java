// Stand-in for Firebase Cloud Storage: objects are files in a local folder (stubs/, see README).
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

/** An upload; it has already finished when putBytes()/putFile() return. */
public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {
    UploadTask(Task<TaskSnapshot> done) {
        super(done);
    }

    /** The outcome of an upload. */
    public static class TaskSnapshot {
        private final StorageReference storage;

        TaskSnapshot(StorageReference storage) {
            this.storage = storage;
        }

        public StorageReference getStorage() {
            return storage;
        }
    }
}
