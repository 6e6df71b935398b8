/*
 * Shows a single button that opens the mobile number entry screen, leaving this screen on the back
 * stack so Back returns to it.
 */
package com.ralberix.virtualdoc.patient.login_otp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ralberix.virtualdoc.patient.BasePatientActivity;
import com.ralberix.virtualdoc.patient.R;

public class ActContinueWithMobile extends BasePatientActivity {

    Button continueButton;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_act_continue_with_mobile );
        continueButton = findViewById( R.id.btContinue );
        continueButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                // No data is passed; the next screen collects the number itself.
                startActivity( new Intent( ActContinueWithMobile.this, ActMobileNumberEnter.class ) );
            }
        } );
    }
}
