// Stand-in for Firebase Cloud Firestore: an in-memory document store in the app's process (stubs/, see README).
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The process-wide store: collection name -> document id -> fields, in insertion order.
 * If the system property {@code virtualdoc.seed} names a JSON file, the first getInstance()
 * loads it: {"collection": {"docId": {field: value}}}.
 */
public class FirebaseFirestore {
    private static FirebaseFirestore instance;

    private final Map<String, LinkedHashMap<String, Map<String, Object>>> store = new LinkedHashMap<>();
    private final List<Watch<?>> watches = new ArrayList<>();

    private FirebaseFirestore() {
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
            String seed = System.getProperty("virtualdoc.seed");
            if (seed != null && !seed.isEmpty()) {
                instance.loadSeed(seed);
            }
        }
        return instance;
    }

    public CollectionReference collection(String path) {
        // Any path is accepted here, including one with an even number of segments such as
        // "users/abc"; Firestore throws for such a collection path.
        return new CollectionReference(this, path);
    }

    /**
     * Runs updateFunction under the store's lock and applies its updates only if it returns
     * normally; else the task fails with what it threw and nothing is written.
     */
    public <TResult> Task<TResult> runTransaction(Transaction.Function<TResult> updateFunction) {
        // The function runs once, on the calling thread, and the returned task is already
        // complete; Firestore may run the function more than once and completes its task later.
        synchronized (this) {
            try {
                Transaction transaction = new Transaction();
                TResult result = updateFunction.apply(transaction);
                transaction.commit();
                return Tasks.forResult(result);
            } catch (Exception e) {
                return Tasks.forException(e);
            }
        }
    }

    // ---- store access (package-private) ----

    synchronized Map<String, Object> read(String collection, String id) {
        LinkedHashMap<String, Map<String, Object>> docs = store.get(collection);
        Map<String, Object> doc = docs == null ? null : docs.get(id);
        return doc == null ? null : Mapper.copyMap(doc);
    }

    /** All documents of a collection as id -> copy of fields, in insertion order. */
    synchronized LinkedHashMap<String, Map<String, Object>> readAll(String collection) {
        LinkedHashMap<String, Map<String, Object>> out = new LinkedHashMap<>();
        LinkedHashMap<String, Map<String, Object>> docs = store.get(collection);
        if (docs != null) {
            for (Map.Entry<String, Map<String, Object>> e : docs.entrySet()) {
                out.put(e.getKey(), Mapper.copyMap(e.getValue()));
            }
        }
        return out;
    }

    /** Stores (or with null removes) a document, then lets the listeners of its collection check. */
    void write(String collection, String id, Map<String, Object> fields) {
        synchronized (this) {
            LinkedHashMap<String, Map<String, Object>> docs = store.get(collection);
            if (docs == null) {
                docs = new LinkedHashMap<>();
                store.put(collection, docs);
            }
            if (fields == null) {
                docs.remove(id);
            } else {
                docs.put(id, Mapper.copyMap(fields));
            }
        }
        List<Watch<?>> toCheck = new ArrayList<>();
        synchronized (this) {
            for (Watch<?> w : watches) {
                if (w.collection.equals(collection)) {
                    toCheck.add(w);
                }
            }
        }
        for (Watch<?> w : toCheck) {
            w.check();
        }
    }

    // ---- snapshot listeners ----

    /** One snapshot listener: computes its current snapshot and posts it when it changed. */
    abstract static class Watch<S> implements ListenerRegistration {
        private static final Object NOTHING = new Object();
        final String collection;
        private final FirebaseFirestore db;
        private Object lastKey = NOTHING;
        private volatile boolean active = true;

        Watch(FirebaseFirestore db, String collection) {
            this.db = db;
            this.collection = collection;
        }

        /** The current snapshot to deliver. */
        abstract S snapshot();

        /** What identifies the snapshot's content (ids + data). */
        abstract Object key(S snapshot);

        /** Delivers the snapshot to the app's listener. */
        abstract void deliver(S snapshot);

        void start() {
            synchronized (db) {
                db.watches.add(this);
            }
            check();
        }

        void check() {
            if (!active) {
                return;
            }
            final S snapshot = snapshot();
            Object key = key(snapshot);
            synchronized (this) {
                if (key.equals(lastKey)) {
                    return;
                }
                lastKey = key;
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                if (active) {
                    deliver(snapshot);
                }
            });
        }

        @Override
        public void remove() {
            active = false;
            synchronized (db) {
                db.watches.remove(this);
            }
        }
    }

    // ---- seed file ----

    private void loadSeed(String file) {
        JsonObject root;
        try (Reader r = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
            root = JsonParser.parseReader(r).getAsJsonObject();
        } catch (IOException e) {
            // Firestore itself reads no seed file; here a seed that cannot be read makes the first
            // getInstance() throw this exception.
            throw new IllegalStateException("virtualdoc.seed: cannot read " + file, e);
        }
        for (Map.Entry<String, JsonElement> coll : root.entrySet()) {
            LinkedHashMap<String, Map<String, Object>> docs = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> doc : coll.getValue().getAsJsonObject().entrySet()) {
                @SuppressWarnings("unchecked")
                Map<String, Object> fields = (Map<String, Object>) fromJson(doc.getValue());
                docs.put(doc.getKey(), fields);
            }
            store.put(coll.getKey(), docs);
        }
    }

    private static Object fromJson(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> f : ((JsonObject) e).entrySet()) {
                map.put(f.getKey(), fromJson(f.getValue()));
            }
            return map;
        }
        if (e.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : (JsonArray) e) {
                list.add(fromJson(item));
            }
            return list;
        }
        JsonPrimitive p = (JsonPrimitive) e;
        if (p.isBoolean()) {
            return p.getAsBoolean();
        }
        if (p.isNumber()) {
            String text = p.getAsString();
            // The number's text decides the stored type: 10 becomes a Long, while 10.0 or 1e3
            // becomes a Double.
            boolean integral = text.indexOf('.') < 0 && text.indexOf('e') < 0 && text.indexOf('E') < 0;
            return integral ? (Object) p.getAsLong() : (Object) p.getAsDouble();
        }
        return p.getAsString();
    }
}
