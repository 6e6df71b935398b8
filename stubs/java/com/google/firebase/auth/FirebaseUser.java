// Stand-in for Firebase Authentication (a sign-in service): accounts are kept in memory in the app's process (stubs/, see README).
package com.google.firebase.auth;

import android.net.Uri;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/** One account of the stand-in. */
public class FirebaseUser {
    final String uid;
    final String email;
    String password;
    String displayName;
    Uri photoUrl;

    FirebaseUser(String uid, String email, String password) {
        this.uid = uid;
        this.email = email;
        this.password = password;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }

    /** Nobody follows a verification link on this host. */
    public boolean isEmailVerified() {
        return false;
    }

    public Task<Void> reauthenticate(AuthCredential credential) {
        if (credential.account(FirebaseAuth.getInstance()) != this) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("The password is invalid."));
        }
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> updatePassword(String password) {
        this.password = password;
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> updateProfile(UserProfileChangeRequest request) {
        displayName = request.displayName;
        photoUrl = request.photoUri;
        return Tasks.forResult(null);
    }

    /** A fresh random token; nothing on this host checks ID tokens. */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        return Tasks.forResult(new GetTokenResult(UUID.randomUUID().toString()));
    }

    /** No mail leaves this host: the stand-in logs where the verification link would go. */
    public Task<Void> sendEmailVerification() {
        Log.i("FirebaseAuth", "Verification e-mail for account " + uid + " sent to " + email);
        return Tasks.forResult(null);
    }
}
