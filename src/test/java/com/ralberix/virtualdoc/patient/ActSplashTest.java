package com.ralberix.virtualdoc.patient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.auth.FirebaseAuth;
import com.ralberix.virtualdoc.patient.extras.AppUtils;
import com.ralberix.virtualdoc.patient.login_email.ActLoginWithEmail;
import com.ralberix.virtualdoc.patient.login_otp.ActContinueWithMobile;
import com.ralberix.virtualdoc.patient.model.FS_Family;
import com.ralberix.virtualdoc.patient.model.FS_SecureSettings;
import com.ralberix.virtualdoc.patient.model.FS_Version;
import com.ralberix.virtualdoc.patient.pat.ActPatHome;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher loads Version and SecureSettings, then offers both sign-in doors or goes home. */
@RunWith(RobolectricTestRunner.class)
public class ActSplashTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private ActSplash start() {
        TestStore.seed("Version", "SecureSettings");
        ActSplash splash = Robolectric.buildActivity(ActSplash.class,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup().get();
        TestStore.idle();
        return splash;
    }

    @Test
    public void signedOutStartLoadsSettingsAndOffersBothDoors() {
        FirebaseAuth.getInstance().signOut();
        FS_Version.getInstance().CurrentVersionPatient = null;
        AppUtils.saveSettings(context, new FS_SecureSettings());
        ActSplash splash = start();
        assertEquals("1.7", FS_Version.getInstance().CurrentVersionPatient);
        assertEquals("http://127.0.0.1:9/patient", AppUtils.loadSettings(context).patient_u);
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        splash.findViewById(R.id.btLoginWithEmail).performClick();
        Intent email = shadowOf(splash).getNextStartedActivity();
        assertEquals(ActLoginWithEmail.class.getName(), email.getComponent().getClassName());
        Robolectric.buildActivity(ActLoginWithEmail.class, email).setup();
        splash.findViewById(R.id.btContinueWithMobile).performClick();
        Intent mobile = shadowOf(splash).getNextStartedActivity();
        assertEquals(ActContinueWithMobile.class.getName(), mobile.getComponent().getClassName());
        Robolectric.buildActivity(ActContinueWithMobile.class, mobile).setup();
    }

    @Test
    public void signedInStartGoesHomeUntilThePasswordExpires() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("splash" + System.nanoTime() + "@mail.pk", "abc12345");
        FS_Family family = new FS_Family();
        family.id = "famSplash";
        family.setLastPasswordUpdate(new Date(System.currentTimeMillis() - 89 * 86400000L));
        AppUtils.saveFamily(context, family);
        Intent home = shadowOf(start()).getNextStartedActivity();
        assertEquals(ActPatHome.class.getName(), home.getComponent().getClassName());

        family.setLastPasswordUpdate(new Date(System.currentTimeMillis() - 90 * 86400000L));
        AppUtils.saveFamily(context, family);
        assertEquals(null, shadowOf(start()).getNextStartedActivity());
    }
}
