package com.ralberix.virtualdoc.patient;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

/**
 * Test access to the Firestore stand-in through its public API. The store lives as long as the
 * test JVM, so each test empties the collections it reads before it writes its own documents.
 */
public final class TestStore {
    private TestStore() {
    }

    /** Runs what is due on the main looper: task callbacks and snapshot listeners. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void clear(String... collections) {
        for (String collection : collections) {
            for (DocumentSnapshot doc : docs(collection)) {
                doc.getReference().delete();
            }
        }
        idle();
    }

    public static List<DocumentSnapshot> docs(String collection) {
        QuerySnapshot[] result = new QuerySnapshot[1];
        FirebaseFirestore.getInstance().collection(collection).get()
                .addOnSuccessListener(snapshot -> result[0] = snapshot);
        idle();
        assertNotNull(result[0]);
        return result[0].getDocuments();
    }

    public static DocumentSnapshot doc(String collection, String id) {
        DocumentSnapshot[] result = new DocumentSnapshot[1];
        FirebaseFirestore.getInstance().collection(collection).document(id).get()
                .addOnSuccessListener(snapshot -> result[0] = snapshot);
        idle();
        assertNotNull(result[0]);
        return result[0];
    }

    public static void put(String collection, String id, Map<String, Object> fields) {
        FirebaseFirestore.getInstance().collection(collection).document(id).set(fields);
        idle();
    }

    /** Empties the collections, then puts their documents from stubs/data/seed.json. */
    public static void seed(String... collections) {
        try (Reader r = Files.newBufferedReader(Paths.get("stubs/data/seed.json"))) {
            JsonObject root = JsonParser.parseReader(r).getAsJsonObject();
            for (String collection : collections) {
                clear(collection);
                for (Map.Entry<String, JsonElement> doc : root.getAsJsonObject(collection).entrySet()) {
                    put(collection, doc.getKey(), new Gson().fromJson(doc.getValue(), Map.class));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
