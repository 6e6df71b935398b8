// Stand-in for Firebase Authentication (a sign-in service): accounts are kept in memory in the app's process (stubs/, see README).
package com.google.firebase.auth;

/** The outcome of a sign-in or account creation: the signed-in user. */
public class AuthResult {
    private final FirebaseUser user;

    AuthResult(FirebaseUser user) {
        this.user = user;
    }

    public FirebaseUser getUser() {
        return user;
    }
}
