/*
 * Edits an existing family member passed in through the intent and saves the changes back to the
 * same Firestore patient document. onCreate reuses the registration layout and relabels its
 * button. It then binds the pickers and prefills every input from the passed FS_Patient, including
 * the gender tag. The button runs validateForm, a single chain of required-field and format rules
 * that calls updatePatient only when all pass. updatePatient copies the inputs back onto that same
 * FS_Patient object and writes it over the document named by its id.
 */
package com.ralberix.virtualdoc.patient.pat;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralberix.virtualdoc.patient.BasePatientActivity;
import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.extras.AppUtils;
import com.ralberix.virtualdoc.patient.extras.ProgressHud;
import com.ralberix.virtualdoc.patient.model.FS_Patient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

public class ActFamilyMemberUpdate extends BasePatientActivity {

    EditText fullNameInput;
    EditText dobInput;
    EditText genderInput;
    EditText addressInput;
    EditText relationInput;
    EditText mrNoInput;
    EditText emailInput;
    EditText cellPhoneInput;
    EditText provinceInput;
    Button registerButton;
    /**
     * The record being edited, read from the "KeyPatient" extra; updatePatient changes this object
     * in place.
     */
    FS_Patient patient;



    Context context=this;

    private void updatePatient() {
        // p is the same object as patient, so fields not set here, such as id and imageURL, keep
        // the values that came with the intent and are written back as they were.
        FS_Patient p = patient;
        p.fullName=fullNameInput.getText().toString();
        p.dob=dobInput.getText().toString();
        // The tag holds the gender code, set in onCreate from the stored record or later by the
        // picker.
        p.gender=Integer.parseInt(genderInput.getTag().toString());
        p.relationwithSubscriber=relationInput.getText().toString();
        p.MRNo=mrNoInput.getText().toString();
        p.email=emailInput.getText().toString();
        p.cellPhone=cellPhoneInput.getText().toString();
        p.currentAddress=addressInput.getText().toString();
        p.province=provinceInput.getText().toString();
        p.isDeleted=false;
        p.verifyStatus=3;
        p.familyId=AppUtils.loadFamily(context).id;
        p.primaryMemberId=AppUtils.loadFamily(context).primaryMemberId;
        // Here operation_by takes the family's primaryMemberId, whereas registration uses the
        // family ID.
        p.operation_by=AppUtils.loadFamily(context).primaryMemberId;

        // set() without merge replaces the whole document, so any stored field not held in
        // FS_Patient is dropped. verifyStatus is set to 3 on every save.
        firestoreDb.collection("patient").document(p.id)
                .set(p)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        ProgressHud.hideProgress();
                        Toast.makeText(context,"Member Updated",Toast.LENGTH_SHORT).show();
                        finish();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        ProgressHud.hideProgress();
                        // The Firestore error text is shown as is, and the screen stays open for
                        // another attempt.
                        AppUtils.showAlertDialog(context, "Alert", e.getMessage());
                    }
                });

    }

    /**
     * Rules run top to bottom, and only the first failing one reports; email and phone are
     * optional and checked only when non-empty.
     */
    private void validateForm() {

        if(fullNameInput.getText().toString().length() == 0) {
            String errName="Please enter the name";
            fullNameInput.setError(errName );
            AppUtils.showAlertDialog(context, "Alert", "Please enter the name.");
        } else if (dobInput.getText().toString().length() == 0) {
            String errDOB="Please enter the date of birth";
            dobInput.setError(errDOB);
            AppUtils.showAlertDialog(context, "Alert", "Please enter the date of birth.");
        }else if (genderInput.getText().toString().length() == 0) {
            String errGender="Please select the gender";
            genderInput.setError(errGender);
            AppUtils.showAlertDialog(context, "Alert", "Please select the gender.");
        }
        else if (emailInput.getText().toString().length() != 0
                && !isValidEmail(emailInput.getText().toString().trim()))
        {
            String erremail="Please enter valid email address";
            emailInput.setError(erremail);
            AppUtils.showAlertDialog(context, "Alert", "Please enter valid email address.");
        } else if(cellPhoneInput.getText().toString().length() != 0 && cellPhoneInput.getText().toString().length() != 13) {
            String errcellPhone="Please enter valid cell phone number";
            cellPhoneInput.setError(errcellPhone);
            AppUtils.showAlertDialog(context, "Alert", "Please enter valid cell phone number");
        } else {
            updatePatient();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_family_member_register);
        // The intent must carry the patient under "KeyPatient", because the prefill below reads
        // its fields directly.
        patient = (FS_Patient) getIntent().getSerializableExtra("KeyPatient");
        setupToolbar("Member Update", true);

        fullNameInput = (EditText) findViewById(R.id.etFullName);
        dobInput = (EditText) findViewById(R.id.etDOB);
        genderInput = (EditText) findViewById(R.id.etGender);
        relationInput = (EditText) findViewById(R.id.etRelationToTheSubscriber);
        mrNoInput = (EditText) findViewById(R.id.etMRNo);
        emailInput = (EditText) findViewById(R.id.etEmail);
        cellPhoneInput = (EditText) findViewById(R.id.etCellPhone);
        addressInput = (EditText) findViewById(R.id.etCurrentAddress);
        provinceInput=(EditText)findViewById(R.id.etProvince);
        registerButton = (Button) findViewById(R.id.btRegister);
        TextView relationText = (TextView) findViewById(R.id.tvRelationToTheSubscriber);

        // The screen shares the registration layout, so only the button label changes.
        registerButton.setText("Update");

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateForm();
            }
        });


        bindDatePicker(dobInput, context);
        bindGenderPicker(genderInput, context);
        bindRelationPicker(relationInput, context);
        bindProvincePicker(provinceInput, context);

        registerButton.setOnClickListener( new View.OnClickListener() {
            public void onClick(View view) {
                validateForm();
            }
        });


        // Prefill runs after the pickers are bound, so the stored values show as soon as the
        // screen opens.
        fullNameInput.setText(patient.fullName);
        dobInput.setText(patient.dob);
        // Codes 1, 2 and 3 map to Male, Female and Unknown, and the tag keeps the code so
        // updatePatient can parse it back; any other code leaves both text and tag unset.
        if(patient.gender==1){
            genderInput.setText("Male");
            genderInput.setTag("1");
        }else if(patient.gender==2){
            genderInput.setText("Female");
            genderInput.setTag("2");
        }else if(patient.gender==3){
            genderInput.setText("Unknown");
            genderInput.setTag("3");
        }
        cellPhoneInput.setText(patient.cellPhone);
        addressInput.setText(patient.currentAddress);
        relationInput.setText(patient.relationwithSubscriber);
        mrNoInput.setText(patient.MRNo);
        emailInput.setText(patient.email);
        provinceInput.setText(patient.province);

    }

    /**
     * The toolbar's up item acts as back, and other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
