/*
 * Shows a grid of doctor specialities loaded from Firestore and opens the available-doctor list
 * for the one tapped. The list is kept in a static field, so after the first successful load later
 * instances reuse it without a query. Each onResume re-reads the Version collection; if the
 * patient version there differs, isAppUpToDate turns false, taps are refused, and a dialog offers
 * only an Ok that clears saved patient and family data, signs out of Firebase and restarts at the
 * splash screen.
 */
package com.ralberix.virtualdoc.patient.pat;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.ralberix.virtualdoc.patient.ActSplash;
import com.ralberix.virtualdoc.patient.BasePatientActivity;
import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.adapter.GridSpecialityAdapter;
import com.ralberix.virtualdoc.patient.extras.AppUtils;
import com.ralberix.virtualdoc.patient.model.DrSpecialityClass;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.List;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

public class ActPatSelectSpeciality extends BasePatientActivity {

    GridView gridView;
    /**
     * Shared across instances for the life of the process; it stays null when a query returns
     * nothing or fails, so the next load queries again.
     */
    public static List<DrSpecialityClass> specialities = null;
    GridSpecialityAdapter adapter;
    Context context = this;
    /**
     * Starts true so taps work until the version check answers; once set false it is not reset for
     * this instance.
     */
    boolean isAppUpToDate = true;


    private void  loadSpecialities(){

        if(specialities == null) {
            firestoreDb.collection("DrSpecialities")
                    .whereEqualTo("isDeleted", false)
                    .orderBy("name", Query.Direction.ASCENDING)
                    .get()
                    .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                        @Override
                        public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                            if(queryDocumentSnapshots.isEmpty()){
                                Toast.makeText(context, "Empty", Toast.LENGTH_SHORT).show();
                            }else {
                                // The adapter and grid are set inside the callback because the
                                // query finishes after onCreate has returned.
                                specialities = queryDocumentSnapshots.toObjects(DrSpecialityClass.class);

                                adapter = new GridSpecialityAdapter(context,specialities);
                                gridView.setAdapter(adapter);


                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    Toast.makeText(context, "Something went wrong please try again.", Toast.LENGTH_SHORT).show();
                }
            });
        }else {
            // With a cached list the adapter is rebuilt for this activity's grid without
            // contacting Firestore.
            adapter = new GridSpecialityAdapter(context,specialities);
            gridView.setAdapter(adapter);
        }


    }

    private void checkAppVersion(){
        FirebaseFirestore.getInstance().collection("Version").get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                if(queryDocumentSnapshots.isEmpty()){
                    return;
                }else {
                    // Only the first document counts. Concatenating with "" turns the field into
                    // text, so a missing field is saved as "null".
                    AppUtils.saveAppVersion(context, "" + queryDocumentSnapshots.getDocuments().get(0).getData().get("CurrentVersionPatient"));
                    // An outdated app blocks selection and offers only a logout back to the splash screen
                    if(!"1.7".equals(queryDocumentSnapshots.getDocuments().get(0).getData().get("CurrentVersionPatient"))){

                        // Only a String equal to "1.7" counts as current; any other value,
                        // including a number or a missing field, marks the app as outdated.
                        isAppUpToDate = false;
                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
                        builder.setTitle("Alert");
                        // The dialog text comes from the MessagePatient field of that same first
                        // document.
                        builder.setMessage(queryDocumentSnapshots.getDocuments().get(0).getData().get("MessagePatient").toString());
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                Intent intent = new Intent(context, ActSplash.class);
                                // These flags start the splash screen in a fresh task and clear
                                // the existing back stack, so back cannot return to this grid.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK );
                                AppUtils.saveFamily(context, null);
                                AppUtils.savePatient(context, null);
                                FirebaseAuth.getInstance().signOut();

                                startActivity(intent);
                            }
                        });
                        builder .show();
                    }
                }

            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Passing 0 and 0 removes the exit animation when leaving.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.act_pat_select_spec);
        setupToolbar("Select Specialty",true);
        gridView = findViewById(R.id.gridview);

        loadSpecialities();

        // The grid position indexes straight into the static list, which matches the adapter built
        // from that same list.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                if(isAppUpToDate){
                    Intent i = new Intent(context,ActPatAvailableDoctor.class);
                    // The speciality name, not an id, is passed under KeySpeciality to the doctor
                    // list.
                    i.putExtra("KeySpeciality",specialities.get(position).getName());
                    startActivity(i);
                }else {
                    Toast.makeText(context, "Please update your app.", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running the check on every resume, not only on creation, catches a version change while
        // the screen sits in the background.
        checkAppVersion();
    }
}
