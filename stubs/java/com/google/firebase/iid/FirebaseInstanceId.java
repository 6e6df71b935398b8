// Stand-in for Firebase Instance ID (the push service's identity of this install): one random token per install, kept in the app's process (stubs/, see README).
package com.google.firebase.iid;

import java.util.UUID;

/** The identity of this install: its push token, made once at random. */
public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    private final String token = UUID.randomUUID().toString().replace("-", "");

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /** The push token of this install. */
    public String getToken() {
        return token;
    }
}
