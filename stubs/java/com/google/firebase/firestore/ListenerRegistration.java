// Stand-in for Firebase Cloud Firestore: an in-memory document store in the app's process (stubs/, see README).
package com.google.firebase.firestore;

/** Handle of a snapshot listener; remove() stops all further delivery. */
public interface ListenerRegistration {
    void remove();
}
