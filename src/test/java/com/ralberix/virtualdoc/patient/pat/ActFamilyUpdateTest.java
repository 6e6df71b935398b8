/*
 * Edits the primary member through ActFamilyUpdate, started with the patient as "KeyPatient". The
 * family exists in saved local state with only its id and primary member id, and in the store,
 * where it also carries wallet, status and device token. A short cell phone must raise an alert
 * and leave the family untouched. A valid one must rewrite the patient and update the family's
 * contact fields while its other stored fields survive.
 */
package com.ralberix.virtualdoc.patient.pat;

import static com.ralberix.virtualdoc.patient.pat.ActFamilyRegisterTest.alertMessage;
import static com.ralberix.virtualdoc.patient.pat.ActFamilyRegisterTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.google.firebase.firestore.DocumentSnapshot;
import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.TestStore;
import com.ralberix.virtualdoc.patient.extras.AppUtils;
import com.ralberix.virtualdoc.patient.model.FS_Family;
import com.ralberix.virtualdoc.patient.model.FS_Patient;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The primary member edits the profile; the family takes the new contact data and keeps the rest. */
@RunWith(RobolectricTestRunner.class)
public class ActFamilyUpdateTest {

    @Test
    public void savesPatientAndFamilyOnlyWithAValidCellPhone() {
        TestStore.clear("patient", "family");
        FS_Family family = new FS_Family();
        family.id = "fam12";
        family.primaryMemberId = "pat12";
        AppUtils.saveFamily(RuntimeEnvironment.getApplication(), family);
        // These stored fields are absent from the saved FS_Family, so the final asserts on them
        // show the family document is updated, not replaced from the local copy.
        TestStore.put("family", "fam12", Map.of("id", "fam12", "cellPhonePrimaryMember", "+923001234567",
                "wallet", 500, "status", 1, "deviceToken", "tok12"));
        FS_Patient primary = new FS_Patient();
        primary.id = "pat12";
        primary.fullName = "Sara Khan";
        primary.dob = "1990-5-20";
        primary.gender = 2;
        primary.email = "sara@mail.pk";
        primary.cellPhone = "+923001234567";
        primary.isPrimaryMember = true;
        TestStore.put("patient", primary.id, primary.toMap());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActFamilyUpdate.class).putExtra("KeyPatient", primary);
        ActFamilyUpdate form = Robolectric.buildActivity(ActFamilyUpdate.class, intent).setup().get();
        // The password fields are hidden on this form.
        assertEquals(View.GONE, form.findViewById(R.id.llPassword).getVisibility());

        type(form, R.id.etFullName, "Sara Ali");
        type(form, R.id.etCellPhone, "+92300");
        form.findViewById(R.id.btRegister).performClick();
        TestStore.idle();
        assertEquals("Please enter valid cell phone number", alertMessage());
        assertEquals("+923001234567", TestStore.doc("family", "fam12").getString("cellPhonePrimaryMember"));

        type(form, R.id.etCellPhone, "+923009998887");
        form.findViewById(R.id.btRegister).performClick();
        TestStore.idle();
        DocumentSnapshot patient = TestStore.doc("patient", "pat12");
        assertEquals("Sara Ali", patient.getString("fullName"));
        assertEquals("+923009998887", patient.getString("cellPhone"));
        assertEquals(2L, patient.get("gender"));
        // "Self" is saved even though the patient object never set a relation.
        assertEquals("Self", patient.getString("relationwithSubscriber"));
        DocumentSnapshot saved = TestStore.doc("family", "fam12");
        assertEquals("+923009998887", saved.getString("cellPhonePrimaryMember"));
        // emailPrimaryMember was not in the stored family; it comes from the patient's email.
        assertEquals("sara@mail.pk", saved.getString("emailPrimaryMember"));
        assertEquals("pat12", saved.getString("primaryMemberId"));
        // Whole numbers read back from Firestore as Long, so 500 and 1 are compared as 500L and
        // 1L.
        assertEquals(500L, saved.get("wallet"));
        assertEquals(1L, saved.get("status"));
        assertEquals("tok12", saved.getString("deviceToken"));
        assertTrue(form.isFinishing());
    }
}
