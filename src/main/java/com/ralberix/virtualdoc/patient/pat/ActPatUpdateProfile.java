/*
 * Lets a patient edit their stored profile and push the changes to Firestore. onCreate fills the
 * form from the locally saved patient record and wires three taps: the DOB field opens a date
 * picker, the photo opens the upload screen once camera permission is held, and the button runs
 * submitUpdate. submitUpdate checks the network and the name, then saveProfile writes the edited
 * fields to the patient's document. Only after the server accepts them is the local record
 * overwritten and the user sent to the login screen. onResume reloads the profile photo on every
 * return, so a photo changed on the upload screen shows up here.
 */
package com.ralberix.virtualdoc.patient.pat;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import com.ralberix.virtualdoc.patient.ActPatientLogin;
import com.ralberix.virtualdoc.patient.BasePatientActivity;
import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.extras.AppUtils;
import com.ralberix.virtualdoc.patient.extras.ImageLoadListener;
import com.ralberix.virtualdoc.patient.model.FS_Patient;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.firestore.FirebaseFirestore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import pub.devrel.easypermissions.EasyPermissions;

public class ActPatUpdateProfile extends BasePatientActivity {

    Context context = this;
    TextInputLayout fullNameLayout;
    TextInputLayout emailLayout;
    TextInputLayout phoneLayout;
    TextInputLayout dobLayout;
    RadioButton maleRadio;
    RadioButton femaleRadio;
    Button registerButton;
    ImageView profileImage;

    /**
     * pickerYear, pickerMonth and pickerDay are reset to today on each showDatePicker call and
     * only seed the dialog's first date; pickerMonth is zero-based, as Calendar returns it.
     */
    private int pickerYear;

    private int pickerMonth;

    private int pickerDay;

    public ActPatUpdateProfile() {
        // Initialises the Firestore instance up front
        FirebaseFirestore.getInstance();
    }

    //region Override Functions
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_pat_register);
        setupToolbar("Profile", true);

        fullNameLayout = (TextInputLayout) findViewById(R.id.tilFullName);
        emailLayout = (TextInputLayout) findViewById(R.id.tilEmail);
        phoneLayout = (TextInputLayout) findViewById(R.id.tilPhone);
        TextInputLayout addressLayout = (TextInputLayout) findViewById(R.id.tilAddress);
        dobLayout = (TextInputLayout) findViewById(R.id.tilDOB);
        maleRadio = (RadioButton) findViewById(R.id.rbMale);
        femaleRadio = (RadioButton) findViewById(R.id.rbFeMale);
        registerButton = (Button) findViewById(R.id.btRegister);
        profileImage = (ImageView) findViewById(R.id.ivProfile);

        // The screen reuses the registration layout, so the shared button is relabelled; its click
        // leads to submitUpdate, not to any sign-up step.
        registerButton.setText("Update");

        dobLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitUpdate();
            }
        });

        // The form starts from the locally saved record, not from the server; the address field is
        // left as the layout has it.
        FS_Patient patient = AppUtils.loadPatient(context);

        phoneLayout.getEditText().setText(patient.cellPhone);
        emailLayout.getEditText().setText(patient.email);
        dobLayout.getEditText().setText(patient.dob);
        fullNameLayout.getEditText().setText(patient.fullName);

        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In this tap the upload screen opens only when the permissions are already held;
                // otherwise the only thing that happens is the request.
                if (!EasyPermissions.hasPermissions(context, cameraPermissions)) {
                    EasyPermissions.requestPermissions(ActPatUpdateProfile.this, "This app need camera permissions",
                            permissionRequestCode, cameraPermissions);
                } else {
                    startActivity(new Intent(context, ActPhotoUploadPat.class));
                }
            }
        });

        // Gender 1 checks Male; any other value, including 2, checks Female.
        if (patient.gender == 1) {
            maleRadio.setChecked(true);
        } else {
            femaleRadio.setChecked(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loaded in onResume rather than onCreate, so returning from ActPhotoUploadPat re-reads
        // imageURL from the saved record; the placeholder shows until Glide delivers the image.
        RequestBuilder glideRequest = Glide.with(this).load(AppUtils.loadPatient(context).imageURL);
        glideRequest.listener(new ImageLoadListener(ActPatUpdateProfile.this));
        glideRequest.placeholder(R.drawable.ico_user_general);
        glideRequest.into(profileImage);
    }
//endregion

    //region Private Function

    private void saveProfile() {
        // Starts from the saved record so id and any fields the form lacks carry over; the form
        // values then replace the edited ones.
        FS_Patient patient = AppUtils.loadPatient(context);
        patient.fullName = fullNameLayout.getEditText().getText().toString();
        patient.cellPhone = phoneLayout.getEditText().getText().toString();
        patient.isDeleted = false;
        if (maleRadio.isChecked()) {
            patient.gender = 1;
        } else {
            patient.gender = 2;
        }
        patient.email = emailLayout.getEditText().getText().toString();
        patient.dob = dobLayout.getEditText().getText().toString();

        // fullName, cellPhone, email, dob and gender are sent, and the local copy is saved once
        // they are stored. isDeleted set above is not sent.
        FirebaseFirestore.getInstance().collection("patient").document(patient.id)
                .update("fullName", patient.fullName,
                        "cellPhone", patient.cellPhone,
                        "email", patient.email,
                        "dob", patient.dob,
                        "gender", patient.gender)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        // The local record changes only here, after Firestore confirms, so a
                        // failed write leaves the saved copy as it was.
                        AppUtils.savePatient(context, patient);
                        Toast.makeText(context, "Profile updated please login again.", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(context, ActPatientLogin.class);
                        // If the login screen is already in the back stack, CLEAR_TOP finishes
                        // every activity above it, this one included.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        AppUtils.showAlertDialog(context, "Alert", e.getMessage());
                    }
                });
    }

    private void showDatePicker() {
        //  Get Current Date
        final Calendar c = Calendar.getInstance();
        // The picker always opens on today's date, not on the DOB already in the field.
        pickerYear = c.get(Calendar.YEAR);
        pickerMonth = c.get(Calendar.MONTH);
        pickerDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, final int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, hence the +1; parts are not zero-padded, so 5 March
                // 2001 is written as "2001-3-5".
                dobLayout.getEditText().setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);

                try {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    dateFormat.parse(year + "-" + monthOfYear + "-" + dayOfMonth);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        }, pickerYear, pickerMonth, pickerDay);
        // Caps the picker at the current moment so a birth date in the future cannot be chosen.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    private void submitUpdate() {
        String message;
        if (AppUtils.isNetworkConnected(context)) {
            // The network is checked first, so offline users see the connection message even with
            // an empty name. A name must be at least two characters: "Al" passes, "A" fails. No
            // other field is checked.
            if (fullNameLayout.getEditText().getText().toString().length() > 1) {
                saveProfile();
                return;
            } else {
                message = "Some fields are missing";
            }
        } else {
            message = "Please check your internet connection.";
        }
        AppUtils.showAlertDialog(context, "Alert", message);
    }
    //endregion

}
