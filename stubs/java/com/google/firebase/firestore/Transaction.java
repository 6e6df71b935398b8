// Stand-in for Firebase Cloud Firestore: an in-memory document store in the app's process (stubs/, see README).
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;

/** The reads and updates of one runTransaction() call; the updates apply when its function returns. */
public class Transaction {
    /** The work of a transaction; what apply() throws fails the transaction, which then writes nothing. */
    public interface Function<TResult> {
        TResult apply(Transaction transaction) throws FirebaseFirestoreException;
    }

    private final List<DocumentReference> updated = new ArrayList<>();
    private final List<Runnable> writes = new ArrayList<>();

    Transaction() {
    }

    public DocumentSnapshot get(DocumentReference documentRef) throws FirebaseFirestoreException {
        return new DocumentSnapshot(documentRef, documentRef.db.read(documentRef.collection, documentRef.getId()));
    }

    /** Sets the given top-level fields at commit; the document must exist then. */
    public Transaction update(DocumentReference documentRef, String field, Object value, Object... moreFieldsAndValues) {
        if (moreFieldsAndValues.length % 2 != 0) {
            throw new IllegalArgumentException("update() needs pairs of field names and values");
        }
        updated.add(documentRef);
        writes.add(() -> documentRef.update(field, value, moreFieldsAndValues));
        return this;
    }

    /** Applies all updates, or none (NOT_FOUND) if a document is missing; runs under the store's lock. */
    void commit() throws FirebaseFirestoreException {
        for (DocumentReference ref : updated) {
            if (ref.db.read(ref.collection, ref.getId()) == null) {
                throw new FirebaseFirestoreException("NOT_FOUND: No document to update: " + ref.collection + "/" + ref.getId());
            }
        }
        for (Runnable write : writes) {
            write.run();
        }
    }
}
