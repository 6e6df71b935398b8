// Stand-in for Firebase Authentication (a sign-in service): accounts are kept in memory in the app's process (stubs/, see README).
package com.google.firebase.auth;

/** What proves an account: e-mail + password, or a phone number's verification code. */
public abstract class AuthCredential {
    AuthCredential() {
    }

    /** The account these credentials prove, or null when they prove none. */
    abstract FirebaseUser account(FirebaseAuth auth);
}
