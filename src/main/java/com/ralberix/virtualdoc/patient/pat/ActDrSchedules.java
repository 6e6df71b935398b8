/*
 * Lists a doctor's schedules from the Firestore Schedules collection in a RecyclerView: either all
 * of them or, in talk-now mode, only today's. onCreate reads the doctor and mode from the intent,
 * works out today's date and calls loadSchedules. loadSchedules builds the query and a
 * FirestoreRecyclerAdapter that keeps the list live. Each row's button opens ActScheduleSlots with
 * the doctor, schedule id, date and mode.
 */
package com.ralberix.virtualdoc.patient.pat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralberix.virtualdoc.patient.BasePatientActivity;
import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.extras.AppUtils;
import com.ralberix.virtualdoc.patient.model.FS_Doctor;
import com.ralberix.virtualdoc.patient.model.FS_Schedules;
import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Query;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ActDrSchedules extends BasePatientActivity {
    RecyclerView recyclerView;
    FS_Doctor doctor;
    /**
     * Read from the "isTalkNow" extra and passed on to ActScheduleSlots as "Key_IsTalkNow".
     */
    boolean talkNow;
    FirestoreRecyclerAdapter adapter;
    Context context = this;
    /**
     * Parses stored schedule dates and formats today's date for the talk-now query, so both use
     * the yyyy-MM-dd form.
     */
    SimpleDateFormat isoDateFormat =  new  SimpleDateFormat("yyyy-MM-dd");
    /**
     * Turns a parsed date into the weekday name followed by day-month-year; "yyy" still prints the
     * full year.
     */
    DateFormat dayFormat =  new  SimpleDateFormat("EEEE dd-MM-yyy");
    /**
     * Stays empty unless talk-now mode is on and automatic time is enabled.
     */
    String todayDate = "";

    private void loadSchedules(){
        Query query;
        // Matching by equality means the stored date must be exactly the yyyy-MM-dd string built
        // in onCreate.
        if(talkNow){
            query = firestoreDb.collection("Schedules").whereEqualTo("doctor_id", doctor.id).whereEqualTo("date", todayDate);
        }else {
            query = firestoreDb.collection("Schedules").whereEqualTo("doctor_id", doctor.id);
        }
        FirestoreRecyclerOptions.Builder<FS_Schedules> builder = new FirestoreRecyclerOptions.Builder<>();
        builder.setQuery(query, FS_Schedules.class);
        FirestoreRecyclerOptions<FS_Schedules> options = builder.build();

        adapter = new FirestoreRecyclerAdapter<FS_Schedules, SlotViewHolder>(options) {

            @Override public void onError(FirebaseFirestoreException error) {

            }

            @Override protected void onBindViewHolder(SlotViewHolder holder, int position, final FS_Schedules schedule) {
                holder.availableSlotsView.setText("Available Appointments: " + schedule.available_slots);
                holder.bookedSlotsView.setText("Booked Appointments: " + schedule.used_slots);
                holder.timeRangeView.setText("Time: " + schedule.time_start + " - " + schedule.time_end);
                holder.totalSlotsView.setText("Total Appointments: " + schedule.total_slots);

                // Only available slots, the time range and the date stay visible; the total and
                // booked counts are set but hidden.
                holder.totalSlotsView.setVisibility(View.GONE);
                holder.bookedSlotsView.setVisibility(View.GONE);

                // The raw date is set first so that a value which fails to parse still shows as
                // stored text.
                holder.weekDayView.setText(""+schedule.date);

                try {
                    holder.weekDayView.setText(dayFormat.format(isoDateFormat.parse(""+schedule.date)));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // The button is green when slots remain and grey otherwise. The click listener
                // below is attached either way, so a grey row still opens the slot list.
                if (schedule.available_slots > 0){
                    holder.bookNowView.setBackground(getResources().getDrawable(R.drawable.shadow_green));
                }else {
                    holder.bookNowView.setBackground(getResources().getDrawable(R.drawable.shadow_grey_disable));
                }

                holder.bookNowView.setText("View Available Slots");
                holder.bookNowView.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        Intent intent = new Intent(context, ActScheduleSlots.class);
                        intent.putExtra("Key_Dr",doctor);
                        intent.putExtra("Key_ScheduleID",schedule.schedule_id);
                        intent.putExtra("Key_Date",schedule.date);
                        intent.putExtra("Key_IsTalkNow",talkNow);
                        startActivity(intent);
                    }
                });
            }

            @Override public SlotViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_fs_schedules, viewGroup, false);
                return new SlotViewHolder(view);
            }

        };

        // startListening attaches the query's snapshot listener, so rows appear when results
        // arrive and update as documents change.
        adapter.notifyDataSetChanged();
        recyclerView.setAdapter(adapter);
        adapter.startListening();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_book_later);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        doctor = (FS_Doctor) getIntent().getSerializableExtra("Key_Dr");
        talkNow = getIntent().getBooleanExtra("isTalkNow",false);

        if (talkNow){
            setupToolbar("Today's Schedule",true);
            // With automatic time off, onCreate returns before loadSchedules, so adapter stays
            // null and the list stays empty; the null checks in onResume and onStop cover that
            // case.
            if (!AppUtils.isAutoTimeEnabled(context)){
                Toast.makeText(context,"Your device time is not synced",Toast.LENGTH_SHORT).show();
                return;
            }else {
                todayDate = isoDateFormat.format(Calendar.getInstance().getTime());
            }
        }else {
            setupToolbar("Weekly Schedule",true);
        }

        loadSchedules();
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Restarts listening after onStop stopped it, when the activity comes back to the foreground.
     */
    @Override protected void onResume() {
        super.onResume();
        if (adapter != null)
            adapter.startListening();
    }

    @Override public void onStop() {
        super.onStop();
        if (adapter != null)
            adapter.stopListening();
    }
}
