/*
 * Signs a patient in with a phone number and a password through a chain of asynchronous Firebase
 * calls. A click on the login button, when ensurePermissions returns true, first queries the
 * "patient" collection for the number. It then reads that patient's family document and signs in
 * with an e-mail credential built from the family's primary member e-mail and the entered
 * password. Each step starts only inside the previous step's success callback. Only after sign-in
 * succeeds is the patient saved and ActPatHome started; the other branches show a toast and hide
 * the progress overlay.
 */
package com.ralberix.virtualdoc.patient;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.ralberix.virtualdoc.patient.extras.AppUtils;
import com.ralberix.virtualdoc.patient.extras.ProgressHud;
import com.ralberix.virtualdoc.patient.model.FS_Patient;
import com.ralberix.virtualdoc.patient.pat.ActPatHome;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class ActPatientLogin extends BasePatientActivity{

    EditText phoneInput;
    Button loginButton;
    Context context=this;
    FirebaseFirestore db;

    /**
     * The Firestore instance is fetched in the constructor, before onCreate, so it is ready by the
     * time any click handler runs.
     */
    public ActPatientLogin(){
        db = FirebaseFirestore.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_patient_login);
        RelativeLayout rlTop = (RelativeLayout) findViewById(R.id.rlTop);
        RelativeLayout rlBottom = (RelativeLayout) findViewById(R.id.rlBottom);
        phoneInput = (EditText) findViewById(R.id.etPhoneNumber);
        EditText passwordInput = (EditText) findViewById(R.id.etPassword);
        loginButton = (Button) findViewById(R.id.btLogin);
        setupToolbar("",false);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lookup starts only when ensurePermissions returns true; otherwise the click
                // does nothing further here.
                if (ensurePermissions(ActPatientLogin.this)) {
                    // The overlay shown here stays up until a branch below calls hideProgress, so
                    // every success and failure path ends with that call.
                    ProgressHud.showProgress(context,"Please wait",true);
                    // Looks up the patient whose cellPhone field matches the entered number.
                    db.collection("patient").whereEqualTo("cellPhone",phoneInput.getText().toString()).get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                        @Override
                        public void onSuccess(QuerySnapshot snapshot) {
                            // The phone text is checked after the query, so an empty entry is
                            // rejected even if some patient record has an empty cellPhone and the
                            // query matched it.
                            if(snapshot.isEmpty() || phoneInput.getText().toString().isEmpty()) {
                                Toast.makeText(context, "Phone number is incorrect", Toast.LENGTH_SHORT).show();
                                ProgressHud.hideProgress();
                            }else if(passwordInput.getText().toString().isEmpty()) {
                                Toast.makeText(context, "Please enter password", Toast.LENGTH_SHORT).show();
                                ProgressHud.hideProgress();
                            }else {
                                // If several patients share the number, only the first one (index
                                // 0) is used, both for the family lookup and for saving.
                                List<FS_Patient> patients = snapshot.toObjects(FS_Patient.class);
                                // The intent is built before the network calls and captured by the
                                // inner callback that starts it.
                                Intent i = new Intent(context, ActPatHome.class);
                                // The password is the family's: it must sign in the account of the
                                // family's primary member e-mail before the patient is saved.
                                db.collection("family").document(patients.get(0).familyId).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                    @Override
                                    public void onSuccess(DocumentSnapshot family) {
                                        // The password text is read again when the family document
                                        // arrives, not when the button was clicked.
                                        FirebaseAuth.getInstance().signInWithCredential(EmailAuthProvider.getCredential(family.getString("emailPrimaryMember"), passwordInput.getText().toString())).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                                            @Override
                                            public void onComplete(@NonNull Task<AuthResult> task) {
                                                if (task.isSuccessful()) {
                                                    // The patient is stored only after sign-in succeeds;
                                                    // this activity is not finished here, so it stays on
                                                    // the back stack.
                                                    AppUtils.savePatient(context, patients.get(0));
                                                    ProgressHud.hideProgress();
                                                    startActivity(i);
                                                } else {
                                                    Toast.makeText(context, "Password is incorrect", Toast.LENGTH_SHORT).show();
                                                    ProgressHud.hideProgress();
                                                }
                                            }
                                        });
                                    }
                                }).addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) {
                                        // A failed family read shows the exception message and
                                        // clears the overlay; no sign-in is attempted.
                                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                                        ProgressHud.hideProgress();
                                    }
                                });
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // A failed patient query ends the attempt the same way, before any
                            // family lookup.
                            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                            ProgressHud.hideProgress();
                        }
                    });
                }
            }
        });
        // The check also runs once on creation, with its result ignored, so it happens before the
        // first click.
        ensurePermissions(ActPatientLogin.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets EasyPermissions dispatch the grant or denial to this
        // activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
