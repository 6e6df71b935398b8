/*
 * Keeps one FirestoreRecyclerAdapter at a time. loadDoctors builds it for a query over the doctor
 * collection, binds each FS_Doctor to a row and swaps it into the list. onCreate loads the
 * speciality passed in the intent. A filter result reloads the list with a name or a new
 * speciality, and that speciality stays in the field for later name searches. onResume and onStop
 * start and stop the current adapter, so only the visible list keeps its live query.
 */
package com.ralberix.virtualdoc.patient.pat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralberix.virtualdoc.patient.BasePatientActivity;
import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.extras.ImageLoadListener;
import com.ralberix.virtualdoc.patient.model.FS_Doctor;
import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Query;

/**
 * Lists the doctors of the speciality passed as "KeySpeciality". A row opens the doctor's details,
 * Book Later the weekly schedules and Talk Now today's. The filter narrows the list to a doctor's
 * name or to another speciality.
 */
public class ActPatAvailableDoctor extends BasePatientActivity {
    RecyclerView doctorList;
    TextView filterButton;
    /**
     * Raw type, replaced on each load; onCreate sets it before onResume or onStop use it.
     */
    FirestoreRecyclerAdapter adapter;
    String speciality;
    Context context = this;

    /** Replaces the list by the doctors of query; the previous list stops listening. */
    private void loadDoctors(Query query) {
        // Without this, the old query would keep listening and updating an adapter that is no
        // longer shown.
        if (adapter != null) {
            adapter.stopListening();
        }
        FirestoreRecyclerOptions<FS_Doctor> options = new FirestoreRecyclerOptions.Builder<FS_Doctor>()
                .setQuery(query, FS_Doctor.class).build();

        adapter = new FirestoreRecyclerAdapter<FS_Doctor, DoctorViewHolder>(options) {

            @Override public void onError(FirebaseFirestoreException error) {

            }

            @Override protected void onBindViewHolder(DoctorViewHolder holder, int position, final FS_Doctor doctor) {
                holder.nameView.setText(doctor.fullName);
                holder.specView.setText(doctor.specialities);
                holder.degreeView.setText(doctor.degree);
                // Concatenation turns rating into a String, so setText shows the digits instead of
                // treating the number as a resource id.
                holder.ratingView.setText("" + doctor.rating);

                // As on the confirmation screen: the "initial" charge, 2000 without charges.
                String fee = "2000";
                try {
                    // Any failure here, such as charges being null, keeps the 2000 default.
                    fee = String.valueOf(doctor.charges.get("initial"));
                } catch (Exception e) {}
                holder.feeView.setText(fee + " PKR");

                // Glide ties the request to context; ImageLoadListener only logs failures, and the
                // ico_user_md drawable shows while the photo loads.
                com.bumptech.glide.RequestBuilder request = com.bumptech.glide.Glide.with(context).load(doctor.imageURL);
                request.listener(new ImageLoadListener(context));
                request.placeholder(R.drawable.ico_user_md);
                request.into(holder.photoView);

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        Intent intent = new Intent(context, ActPatDrDetails.class);
                        intent.putExtra("Key_Dr", doctor);
                        startActivity(intent);
                    }
                });
                holder.bookLaterButton.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        // Book Later and Talk Now open the same screen and differ only in
                        // isTalkNow.
                        showSchedules(doctor, false);
                    }
                });
                holder.talkNowButton.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        showSchedules(doctor, true);
                    }
                });
            }

            @Override public DoctorViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_fs_doctor, viewGroup, false);
                return new DoctorViewHolder(view);
            }
        };

        doctorList.setAdapter(adapter);
        adapter.startListening();
    }

    private void showSchedules(FS_Doctor doctor, boolean isTalkNow) {
        Intent intent = new Intent(context, ActDrSchedules.class);
        intent.putExtra("Key_Dr", doctor);
        intent.putExtra("isTalkNow", isTalkNow);
        startActivity(intent);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_pat_available_doctor);
        setupToolbar("Available Doctors", true);
        speciality = getIntent().getStringExtra("KeySpeciality");

        doctorList = (RecyclerView) findViewById(R.id.rv);
        doctorList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        doctorList.setItemAnimator(new DefaultItemAnimator());

        filterButton = (TextView) findViewById(R.id.tvFilter);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Uses request code 2, but onActivityResult checks only for result code 2,
                // whatever the request.
                startActivityForResult(new Intent(context, ActFilterDoctors.class), 2);
            }
        });

        // Equality filter: only doctors whose specialities field matches the string exactly are
        // listed.
        loadDoctors(firestoreDb.collection("doctor").whereEqualTo("specialities", speciality));
    }

    /**
     * ActFilterDoctors answers with result code 2: "KeySearch" is a doctor's name when "KeyIsName"
     * is true, else an index into ActFilterDoctors.specialities.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancelled filter, keeps the current list.
        if (resultCode == 2) {
            String search = data.getStringExtra("KeySearch");
            if (data.getBooleanExtra("KeyIsName", false)) {
                // Both filters are exact equality, so searching for part of a name, such as "Ali"
                // against "Ali Khan", finds nobody.
                loadDoctors(firestoreDb.collection("doctor").whereEqualTo("specialities", speciality).whereEqualTo("fullName", search));
            } else {
                // search holds an index: "3" picks the fourth entry of
                // ActFilterDoctors.specialities, and its name becomes the speciality for later
                // searches.
                speciality = ActFilterDoctors.specialities.get(Integer.parseInt(search)).getName();
                loadDoctors(firestoreDb.collection("doctor").whereEqualTo("specialities", speciality));
            }
        }
    }

    @Override protected void onResume() {
        super.onResume();
        // Also runs right after onCreate, and pairs with onStop so the query listens only while
        // the screen is shown.
        adapter.startListening();
    }

    @Override public void onStop() {
        super.onStop();
        adapter.stopListening();
    }
}
