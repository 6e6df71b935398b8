// Stand-in for Firebase Cloud Firestore: an in-memory document store in the app's process (stubs/, see README).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/** One document of a collection; writes apply to the store at once. */
public class DocumentReference {
    final FirebaseFirestore db;
    final String collection;
    private final String id;

    DocumentReference(FirebaseFirestore db, String collection, String id) {
        this.db = db;
        this.collection = collection;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public Task<DocumentSnapshot> get() {
        // The task comes back already complete, unlike Firestore's get(), which finishes later.
        return Tasks.forResult(snapshot());
    }

    /** Replaces the whole document with data (a Map or an object). */
    public Task<Void> set(Object data) {
        db.write(collection, id, Mapper.toData(data));
        return Tasks.forResult(null);
    }

    /** Sets the given top-level fields; fails (writing nothing) if the document does not exist. */
    public Task<Void> update(Map<String, Object> fields) {
        synchronized (db) {
            Map<String, Object> doc = db.read(collection, id);
            if (doc == null) {
                return Tasks.forException(new FirebaseFirestoreException(
                        "NOT_FOUND: No document to update: " + collection + "/" + id));
            }
            // Keys are stored as top-level names, so "a.b" becomes one field with a dot in its
            // name; Firestore's update() reads dots as a path into nested maps.
            doc.putAll(Mapper.toData(fields));
            db.write(collection, id, doc);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> update(String field, Object value, Object... moreFieldsAndValues) {
        if (moreFieldsAndValues.length % 2 != 0) {
            throw new IllegalArgumentException("update() needs pairs of field names and values");
        }
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put(field, value);
        for (int i = 0; i < moreFieldsAndValues.length; i += 2) {
            fields.put((String) moreFieldsAndValues[i], moreFieldsAndValues[i + 1]);
        }
        return update(fields);
    }

    public Task<Void> delete() {
        db.write(collection, id, null);
        return Tasks.forResult(null);
    }

    public ListenerRegistration addSnapshotListener(final EventListener<DocumentSnapshot> listener) {
        FirebaseFirestore.Watch<DocumentSnapshot> watch = new FirebaseFirestore.Watch<DocumentSnapshot>(db, collection) {
            @Override
            DocumentSnapshot snapshot() {
                return DocumentReference.this.snapshot();
            }

            @Override
            Object key(DocumentSnapshot snapshot) {
                return Arrays.asList(snapshot.exists(), snapshot.data());
            }

            @Override
            void deliver(DocumentSnapshot snapshot) {
                listener.onEvent(snapshot, null);
            }
        };
        watch.start();
        return watch;
    }

    private DocumentSnapshot snapshot() {
        return new DocumentSnapshot(this, db.read(collection, id));
    }
}
