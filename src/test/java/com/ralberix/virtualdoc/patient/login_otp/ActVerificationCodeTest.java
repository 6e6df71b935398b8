/*
 * Drives the mobile sign-in screens in sequence under Robolectric and checks where a verification
 * code leads. Each screen is built from the intent the previous one started. The helper enter goes
 * from the start screen through number entry to the code screen. signIn then types a code on that
 * screen and returns whatever it launched next, so it needs a screen that enter returned. The test
 * seeds one family record in TestStore, then tries a short number, a wrong code, a known number
 * and an unknown one.
 */
package com.ralberix.virtualdoc.patient.login_otp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthProvider;
import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.TestStore;
import com.ralberix.virtualdoc.patient.extras.AppUtils;
import com.ralberix.virtualdoc.patient.pat.ActFamilyRegister;
import com.ralberix.virtualdoc.patient.pat.ActPatHome;

import java.util.Date;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Mobile sign-in: number checks, the code sent, then home or primary-member registration. */
@RunWith(RobolectricTestRunner.class)
public class ActVerificationCodeTest {

    /** Walks from "Continue with mobile" to the code screen for the number; returns the code screen. */
    private static ActVerificationCode enter(String number) {
        Application app = RuntimeEnvironment.getApplication();
        // Grants the permissions before any screen is built, so every screen in the chain starts
        // with them already held.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActContinueWithMobile start = Robolectric.buildActivity(ActContinueWithMobile.class).setup().get();
        start.findViewById(R.id.btContinue).performClick();
        // Each later screen is built from the intent its predecessor started, so extras passed
        // along the flow reach it.
        ActMobileNumberEnter enter = Robolectric.buildActivity(ActMobileNumberEnter.class,
                shadowOf(start).getNextStartedActivity()).setup().get();
        TextInputLayout phone = enter.findViewById(R.id.tilPhoneNumber);
        phone.getEditText().setText(number);
        enter.findViewById(R.id.btContinue).performClick();
        Intent next = shadowOf(enter).getNextStartedActivity();
        // A null next intent means the number screen started nothing. The helper then checks the
        // field's error text and returns null, which is what the test expects for the short
        // number.
        if (next == null) {
            assertEquals("Please enter valid mobile number", phone.getError().toString());
            return null;
        }
        ActVerificationCode code = Robolectric.buildActivity(ActVerificationCode.class, next).setup().get();
        // Runs TestStore.idle so pending store work settles before the screen is handed back.
        TestStore.idle();
        return code;
    }

    /**
     * Types the code into the OTP field, presses Continue, lets pending work settle and returns
     * the next started intent. That intent is null when the screen started nothing.
     */
    private static Intent signIn(ActVerificationCode screen, String code) {
        ((TextInputLayout) screen.findViewById(R.id.tilOTP)).getEditText().setText(code);
        screen.findViewById(R.id.btContinue).performClick();
        TestStore.idle();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void theCodeSignsInToHomeOrToPrimaryMemberRegistration() {
        TestStore.clear("family");
        Date created = new Date(1600000000000L);
        TestStore.put("family", "famMobile", Map.of("id", "famMobile", "cellPhonePrimaryMember", "+923001112223", "dateCreated", created));
        // This number is two digits shorter than the stored one, so the number screen rejects it
        // and enter returns null.
        assertNull(enter("+9230011122"));

        ActVerificationCode known = enter("+923001112223");
        // A wrong code starts no screen and only shows a toast.
        assertNull(signIn(known, "000000x"));
        assertEquals("Invalid code entered...", ShadowToast.getTextOfLatestToast());
        // The right code is read back through lastCodeSentTo for this number, so the test never
        // has to know it in advance.
        Intent home = signIn(known, PhoneAuthProvider.getInstance().lastCodeSentTo("+923001112223"));
        assertEquals(ActPatHome.class.getName(), home.getComponent().getClassName());
        // The loaded family keeps its id and its original creation date, showing that sign-in for
        // a known number reuses the stored record.
        assertEquals("famMobile", AppUtils.loadFamily(known).id);
        assertEquals(created, AppUtils.loadFamily(known).getDateCreated());
        // the account's name and photo are left as they were
        assertNull(FirebaseAuth.getInstance().getCurrentUser().getDisplayName());
        assertNull(FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl());

        // A number with no family record leads instead to the registration form, flagged as
        // primary member, with the number carried into the cell phone field.
        ActVerificationCode unknown = enter("+923009998887");
        Intent register = signIn(unknown, PhoneAuthProvider.getInstance().lastCodeSentTo("+923009998887"));
        assertEquals(ActFamilyRegister.class.getName(), register.getComponent().getClassName());
        assertTrue(register.getBooleanExtra("KeyIsPrimaryMember", false));
        ActFamilyRegister form = Robolectric.buildActivity(ActFamilyRegister.class, register).setup().get();
        assertEquals("+923009998887", ((EditText) form.findViewById(R.id.etCellPhone)).getText().toString());
    }
}
