/*
 * Creates an email/password account from the two fields when the login button is pressed. On
 * success it opens the family registration screen as the only screen in a new task, marked as the
 * primary member. A progress overlay covers the screen from the click until the account request
 * completes. A failure shows the error text in a long toast.
 */
package com.ralberix.virtualdoc.patient.login_email;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;

import com.ralberix.virtualdoc.patient.BasePatientActivity;
import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.extras.ProgressHud;
import com.ralberix.virtualdoc.patient.pat.ActFamilyRegister;

public class ActRegisterWithEmail extends BasePatientActivity {
    Context context =this;

    Button loginButton;
    EditText passwordField;
    EditText emailField;
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_act_register_with_email );
        loginButton = findViewById( R.id.btLogin );
        emailField = findViewById( R.id.etEmailAddress );
        passwordField = findViewById( R.id.etPassword );
        loginButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                // The overlay is shown before the request starts and is hidden in the completion
                // callback for both outcomes.
                ProgressHud.showProgress( context,"Please wait",true );
                registerUser();
            }
        } );
    }

    private void registerUser( )
    {
        firebaseAuth.createUserWithEmailAndPassword(emailField.getText().toString(), passwordField.getText().toString())
                .addOnCompleteListener( this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete( Task<AuthResult> task ) {

                        boolean isSuccessful = task.isSuccessful();
                        ProgressHud.hideProgress();
                        if (isSuccessful) {
                            firebaseAuth.getCurrentUser();
                            Intent intent = new Intent( new Intent( context, ActFamilyRegister.class ) );
                            // NEW_TASK with CLEAR_TASK drops this screen and any earlier ones, so
                            // Back from the family screen does not return to registration.
                            intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK );
                            intent.putExtra("KeyIsPrimaryMember",true);
                            startActivity( intent );
                        }
                        else {
                            // Concatenating with an empty string turns a null message into the
                            // text "null" instead of passing null to makeText.
                            Toast.makeText(context,""+task.getException().getMessage(), Toast.LENGTH_LONG).show();
                        }


                    }
                } );
    }
}
