// Stand-in for Firebase Authentication (a sign-in service): accounts are kept in memory in the app's process (stubs/, see README).
package com.google.firebase.auth;

/** The outcome of a sign-in or account creation (the signed-in user is getCurrentUser()). */
public class AuthResult {
    AuthResult() {
    }
}
