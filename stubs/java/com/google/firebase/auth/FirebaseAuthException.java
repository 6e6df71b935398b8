// Stand-in for Firebase Authentication (a sign-in service): accounts are kept in memory in the app's process (stubs/, see README).
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

/** A refused call of the sign-in service, e.g. a second account for the same e-mail address. */
public class FirebaseAuthException extends FirebaseException {
    FirebaseAuthException(String message) {
        super(message);
    }
}
