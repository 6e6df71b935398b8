/*
 * Hosts the map screen: onCreate sets the activity_maps layout, then places a new MapFragment in
 * the frame container.
 */
package com.ralberix.virtualdoc.patient.map;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ralberix.virtualdoc.patient.BasePatientActivity;
import com.ralberix.virtualdoc.patient.R;

public class ActMap extends BasePatientActivity {

    private void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction_main = getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment the frame already holds, so repeated calls leave one
        // fragment there, not a stack.
        fragmentTransaction_main.replace(R.id.frame, fragment );
        fragmentTransaction_main.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        showFragment(new MapFragment());
    }
}
