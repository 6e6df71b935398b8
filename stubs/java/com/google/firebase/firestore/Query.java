// Stand-in for Firebase Cloud Firestore: an in-memory document store in the app's process (stubs/, see README).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * An immutable query over one collection, run against the in-memory store.
 * Documents missing a filtered or ordered field are left out; the order falls back to the
 * document id (in the direction of the last orderBy, as Firestore does).
 */
public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    private enum Op { EQUAL, GREATER, GREATER_OR_EQUAL }

    private static final class Filter {
        final String field;
        final Op op;
        final Object value;

        Filter(String field, Op op, Object value) {
            this.field = field;
            this.op = op;
            this.value = value;
        }
    }

    private static final class Order {
        final String field;
        final Direction direction;

        Order(String field, Direction direction) {
            this.field = field;
            this.direction = direction;
        }
    }

    final FirebaseFirestore db;
    final String collection;
    private final List<Filter> filters;
    private final List<Order> orders;
    private final long limit;
    private final DocumentSnapshot after;

    Query(FirebaseFirestore db, String collection) {
        this(db, collection, new ArrayList<>(), new ArrayList<>(), -1, null);
    }

    private Query(FirebaseFirestore db, String collection, List<Filter> filters, List<Order> orders,
                  long limit, DocumentSnapshot after) {
        this.db = db;
        this.collection = collection;
        this.filters = filters;
        this.orders = orders;
        this.limit = limit;
        this.after = after;
    }

    public Query whereEqualTo(String field, Object value) {
        return where(field, Op.EQUAL, value);
    }

    public Query whereGreaterThan(String field, Object value) {
        return where(field, Op.GREATER, value);
    }

    public Query whereGreaterThanOrEqualTo(String field, Object value) {
        return where(field, Op.GREATER_OR_EQUAL, value);
    }

    public Query orderBy(String field, Direction direction) {
        List<Order> o = new ArrayList<>(orders);
        o.add(new Order(field, direction));
        return new Query(db, collection, filters, o, limit, after);
    }

    public Query limit(long limit) {
        if (limit <= 0) {
            throw new IllegalArgumentException("Invalid Query. Query limit (" + limit + ") is invalid.");
        }
        return new Query(db, collection, filters, orders, limit, after);
    }

    public Query startAfter(DocumentSnapshot snapshot) {
        if (snapshot == null || !snapshot.exists()) {
            throw new IllegalArgumentException("Can't use a DocumentSnapshot that doesn't exist for startAfter().");
        }
        return new Query(db, collection, filters, orders, limit, snapshot);
    }

    public Task<QuerySnapshot> get() {
        // The task is already complete when returned, because the whole query runs on the calling
        // thread against the in-memory store; in Firestore, get() reads from the server or the
        // local cache and completes its task later.
        return Tasks.forResult(new QuerySnapshot(run()));
    }

    public ListenerRegistration addSnapshotListener(final EventListener<QuerySnapshot> listener) {
        FirebaseFirestore.Watch<QuerySnapshot> watch = new FirebaseFirestore.Watch<QuerySnapshot>(db, collection) {
            @Override
            QuerySnapshot snapshot() {
                return new QuerySnapshot(run());
            }

            @Override
            Object key(QuerySnapshot snapshot) {
                List<Object> key = new ArrayList<>();
                for (DocumentSnapshot d : snapshot.getDocuments()) {
                    key.add(Arrays.asList(d.getId(), d.getData()));
                }
                return key;
            }

            @Override
            void deliver(QuerySnapshot snapshot) {
                // The error argument is always null here, so a listener never receives an error;
                // Firestore can pass a FirebaseFirestoreException to the listener, for example
                // when access is denied.
                listener.onEvent(snapshot, null);
            }
        };
        watch.start();
        return watch;
    }

    // ---- running the query ----

    private Query where(String field, Op op, Object value) {
        List<Filter> f = new ArrayList<>(filters);
        f.add(new Filter(field, op, Mapper.normalise(value)));
        return new Query(db, collection, f, orders, limit, after);
    }

    private boolean matches(Map<String, Object> data) {
        for (Filter f : filters) {
            Object v = Values.lookup(data, f.field);
            if (v == Values.MISSING) {
                return false;
            }
            boolean ok;
            if (f.op == Op.EQUAL) {
                ok = Values.equal(v, f.value);
            } else {
                int c = Values.compare(v, f.value);
                ok = Values.sameKind(v, f.value) && (f.op == Op.GREATER ? c > 0 : c >= 0);
            }
            if (!ok) {
                return false;
            }
        }
        for (Order o : effectiveOrders()) {
            if (Values.lookup(data, o.field) == Values.MISSING) {
                return false;
            }
        }
        return true;
    }

    /** The orderBy clauses; without any, a range filter's field orders the result (as in Firestore). */
    private List<Order> effectiveOrders() {
        if (orders.isEmpty()) {
            for (Filter f : filters) {
                if (f.op != Op.EQUAL) {
                    return List.of(new Order(f.field, Direction.ASCENDING));
                }
            }
        }
        return orders;
    }

    private Comparator<DocumentSnapshot> comparator() {
        final List<Order> order = effectiveOrders();
        final boolean idDescending = !order.isEmpty()
                && order.get(order.size() - 1).direction == Direction.DESCENDING;
        return (a, b) -> {
            for (Order o : order) {
                Object x = Values.lookup(a.data(), o.field);
                Object y = Values.lookup(b.data(), o.field);
                int c = Values.compare(x == Values.MISSING ? null : x, y == Values.MISSING ? null : y);
                if (c != 0) {
                    return o.direction == Direction.DESCENDING ? -c : c;
                }
            }
            int c = a.getId().compareTo(b.getId());
            return idDescending ? -c : c;
        };
    }

    List<QueryDocumentSnapshot> run() {
        List<QueryDocumentSnapshot> result = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> e : db.readAll(collection).entrySet()) {
            if (matches(e.getValue())) {
                DocumentReference ref = new DocumentReference(db, collection, e.getKey());
                result.add(new QueryDocumentSnapshot(ref, e.getValue()));
            }
        }
        Comparator<DocumentSnapshot> cmp = comparator();
        result.sort(cmp);
        if (after != null) {
            result.removeIf(d -> cmp.compare(d, after) <= 0);
        }
        if (limit >= 0 && result.size() > limit) {
            result = new ArrayList<>(result.subList(0, (int) limit));
        }
        return result;
    }
}
