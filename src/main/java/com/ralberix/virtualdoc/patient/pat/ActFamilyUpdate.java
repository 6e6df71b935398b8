/*
 * Edits an existing patient's profile on the shared registration layout. onCreate reads the
 * FS_Patient passed under "KeyPatient", fills every form field from it and hides the password
 * inputs and, for a primary member, the relation input. Pressing the button runs
 * validateAndSubmit, whose ordered checks either show one alert or call updatePatient.
 * updatePatient copies the form back into the same patient object and writes the listed fields to
 * its "patient" document. Only if that write succeeds does updateFamily mirror the contact fields
 * into the "family" document and close the screen; one progress overlay spans both writes and is
 * hidden by whichever callback ends the chain.
 */
package com.ralberix.virtualdoc.patient.pat;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import com.ralberix.virtualdoc.patient.BasePatientActivity;
import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.extras.AppUtils;
import com.ralberix.virtualdoc.patient.extras.ProgressHud;
import com.ralberix.virtualdoc.patient.model.FS_Family;
import com.ralberix.virtualdoc.patient.model.FS_Patient;

public class ActFamilyUpdate extends BasePatientActivity {

    EditText nameInput, dobInput, genderInput, nationalityInput, cnicInput, passportNoInput, motherNameInput, subscriberRelationInput, mrNoInput, emailInput, cellPhoneInput, landLineInput, currentAddressInput, currentCityInput, currentCountryInput, permanentAddressInput, permanentCityInput, permanentCountryInput, confirmPasswordInput, passwordInput, provinceInput;
    TextView subscriberRelationLabel;
    /**
     * Length of the CNIC text at the latest change; it is written and read only inside the CNIC
     * watcher.
     */
    int textLength;
    Context context = this;
    CheckBox sameAddressCheckBox;
    RadioButton dontHaveIdRadio;
    Button registerButton;
    LinearLayout passwordLayout;
    /**
     * Never reassigned in this class, so the relation input stays hidden, the relation is saved as
     * "Self", and validateAndSubmit goes on to the phone and email checks.
     */
    boolean isPrimary = true;
    FS_Patient patient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_family_register);
        setupToolbar("Update Profile", true);

        // The caller must supply a serialized FS_Patient under this key; every field filled below
        // and the document id used in updatePatient come from it.
        patient = (FS_Patient) getIntent().getSerializableExtra("KeyPatient");

        nameInput = findViewById(R.id.etFullName);
        dobInput = findViewById(R.id.etDOB);
        genderInput = findViewById(R.id.etGender);
        nationalityInput = findViewById(R.id.etNationality);
        cnicInput = findViewById(R.id.etCNIC);
        passportNoInput = findViewById(R.id.etPassportNo);
        motherNameInput = findViewById(R.id.etMotherName);
        subscriberRelationInput = findViewById(R.id.etRelationToTheSubscriber);
        mrNoInput = findViewById(R.id.etMRNo);
        emailInput = findViewById(R.id.etEmail);
        cellPhoneInput = findViewById(R.id.etCellPhone);
        landLineInput = findViewById(R.id.etLandLine);
        provinceInput = findViewById(R.id.etProvince);
        currentAddressInput = findViewById(R.id.etCurrentAddress);
        currentCityInput = findViewById(R.id.etCurrentCity);
        currentCountryInput = findViewById(R.id.etCurrentCountry);
        permanentAddressInput = findViewById(R.id.etPermanentAddress);
        permanentCityInput = findViewById(R.id.etPermanentCity);
        permanentCountryInput = findViewById(R.id.etPermanentCountry);
        passwordLayout = findViewById(R.id.llPassword);
        registerButton = findViewById(R.id.btRegister);
        sameAddressCheckBox = findViewById(R.id.cbAddress);
        dontHaveIdRadio = findViewById(R.id.rbIDontHave);
        RadioButton dontRememberRadio = findViewById(R.id.rbIDontRemember);
        LinearLayout permanentAddressLayout = findViewById(R.id.llPermanent);
        TextView motherNameLabel = findViewById(R.id.tvMotherName);
        subscriberRelationLabel = findViewById(R.id.tvRelationToTheSubscriber);

        // The layout is shared with registration, so the button text is changed and the password
        // section is hidden for an update.
        registerButton.setText("Update Profile");

        passwordLayout.setVisibility(View.GONE);

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateAndSubmit();
            }
        });

        bindNationalityPicker(nationalityInput, context);

        bindDatePicker(dobInput, context);

        bindGenderPicker(genderInput, context);

        attachCnicFormatter(cnicInput);

        bindCountryPicker(currentCountryInput, context);

        bindCountryPicker(permanentCountryInput, context);

        bindProvincePicker(provinceInput, context);

        nameInput.setText(patient.fullName);

        dobInput.setText(patient.dob);

        // The tag holds the numeric gender code that updatePatient parses back with
        // Integer.parseInt; for example gender 2 shows "Female" with tag "2". A code other than 1,
        // 2 or 3 leaves both the text and the tag unset here.
        if (patient.gender == 1) {
            genderInput.setText("Male");
            genderInput.setTag("1");
        } else if (patient.gender == 2) {
            genderInput.setText("Female");
            genderInput.setTag("2");
        } else if (patient.gender == 3) {
            genderInput.setText("Unknown");
            genderInput.setTag("3");
        }

        nationalityInput.setText(patient.nationality);

        cnicInput.setText(patient.cnic);

        passportNoInput.setText(patient.passportNo);

        motherNameInput.setText(patient.motherName);

        subscriberRelationInput.setText(patient.relationwithSubscriber);

        mrNoInput.setText(patient.MRNo);
        // The "don't have" option is selected every time the screen opens, whatever MR number is
        // stored.
        dontHaveIdRadio.setChecked(true);

        emailInput.setText(patient.email);
        // The email cannot take focus for typing here, yet validateAndSubmit still checks it for a
        // primary member and updatePatient still writes it.
        emailInput.setFocusable(false);

        cellPhoneInput.setText(patient.cellPhone);

        sameAddressCheckBox.setChecked(patient.isPermanatAddressSame);

        landLineInput.setText(patient.landLine);

        currentAddressInput.setText(patient.currentAddress);

        currentCityInput.setText(patient.currentCity);

        currentCountryInput.setText(patient.currentCountry);

        permanentAddressInput.setText(patient.permanatAddress);

        permanentCityInput.setText(patient.permanatCity);

        permanentCountryInput.setText(patient.permanatCountry);

        provinceInput.setText(patient.province);

        // The password inputs are only found and hidden; updatePatient never reads them, so this
        // screen does not change a password.
        confirmPasswordInput = findViewById(R.id.etConfirmPassword);
        passwordInput = findViewById(R.id.etPassword);
        confirmPasswordInput.setVisibility(View.GONE);
        passwordInput.setVisibility(View.GONE);

        if (isPrimary) {
            subscriberRelationLabel.setVisibility(View.GONE);
            subscriberRelationInput.setVisibility(View.GONE);
        }
    }

    // Inserts dashes into the CNIC as it is typed
    private void attachCnicFormatter(final EditText inputCnic) {
        // Because setText resets the cursor and re-enters this listener, the new length (7 or 15)
        // misses the trigger values and the cursor is moved back to the end. Example: typing the
        // sixth digit of "123456" inserts a dash at index 5, giving "12345-6"; reaching 14
        // characters puts a second dash before the last digit. Text that ends in a typed dash is
        // left alone.
        inputCnic.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String strCnic = inputCnic.getText().toString();
                textLength = inputCnic.getText().length();

                if (strCnic.endsWith("-"))
                    return;
                if (textLength == 6 || textLength == 14) {
                    inputCnic.setText(new StringBuilder(strCnic).insert(strCnic.length() - 1, "-").toString());
                    inputCnic.setSelection(inputCnic.getText().length());
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Copies the form into the patient received from the caller, then sends only the fields named
     * in the update call. isDeleted and verifyStatus are set on the local object but are not among
     * the written fields, and mrNoStatus is sent unchanged from the loaded patient.
     */
    private void updatePatient() {
        patient.fullName = nameInput.getText().toString();
        patient.dob = dobInput.getText().toString();
        // Relies on the gender input carrying a tag; onCreate sets one only for codes 1 to 3.
        patient.gender = Integer.parseInt(genderInput.getTag().toString());
        patient.nationality = nationalityInput.getText().toString();
        patient.cnic = cnicInput.getText().toString();
        patient.passportNo = passportNoInput.getText().toString();
        patient.isPrimaryMember = isPrimary;
        // Both branches read the mother's name; they differ only in the relation, which is fixed
        // to "Self" for a primary member.
        if (patient.isPrimaryMember) {
            patient.motherName = motherNameInput.getText().toString();
            patient.relationwithSubscriber = "Self";
        } else {
            patient.motherName = motherNameInput.getText().toString();
            patient.relationwithSubscriber = subscriberRelationInput.getText().toString();
        }
        patient.MRNo = mrNoInput.getText().toString();
        patient.email = emailInput.getText().toString();
        patient.cellPhone = cellPhoneInput.getText().toString();
        patient.landLine = landLineInput.getText().toString();
        patient.currentAddress = currentAddressInput.getText().toString();
        patient.province = provinceInput.getText().toString();
        patient.currentCity = currentCityInput.getText().toString();
        patient.currentCountry = currentCountryInput.getText().toString();

        // When the box is ticked the permanent inputs are ignored and the current address, city
        // and country are copied over, so both address sets match in the saved document.
        if (sameAddressCheckBox.isChecked()) {
            patient.isPermanatAddressSame = true;
            patient.permanatAddress = patient.currentAddress;
            patient.permanatCity = patient.currentCity;
            patient.permanatCountry = patient.currentCountry;
        } else {
            patient.isPermanatAddressSame = false;
            patient.permanatAddress = permanentAddressInput.getText().toString();
            patient.permanatCity = permanentCityInput.getText().toString();
            patient.permanatCountry = permanentCountryInput.getText().toString();
        }
        patient.isDeleted = false;
        patient.verifyStatus = 0;

        // updateFamily's success callback, or a failed write, hides this progress.
        ProgressHud.showProgress(context, "Please wait", true);
        // The family write is started only from this write's success callback, so a failure here
        // leaves the family document untouched.
        firestoreDb.collection("patient").document(patient.id)
                .update("fullName", patient.fullName,
                        "dob", patient.dob,
                        "gender", patient.gender,
                        "nationality", patient.nationality,
                        "cnic", patient.cnic,
                        "passportNo", patient.passportNo,
                        "motherName", patient.motherName,
                        "relationwithSubscriber", patient.relationwithSubscriber,
                        "MRNo", patient.MRNo,
                        "mrNoStatus", patient.mrNoStatus,
                        "email", patient.email,
                        "cellPhone", patient.cellPhone,
                        "landLine", patient.landLine,
                        "currentAddress", patient.currentAddress,
                        "currentCity", patient.currentCity,
                        "currentCountry", patient.currentCountry,
                        "province", patient.province,
                        "isPermanatAddressSame", patient.isPermanatAddressSame,
                        "permanatAddress", patient.permanatAddress,
                        "permanatCity", patient.permanatCity,
                        "permanatCountry", patient.permanatCountry,
                        "permanatCountry", patient.permanatCountry,
                        "permanatCountry", patient.permanatCountry)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        // The progress overlay stays up; updateFamily hides it when its own write
                        // ends.
                        updateFamily(patient);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        ProgressHud.hideProgress();
                        AppUtils.showAlertDialog(context, "Alert", e.getMessage());
                    }
                });
    }

    /**
     * Copies the primary member's email, phones and id into the stored family and writes only
     * those fields, so wallet, status and deviceToken stay as they are; then closes the screen.
     */
    private void updateFamily(FS_Patient _patient) {
        // The family comes from AppUtils.loadFamily; its id names the document to update, and the
        // patient's id becomes primaryMemberId.
        FS_Family family = AppUtils.loadFamily(context);

        family.id = AppUtils.loadFamily(context).id;
        family.emailPrimaryMember = _patient.email;
        family.cellPhonePrimaryMember = _patient.cellPhone;
        family.landLinePrimaryMember = _patient.landLine;
        family.primaryMemberId = _patient.id;

        firestoreDb.collection("family").document(family.id)
                .update("emailPrimaryMember", family.emailPrimaryMember,
                        "cellPhonePrimaryMember", family.cellPhonePrimaryMember,
                        "landLinePrimaryMember", family.landLinePrimaryMember,
                        "primaryMemberId", family.primaryMemberId)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        ProgressHud.hideProgress();
                        Toast.makeText(context, "Updated", Toast.LENGTH_SHORT).show();
                        // The screen finishes without setting a result.
                        finish();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        ProgressHud.hideProgress();
                        AppUtils.showAlertDialog(context, "Alert", e.getMessage());
                    }
                });
    }

    /**
     * Checks run in order and stop at the first failure, which both marks the field with setError
     * and becomes the alert text. Name, date of birth and gender are required for everyone. A
     * non-primary member is saved right after them, while a primary member also needs a
     * 13-character cell phone and a non-empty email that isValidEmail accepts after trimming.
     */
    private void validateAndSubmit() {
        String message = "";
        if (nameInput.getText().toString().length() == 0) {
            message = "Please enter the name.";
            nameInput.setError("Please enter the name");
        } else if (dobInput.getText().toString().length() == 0) {
            message = "Please enter the date of birth.";
            dobInput.setError("Please enter the date of birth");
        } else if (genderInput.getText().toString().length() == 0) {
            message = "Please select the gender.";
            genderInput.setError("Please select the gender");
        } else if (!isPrimary) {
            updatePatient();
            return;
        } else if (cellPhoneInput.getText().toString().length() != 13) {
            message = "Please enter valid cell phone number";
            cellPhoneInput.setError("Please enter valid cell phone number");
        } else if (emailInput.getText().toString().length() == 0) {
            message = "Please enter email address.";
            emailInput.setError("Please enter email address");
        } else if (isValidEmail(emailInput.getText().toString().trim())) {
            // Both success paths return before the alert, so the dialog below shows only a failure
            // message.
            updatePatient();
            return;
        } else {
            emailInput.setError("Please enter valid email address");
            message = "Please enter valid email address.";
        }

        AppUtils.showAlertDialog(context, "Alert", message);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow acts like Back and the event counts as handled; any other item
        // goes to the parent class.
        if (id == android.R.id.home) onBackPressed();
        else return super.onOptionsItemSelected(item);
        return true;
    }
}
