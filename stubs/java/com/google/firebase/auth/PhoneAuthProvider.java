// Stand-in for Firebase Authentication (a sign-in service): accounts are kept in memory in the app's process (stubs/, see README).
package com.google.firebase.auth;

import android.util.Log;

import com.google.firebase.FirebaseException;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * Phone number verification. No SMS leaves this host: the code "sent" is kept here and logged;
 * lastCodeSentTo reads it, as the phone's owner would read the message.
 */
public class PhoneAuthProvider {
    private static PhoneAuthProvider instance;
    /** verification id -> {phone number, code} */
    private final Map<String, String[]> sent = new LinkedHashMap<>();
    private final Random random = new Random();

    private PhoneAuthProvider() {
    }

    public static synchronized PhoneAuthProvider getInstance() {
        if (instance == null) {
            instance = new PhoneAuthProvider();
        }
        return instance;
    }

    /** Sends a new 6-digit code and reports it sent; nothing here retrieves it on its own. */
    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Executor executor,
                                  OnVerificationStateChangedCallbacks callbacks) {
        String verificationId = UUID.randomUUID().toString();
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        synchronized (this) {
            sent.put(verificationId, new String[]{phoneNumber, code});
        }
        Log.i("PhoneAuthProvider", "Verification code for " + phoneNumber + ": " + code);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                callbacks.onCodeSent(verificationId, new ForceResendingToken());
            }
        });
    }

    /** The last code sent to the number, or null. */
    public synchronized String lastCodeSentTo(String phoneNumber) {
        String code = null;
        for (String[] numberAndCode : sent.values()) {
            if (numberAndCode[0].equals(phoneNumber)) {
                code = numberAndCode[1];
            }
        }
        return code;
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    /** The number the code was sent to under this verification id, or null. */
    synchronized String phoneVerifiedBy(String verificationId, String code) {
        String[] numberAndCode = sent.get(verificationId);
        return numberAndCode != null && numberAndCode[1].equals(code) ? numberAndCode[0] : null;
    }

    public static class ForceResendingToken {
        ForceResendingToken() {
        }
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken forceResendingToken) {
        }
    }
}
