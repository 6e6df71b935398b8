package com.ralberix.virtualdoc.patient.login_otp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import c.c.a.b.i.e_2;
import c.c.a.b.i.g_2;
import c.c.a.b.i.k;
import c.c.a.b.i.m;
import c.c.d.f_2;

import com.ralberix.virtualdoc.patient.BasePatientActivity;
import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.extras.AppUtils;
import com.ralberix.virtualdoc.patient.model.FS_Family;
import com.ralberix.virtualdoc.patient.pat.ActFamilyRegister;
import com.ralberix.virtualdoc.patient.pat.ActPatHome;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.c0;
import com.google.firebase.auth.d0;
import com.google.firebase.auth.i0;
import com.google.firebase.auth.s;
import com.google.firebase.auth.u;
import com.google.firebase.firestore.o;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Sends a code to the number from the "mobile" extra, signs in with it, then opens ActPatHome or
 * ActFamilyRegister depending on the family lookup.
 */
public class ActVerificationCode extends BasePatientActivity {
    String mobileNumber;
    private FirebaseAuth auth;

    private String verificationId;
    private TextInputLayout otpLayout;
    Button continueButton;
    Context context =this;
    Button resendButton;
    /**
     * Seconds left shown on the resend button; reset to 60 when a countdown finishes so the next
     * one starts full.
     */
    int resendCountdown = 60;
    /**
     * Every outcome clears the task before the next screen and makes Continue clickable again. An
     * empty result, a result giving no FS_Family objects, or a failure all lead to
     * ActFamilyRegister with "KeyMobile"; otherwise ActPatHome.
     */
    private void checkFamilyAndNavigate( )
    {

            o.f().a( "family" )
                    .y( "cellPhonePrimaryMember", mobileNumber )
                    .f()
                    .h( new g_2<com.google.firebase.firestore.d0>() {
                        @Override
                        public void c( com.google.firebase.firestore.d0 queryDocumentSnapshots ) {

                            continueButton.setClickable( true );
                            if( queryDocumentSnapshots.isEmpty() ) {

                                Intent intent = new Intent( new Intent( context, ActFamilyRegister.class ) );
                                intent.putExtra( "KeyMobile", mobileNumber );
                                intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK );
                                startActivity( intent );
                            }
                            else {

                                // When several documents match, only the first family is kept.
                                List<FS_Family> families = queryDocumentSnapshots.k( FS_Family.class );
                                if( families.size() > 0 ) {
                                    Intent intent = new Intent( context, ActPatHome.class );
                                    intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK );
                                    // Saved before the home screen starts so it can be read there.
                                    AppUtils.saveFamily( context, families.get( 0 ) );
                                    startActivity( intent );
                                }
                                else {
                                    Intent intent = new Intent( new Intent( context, ActFamilyRegister.class ) );
                                    intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK );
                                    intent.putExtra( "KeyMobile", mobileNumber );
                                    startActivity( intent );
                                }
                            }
                        }
                    } )
                    .f( new c.c.a.b.i.f_2() {
                        @Override
                        public void d( Exception e ) {

                            Intent intent = new Intent( new Intent( context, ActFamilyRegister.class ) );
                            intent.putExtra( "KeyMobile", mobileNumber );
                            intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK );
                            startActivity( intent );

                            continueButton.setClickable( true );
                        }
                    } );

    }

    /**
     * The 60 seconds here match the resend countdown length in startResendCountdown.
     */
    private void sendVerificationCode( String number )
    {
        d0.b()
                         .c( number, 60L, TimeUnit.SECONDS, m.a, verificationCallbacks );

    }

    private void signInWithCredential( c0 credential)
    {
        auth.h( credential )
                            .c( this, new e_2<Object>() {
                                @Override
                                public void a( k<Object> task ) {
                                    if (task.s()) {
                                        Toast.makeText( context, "Verified", Toast.LENGTH_SHORT).show();
                                        // Navigation starts right away and does not wait for the
                                        // profile update below.
                                        checkFamilyAndNavigate();
                                        s user = FirebaseAuth.getInstance().e();
                                        i0.a_2 profileBuilder = new i0.a_2();
                                        profileBuilder.b( "Jane Q. User" );
                                        profileBuilder.c( Uri.parse( "https://example.com/jane-q-user/profile.jpg" ) );

                                        user.M( profileBuilder.a() )
                                            .d( new e_2<Void>() {
                                                @Override
                                                public void a( k<Void> task ) {
                                                    task.s();
                                                }
                                            } );
                                        if( user != null ) {
                                            // Name, email address, and profile photo Url
                                            String name = user.m();
                                            String email = user.n();
                                            Uri photoUrl = user.x();

                                            // Check if user's email is verified
                                            boolean emailVerified = user.c();

                                            String uid = user.E();
                                            user.q(false )
                                                .h(new g_2<u>() {
                                                    @Override
                                                    public void c(u result) {
                                                        String idToken = result.c();
                                                    }
                                                });
                                        }
                                    }
                                    else {
                                        // Continue was made unclickable in verifyCode, so it is
                                        // released here for another try.
                                        continueButton.setClickable(true);
                                        String message = "Somthing is wrong, we will fix it soon...";
                                        if (task.n() instanceof com.google.firebase.auth.k) {
                                            message = "Invalid code entered...";
                                        }
                                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } );
    }

    /**
     * verificationId stays null until callback b has run. Any exception while building the
     * credential or starting sign-in is caught and only shown as a toast, leaving Continue
     * clickable.
     */
    private void verifyCode( String code )
    {

        try {
            c0 credential = d0.a( verificationId, code );
            signInWithCredential( credential );
            continueButton.setClickable( false );
        }
        catch( Exception ex ) {
            Toast.makeText( context, "Exception", Toast.LENGTH_SHORT ).show();
        }
    }

    private d0.b_2 verificationCallbacks = new d0.b_2() {

        @Override
        public void c( c0 phoneAuthCredential ) {


            // Fill in the received code and sign in with it
            String code = phoneAuthCredential.q();


            // With a null code nothing is filled in and the user has to type it.
            if (code != null) {

                otpLayout.getEditText().setText(code);
                verifyCode(code);
            }
        }

        @Override
        public void d( f_2 e ) {

            Toast.makeText( context, e.getMessage(), Toast.LENGTH_LONG ).show();
        }

        @Override
        public void b( String s, d0.a_2 forceResendingToken ) {

            super.b( s, forceResendingToken );
            // Each call of b overwrites this, so verifyCode always uses the latest value.
            verificationId = s;
        }
    };

    private void startResendCountdown( )
    {

        // Resend stays disabled while a timer runs, so only one timer decrements resendCountdown
        // at a time. The first tick shows "Resend code in 59 second".
        new CountDownTimer(60 * 1000, 1000) {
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


        // getExtras() must be non-null with "mobile" set; ActMobileNumberEnter puts the trimmed
        // number there.
        mobileNumber = getIntent().getExtras().getString("mobile");
        Toast.makeText( context, mobileNumber, Toast.LENGTH_SHORT ).show();
        continueButton = findViewById( R.id.btContinue );
        resendButton = findViewById( R.id.btResendCode );
        auth = FirebaseAuth.getInstance();
        otpLayout = findViewById( R.id.tilOTP );
        resendButton.setEnabled(false);
        // Runs on every creation, including recreation, so each one requests a new code and
        // restarts the countdown.
        sendVerificationCode( mobileNumber );
        startResendCountdown();
        resendButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {

                sendVerificationCode( mobileNumber );
                startResendCountdown();
                // The disabled background stays until onFinish sets the green one back.
                resendButton.setBackgroundResource(R.drawable.rounded_corner_disable_filled);
            }
        } );
        continueButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                String code = otpLayout.getEditText().getText().toString().trim();
                // Any trimmed code of 6 or more characters goes on; "12345" is stopped here, and
                // longer input reaches verifyCode unchanged.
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
}
