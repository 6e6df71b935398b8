/*
 * Registers a new patient in the Firestore "patient" collection. onCreate binds the form, either
 * asks for camera permissions or opens the photo upload screen, and wires the date field and the
 * register button. Pressing register runs validateInput, which on success calls checkPhoneNumber;
 * that query calls createPatient only when no patient holds the same phone, and createPatient adds
 * the document and then writes its generated id into it. Each step runs in an async callback, so
 * the order is kept through the listeners rather than through return values.
 */
package com.ralberix.virtualdoc.patient.pat;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.ralberix.virtualdoc.patient.BasePatientActivity;
import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.extras.AppUtils;
import com.ralberix.virtualdoc.patient.model.FS_Doctor;
import com.ralberix.virtualdoc.patient.model.FS_Patient;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

public class ActPatRegister extends BasePatientActivity {

    TextInputLayout emailLayout,fullNameLayout,dobLayout,phoneLayout;
    RadioButton maleRadio;
    EditText dobEditText;
    Context context = this;
    FirebaseFirestore firestore = FirebaseFirestore.getInstance();
    Button registerButton;
    /**
     * Today's date, refreshed by showDatePicker on each call so the dialog always opens on the
     * current day.
     */
    private int year,month,day;
    ImageView profileImage;

    private void checkPhoneNumber(){
        // Matches the raw entered text against cellPhone; an empty result means the number is
        // free, so registration goes ahead, while any match stops it with a toast.
        firestore.collection("patient")
                .whereEqualTo("cellPhone",phoneLayout.getEditText().getText().toString())
                .get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                if(queryDocumentSnapshots.isEmpty()){
                    createPatient();
                }else {

                    queryDocumentSnapshots.toObjects(FS_Patient.class);
                    Toast.makeText(context, "Phone number is already register.", Toast.LENGTH_SHORT).show();

                }

            }
        });
    }

    private void createPatient(){
        FS_Patient p = new FS_Patient();
        p.fullName = fullNameLayout.getEditText().getText().toString();
        p.cellPhone = phoneLayout.getEditText().getText().toString();
        p.imageURL = "";
        p.isDeleted = false;
        // Gender is stored as a code: 1 when the male button is checked, otherwise 2, so any state
        // other than male checked maps to 2.
        p.gender = maleRadio.isChecked()?1:2;
        p.email = emailLayout.getEditText().getText().toString();
        p.dob = dobLayout.getEditText().getText().toString();

        // The failure listener belongs to the add task and covers only the insert; the id update
        // and its success toasts run only after the insert succeeds.
        FirebaseFirestore.getInstance().collection("patient")
                .add(p)
                .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                    @Override
                    public void onSuccess(DocumentReference documentReference) {
                        // Stores the generated document id inside the document itself
                        documentReference.update("id",documentReference.getId())
                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void unused) {
                                        Toast.makeText(context, "Registered", Toast.LENGTH_SHORT).show();
                                        Toast.makeText(context, "Add photo url", Toast.LENGTH_SHORT).show();
                                    }
                                });

                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }
    private void showDatePicker(){
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        // DatePicker months are zero-based, so the listener adds one for display: picking March 5,
        // 2000 gives monthOfYear 2 and the field reads "2000-3-5", with no zero padding.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        // Display selected date in the date of birth field
                        dobLayout.getEditText().setText(year+"-"+(monthOfYear + 1)+ "-" +dayOfMonth);
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        try {
                            dateFormat.parse(year + "-" + monthOfYear + "-" +dayOfMonth);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }, year, month, day);
        // Capping the picker at the current time keeps a date of birth from lying in the future.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and keeps the registration form off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_act_pat_register);
        setupToolbar("Registration",true);
        fullNameLayout = findViewById(R.id.tilFullName);
        dobLayout = findViewById(R.id.tilDOB);
        dobEditText = findViewById(R.id.etDOB);
        maleRadio = findViewById(R.id.rbMale);
        emailLayout = findViewById(R.id.tilEmail);
        phoneLayout = findViewById(R.id.tilPhone);
        TextInputLayout addressLayout = findViewById(R.id.tilAddress);
        profileImage=findViewById(R.id.ivProfile);
        profileImage.setVisibility(View.GONE);
        registerButton = findViewById(R.id.btRegister);

        // Without camera permissions the user is asked for them here; with them already granted,
        // the photo upload screen opens at once on top of this form.
        if (!pub.devrel.easypermissions.EasyPermissions.hasPermissions(context, BasePatientActivity.cameraPermissions)) {
            pub.devrel.easypermissions.EasyPermissions.requestPermissions(this,
                    "This app need camera permissions", BasePatientActivity.permissionRequestCode , BasePatientActivity.cameraPermissions);
        }
        else {
            startActivity(new Intent(context, ActPhotoUploadPat.class));
        }

        // Both the EditText and its surrounding layout open the picker, so a tap on either part of
        // the field works.
        dobEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
        dobLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateInput();
            }
        });

    }

    private void validateInput(){

        // The message starts as the phone error because a failing phone check falls straight
        // through to the alert below; each later failing check overwrites it.
        String message = "Please enter valid mobile number.";
        // A valid mobile number has exactly 11 trimmed characters and starts with "03":
        // "03001234567" passes, while "3001234567" or a 12-digit number skips every nested check
        // and shows the default phone message.
        int phnNumLength =  phoneLayout.getEditText().getText().toString().trim().length();
        String phoneNo = phoneLayout.getEditText().getText().toString().trim();
        if(phnNumLength == 11 && phoneNo.startsWith("03")){

            if(Patterns.EMAIL_ADDRESS.matcher(emailLayout.getEditText().getText().toString().trim()).matches()){

                if(AppUtils.isNetworkConnected(context)){
                    String fullname = fullNameLayout.getEditText().getText().toString().trim();
                    // The trimmed name must be longer than three characters, so "Abc" fails with
                    // "Some fields are missing" while "Abcd" passes.
                    if(fullname.length() > 3){

                        checkPhoneNumber();

                        // Returning here skips the alert; the result of the phone check arrives
                        // later through its listener.
                        return;
                    }else {
                        message = "Some fields are missing";
                    }

                }else {
                    message = "Please check your internet connection.";
                }
            }else {
                message = "Please enter valid email address.";
            }
        }
        AppUtils.showAlertDialog(context,"Alert",message);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home acts as back and consumes the event by returning true.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
