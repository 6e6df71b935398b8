package com.ralberix.virtualdoc.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.ralberix.virtualdoc.patient.extras.AppUtils;
import com.ralberix.virtualdoc.patient.pat.ActPatHome;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The patient is found by cellPhone and the family account's password, saved, and home opens; an unknown or empty number or a wrong password is refused. */
@RunWith(RobolectricTestRunner.class)
public class ActPatientLoginTest {

    @Test
    public void findsThePatientByCellPhoneAndGoesHome() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        TestStore.clear("patient");
        TestStore.put("patient", "p7", Map.of("id", "p7", "fullName", "Ali Raza", "cellPhone", "+923001112223", "familyId", "f7"));
        TestStore.put("patient", "p8", Map.of("id", "p8", "fullName", "Omar Raza", "cellPhone", ""));
        TestStore.put("family", "f7", Map.of("id", "f7", "emailPrimaryMember", "ali.raza@mail.pk"));
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ali.raza@mail.pk", "abc12345");
        FirebaseAuth.getInstance().signOut();
        ActPatientLogin screen = Robolectric.buildActivity(ActPatientLogin.class).setup().get();
        TestStore.idle();
        assertNull(ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.btLogin).performClick();
        TestStore.idle();
        assertEquals("Phone number is incorrect", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        ((EditText) screen.findViewById(R.id.etPhoneNumber)).setText("+923001112223");
        ((EditText) screen.findViewById(R.id.etPassword)).setText("wrong123");
        screen.findViewById(R.id.btLogin).performClick();
        TestStore.idle();
        assertEquals("Password is incorrect", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        ((EditText) screen.findViewById(R.id.etPassword)).setText("abc12345");
        screen.findViewById(R.id.btLogin).performClick();
        TestStore.idle();
        assertEquals(ActPatHome.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("p7", AppUtils.loadPatient(screen).id);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
