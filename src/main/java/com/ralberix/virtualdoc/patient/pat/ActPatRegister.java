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
import com.google.firebase.firestore.d0;
import com.google.firebase.firestore.i_2;
import com.google.firebase.firestore.o;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import c.c.a.b.i.f_2;
import c.c.a.b.i.g_2;

public class ActPatRegister extends BasePatientActivity {

    TextInputLayout emailLayout,fullNameLayout,dobLayout,phoneLayout;
    RadioButton maleRadio;
    EditText dobEditText;
    Context context = this;
    o firestore = o.f();
    Button registerButton;
    private int year,month,day;
    ImageView profileImage;

    private void checkPhoneNumber(){
        firestore.a("patient")
                .y("phone",phoneLayout.getEditText().getText().toString())
                .f().h(new g_2<d0>() {
            @Override
            public void c(d0 queryDocumentSnapshots) {
                if(queryDocumentSnapshots.isEmpty()){
                    createPatient();
                }else {

                    queryDocumentSnapshots.k(FS_Doctor.class);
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
        p.gender = maleRadio.isChecked()?1:2;
        p.email = emailLayout.getEditText().getText().toString();
        p.dob = dobLayout.getEditText().getText().toString();

        o.f().a("patient")
                .C(p)
                .h(new g_2<i_2>() {
                    @Override
                    public void c(i_2 documentReference) {
                        // Stores the generated document id inside the document itself
                        documentReference.v("id",documentReference.k())
                                .h(new g_2<Void>() {
                                    @Override
                                    public void c(Void unused) {
                                        Toast.makeText(context, "Registered", Toast.LENGTH_SHORT).show();
                                        Toast.makeText(context, "Add photo url", Toast.LENGTH_SHORT).show();
                                    }
                                });

                    }
                }).f(new f_2() {
            @Override
            public void d(Exception e) {
                // Failures are ignored
            }
        });

    }
    private void showDatePicker(){
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        // Display selected date in the date of birth field
                        dobLayout.getEditText().setText(year+"-"+(monthOfYear + 1)+ "-" +dayOfMonth);
                        SimpleDateFormat selectedDate = new SimpleDateFormat("yyyy-MM-dd");
                        try {
                            Date d = selectedDate.parse(year + "-" + monthOfYear + "-" +dayOfMonth);
                            Date currentDate = new Date();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }, year, month, day);
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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

        if (!pub.devrel.easypermissions.c_2.a(context, BasePatientActivity.cameraPermissions)) {
            pub.devrel.easypermissions.c_2.f(this,
                    "This app need camera permissions", BasePatientActivity.permissionRequestCode , BasePatientActivity.cameraPermissions);
        }
        else {
            startActivity(new Intent(context, ActPhotoUploadPat.class));
        }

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

        String message = "Please enter valid mobile number.";
        Context msgcontext = context;
        int phnNumLength =  phoneLayout.getEditText().getText().toString().trim().length();
        String phoneNo = phoneLayout.getEditText().getText().toString().trim();
        if(phnNumLength == 11 && phoneNo.startsWith("03")){

            if(Patterns.EMAIL_ADDRESS.matcher(emailLayout.getEditText().getText().toString().trim()).matches()){

                if(AppUtils.isNetworkConnected(context)){
                    String fullname = fullNameLayout.getEditText().getText().toString().trim();
                    if(fullname.length() > 3){

                        checkPhoneNumber();

                        return;
                    }else {
                        msgcontext = context;
                        message = "Some fields are missing";
                    }

                }else {
                    msgcontext = context;
                    message = "Please check your internet connection.";
                }
            }else {
                msgcontext = context;
                message = "Please enter valid email address.";
            }
        }
        AppUtils.showAlertDialog(msgcontext,"Alert",message);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
