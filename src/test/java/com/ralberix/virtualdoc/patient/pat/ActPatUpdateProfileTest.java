/*
 * Checks that saving the profile form writes the edited fields to the patient's store document,
 * updates the copy kept in preferences and then starts the phone login. The current patient is
 * loaded from a store document, so the form starts from stored values for a male patient. Each
 * field is then overwritten before the register button is tapped.
 */
package com.ralberix.virtualdoc.patient.pat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.RadioButton;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.firestore.DocumentSnapshot;
import com.ralberix.virtualdoc.patient.ActPatientLogin;
import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.TestStore;
import com.ralberix.virtualdoc.patient.extras.AppUtils;
import com.ralberix.virtualdoc.patient.model.FS_Patient;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The profile form writes the name, cellPhone, email, birth date and gender (female = 2), keeps them
 *  on the device, then opens the phone login. */
@RunWith(RobolectricTestRunner.class)
public class ActPatUpdateProfileTest {

    @Test
    public void writesCellPhoneAndFemaleAsTwo() {
        Context context = RuntimeEnvironment.getApplication();
        // Gender 1L is male; the test switches it to female, so the written value must change to
        // 2.
        TestStore.put("patient", "p14", Map.of("id", "p14", "fullName", "Ali Raza", "cellPhone", "+923001112223", "gender", 1L));
        // Reading it back through toObject gives the FS_Patient that the store document maps to.
        FS_Patient patient = TestStore.doc("patient", "p14").toObject(FS_Patient.class);
        AppUtils.savePatient(context, patient);
        ActPatUpdateProfile screen = Robolectric.buildActivity(ActPatUpdateProfile.class,
                new Intent(context, ActPatUpdateProfile.class)).setup().get();
        ((TextInputLayout) screen.findViewById(R.id.tilFullName)).getEditText().setText("Aisha Raza");
        ((TextInputLayout) screen.findViewById(R.id.tilPhone)).getEditText().setText("+923004445556");
        ((TextInputLayout) screen.findViewById(R.id.tilEmail)).getEditText().setText("aisha@example.com");
        ((TextInputLayout) screen.findViewById(R.id.tilDOB)).getEditText().setText("1990-5-17");
        ((RadioButton) screen.findViewById(R.id.rbFeMale)).setChecked(true);
        screen.findViewById(R.id.btRegister).performClick();
        // Delivers the store write started by the click before the checks read it.
        TestStore.idle();

        DocumentSnapshot saved = TestStore.doc("patient", "p14");
        assertEquals("Aisha Raza", saved.getString("fullName"));
        assertEquals("+923004445556", saved.getString("cellPhone"));
        // Read as Number, so the check passes whether the store returns a Long or another numeric
        // type.
        assertEquals(2L, ((Number) saved.get("gender")).longValue());
        assertEquals("aisha@example.com", saved.getString("email"));
        // The birth date is stored exactly as typed, without zero-padding the month.
        assertEquals("1990-5-17", saved.getString("dob"));
        // The number goes only into cellPhone; no phone field is added.
        assertFalse(saved.getData().containsKey("phone"));
        // The preferences copy is updated as well, not only the store.
        FS_Patient kept = AppUtils.loadPatient(context);
        assertEquals("Aisha Raza", kept.fullName);
        assertEquals("1990-5-17", kept.dob);
        assertEquals(ActPatientLogin.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
