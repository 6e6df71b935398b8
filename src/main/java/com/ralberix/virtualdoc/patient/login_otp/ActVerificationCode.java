/*
 * Verifies the phone number passed in the "mobile" extra with an SMS code, then routes the user by
 * whether a family record exists for that number. onCreate asks Firebase to send a code and locks
 * the resend button for 60 seconds. The callbacks store the verification id, or on automatic
 * retrieval fill in the code and verify it at once. A typed or retrieved code becomes a
 * credential, and starting sign-in disables Continue. On success, the family query opens either
 * the home screen or family registration in a fresh task, and Continue becomes clickable again
 * when sign-in fails or the query finishes.
 */
package com.ralberix.virtualdoc.patient.login_otp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.FirebaseException;

import com.ralberix.virtualdoc.patient.BasePatientActivity;
import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.extras.AppUtils;
import com.ralberix.virtualdoc.patient.model.FS_Family;
import com.ralberix.virtualdoc.patient.pat.ActFamilyRegister;
import com.ralberix.virtualdoc.patient.pat.ActPatHome;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class ActVerificationCode extends BasePatientActivity {
    /**
     * The trimmed number from the entry screen. It is used both to request codes and as the value
     * matched against cellPhonePrimaryMember.
     */
    String mobileNumber;
    private FirebaseAuth auth;

    private String verificationId;
    private TextInputLayout otpLayout;
    Button continueButton;
    Context context =this;
    Button resendButton;
    /**
     * The seconds shown on the resend button. It is decremented on each tick and reset to 60 in
     * onFinish, so the next countdown starts from the full value.
     */
    int resendCountdown = 60;
    /**
     * Holds the most recently started countdown so that onDestroy can cancel it.
     */
    CountDownTimer resendTimer;
    /**
     * Every outcome clears the task before the next screen and makes Continue clickable again. An
     * empty result, a result giving no FS_Family objects, or a failure all lead to
     * ActFamilyRegister with "KeyMobile" and "KeyIsPrimaryMember"; otherwise ActPatHome.
     */
    private void checkFamilyAndNavigate( )
    {

            // Looks for family documents whose cellPhonePrimaryMember equals the verified number
            // exactly, so a match needs the stored value in the same "+92..." form typed on the
            // entry screen.
            FirebaseFirestore.getInstance().collection( "family" )
                    .whereEqualTo( "cellPhonePrimaryMember", mobileNumber )
                    .get()
                    .addOnSuccessListener( new OnSuccessListener<com.google.firebase.firestore.QuerySnapshot>() {
                        @Override
                        public void onSuccess( com.google.firebase.firestore.QuerySnapshot queryDocumentSnapshots ) {

                            continueButton.setClickable( true );
                            if( queryDocumentSnapshots.isEmpty() ) {

                                Intent intent = new Intent( new Intent( context, ActFamilyRegister.class ) );
                                intent.putExtra( "KeyMobile", mobileNumber );
                                intent.putExtra( "KeyIsPrimaryMember", true );
                                intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK );
                                startActivity( intent );
                            }
                            else {

                                // toObjects maps every returned document, and the size check
                                // guards the get( 0 ) below.
                                List<FS_Family> families = queryDocumentSnapshots.toObjects( FS_Family.class );
                                if( families.size() > 0 ) {
                                    Intent intent = new Intent( context, ActPatHome.class );
                                    intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK );
                                    // When several documents match, only the first one returned is
                                    // saved through AppUtils.saveFamily, and it is saved before
                                    // the home screen is started.
                                    AppUtils.saveFamily( context, families.get( 0 ) );
                                    startActivity( intent );
                                }
                                else {
                                    Intent intent = new Intent( new Intent( context, ActFamilyRegister.class ) );
                                    intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK );
                                    intent.putExtra( "KeyMobile", mobileNumber );
                                    intent.putExtra( "KeyIsPrimaryMember", true );
                                    startActivity( intent );
                                }
                            }
                        }
                    } )
                    .addOnFailureListener( new com.google.android.gms.tasks.OnFailureListener() {
                        @Override
                        public void onFailure( Exception e ) {

                            Intent intent = new Intent( new Intent( context, ActFamilyRegister.class ) );
                            intent.putExtra( "KeyMobile", mobileNumber );
                            intent.putExtra( "KeyIsPrimaryMember", true );
                            intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK );
                            startActivity( intent );

                            continueButton.setClickable( true );
                        }
                    } );

    }

    private void sendVerificationCode( String number )
    {
        // The 60-second timeout is how long Firebase waits for automatic SMS retrieval. Results
        // arrive on the main thread through verificationCallbacks as onCodeSent,
        // onVerificationCompleted or onVerificationFailed.
        PhoneAuthProvider.getInstance()
                         .verifyPhoneNumber( number, 60L, TimeUnit.SECONDS, TaskExecutors.MAIN_THREAD, verificationCallbacks );

    }

    /**
     * Called only from verifyCode. On success it starts the family lookup first and then rewrites
     * the profile; on failure it re-enables Continue and picks the toast text by exception type.
     */
    private void signInWithCredential( PhoneAuthCredential credential)
    {
        auth.signInWithCredential( credential )
                            .addOnCompleteListener( this, new OnCompleteListener<AuthResult>() {
                                @Override
                                public void onComplete( Task<AuthResult> task ) {
                                    if (task.isSuccessful()) {
                                        Toast.makeText( context, "Verified", Toast.LENGTH_SHORT).show();
                                        // checkFamilyAndNavigate only starts an asynchronous
                                        // query, so the profile code below runs before any
                                        // navigation happens.
                                        checkFamilyAndNavigate();
                                        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                                        UserProfileChangeRequest.Builder profileBuilder = new UserProfileChangeRequest.Builder();
                                        // The account keeps its own name and photo.
                                        profileBuilder.setDisplayName( user.getDisplayName() );
                                        profileBuilder.setPhotoUri( user.getPhotoUrl() );

                                        // The completion result is read and discarded, so a failed
                                        // profile update does not change the flow.
                                        user.updateProfile( profileBuilder.build() )
                                            .addOnCompleteListener( new OnCompleteListener<Void>() {
                                                @Override
                                                public void onComplete( Task<Void> task ) {
                                                    task.isSuccessful();
                                                }
                                            } );
                                        if( user != null ) {
                                            // Name, email address, and profile photo Url
                                            String name = user.getDisplayName();
                                            String email = user.getEmail();
                                            Uri photoUrl = user.getPhotoUrl();

                                            // Check if user's email is verified
                                            boolean emailVerified = user.isEmailVerified();

                                            String uid = user.getUid();
                                            // With false, getIdToken returns the cached token
                                            // unless it has expired, rather than forcing a
                                            // refresh.
                                            user.getIdToken(false )
                                                .addOnSuccessListener(new OnSuccessListener<GetTokenResult>() {
                                                    @Override
                                                    public void onSuccess(GetTokenResult result) {
                                                        String idToken = result.getToken();
                                                    }
                                                });
                                        }
                                    }
                                    else {
                                        continueButton.setClickable(true);
                                        String message = "Somthing is wrong, we will fix it soon...";
                                        // A wrong code arrives as
                                        // FirebaseAuthInvalidCredentialsException and gets the
                                        // specific message; any other failure keeps the generic
                                        // text.
                                        if (task.getException() instanceof com.google.firebase.auth.FirebaseAuthInvalidCredentialsException) {
                                            message = "Invalid code entered...";
                                        }
                                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } );
    }

    /**
     * verificationId stays null until onCodeSent has run. Any exception while building the
     * credential or starting sign-in is caught and only shown as a toast, leaving Continue
     * clickable.
     */
    private void verifyCode( String code )
    {

        try {
            PhoneAuthCredential credential = PhoneAuthProvider.getCredential( verificationId, code );
            signInWithCredential( credential );
            // After this point Continue is turned back on only by signInWithCredential's failure
            // branch or by either callback of checkFamilyAndNavigate.
            continueButton.setClickable( false );
        }
        catch( Exception ex ) {
            Toast.makeText( context, "Exception", Toast.LENGTH_SHORT ).show();
        }
    }

    /**
     * Handles every outcome of verifyPhoneNumber, for both the first send and each resend.
     */
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks verificationCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

        @Override
        public void onVerificationCompleted( PhoneAuthCredential phoneAuthCredential ) {


            // Fill in the received code and sign in with it
            String code = phoneAuthCredential.getSmsCode();


            // getSmsCode is null when the number is verified instantly without an SMS, and in that
            // case nothing is filled in or signed in here.
            if (code != null) {

                otpLayout.getEditText().setText(code);
                // Follows the same path as a typed code, including disabling Continue.
                verifyCode(code);
            }
        }

        @Override
        public void onVerificationFailed( FirebaseException e ) {

            // Only a toast is shown here: the resend countdown keeps running and Continue stays
            // enabled.
            Toast.makeText( context, e.getMessage(), Toast.LENGTH_LONG ).show();
        }

        @Override
        public void onCodeSent( String s, PhoneAuthProvider.ForceResendingToken forceResendingToken ) {

            super.onCodeSent( s, forceResendingToken );
            // Each call of onCodeSent overwrites this, so verifyCode always uses the latest value.
            verificationId = s;
        }
    };

    private void startResendCountdown( )
    {

        // Counts down 60 seconds in one-second steps. With resendCountdown at 60, the first tick
        // shows 59, and the button stays disabled until onFinish enables it and restores the green
        // background.
        resendTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                resendCountdown--;
                resendButton.setText("Resend code in " + resendCountdown+" second");
                resendButton.setEnabled(false);
            }
            @Override
            public void onFinish() {

                resendButton.setEnabled(true);
                resendButton.setText("Resend code");
                resendButton.setBackgroundResource(R.drawable.rounded_corner_green_filled);
                resendCountdown = 60;
            }
        }.start();
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_act_verification_code );


        // Requires the "mobile" extra set by ActMobileNumberEnter, because getExtras() returns
        // null when the activity is started without extras.
        mobileNumber = getIntent().getExtras().getString("mobile");
        Toast.makeText( context, mobileNumber, Toast.LENGTH_SHORT ).show();
        continueButton = findViewById( R.id.btContinue );
        resendButton = findViewById( R.id.btResendCode );
        auth = FirebaseAuth.getInstance();
        otpLayout = findViewById( R.id.tilOTP );
        // Disabled before the first countdown starts, so it cannot be pressed before the first
        // tick.
        resendButton.setEnabled(false);
        sendVerificationCode( mobileNumber );
        startResendCountdown();
        resendButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {

                // A resend starts a new verification whose onCodeSent replaces verificationId. The
                // disabled background set below stays until that countdown finishes.
                sendVerificationCode( mobileNumber );
                startResendCountdown();
                resendButton.setBackgroundResource(R.drawable.rounded_corner_disable_filled);
            }
        } );
        continueButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                String code = otpLayout.getEditText().getText().toString().trim();
                // Only codes shorter than six characters are rejected here: "12345" shows the
                // error, while "123456" or anything longer goes to verifyCode.
                if ((code.isEmpty() || code.length() < 6)) {

                    otpLayout.setError( "Enter 6 digits code" );
                    otpLayout.requestFocus();
                }
                else {

                    verifyCode( code );
                }
            }
        } );
    }

    @Override
    protected void onDestroy() {
        // A countdown still running would keep this screen and tick on its views.
        resendTimer.cancel();
        super.onDestroy();
    }
}
