/*
 * Shows the completed appointments of one family member, newest first, under a header with that
 * member's name, age, gender, phone, record number and photo. showPatient saves the chosen member
 * to the session, and loadAppointments then builds a live Firestore adapter for that saved
 * member's id. onResume fetches the saved family's members into patients. Tapping the photo opens
 * a picker over that list, or starts the fetch if the list has not arrived yet. The picked member
 * goes back through showPatient, which swaps in a new adapter; the current adapter listens between
 * onStart and onStop.
 */
package com.ralberix.virtualdoc.patient.pat;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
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
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.List;

public class ActPatHistoryList extends BasePatientActivity
{
    /**
     * Alias of this activity, so anonymous listeners below can pass a Context instead of
     * themselves.
     */
    Context context = this;
    /**
     * Created in onCreate through showPatient, so it is already set when onStart and onStop use
     * it, and replaced each time the member changes.
     */
    private FirestoreRecyclerAdapter adapter;
    // Index picked in the profile selection dialog
    static int selectedProfileIndex;
    RecyclerView recyclerView;
    ImageView profileImage;
    TextView patientNameView, mrNumberView, phoneView, genderView, ageView;
    private FirebaseFirestore firestore = FirebaseFirestore.getInstance();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE keeps this window out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.act_pat_history_list);
        setupToolbar("Previous Appointments", true);

        recyclerView = (RecyclerView) findViewById(R.id.rv);
        profileImage = (ImageView) findViewById(R.id.ivProfile);

        patientNameView = (TextView) findViewById(R.id.tvPatName);
        mrNumberView = (TextView) findViewById(R.id.tvPatMR);
        phoneView = (TextView) findViewById(R.id.tvPhone);
        genderView = (TextView) findViewById(R.id.tvGender);
        ageView = (TextView) findViewById(R.id.tvAge);

        // Rows are laid out as a vertical list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        profileImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Until the first fetch finishes patients is null, so the tap only starts
                // loadPatients and a later tap opens the picker.
                if (patients != null)
                {
                    showProfileDialog();
                }
                else
                {
                    loadPatients();
                }
            }
        });

        // Seeds the header from the member already in the session; this call also creates the
        // first adapter.
        showPatient(AppUtils.loadPatient(context));
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Members from the last fetch that returned rows; null until then.
     */
    List<FS_Patient> patients;

    private void loadPatients()
    {
        // One-off read, with no live listener, of every patient document whose familyId matches
        // the saved family.
        firestore.collection("patient")
                .whereEqualTo("familyId", AppUtils.loadFamily(context).id)
                .get()
                .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot documentSnapshots)
                    {
                        // An empty result keeps whatever list was there, which may still be null.
                        if (documentSnapshots.isEmpty())
                        {
                            return;
                        }

                        if (patients != null)
                        {
                            patients.clear();
                        }

                        patients = documentSnapshots.toObjects(FS_Patient.class);
                    }
                });
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Refetching on every resume keeps the picker in step with the stored members.
        loadPatients();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        adapter.startListening();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        adapter.stopListening();
    }

    private void showProfileDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle("Select Profile");
        // The member in the session decides which row starts checked.
        FS_Patient patient = AppUtils.loadPatient(context);

        String[] patientArray = new String[patients.size()];
        // Stays at the first row when the saved member is not in the list.
        int selectedProfile = 0;
        for (int i=0; i<patients.size(); i++)
        {
            patientArray[i] = patients.get(i).fullName;
            if (patient.id.equals(patients.get(i).id)) {
                selectedProfile = i;
            }
        }

        // Reset before showing so that Done without a tap keeps the current member. Example: list
        // A, B, C with B saved gives 1; tapping C sets 2 and Done shows C.
        selectedProfileIndex = selectedProfile;
        builder.setSingleChoiceItems(patientArray, selectedProfile, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                selectedProfileIndex = which;
            }
        });

        builder.setPositiveButton("Done", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Shows the member whose row was checked last, or the preselected one.
                showPatient(patients.get(selectedProfileIndex));
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void showPatient(FS_Patient patient)
    {
        // Saving comes first because loadAppointments and the header lines below read the member
        // back from the session rather than from the argument.
        AppUtils.savePatient(context, patient);

        loadAppointments();

        patientNameView.setText(AppUtils.loadPatient(context).fullName);

        // Age is worked out from the date of birth stored on the member.
        ageView.setText("Age: " + AppUtils.getAgeInYears(AppUtils.loadPatient(context).dob) + " years");

        // Gender codes are 1 male, 2 female and 3 unknown. Any other value leaves the gender
        // blank.
        if (AppUtils.loadPatient(context).gender == 1)
        {
            genderView.setText("Gender: Male");
        }
        else if (AppUtils.loadPatient(context).gender == 2)
        {
            genderView.setText("Gender: Female");
        }
        else if (AppUtils.loadPatient(context).gender == 3)
        {
            genderView.setText("Gender: Unknown");
        }
        else
        {
            genderView.setText("Gender: ");
        }

        phoneView.setText("Phone: " + AppUtils.loadPatient(context).cellPhone);

        mrNumberView.setText("MR#: " + AppUtils.loadPatient(context).MRNo);

        // The photo is the one field taken straight from the argument; the placeholder shows while
        // it loads.
        com.bumptech.glide.RequestBuilder load = com.bumptech.glide.Glide.with(this).load(patient.imageURL);
        load.listener(new ImageLoadListener(context));
        load.placeholder(R.drawable.ico_user_general);
        load.into(profileImage);
    }

    private void loadAppointments()
    {
        // Completed appointments of the saved member, latest start first; this mix of equality
        // filters and orderBy needs a matching Firestore composite index.
        Query query = firestore.collection("appointment")
                .whereEqualTo("isCompleted", true)
                .whereEqualTo("patientId", AppUtils.loadPatient(context).id)
                .orderBy("startedDateTime", Query.Direction.DESCENDING);

        FirestoreRecyclerOptions.Builder<FS_Appointment> builder = new FirestoreRecyclerOptions.Builder<>();

        builder.setQuery(query, FS_Appointment.class);

        FirestoreRecyclerOptions<FS_Appointment> options = builder.build();

        // The previous patient's adapter stops listening before it is replaced.
        if (adapter != null)
        {
            adapter.stopListening();
        }
        // Rows arrive only after startListening is called on this adapter.
        adapter = new FirestoreRecyclerAdapter<FS_Appointment, ActionViewHolder>(options)
        {
            @Override
            public void onError(FirebaseFirestoreException e) {
                // Query errors, such as a missing index, are only logged here.
                Log.e("000000", "FirebaseFirestoreException: " + e);
            }

            @Override
            protected void onBindViewHolder(ActionViewHolder holder, int position, final FS_Appointment appointment)
            {
                try
                {
                    // The row shows the completion time, while the list is ordered by start time.
                    holder.appDateView.setText(Html.fromHtml("" + AppUtils.formatDateTime(appointment.getCompletedDateTime())));
                    holder.doctorNameView.setText(appointment.doctorName);
                    holder.doctorSpecView.setText(appointment.doctorSpecialty);

                    // Codes: 0 pending, 1 accepted or completed, 2 to 5 the cancelled and closed
                    // cases below; any other code leaves the status text as it was. As the query
                    // only returns completed appointments, code 1 shows Completed here.
                    if (appointment.acceptStatus == 0)
                    {
                        holder.statusView.setText(Html.fromHtml("<b>Status: </b> Pending"));
                    }
                    else if (appointment.acceptStatus == 1)
                    {
                        if (appointment.isCompleted == false)
                        {
                            holder.statusView.setText(Html.fromHtml("<b>Status: </b> Accepted"));
                        }
                        else
                        {
                            holder.statusView.setText(Html.fromHtml("<b>Status: </b> Completed"));
                        }
                    }
                    else if (appointment.acceptStatus == 2)
                    {
                        holder.statusView.setText(Html.fromHtml("<b>Status: </b> Cancelled by doctor"));
                    }
                    else if (appointment.acceptStatus == 3)
                    {
                        holder.statusView.setText(Html.fromHtml("<b>Status: </b> Closed"));
                    }
                    else if (appointment.acceptStatus == 4)
                    {
                        holder.statusView.setText(Html.fromHtml("<b>Status: </b> Cancelled by you"));
                    }
                    else if (appointment.acceptStatus == 5)
                    {
                        holder.statusView.setText(Html.fromHtml("<b>Status: </b> Cancelled by nurse"));
                    }

                    // Tapping a row opens the details screen with that row's appointment as an
                    // extra.
                    holder.itemView.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            Intent intnt = new Intent(context, ActPatHistoryDetails.class);
                            intnt.putExtra("Key_Appoinment", appointment);
                            startActivity(intnt);
                        }
                    });
                }
                catch (Exception ex)
                {
                    // A failure while filling one row is logged and does not stop other rows from
                    // being drawn.
                    Log.e("000000", "Exception: " + ex);
                }
            }

            @Override
            public ActionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // attachToRoot is false because RecyclerView attaches the row itself.
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_fs_app_history, parent, false);
                return new ActionViewHolder(view);
            }
        };
        adapter.notifyDataSetChanged();

        // Setting the new adapter replaces the previous member's rows.
        recyclerView.setAdapter(adapter);
        // Starts listening at once, because showPatient can run after onStart, when onStart's own
        // call has already passed.
        adapter.startListening();
    }
}
