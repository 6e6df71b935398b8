// Stand-in for Firebase Cloud Firestore: an in-memory document store in the app's process (stubs/, see README).
package com.google.firebase.firestore;

import java.util.Map;

/** A document as it was when read; getters hand out copies. */
public class DocumentSnapshot {
    private final DocumentReference ref;
    private final Map<String, Object> data;

    /** data: a private copy of the fields, or null when the document does not exist. */
    DocumentSnapshot(DocumentReference ref, Map<String, Object> data) {
        this.ref = ref;
        this.data = data;
    }

    Map<String, Object> data() {
        return data;
    }

    public String getId() {
        return ref.getId();
    }

    public DocumentReference getReference() {
        return ref;
    }

    public boolean exists() {
        return data != null;
    }

    public Map<String, Object> getData() {
        return data == null ? null : Mapper.copyMap(data);
    }

    /** A field's value (a dotted path reaches into maps); null when absent. */
    public Object get(String field) {
        if (data == null) {
            return null;
        }
        Object v = Values.lookup(data, field);
        return v == Values.MISSING ? null : Mapper.normalise(v);
    }

    public String getString(String field) {
        Object v = get(field);
        if (v != null && !(v instanceof String)) {
            throw new RuntimeException("Field '" + field + "' is not a String");
        }
        return (String) v;
    }

    public <T> T toObject(Class<T> valueType) {
        return data == null ? null : Mapper.toObject(data, valueType);
    }

    @Override
    public String toString() {
        return "DocumentSnapshot{" + ref.collection + "/" + getId() + ", data=" + data + "}";
    }
}
