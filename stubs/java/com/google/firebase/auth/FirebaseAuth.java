// Stand-in for Firebase Authentication (a sign-in service): accounts are kept in memory in the app's process (stubs/, see README).
package com.google.firebase.auth;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/** The process-wide sign-in service: its accounts by e-mail address (and by phone number) and the signed-in user. */
public class FirebaseAuth {
    private static FirebaseAuth instance;
    final Map<String, FirebaseUser> accounts = new LinkedHashMap<>();
    final Map<String, FirebaseUser> phoneAccounts = new LinkedHashMap<>();
    private final Map<String, FirebaseUser> customTokens = new LinkedHashMap<>();
    FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /** Creates the account and signs it in; an address that already has an account is refused. */
    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        String key = email.toLowerCase(Locale.ROOT);
        if (accounts.containsKey(key)) {
            return Tasks.forException(new FirebaseAuthException("The email address is already in use by another account."));
        }
        FirebaseUser user = new FirebaseUser(UUID.randomUUID().toString().replace("-", ""), email, password);
        accounts.put(key, user);
        currentUser = user;
        return Tasks.forResult(new AuthResult());
    }

    /**
     * For the login back end (stubs/java/backend): a token that signInWithCustomToken accepts for
     * the account, or null when the password is not the account's.
     */
    public synchronized String createCustomToken(String email, String password) {
        FirebaseUser user = new EmailAuthCredential(email, password).account(this);
        if (user == null) {
            return null;
        }
        String token = UUID.randomUUID().toString();
        customTokens.put(token, user);
        return token;
    }

    public synchronized Task<AuthResult> signInWithCustomToken(String token) {
        return signIn(customTokens.get(token), "The custom token format is incorrect.");
    }

    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        return signIn(credential.account(this), "The supplied auth credential is incorrect.");
    }

    private Task<AuthResult> signIn(FirebaseUser user, String refusal) {
        if (user == null) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException(refusal));
        }
        currentUser = user;
        return Tasks.forResult(new AuthResult());
    }

    /** No mail leaves this host: the stand-in logs where the reset link would go; an unknown address is refused. */
    public synchronized Task<Void> sendPasswordResetEmail(String email) {
        FirebaseUser user = accounts.get(email.toLowerCase(Locale.ROOT));
        if (user == null) {
            return Tasks.forException(new FirebaseAuthException("There is no user record corresponding to this identifier."));
        }
        Log.i("FirebaseAuth", "Password reset e-mail for account " + user.uid + " sent to " + user.email);
        return Tasks.forResult(null);
    }

    /** The signed-in user, or null. */
    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }
}
