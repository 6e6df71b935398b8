// Stand-in for Firebase Authentication (a sign-in service): accounts are kept in memory in the app's process (stubs/, see README).
package com.google.firebase.auth;

/** An ID token of the signed-in user. */
public class GetTokenResult {
    private final String token;

    GetTokenResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
