// Stand-in for Firebase Authentication (a sign-in service): accounts are kept in memory in the app's process (stubs/, see README).
package com.google.firebase.auth;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** One account of the stand-in. */
public class FirebaseUser {
    final String uid;
    final String email;
    String password;

    FirebaseUser(String uid, String email, String password) {
        this.uid = uid;
        this.email = email;
        this.password = password;
    }

    /** No mail leaves this host: the stand-in logs where the verification link would go. */
    public Task<Void> sendEmailVerification() {
        Log.i("FirebaseAuth", "Verification e-mail for account " + uid + " sent to " + email);
        return Tasks.forResult(null);
    }
}
