/*
 * Checks that the medical history screen, opened with only a patient id saved as the current
 * patient, shows all seven detail fields empty and not clickable.
 */
package com.ralberix.virtualdoc.patient.pat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.android.material.textfield.TextInputLayout;
import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.extras.AppUtils;
import com.ralberix.virtualdoc.patient.model.FS_Patient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The medical history screen: seven non-clickable fields, nothing filled in. */
@RunWith(RobolectricTestRunner.class)
public class ActPatMedicalHistoryTest {

    @Test
    public void showsSevenEmptyNonClickableFields() {
        FS_Patient patient = new FS_Patient();
        patient.id = "p1";
        // Only the id is set on the saved current patient, so nothing in it could fill the fields.
        AppUtils.savePatient(RuntimeEnvironment.getApplication(), patient);
        ActPatMedicalHistory activity = Robolectric.buildActivity(ActPatMedicalHistory.class).setup().get();

        int[] ids = {R.id.tilHistoryDetails, R.id.tilAllergyDetails, R.id.tilMedicalDetails, R.id.tilSurgicalDetails,
                R.id.tilFamilyDetails, R.id.tilSocialDetails, R.id.tilMedicationDetails};
        for (int id : ids) {
            TextInputLayout field = activity.findViewById(id);
            // Each field must refuse clicks and hold an empty EditText; getEditText is expected to
            // return the EditText inside every one of these layouts.
            assertFalse(field.isClickable());
            assertEquals("", field.getEditText().getText().toString());
        }
    }
}
