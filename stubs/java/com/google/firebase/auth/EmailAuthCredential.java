// Stand-in for Firebase Authentication (a sign-in service): accounts are kept in memory in the app's process (stubs/, see README).
package com.google.firebase.auth;

import java.util.Locale;

/** An e-mail address with its password. */
public class EmailAuthCredential extends AuthCredential {
    private final String email;
    private final String password;

    EmailAuthCredential(String email, String password) {
        this.email = email;
        this.password = password;
    }

    @Override
    FirebaseUser account(FirebaseAuth auth) {
        FirebaseUser user = email == null ? null : auth.accounts.get(email.toLowerCase(Locale.ROOT));
        return user != null && user.password != null && user.password.equals(password) ? user : null;
    }
}
