/*
 * Checks the older registration form against the in-memory store. A cell phone that a patient
 * already uses is refused with a toast and nothing is written, and a new number adds a patient
 * document. The first screen started depends on whether the camera permission is granted. type
 * fills a TextInputLayout's EditText, and TestStore.idle delivers each store query before its
 * result is checked.
 */
package com.ralberix.virtualdoc.patient.pat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.firestore.DocumentSnapshot;
import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.TestStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The legacy registration: a known cell phone is refused, a new one gets a patient. */
@RunWith(RobolectricTestRunner.class)
public class ActPatRegisterTest {

    @Test
    public void refusesAKnownPhoneAndRegistersANewOne() {
        TestStore.clear("patient");
        Map<String, Object> known = new HashMap<>();
        known.put("fullName", "Sara Khan");
        known.put("cellPhone", "03001234567");
        known.put("gender", 2);
        // pat16 holds the phone number that the first attempt reuses.
        TestStore.put("patient", "pat16", known);
        Application app = RuntimeEnvironment.getApplication();
        ActPatRegister form = Robolectric.buildActivity(ActPatRegister.class, new Intent(app, ActPatRegister.class)).setup().get();
        // Without the camera permission, startup asks for it first.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(form).getNextStartedActivity().getAction());

        type(form, R.id.tilFullName, "Ali Raza");
        type(form, R.id.tilEmail, "ali@mail.pk");
        type(form, R.id.tilPhone, "03001234567");
        form.findViewById(R.id.rbMale).performClick();
        form.findViewById(R.id.btRegister).performClick();
        TestStore.idle();
        assertEquals("Phone number is already register.", ShadowToast.getTextOfLatestToast());
        // Still one document: the refused attempt wrote nothing.
        assertEquals(1, TestStore.docs("patient").size());

        // Only the phone changes; the name, email and Male choice carry over from the first
        // attempt.
        type(form, R.id.tilPhone, "03007654321");
        form.findViewById(R.id.btRegister).performClick();
        TestStore.idle();
        List<DocumentSnapshot> patients = TestStore.docs("patient");
        assertEquals(2, patients.size());
        // The new patient is picked as whichever document is not pat16, without relying on list
        // order.
        DocumentSnapshot added = patients.get(patients.get(0).getId().equals("pat16") ? 1 : 0);
        // The document's id field must equal its generated document id.
        assertEquals(added.getId(), added.getString("id"));
        assertEquals("Ali Raza", added.getString("fullName"));
        // Male is stored as 1, and Firestore returns whole numbers as Long, hence 1L.
        assertEquals(1L, added.get("gender"));

        // with the camera allowed the screen goes on to the photo at once
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ActPatRegister withCamera = Robolectric.buildActivity(ActPatRegister.class, new Intent(app, ActPatRegister.class)).setup().get();
        // With the permission granted, the photo upload screen starts instead of a permission
        // request.
        assertEquals(ActPhotoUploadPat.class.getName(), shadowOf(withCamera).getNextStartedActivity().getComponent().getClassName());
    }

    private static void type(ActPatRegister form, int layout, String text) {
        ((TextInputLayout) form.findViewById(layout)).getEditText().setText(text);
    }
}
