/*
 * Registers a patient either as the primary member of a new family, with a new Firebase account,
 * or as an extra member of the family already stored on the device. onCreate wires the form and
 * its pickers. The register button runs validateForm, which sends a primary member through
 * createAccount, then savePatient, then saveFamily, and sends a member straight to savePatient.
 * isPrimaryMember, read once from the launching intent, decides which fields are shown, which
 * checks run and which save path is taken. The progress indicator shown in createAccount is hidden
 * only by the last step to finish or fail.
 */
package com.ralberix.virtualdoc.patient.pat;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ralberix.virtualdoc.patient.BasePatientActivity;
import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.extras.AppUtils;
import com.ralberix.virtualdoc.patient.extras.ProgressHud;
import com.ralberix.virtualdoc.patient.model.FS_Patient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FieldValue;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActFamilyRegister extends BasePatientActivity {

    Context context = this;
    LinearLayout permanentAddressLayout;
    Button registerButton;
    EditText fullNameEditText, dobEditText, genderEditText, nationalityEditText, cnicEditText, mrNoEditText, emailEditText, cellPhoneEditText, landLineEditText, currentAddressEditText, currentCityEditText, currentCountryEditText, permanentAddressEditText, permanentCityEditText, permanentCountryEditText, provinceEditText, howDidYouGetEditText, relationEditText, confirmPasswordEditText, passwordEditText, motherNameEditText, passportEditText;
    CheckBox sameAddressCheckBox;
    RadioButton noMrNoRadio, rememberMrNoRadio;
    /**
     * The initial true is replaced in onCreate by the intent extra, which gives false when the
     * extra is absent, so a launch without it registers a member.
     */
    boolean isPrimaryMember = true;
    TextView relationLabel;
    ImageView passwordToggle, confirmPasswordToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE stops screenshots and hides the window content in the recent-apps view,
        // since the form holds personal data and passwords.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_act_family_register);

        isPrimaryMember = getIntent().getBooleanExtra("KeyIsPrimaryMember", false);
        setupToolbar(isPrimaryMember ? "Registration" : "Member Registration", true);

        fullNameEditText = findViewById(R.id.etFullName);
        dobEditText = findViewById(R.id.etDOB);
        genderEditText = findViewById(R.id.etGender);
        nationalityEditText = findViewById(R.id.etNationality);
        cnicEditText = findViewById(R.id.etCNIC);
        passportEditText = findViewById(R.id.etPassportNo);
        motherNameEditText = findViewById(R.id.etMotherName);
        relationEditText = findViewById(R.id.etRelationToTheSubscriber);
        mrNoEditText = findViewById(R.id.etMRNo);
        emailEditText = findViewById(R.id.etEmail);
        cellPhoneEditText = findViewById(R.id.etCellPhone);
        landLineEditText = findViewById(R.id.etLandLine);
        currentAddressEditText = findViewById(R.id.etCurrentAddress);
        currentCityEditText = findViewById(R.id.etCurrentCity);
        currentCountryEditText = findViewById(R.id.etCurrentCountry);
        permanentAddressEditText = findViewById(R.id.etPermanentAddress);
        permanentCityEditText = findViewById(R.id.etPermanentCity);
        permanentCountryEditText = findViewById(R.id.etPermanentCountry);
        provinceEditText = findViewById(R.id.etProvince);
        howDidYouGetEditText = findViewById(R.id.etHowDidYouGet);
        registerButton = findViewById(R.id.btRegister);
        sameAddressCheckBox = findViewById(R.id.cbAddress);
        noMrNoRadio = findViewById(R.id.rbIDontHave);
        rememberMrNoRadio = findViewById(R.id.rbIDontRemember);
        permanentAddressLayout = findViewById(R.id.llPermanent);
        TextView motherNameLabel = findViewById(R.id.tvMotherName);
        relationLabel = findViewById(R.id.tvRelationToTheSubscriber);
        confirmPasswordEditText = findViewById(R.id.etConfirmPassword);
        passwordEditText = findViewById(R.id.etPassword);
        passwordToggle = findViewById(R.id.ivToggle);
        confirmPasswordToggle = findViewById(R.id.ivToggleConfirm);
        // Detects the hidden state by comparing the class's simple name.
        // SingleLineTransformationMethod shows the text in plain form, and
        // PasswordTransformationMethod masks it again.
        passwordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (passwordEditText.getTransformationMethod().getClass().getSimpleName().equals("PasswordTransformationMethod")) {
                    passwordEditText.setTransformationMethod(new SingleLineTransformationMethod());
                } else {
                    passwordEditText.setTransformationMethod(new PasswordTransformationMethod());
                }
                // Moves the cursor to the end of the text, so that after each toggle the user goes
                // on typing after the last character.
                passwordEditText.setSelection(passwordEditText.getText().length());
            }
        });
        // Works the same way as the password toggle above, but for the confirmation field.
        confirmPasswordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmPasswordEditText.getTransformationMethod().getClass().getSimpleName().equals("PasswordTransformationMethod")) {
                    confirmPasswordEditText.setTransformationMethod(new SingleLineTransformationMethod());
                } else {
                    confirmPasswordEditText.setTransformationMethod(new PasswordTransformationMethod());
                }
                confirmPasswordEditText.setSelection(confirmPasswordEditText.getText().length());
            }
        });

        // When checked, the permanent address block is hidden, and savePatient copies the current
        // address into the permanent fields instead.
        sameAddressCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    permanentAddressLayout.setVisibility(View.GONE);
                    // Clears the hidden fields, so that text typed before ticking the box does not
                    // stay behind if the box is later unticked.
                    permanentAddressEditText.setText("");
                    permanentCityEditText.setText("");
                    permanentCountryEditText.setText("");
                } else {
                    permanentAddressLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // Either "no MR number" choice empties the MR number field. savePatient then sees a short
        // value and falls back to the radio buttons for the status.
        noMrNoRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                    mrNoEditText.setText("");
            }
        });

        rememberMrNoRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                    mrNoEditText.setText("");
            }
        });

        // Nothing is saved from here directly; validateForm decides whether to save and which path
        // to take.
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateForm();
            }
        });

        bindNationalityPicker(nationalityEditText, context);
        bindDatePicker(dobEditText, context);
        bindGenderPicker(genderEditText, context);
        bindHowDidYouGetDialog(howDidYouGetEditText, context);
        bindProvincePicker(provinceEditText, context);
        // Of these helpers, only addCnicFormatter is defined in this class; it adds hyphens as the
        // CNIC is typed.
        addCnicFormatter(cnicEditText);
        bindCountryPicker(currentCountryEditText, context);
        bindCountryPicker(permanentCountryEditText, context);
        bindRelationPicker(relationEditText, context);

        // A primary member's relation is stored as "Self" by savePatient, so the relation picker
        // is hidden for them.
        if (isPrimaryMember) {
            relationLabel.setVisibility(View.GONE);
            relationEditText.setVisibility(View.GONE);
        }

        landLineEditText.setText("");
        currentAddressEditText.setText("");
        currentCityEditText.setText("");
        currentCountryEditText.setText("");
        permanentAddressEditText.setText("");
        permanentCityEditText.setText("");
        permanentCountryEditText.setText("");
        // The number verified by SMS, when ActVerificationCode passes one.
        cellPhoneEditText.setText(getIntent().getStringExtra("KeyMobile"));

    }

    /**
     * The progress indicator stays up on success and is hidden later by savePatient or saveFamily.
     * A user already signed in with the form's email keeps that account and goes on to savePatient.
     */
    private void createAccount() {
        // Shown before the branch because both paths end in savePatient, whose success or failure
        // handlers, or saveFamily's, hide it.
        ProgressHud.showProgress(context, "Please wait", true);
        if (firebaseAuth.getCurrentUser() != null && emailEditText.getText().toString().trim().equalsIgnoreCase(firebaseAuth.getCurrentUser().getEmail())) {
            savePatient();
            return;
        }
        // The email and password are passed as typed, without trimming. On success Firebase signs
        // in the new user, and that user is read just below.
        firebaseAuth.createUserWithEmailAndPassword(emailEditText.getText().toString(), passwordEditText.getText().toString()).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                if (!task.isSuccessful()) {
                    ProgressHud.hideProgress();
                    // A failed creation, for example because the email is already registered,
                    // stops the chain here and shows the exception's message.
                    AppUtils.showAlertDialog(context, "Alert", task.getException().getMessage());
                } else {
                    // savePatient is called in onComplete, which runs whether the email was sent
                    // or not. The failure listener only adds a toast, so registration goes on
                    // either way.
                    firebaseAuth.getCurrentUser().sendEmailVerification().addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            savePatient();
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            Toast.makeText(context, "Failed to send verification email.", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    private void savePatient() {
        // document() only creates local references with new random ids and writes nothing. The
        // family id is the one later used as the key in saveFamily.
        DocumentReference familyReference = firestoreDb.collection("family").document();
        DocumentReference patientReference = firestoreDb.collection("patient").document();
        String keyFamily = familyReference.getId();
        String keyPatient = patientReference.getId();

        FS_Patient patient = new FS_Patient();
        patient.id = keyPatient;
        patient.fullName = fullNameEditText.getText().toString();
        patient.dob = dobEditText.getText().toString();
        // Gender is read from the field's tag rather than its text, and the tag is parsed as an
        // integer code.
        patient.gender = Integer.parseInt(genderEditText.getTag().toString());
        patient.nationality = nationalityEditText.getText().toString();
        patient.cnic = cnicEditText.getText().toString();
        patient.passportNo = passportEditText.getText().toString();
        patient.isPrimaryMember = isPrimaryMember;
        // Set to the new family key; a member's is set below to the id of the stored
        // family.
        patient.operation_by = keyFamily;
        patient.howDidYouGetApp = howDidYouGetEditText.getText().toString();
        if (isPrimaryMember) {
            patient.motherName = motherNameEditText.getText().toString();
            patient.relationwithSubscriber = "Self";
        } else {
            patient.motherName = motherNameEditText.getText().toString();
            patient.relationwithSubscriber = relationEditText.getText().toString();
        }

        if (mrNoEditText.getText().toString().length() > 1) {
            patient.mrNoStatus = 1;
            patient.MRNo = mrNoEditText.getText().toString();
        } else if (noMrNoRadio.isChecked()) {
            patient.mrNoStatus = 2;
            patient.MRNo = "";
        } else {
            patient.mrNoStatus = 3;
            patient.MRNo = "";
        }
        patient.email = emailEditText.getText().toString();
        patient.cellPhone = cellPhoneEditText.getText().toString();
        patient.landLine = landLineEditText.getText().toString();
        patient.province = provinceEditText.getText().toString();
        patient.currentAddress = currentAddressEditText.getText().toString();
        patient.currentCity = currentCityEditText.getText().toString();
        patient.currentCountry = currentCountryEditText.getText().toString();
        // With the box checked, the permanent fields are copied from the current ones, because the
        // hidden permanent inputs were emptied by the checkbox listener.
        if (sameAddressCheckBox.isChecked()) {
            patient.isPermanatAddressSame = true;
            patient.permanatAddress = patient.currentAddress;
            patient.permanatCity = patient.currentCity;
            patient.permanatCountry = patient.currentCountry;
        } else {
            patient.isPermanatAddressSame = false;
            patient.permanatAddress = permanentAddressEditText.getText().toString();
            patient.permanatCity = permanentCityEditText.getText().toString();
            patient.permanatCountry = permanentCountryEditText.getText().toString();
        }
        // Every new patient starts with verifyStatus 3, not deleted and with no image; saveFamily
        // gives the new family the same verifyStatus.
        patient.isDeleted = false;
        patient.verifyStatus = 3;
        patient.imageURL = "";
        // A primary member starts a new family and is its own primary member. A member is linked
        // to the family loaded by AppUtils.loadFamily, whose id also replaces operation_by.
        if (isPrimaryMember) {
            patient.familyId = keyFamily;
            patient.primaryMemberId = keyPatient;
        } else {
            patient.familyId = AppUtils.loadFamily(context).id;
            patient.primaryMemberId = AppUtils.loadFamily(context).primaryMemberId;
            patient.operation_by = AppUtils.loadFamily(context).id;
        }

        // Writes under the id chosen above, so the patient's id field matches its document key.
        firestoreDb.collection("patient").document(keyPatient).set(patient).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Only a primary member needs a family document, so the progress indicator stays
                // up until saveFamily finishes. A member's registration is complete here, and the
                // screen closes.
                if (isPrimaryMember) {
                    Toast.makeText(context, "Verification email sent to " + emailEditText.getText().toString() + " Please Verify email", Toast.LENGTH_SHORT).show();

                    saveFamily(patient, keyFamily);
                } else {
                    ProgressHud.hideProgress();
                    Toast.makeText(context, "Member Registered", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                ProgressHud.hideProgress();
                AppUtils.showAlertDialog(context, "Alert", e.getMessage());
            }
        });
    }

    private void saveFamily(FS_Patient patient, String keyFamily) {
        // Builds the family as a plain map. Its id, and the primaryMemberId that points back to
        // the patient just written, tie the two documents together.
        Map<String, Object> family = new HashMap<>();
        family.put("id", keyFamily);
        family.put("emailPrimaryMember", patient.email);
        family.put("cellPhonePrimaryMember", patient.cellPhone);
        family.put("landLinePrimaryMember", patient.landLine);
        family.put("primaryMemberId", patient.id);
        family.put("isDeleted", false);
        family.put("wallet", 0);
        family.put("status", 0);
        family.put("deviceToken", "");
        family.put("verifyStatus", 3);
        // The placeholder is replaced by the time on the Firestore server when the write is
        // applied, not the device clock.
        family.put("lastPasswordUpdate", FieldValue.serverTimestamp());
        family.put("operation_by", keyFamily);

        // The family is written after the patient, so if this write fails, the patient document
        // already exists and the alert shows the error.
        firestoreDb.collection("family").document(keyFamily).set(family).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                ProgressHud.hideProgress();
                Toast.makeText(context, "You have registered successfully. Please login.", Toast.LENGTH_SHORT).show();
                // Returns to the previous screen, where the message asks the user to log in.
                onBackPressed();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                ProgressHud.hideProgress();
                AppUtils.showAlertDialog(context, "Alert", e.getMessage());
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The toolbar's Home button acts like the Back button. Other items go to the superclass.
        switch (item.getItemId())
        {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Set by the CNIC watcher on each change, and read only inside that watcher.
     */
    int cnicLength;

    private boolean isValidPassword(final String password) {
        Pattern pattern;
        Matcher matcher;

        // The lookaheads require at least one letter and one digit. \w together with \W accepts
        // any character, so symbols are allowed and {8,} sets the minimum length. For example,
        // "abcdefg1" passes, while "abcdefgh" and "12345678" fail.
        String PASSWORD_PATTERN = "^(?=.*[a-zA-Z])(?=.*\\d)[a-zA-Z\\d\\w\\W]{8,}$";
        pattern = Pattern.compile(PASSWORD_PATTERN);
        matcher = pattern.matcher(password);
        return matcher.matches();
    }

    // Inserts a hyphen before the last typed character once the text reaches 6 or 14 characters
    private void addCnicFormatter(final EditText etCnic) {

        etCnic.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field itself rather than s, so the length includes the change just
                // made.
                String cnic = etCnic.getText().toString();
                cnicLength = etCnic.getText().length();
                // Skips the change when the text already ends with a hyphen, so a hyphen typed by
                // the user is not doubled.
                if (cnic.endsWith("-")) {
                    return;
                }

                // Typing the sixth digit of "123456" gives "12345-6". Typing on to 14 characters,
                // "12345-67890123", gives "12345-6789012-3", which is 15 characters.
                if (cnicLength == 6 || cnicLength == 14) {
                    cnic = new StringBuilder(cnic).insert(cnic.length() - 1, "-").toString();
                    // setText calls this watcher again. The new length is 7 or 15, so that call
                    // changes nothing and the watcher does not loop.
                    etCnic.setText(cnic);
                    etCnic.setSelection(etCnic.getText().length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Runs the checks in order and stops at the first one that fails. That check marks its field
     * with an error and fills msg, and a single alert shows msg at the end. Name, date of birth
     * and gender are checked for everyone.
     */
    private void validateForm() {
        String msg = "";
        if (fullNameEditText.getText().toString().length() == 0) {
            fullNameEditText.setError("Please enter the name");
            msg = "Please enter the name.";

        } else if (dobEditText.getText().toString().length() == 0) {
            dobEditText.setError("Please enter the date of birth");
            msg = "Please enter the date of birth.";

        } else if (genderEditText.getText().toString().length() == 0) {
            genderEditText.setError("Please select the gender");
            msg = "Please select the gender.";

        } else if (!isPrimaryMember) {

            // Members skip the phone, email and password checks and the account step, and are
            // saved at once under the family stored on the device.
            savePatient();
            return;

        } else if (cellPhoneEditText.getText().toString().length() != 13) {
            // Only a primary member reaches this check. The number must be exactly 13 characters
            // and start with +92, as in +923001234567.
            cellPhoneEditText.setError("Please enter valid cell phone number");
            msg = "Please enter cell phone number";

        } else if (!cellPhoneEditText.getText().toString().startsWith("+92")) {
            cellPhoneEditText.setError("Please enter valid cell phone number example (+92xxxxxxxxx)");
            msg = "Please enter cell phone number example (+92xxxxxxxxx)";

        } else if (!BasePatientActivity.isValidEmail(emailEditText.getText().toString().trim())) {
            emailEditText.setError("Please enter valid email address");
            msg = "Please enter valid email address.";

        } else if (passwordEditText.getText().toString().length() < 8) {
            passwordEditText.setError("Please enter atleast 8 character password");
            msg = "Please enter atleast 8 character password";

        } else if (!isValidPassword(passwordEditText.getText().toString())) {
            passwordEditText.setError("Please enter valid password");
            msg = "Password must contain minimum 8 characters at least 1 Alphabet and 1 Number";

        } else if (!confirmPasswordEditText.getText().toString().equals(passwordEditText.getText().toString())) {
            confirmPasswordEditText.setError("Password does not match");
            msg = "Password does not match";

        } else {
            // Every check passed, so account creation begins; return skips the alert below.
            createAccount();
            return;
        }
        // Reached only when a check failed, with msg set by that check.
        AppUtils.showAlertDialog(context, "Alert", msg);
    }
}
