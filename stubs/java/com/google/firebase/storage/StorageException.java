// Stand-in for Firebase Cloud Storage: objects are files in a local folder (stubs/, see README).
package com.google.firebase.storage;

import com.google.firebase.FirebaseException;

/** Error of a storage call, e.g. asking for an object that does not exist. */
public class StorageException extends FirebaseException {
    StorageException(String message) {
        super(message);
    }

    StorageException(String message, Throwable cause) {
        super(message, cause);
    }
}
