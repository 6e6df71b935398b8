// Stand-in for FirebaseUI for Cloud Firestore: binds a query of the in-memory Firestore stand-in to a RecyclerView (stubs/, see README).
package com.firebase.ui.firestore;

import com.google.firebase.firestore.Query;

/** What a FirestoreRecyclerAdapter shows: a query and the model class of its documents. */
public class FirestoreRecyclerOptions<T> {
    private final Query query;
    private final ObservableSnapshotArray<T> snapshots;

    private FirestoreRecyclerOptions(Query query, Class<T> modelClass) {
        this.query = query;
        this.snapshots = new ObservableSnapshotArray<>(modelClass);
    }

    Query getQuery() {
        return query;
    }

    public ObservableSnapshotArray<T> getSnapshots() {
        return snapshots;
    }

    public static class Builder<T> {
        private Query query;
        private Class<T> modelClass;

        public Builder() {
        }

        public Builder<T> setQuery(Query query, Class<T> modelClass) {
            this.query = query;
            this.modelClass = modelClass;
            return this;
        }

        public FirestoreRecyclerOptions<T> build() {
            if (query == null || modelClass == null) {
                throw new IllegalStateException("setQuery() was not called");
            }
            return new FirestoreRecyclerOptions<>(query, modelClass);
        }
    }
}
