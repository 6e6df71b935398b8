/*
 * Shows a live, oldest-first list of the stored family's patients, each row filled with name, MR
 * number, age, gender, phone, relation to the subscriber and photo. loadPatients builds the
 * Firestore adapter once in onCreate, and onStart and onStop then start and stop its listener.
 * Primary members open ActFamilyUpdate and others ActFamilyMemberUpdate, both receiving the tapped
 * patient; the floating button opens ActFamilyMemberRegister.
 */
package com.ralberix.virtualdoc.patient.pat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralberix.virtualdoc.patient.BasePatientActivity;
import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.extras.AppUtils;
import com.ralberix.virtualdoc.patient.extras.ImageLoadListener;
import com.ralberix.virtualdoc.patient.model.FS_Patient;
import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Query;

/**
 * Lists every patient in the family from AppUtils.loadFamily. Tapping a row opens the edit screen
 * that matches that member.
 */
public class ActUserList extends BasePatientActivity {
    RecyclerView patientList;
    FloatingActionButton addButton;
    Context context = this;
    /**
     * Assigned only in loadPatients, which onCreate calls; onStart and onStop use it without a
     * null check and rely on that order.
     */
    private FirestoreRecyclerAdapter adapter;

    private void loadPatients() {
        // Matches the stored family's id and sorts by dateCreated ascending, so the
        // earliest-created patient comes first; the listener is live, so added or edited members
        // appear without reloading.
        Query mainQuery = firestoreDb.collection("patient")
                .whereEqualTo("familyId", AppUtils.loadFamily(context).id)
                .orderBy("dateCreated", Query.Direction.ASCENDING);
        FirestoreRecyclerOptions<FS_Patient> options = new FirestoreRecyclerOptions.Builder<FS_Patient>().setQuery(
                mainQuery, FS_Patient.class)
                .build();

        adapter = new FirestoreRecyclerAdapter<FS_Patient,PatientViewHolder>(options) {
            @Override
            public PatientViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_fs_patient, parent, false);
                return new PatientViewHolder(view);
            }

            @Override
            protected void onBindViewHolder(PatientViewHolder holder, int position,
                                            FS_Patient patient) {
                holder.nameView.setText(patient.fullName);
                // Age is derived from dob by AppUtils.getAgeInYears at bind time.
                holder.mrView.setText("MR#: " + patient.MRNo);
                holder.ageView.setText("Age: " + AppUtils.getAgeInYears(patient.dob) + " years");
                // Gender values 1, 2 and 3 map to Male, Female and Unknown. Other values leave the
                // text empty, not as a previously bound row left it.
                if (patient.gender == 1)
                    holder.genderView.setText("Gender: Male");
                else if (patient.gender == 2)
                    holder.genderView.setText("Gender: Female");
                else if (patient.gender == 3)
                    holder.genderView.setText("Gender: Unknown");
                else
                    holder.genderView.setText("");
                holder.phoneView.setText("Phone: " + patient.cellPhone);
                // The relation value is wrapped in parentheses, so a value X shows as "(X)".
                holder.relationView.setText("(" + patient.relationwithSubscriber + ")");

                // Crops the photo to fill its view, first shows a thumbnail at half the target
                // size, and uses ico_user_general as the placeholder while loading.
                com.bumptech.glide.RequestBuilder requestBuilder;
                requestBuilder = com.bumptech.glide.Glide.with(context)
                        .load(patient.imageURL)
                        ;
                requestBuilder.centerCrop();
                requestBuilder.thumbnail(.5f);
                requestBuilder.listener(new ImageLoadListener(context));
                requestBuilder.placeholder(R.drawable.ico_user_general);
                requestBuilder.into(holder.photoView);

                // Set on every bind because rows are recycled; each listener captures the patient
                // from its own bind.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent;
                        // isPrimaryMember picks the edit screen; both screens receive the patient
                        // under the key KeyPatient.
                        if (patient.isPrimaryMember) {
                            intent = new Intent(context, ActFamilyUpdate.class);
                        } else {
                            intent = new Intent(context, ActFamilyMemberUpdate.class);
                        }
                        intent.putExtra("KeyPatient", patient);
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onError(FirebaseFirestoreException e) {
                // Shows the query error's message in a short toast.
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        };

        adapter.notifyDataSetChanged();

        // Listening starts here so the list fills right after onCreate; onStart calls
        // startListening again on the same adapter.
        patientList.setAdapter(adapter);
        adapter.startListening();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_act_user_list);

        setupToolbar("Users", true);

        patientList = findViewById(R.id.rv);
        addButton = findViewById(R.id.fabAdd);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        patientList.setLayoutManager(layoutManager);
        patientList.setItemAnimator(new DefaultItemAnimator());

        // Opens the member registration screen; a member added there reaches this list through the
        // live query.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, ActFamilyMemberRegister.class));
            }
        });

        loadPatients();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the listener each time the screen becomes visible, matching stopListening in
        // onStop.
        adapter.startListening();
    }

    @Override
    public void onStop() {
        super.onStop();
        adapter.stopListening();
    }
}
