/*
 * Collects a mobile number and opens the verification screen with the trimmed number in the
 * "mobile" extra. The number must pass three checks in order: not empty, starts with "+92", and at
 * least 13 characters. The permission hook and the Google API connection callbacks have empty
 * bodies, so only the number checks affect navigation.
 */
package com.ralberix.virtualdoc.patient.login_otp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.ralberix.virtualdoc.patient.BasePatientActivity;
import com.ralberix.virtualdoc.patient.R;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.textfield.TextInputLayout;

import pub.devrel.easypermissions.EasyPermissions;

public class ActMobileNumberEnter extends BasePatientActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    Button continueButton;
    TextInputLayout phoneLayout;
    private Context context = this;
    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );

    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_act_mobile_number_enter );
        continueButton = findViewById( R.id.btContinue );
        phoneLayout = findViewById( R.id.tilPhoneNumber );

        // When ensurePermissions( this ) returns true, the hook runs immediately; otherwise it is
        // left to onRequestPermissionsResult.
        if( ensurePermissions( this ) ) {
            onPermissionsGranted();
        }
        continueButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {

                // Each check reads and trims the field again. The first failing check sets its
                // error and the later checks are skipped.
                if( phoneLayout.getEditText().getText().toString().trim().length() == 0 ) {
                    phoneLayout.setError( "Please enter mobile number" );
                }
                else if( !phoneLayout.getEditText().getText().toString().trim().startsWith( "+92" ) ) {
                    phoneLayout.setError( "Please add phone number (+923001122334)" );
                }
                else if( phoneLayout.getEditText().getText().toString().trim().length() < 13 ) {
                    phoneLayout.setError( "Please enter valid mobile number" );
                }
                else {
                    Intent in = new Intent( ActMobileNumberEnter.this, ActVerificationCode.class );
                    // ActVerificationCode reads this "mobile" extra in onCreate and sends the SMS
                    // code to that number.
                    in.putExtra( "mobile", phoneLayout.getEditText().getText().toString().trim() );
                    startActivity( in );
                }
            }
        } );
    }

    @Override
    public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults ) {
        super.onRequestPermissionsResult( requestCode, permissions, grantResults );
        // The toast and the hook run for every result, before EasyPermissions processes
        // grantResults and notifies this activity.
        Toast.makeText( context, "granted", Toast.LENGTH_SHORT ).show();
        onPermissionsGranted();
        EasyPermissions.onRequestPermissionsResult( requestCode, permissions, grantResults, this );
    }

    private void onPermissionsGranted( )
    {

    }

    @Override
    public void onConnectionFailed( com.google.android.gms.common.ConnectionResult connectionResult ) {

    }

    @Override
    public void onConnectionSuspended( int i ) {

    }

    @Override
    public void onConnected( Bundle bundle ) {

    }
}
