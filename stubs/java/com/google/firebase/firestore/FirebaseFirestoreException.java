// Stand-in for Firebase Cloud Firestore: an in-memory document store in the app's process (stubs/, see README).
package com.google.firebase.firestore;

import com.google.firebase.FirebaseException;

/** Error of a Firestore call, e.g. update() of a missing document. */
public class FirebaseFirestoreException extends FirebaseException {
    public FirebaseFirestoreException(String message) {
        super(message);
    }
}
