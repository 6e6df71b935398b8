// Stand-in for Firebase Authentication (a sign-in service): accounts are kept in memory in the app's process (stubs/, see README).
package com.google.firebase.auth;

import java.util.UUID;

/** A verification id with the code that was typed (or retrieved) for it. */
public class PhoneAuthCredential extends AuthCredential {
    private final String verificationId;
    private final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }

    public String getSmsCode() {
        return smsCode;
    }

    /** The phone number's account when the code is the one sent to it; a first sign-in creates it. */
    @Override
    FirebaseUser account(FirebaseAuth auth) {
        String phone = PhoneAuthProvider.getInstance().phoneVerifiedBy(verificationId, smsCode);
        if (phone == null) {
            return null;
        }
        FirebaseUser user = auth.phoneAccounts.get(phone);
        if (user == null) {
            user = new FirebaseUser(UUID.randomUUID().toString().replace("-", ""), null, null);
            auth.phoneAccounts.put(phone, user);
        }
        return user;
    }
}
