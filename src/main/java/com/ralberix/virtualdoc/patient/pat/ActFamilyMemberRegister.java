/*
 * Collects a new family member's details and writes them to Firestore as a new patient document.
 * The register button runs validateForm, which checks the required fields in order and then the
 * optional email and phone. Only when all of these pass does it call savePatient. savePatient
 * builds an FS_Patient from the inputs plus the family that AppUtils has stored, then writes it
 * under a newly generated document ID. On success the screen closes; on failure it stays open with
 * a toast.
 */
package com.ralberix.virtualdoc.patient.pat;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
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
import com.google.firebase.firestore.DocumentReference;

public class ActFamilyMemberRegister extends BasePatientActivity {

    /**
     * Inputs bound in onCreate; date of birth, gender, relation and province are attached to the
     * base class pickers there.
     */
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

    Context context=this;

    private void savePatient() {
        // The progress overlay stays up until one of the Firestore listeners below hides it.
        ProgressHud.showProgress(context,"Please wait",true);
        DocumentReference familyRef=firestoreDb.collection("family").document();
        DocumentReference patientRef=firestoreDb.collection("patient").document();
        familyRef.getId();

        final String patientId = patientRef.getId();
        FS_Patient p = new FS_Patient();
        // The generated ID is also stored as a field, so the document's data carries its own key.
        p.id=patientId;
        p.fullName=fullNameInput.getText().toString();
        p.dob=dobInput.getText().toString();
        // Gender is read from the input's tag, not its visible text, so the tag must hold a
        // numeric string such as "2"; a non-numeric tag makes parseInt throw
        // NumberFormatException.
        p.gender=Integer.parseInt(genderInput.getTag().toString());
        p.relationwithSubscriber=relationInput.getText().toString();
        p.MRNo=mrNoInput.getText().toString();
        p.email=emailInput.getText().toString();
        p.cellPhone=cellPhoneInput.getText().toString();
        p.province=provinceInput.getText().toString();
        p.currentAddress=addressInput.getText().toString();
        p.isDeleted=false;
        p.verifyStatus=3;
        p.imageURL="";
        // Family links come from the family saved locally through AppUtils, and operation_by is
        // set to that family's own ID.
        p.familyId=AppUtils.loadFamily(context).id;
        p.primaryMemberId=AppUtils.loadFamily(context).primaryMemberId;
        p.operation_by=AppUtils.loadFamily(context).id;

        firestoreDb.collection("patient").document(patientId)
                .set(p)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        ProgressHud.hideProgress();
                        Toast.makeText(context,"Member Registered",Toast.LENGTH_SHORT).show();
                        // The form closes only after Firestore confirms the write.
                        finish();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        ProgressHud.hideProgress();
                        // The screen stays open with its inputs kept, so pressing the button again
                        // reruns the whole validate-and-save path.
                        Toast.makeText(context,"Please try again.",Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * An empty phone passes because the field is optional; otherwise it must be exactly 13
     * characters starting with +92, e.g. +923001234567 (3 + 10 characters) passes while
     * 03001234567 (11 characters) fails.
     */
    private boolean isValidCellPhone(){
        if (cellPhoneInput.getText().toString().length() != 0){
            if(!(cellPhoneInput.getText().toString().length() == 13 && cellPhoneInput.getText().toString().startsWith("+92"))) {
                String errcellPhone="Please enter valid cell phone number";
                cellPhoneInput.setError(errcellPhone);
                AppUtils.showAlertDialog(context, "Alert", errcellPhone);
                return false;
            }else{
                return true;
            }
        }else{
            return true;
        }
    }

    /**
     * An empty email passes; non-empty text is trimmed before the shared format check, but
     * savePatient stores the untrimmed text.
     */
    private boolean isValidEmail(){
        if (emailInput.getText().toString().length() != 0){
            if (!BasePatientActivity.isValidEmail(emailInput.getText().toString().trim())){
                String erremail="Please enter valid email address";
                emailInput.setError(erremail);
                AppUtils.showAlertDialog(context, "Alert", "Please enter valid email address.");
                return false;
            }else { return true;}
        }else { return true;}
    }

    /**
     * Checks stop at the first missing required field, so only one dialog shows at a time; the &&
     * below also skips the phone check when the email check fails.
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
        }else {
            if(isValidEmail() && isValidCellPhone()){
                savePatient();
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this screen out of screenshots and recordings.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_act_family_member_register);

        setupToolbar("Member Registration", true);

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

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateForm();
            }
        });


        // savePatient relies on the gender picker leaving the numeric gender code in the input's
        // tag.
        bindDatePicker(dobInput, context);
        bindGenderPicker(genderInput, context);
        bindRelationPicker(relationInput, context);
        bindProvincePicker(provinceInput, context);

        registerButton.setOnClickListener( new View.OnClickListener() {
            public void onClick(View view) {
                validateForm();
            }
        });


    }

    /**
     * The toolbar's home (up) item acts like the back button, and any other item goes to the
     * superclass.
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
