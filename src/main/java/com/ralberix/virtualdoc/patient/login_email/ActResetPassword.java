/*
 * Lets a signed-in user choose a new password. The two entries are checked locally, then the
 * account is re-authenticated with the current email and the password passed in the "KeyPass"
 * extra, the new password is set, and the family document is stamped with a server time. Each step
 * starts only from the previous step's success callback, and the progress overlay stays up until a
 * failure or the final write ends the chain. The window is marked secure, and both fields can
 * switch between masked and plain text.
 */
package com.ralberix.virtualdoc.patient.login_email;

import android.content.Context;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import com.ralberix.virtualdoc.patient.BasePatientActivity;
import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.extras.AppUtils;
import com.ralberix.virtualdoc.patient.extras.ProgressHud;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FieldValue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActResetPassword extends BasePatientActivity {

    EditText passwordField;
    Button resetButton;
    EditText confirmField;
    Context context = this;
    ImageView passwordToggle;
    ImageView confirmToggle;

    /**
     * Accepts only strings of eight or more ASCII letters and digits with at least one of each:
     * "abc12345" passes, "abcdefgh" fails for lack of a digit, and "abc 1234" fails because the
     * space is outside the allowed set.
     */
    private boolean isValidPassword( String password )
    {
        Pattern pattern = Pattern.compile("^(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d]{8,}$");
        Matcher matcher = pattern.matcher(password);
        return matcher.matches();
    }

    /**
     * Runs only after the click handler's checks pass. The overlay shown here is hidden in each
     * failure branch below or in recordPasswordUpdate, so every path removes it.
     */
    private void updateAuthPassword(){

        ProgressHud.showProgress( context,"Please wait",true );
        // Precondition: a user must already be signed in, because getEmail and reauthenticate are
        // called on this value directly.
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        // Prompt the user to re-provide their sign-in credentials
        user.reauthenticate(EmailAuthProvider.getCredential(user.getEmail(), getIntent().getStringExtra( "KeyPass" )))
            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete( Task<Void> task ) {

                                            if( task.isSuccessful() ) {
                                                // The new password is sent only after the first
                                                // step's isSuccessful() returns true; otherwise nothing is
                                                // changed.
                                                user.updatePassword( passwordField.getText().toString() ).addOnCompleteListener( new OnCompleteListener<Void>() {
                                                    @Override
                                                    public void onComplete( Task<Void> task ) {

                                                        if( task.isSuccessful() ) {
                                                            recordPasswordUpdate();
                                                        }
                                                        else {
                                                            Toast.makeText( context, "Something went wrong please try again.", Toast.LENGTH_SHORT ).show();
                                                            ProgressHud.hideProgress();
                                                        }
                                                    }
                                                } );
                                            }
                                            else {
                                                Toast.makeText( context, "Something went wrong please try again.", Toast.LENGTH_SHORT ).show();
                                                ProgressHud.hideProgress();
                                            }
                                        }
                                    }
            );
    }

    /**
     * Reached only after both isSuccessful() checks passed, so a failure here still clears the login field
     * and closes the screen just like success. The document id comes from AppUtils.loadFamily.
     */
    private void recordPasswordUpdate( )
    {
        // FieldValue.serverTimestamp() is replaced by the Firestore server's time when the write
        // is applied, not the device clock. update fails if the document does not already exist.
        firestoreDb.collection("family").document(  AppUtils.loadFamily( context ).id ).update( "lastPasswordUpdate", FieldValue.serverTimestamp() )
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess( Void aVoid ) {
                        Toast.makeText( context, "Password updated. Please login again.", Toast.LENGTH_LONG ).show();
                        ProgressHud.hideProgress();
                        // Clears the login screen's static password field so the old password is
                        // not left there when the user logs in again.
                        ActLoginWithEmail.passwordField.setText( "" );
                        finish();
                    }
                })
                .addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
                    @Override
                    public void onFailure( Exception e ) {

                        Toast.makeText( context, "Something went wrong please try again.", Toast.LENGTH_SHORT ).show();
                        ProgressHud.hideProgress();
                        ActLoginWithEmail.passwordField.setText( "" );
                        finish();
                    }
                });
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays while passwords
        // are on screen.
        getWindow().setFlags( LayoutParams.FLAG_SECURE, LayoutParams.FLAG_SECURE );
        setContentView( R.layout.activity_act_reset_password );
        resetButton = findViewById( R.id.btResetPassword );
        passwordField = findViewById( R.id.etPassword1 );
        confirmField = findViewById( R.id.etPassword2 );
        passwordToggle = findViewById( R.id.ivToggle1 );
        confirmToggle = findViewById( R.id.ivToggle2 );

        passwordToggle.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick( View view ) {

                // Compares the class's simple name rather than using instanceof. A masked field
                // switches to plain single-line text, and any other state switches back to masked.
                if (passwordField.getTransformationMethod().getClass().getSimpleName().equals("PasswordTransformationMethod")){

                    passwordField.setTransformationMethod(new SingleLineTransformationMethod());
                } else{

                    passwordField.setTransformationMethod(new PasswordTransformationMethod());
                }
                // Changing the transformation can move the cursor, so it is put back after the
                // last character.
                passwordField.setSelection(passwordField.getText().length());
            }
        } );

        // Same toggle as above, for the confirmation field.
        confirmToggle.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {

                if (confirmField.getTransformationMethod().getClass().getSimpleName().equals("PasswordTransformationMethod")){

                    confirmField.setTransformationMethod(new SingleLineTransformationMethod());
                } else{

                    confirmField.setTransformationMethod(new PasswordTransformationMethod());
                }
                confirmField.setSelection(confirmField.getText().length());
            }
        } );

        resetButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {

                // Old errors are cleared first so that only the check failing on this click shows
                // one.
                passwordField.setError( null );
                confirmField.setError( null );
                // The length check comes first so that a short entry gets the specific
                // eight-character message rather than the general rule enforced by
                // isValidPassword.
                if (passwordField.getText().toString().length() < 8 ) {
                    passwordField.setError( "Please enter atleast 8 character password" );
                    AppUtils.showAlertDialog( context, "Alert","Please enter atleast 8 character password" );
                }
                else if (!isValidPassword( passwordField.getText().toString() ) ) {
                    passwordField.setError( "Please enter valid password" );
                    AppUtils.showAlertDialog( context, "Alert", "Password must contain minimum 8 characters at least 1 Alphabet and 1 Number" );
                }
                else if (!confirmField.getText().toString().equals( passwordField.getText().toString() )) {
                    confirmField.setError( "Password does not match" );
                    AppUtils.showAlertDialog( context, "Alert", "Password does not match" );
                }
                else {
                    updateAuthPassword();
                }
            }
        } );
    }
}
