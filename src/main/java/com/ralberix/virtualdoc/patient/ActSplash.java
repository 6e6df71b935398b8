/*
 * Wires up both sign-in buttons first, so they work while the reads run, then chains two Firestore
 * reads. Version is cached, and only after that read succeeds is SecureSettings read and saved and
 * the session checked. Only success listeners are attached, so a failed read stops the chain and
 * leaves the screen on its buttons.
 */
package com.ralberix.virtualdoc.patient;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.QuerySnapshot;
import com.ralberix.virtualdoc.patient.extras.AppUtils;
import com.ralberix.virtualdoc.patient.login_email.ActLoginWithEmail;
import com.ralberix.virtualdoc.patient.login_otp.ActContinueWithMobile;
import com.ralberix.virtualdoc.patient.model.FS_Version;
import com.ralberix.virtualdoc.patient.pat.ActPatHome;

/**
 * The launcher, and where logout restarts the app. It loads Version and SecureSettings, then sends
 * a signed-in user with a saved family whose password is under 90 days old home; anyone else
 * chooses email or mobile sign-in.
 */
public class ActSplash extends BasePatientActivity {

    /**
     * The activity itself, kept so the anonymous listeners can build intents with it.
     */
    Context context = this;
    Button emailButton, mobileButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_splash);
        emailButton = findViewById(R.id.btLoginWithEmail);
        mobileButton = findViewById(R.id.btContinueWithMobile);
        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, ActLoginWithEmail.class));
            }
        });
        mobileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, ActContinueWithMobile.class));
            }
        });
        firestoreDb.collection("Version").get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot versions) {
                // Only the first Version document is read, as ActLoginWithEmail does.
                if (!versions.isEmpty()) {
                    FS_Version.setData(versions.getDocuments().get(0).getData());
                }
                // Runs even when Version is empty, so the settings still load.
                loadSecureSettings();
            }
        });
    }

    /**
     * Called only from the Version callback, so the settings are always read after Version.
     */
    private void loadSecureSettings() {
        firestoreDb.collection("SecureSettings").get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot settings) {
                if (!settings.isEmpty()) {
                    // When there are no settings documents nothing is saved, and the check below
                    // still runs.
                    AppUtils.saveSettings(context, ActLoginWithEmail.parseSecureSettings(settings));
                }
                // All three conditions must hold: a family whose password changed 89 days ago goes
                // home, while at 90 days the buttons stay.
                if (firebaseAuth.getCurrentUser() != null && AppUtils.loadFamily(context) != null
                        && AppUtils.daysElapsed(AppUtils.loadFamily(context).getLastPasswordUpdate()) < 90) {
                    Intent intent = new Intent(context, ActPatHome.class);
                    // Clearing the task removes this screen, so Back from home leaves the app
                    // instead of returning here.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }
        });
    }
}
