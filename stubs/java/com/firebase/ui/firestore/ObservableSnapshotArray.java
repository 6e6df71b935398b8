// Stand-in for FirebaseUI for Cloud Firestore: binds a query of the in-memory Firestore stand-in to a RecyclerView (stubs/, see README).
package com.firebase.ui.firestore;

import com.google.firebase.firestore.DocumentSnapshot;

import java.util.ArrayList;
import java.util.List;

/** The latest snapshots delivered to an adapter's listener, with their objects parsed once. */
public class ObservableSnapshotArray<T> {
    private final Class<T> modelClass;
    private final List<DocumentSnapshot> snapshots = new ArrayList<>();
    private final List<T> items = new ArrayList<>();

    ObservableSnapshotArray(Class<T> modelClass) {
        this.modelClass = modelClass;
    }

    void replace(List<DocumentSnapshot> documents) {
        List<T> parsed = new ArrayList<>();
        for (DocumentSnapshot d : documents) {
            parsed.add(d.toObject(modelClass));
        }
        snapshots.clear();
        snapshots.addAll(documents);
        items.clear();
        items.addAll(parsed);
    }

    void clear() {
        snapshots.clear();
        items.clear();
    }

    public DocumentSnapshot getSnapshot(int index) {
        return snapshots.get(index);
    }

    public T get(int index) {
        return items.get(index);
    }

    public int size() {
        return snapshots.size();
    }
}
