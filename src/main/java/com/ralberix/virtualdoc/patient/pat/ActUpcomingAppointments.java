/*
 * Shows the stored patient's details in a header and, below it, a live list of that patient's
 * appointments that are not completed and fall on or after today's date. selectPatient saves the
 * chosen patient through AppUtils first, and every later step, including loadAppointments, reads
 * it back with AppUtils.loadPatient, so that save must come before anything else. While the family
 * list is not loaded, tapping the profile photo fetches it; once it is loaded, a tap opens a
 * picker whose choice reruns selectPatient. The Firestore adapter is rebuilt on each patient
 * change, and its listening follows onResume and onStop.
 */
package com.ralberix.virtualdoc.patient.pat;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralberix.virtualdoc.patient.BasePatientActivity;
import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.extras.AppUtils;
import com.ralberix.virtualdoc.patient.extras.ImageLoadListener;
import com.ralberix.virtualdoc.patient.model.FS_Appointment;
import com.ralberix.virtualdoc.patient.model.FS_Patient;
import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.List;

public class ActUpcomingAppointments extends BasePatientActivity {
    /**
     * The activity itself, kept as a field so anonymous listeners and the adapter can pass it
     * where a Context is needed.
     */
    Context context = this;
    TextView nameView, mrView, phoneView, genderView, ageView;
    ImageView profileImage;
    RecyclerView appointmentList;
    FirestoreRecyclerAdapter adapter;
    /**
     * Family members for the picker; null until loadFamilyPatients gets a non-empty result, which
     * is why the profile photo's click handler checks it before calling showPatientPicker.
     */
    List<FS_Patient> patients;

    /**
     * Runs a one-time query, not a live listener, for every patient whose familyId matches the
     * stored family and stores them in patients; it does not open the picker, so the user taps
     * again to see it.
     */
    private void loadFamilyPatients() {
        firestoreDb.collection("patient")
                .whereEqualTo("familyId", AppUtils.loadFamily(context).id)
                .get()
                .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                // An empty result keeps the current list, or null, so a later tap retries the
                // query instead of opening an empty picker.
                if (queryDocumentSnapshots.isEmpty()) {
                    return;
                }
                // Empties the old list object before the field is pointed at the newly built list.
                if (patients != null) {
                    patients.clear();
                }
                patients = queryDocumentSnapshots.toObjects(FS_Patient.class);
            }
        });
    }

    /**
     * Builds a new Firestore-backed adapter for the stored patient's upcoming appointments and
     * attaches it, so calling it again after a patient change swaps the whole list.
     */
    private void loadAppointments() {
        // The previous adapter is replaced below, so it must stop listening first
        if (adapter != null) {
            adapter.stopListening();
        }
        // Keeps incomplete appointments of the stored patient with appDate on or after
        // AppUtils.getCurrentDate, soonest first by date and then start time. Firestore needs the
        // range-filtered field as the first orderBy, which is why appDate is ordered before
        // appTimeStart. The range compares stored values, so getCurrentDate must yield the same
        // type and format as appDate.
        Query mainQuery = firestoreDb.collection("appointment")
                .whereEqualTo("isCompleted", false)
                .whereEqualTo("patientId", AppUtils.loadPatient(context).id)
                .orderBy("appDate", Query.Direction.ASCENDING)
                .orderBy("appTimeStart", Query.Direction.ASCENDING)
                .whereGreaterThanOrEqualTo("appDate", AppUtils.getCurrentDate())
                ;
        FirestoreRecyclerOptions<FS_Appointment> options = new FirestoreRecyclerOptions.Builder<FS_Appointment>().setQuery(
                mainQuery, FS_Appointment.class)
                .build();

        // Binds each snapshot document, converted to FS_Appointment, into a row inflated from
        // item_upcoming_appointments.
        adapter = new FirestoreRecyclerAdapter<FS_Appointment, DoctorAppointmentViewHolder>(options) {
            @Override
            public DoctorAppointmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_upcoming_appointments, parent, false);
                return new DoctorAppointmentViewHolder(view);
            }

            @Override
            protected void onBindViewHolder(DoctorAppointmentViewHolder holder, int position, FS_Appointment appointment) {
                // The doctor name is wrapped in a b tag and parsed as HTML so it shows in bold.
                holder.doctorNameView.setText(Html.fromHtml("<b>" + appointment.doctorName + "</b>"));
                holder.designationView.setText(appointment.doctorSpecialty);
                // isPaid 2 shows Paid and 0 shows Unpaid; every other value, such as 1, shows
                // Partial Payment.
                if (appointment.isPaid == 2) {
                    holder.paymentStatusView.setText(Html.fromHtml("Payment: <b><font color='#ffffff'>Paid</b></font>"));
                } else if (appointment.isPaid == 0) {
                    holder.paymentStatusView.setText(Html.fromHtml("Payment: <b><font color='#ffffff'>Unpaid</b></font>"));
                } else {
                    holder.paymentStatusView.setText(Html.fromHtml("Payment: <b><font color='#ffffff'>Partial Payment</b></font>"));
                }
                // Shape is "<formatted date> at <start time>", where the start time first passes
                // through AppUtils.shiftByQuarterHour with true.
                holder.dateTimeView.setText(AppUtils.formatLongDate(appointment.appDate) + " at " + AppUtils.shiftByQuarterHour(appointment.appTimeStart, true));

                // Tapping anywhere in the row's container opens ActPatWaiting with the whole
                // appointment under the extra key KeyAppointment, which that screen must read with
                // the same key.
                holder.containerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ActPatWaiting.class);
                        intent.putExtra("KeyAppointment", appointment);
                        startActivity(intent);
                    }
                });
            }

            // Listen errors are swallowed: no message is shown and the list keeps whatever it last
            // displayed.
            @Override
            public void onError(FirebaseFirestoreException e) {
            }
        };

        adapter.notifyDataSetChanged();

        // startListening is what begins the Firestore query; until it runs, the attached adapter
        // shows no rows.
        appointmentList.setAdapter(adapter);
        adapter.startListening();
    }

    /**
     * Lists the family patients by full name with the stored patient preselected; Done applies the
     * highlighted choice through selectPatient and Cancel changes nothing. Requires patients to be
     * non-null, which the only caller checks.
     */
    private void showPatientPicker() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Select Profile");

        FS_Patient thisPatient = AppUtils.loadPatient(context);

        String[] listItems = new String[patients.size()];
        // If the stored patient's id is not in the list, the first entry is preselected. Example:
        // with A, B, C and B stored, the index becomes 1; with no match it stays 0.
        int thisPatientIndex = 0;
        for (int i = 0; i < patients.size(); i++) {
            listItems[i] = patients.get(i).fullName;
            if (thisPatient.id.equals(patients.get(i).id)) {
                thisPatientIndex = i;
            }
        }

        // Start from the preselected entry so "Done" without a tap keeps the current patient
        selectedIndex = thisPatientIndex;
        // Each tap only records the index; nothing is applied until Done.
        builder.setSingleChoiceItems(listItems, thisPatientIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedIndex = which;
            }
        });

        // Uses selectedIndex as last set by a tap or by the preset above; tapping C in A, B, C
        // sets 2, and Done then selects C.
        builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectPatient(patients.get(selectedIndex));
                dialog.dismiss();
            }
        });
        // Cancel leaves the stored patient as it was; any selectedIndex left from this dialog is
        // reset the next time the picker opens.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog createdDialog = builder.create();
        createdDialog.show();
    }

    /**
     * The patient is stored first, so loadAppointments and every header field below read the new
     * selection through loadPatient.
     */
    private void selectPatient(FS_Patient patient) {
        AppUtils.savePatient(context, patient);

        loadAppointments();

        nameView.setText(AppUtils.loadPatient(context).fullName);
        // Age is computed from the stored patient's dob by AppUtils.getAgeInYears each time a
        // patient is selected.
        ageView.setText("Age: " + AppUtils.getAgeInYears(AppUtils.loadPatient(context).dob) + " years");

        // Gender values 1, 2 and 3 map to Male, Female and Unknown. Any other value leaves the
        // gender blank.
        if (AppUtils.loadPatient(context).gender == 1)
            genderView.setText("Gender: Male");
        else if (AppUtils.loadPatient(context).gender == 2)
            genderView.setText("Gender: Female");
        else if (AppUtils.loadPatient(context).gender == 3)
            genderView.setText("Gender: Unknown");
        else
            genderView.setText("Gender: ");

        // Phone and MR number follow their fixed labels unchanged.
        phoneView.setText("Phone: " + AppUtils.loadPatient(context).cellPhone);
        mrView.setText("MR#: " + AppUtils.loadPatient(context).MRNo);

        com.bumptech.glide.RequestBuilder<android.graphics.drawable.Drawable> requestBuilder;
        // Loads the photo from the argument's imageURL, not from the stored copy, showing
        // ico_user_general until the image arrives; Glide.with(this) ties the request to this
        // activity's lifecycle.
        requestBuilder = com.bumptech.glide.Glide.with(this)
                .load(patient.imageURL)
                ;
        requestBuilder.listener(new ImageLoadListener(context));
        requestBuilder.placeholder(R.drawable.ico_user_general);
        requestBuilder.into(profileImage);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and keeps this window from showing on non-secure
        // displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_act_upcoming_appointments);

        setupToolbar("Upcoming Appointments", true);

        appointmentList = findViewById(R.id.rv);
        profileImage = findViewById(R.id.ivProfile);
        nameView = findViewById(R.id.tvPatName);
        mrView = findViewById(R.id.tvPatMR);
        phoneView = findViewById(R.id.tvPhone);
        genderView = findViewById(R.id.tvGender);
        ageView = findViewById(R.id.tvAge);

        // Appointments stack vertically, one row per document.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        appointmentList.setLayoutManager(layoutManager);
        appointmentList.setItemAnimator(new DefaultItemAnimator());

        // Until the family list is loaded, a tap only starts that fetch; once it is loaded, a tap
        // opens the picker.
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (patients != null) {
                    showPatientPicker();
                } else {
                    loadFamilyPatients();
                }
            }
        });

        // Builds the header and the appointment list from the patient already saved in AppUtils,
        // before any choice in the picker.
        selectPatient(AppUtils.loadPatient(context));
        loadAppointments();
    }

    /**
     * Static, so it is shared by every instance of this activity; showPatientPicker resets it
     * before each use.
     */
    static int selectedIndex = 0;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the live query when the screen comes back to the foreground, pairing with
        // stopListening in onStop.
        if (adapter != null) {
            adapter.startListening();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (adapter != null) {
            adapter.stopListening();
        }
    }
}
