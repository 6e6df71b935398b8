// Stand-in for FirebaseUI for Cloud Firestore: binds a query of the in-memory Firestore stand-in to a RecyclerView (stubs/, see README).
package com.firebase.ui.firestore;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;

/** A RecyclerView adapter over the live result of a query, while startListening() is in effect. */
public abstract class FirestoreRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final FirestoreRecyclerOptions<T> options;
    private ListenerRegistration registration;

    public FirestoreRecyclerAdapter(FirestoreRecyclerOptions<T> options) {
        this.options = options;
    }

    /** Attaches a snapshot listener to the query; does nothing while already listening. */
    public void startListening() {
        if (registration != null) {
            return;
        }
        registration = options.getQuery().addSnapshotListener((snapshot, error) -> {
            if (error != null) {
                onError(error);
                return;
            }
            options.getSnapshots().replace(snapshot.getDocuments());
            notifyDataSetChanged();
        });
    }

    /** Removes the listener and empties the list. */
    public void stopListening() {
        if (registration != null) {
            registration.remove();
            registration = null;
        }
        options.getSnapshots().clear();
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return options.getSnapshots().get(position);
    }

    @Override
    public int getItemCount() {
        return options.getSnapshots().size();
    }

    @Override
    public final void onBindViewHolder(VH holder, int position) {
        onBindViewHolder(holder, position, getItem(position));
    }

    protected abstract void onBindViewHolder(VH holder, int position, T model);

    /** Called when the listener reports an error. */
    public void onError(FirebaseFirestoreException e) {
    }
}
