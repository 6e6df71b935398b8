/*
 * Shows a patient's medical history screen: on creation it loads the stored patient through
 * AppUtils, binds seven text input layouts from the layout and makes each of them non-clickable,
 * while the toolbar's home button returns through onBackPressed.
 */
package com.ralberix.virtualdoc.patient.pat;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import com.ralberix.virtualdoc.patient.BasePatientActivity;
import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.extras.AppUtils;
import com.google.android.material.textfield.TextInputLayout;

public class ActPatMedicalHistory extends BasePatientActivity {

    Context context = this;

    TextInputLayout historyDetailsLayout,allergyDetailsLayout,medicalDetailsLayout,surgicalDetailsLayout,familyDetailsLayout,socialDetailsLayout,medicationDetailsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_pat_medical_history);
        setupToolbar("Medical History",true);

        AppUtils.loadPatient(context);

        historyDetailsLayout = findViewById(R.id.tilHistoryDetails);
        allergyDetailsLayout = findViewById(R.id.tilAllergyDetails);
        medicalDetailsLayout = findViewById(R.id.tilMedicalDetails);
        surgicalDetailsLayout = findViewById(R.id.tilSurgicalDetails);
        familyDetailsLayout = findViewById(R.id.tilFamilyDetails);
        socialDetailsLayout = findViewById(R.id.tilSocialDetails);
        medicationDetailsLayout = findViewById(R.id.tilMedicationDetails);


        // Only the outer layouts lose clickability here; the EditText children inside them keep
        // their own settings.
        historyDetailsLayout.setClickable(false);
        allergyDetailsLayout.setClickable(false);
        medicalDetailsLayout.setClickable(false);
        surgicalDetailsLayout.setClickable(false);
        familyDetailsLayout.setClickable(false);
        socialDetailsLayout.setClickable(false);
        medicationDetailsLayout.setClickable(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is handled by onBackPressed, and the method then still falls through to super,
        // returning its result rather than true.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
