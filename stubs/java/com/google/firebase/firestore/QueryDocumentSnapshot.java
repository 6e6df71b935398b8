// Stand-in for Firebase Cloud Firestore: an in-memory document store in the app's process (stubs/, see README).
package com.google.firebase.firestore;

import java.util.Map;

/** A document in a query result; it always exists. */
public class QueryDocumentSnapshot extends DocumentSnapshot {
    QueryDocumentSnapshot(DocumentReference ref, Map<String, Object> data) {
        super(ref, data);
    }
}
