/*
 * Lists a doctor's open appointment slots for one date in a two-column grid and starts booking
 * when a slot is picked. onCreate reads the doctor and an optional date, using today when the date
 * is absent. loadSlots builds a Firestore query for that date and swaps in a live FirebaseUI
 * adapter whose Book buttons open the confirmation screen. Unless the screen was opened for
 * talk-now, tapping the date bar opens a picker limited to today through fourteen days ahead,
 * which reloads the list. After each load a seven-second timer reports that no appointment is
 * available if no slot has been bound, using the slotsFound and cancelSlots flags it shares with
 * the adapter and onPause.
 */
package com.ralberix.virtualdoc.patient.pat;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralberix.virtualdoc.patient.BasePatientActivity;
import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.extras.AppUtils;
import com.ralberix.virtualdoc.patient.extras.ProgressHud;
import com.ralberix.virtualdoc.patient.model.FS_Doctor;
import com.ralberix.virtualdoc.patient.model.FS_Slots;
import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Query;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class ActScheduleSlots extends BasePatientActivity {
    RecyclerView slotList;
    RelativeLayout datePickerLayout;
    FirestoreRecyclerAdapter adapter;
    TextView dateText;
    private int pickerYear, pickerMonth, pickerDay;
    FS_Doctor doctor;
    boolean isTalkNow;
    /**
     * Set by onBindViewHolder when a slot row is shown; reset at the start of each load.
     */
    boolean slotsFound;

    Context context = this;
    /**
     * Set in onPause and cleared by loadSlots, so the no-slots toast is not shown once the screen
     * has been left.
     */
    boolean cancelSlots;

    private String today() {
        String todayDate;
        Date c = Calendar.getInstance().getTime();
        // The yyyy-MM-dd form matches the date field queried in loadSlots and the string onDateSet
        // builds.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        todayDate = df.format(c);
        return todayDate;
    }

    private void loadSlots(String date) {
        cancelSlots=false;
        slotsFound = false;
        ProgressHud.showProgress(context, "Please wait", true);

        String[] currentTime = AppUtils.getCurrentDateTimeParts();

       // For today the query also drops slots whose time_start is not after element 1 of the
       // current date-time parts, compared as stored strings; other dates list every free, active
       // slot.
       Query query = date.trim().equals(currentTime[0].trim()) ?

                firestoreDb.collection("ScheduledSlots")
                        .whereEqualTo("doctor_id", doctor.id)
                        .whereEqualTo("date", date)
                        .whereEqualTo("booked",false)
                        .whereEqualTo("status", true)
                        .whereGreaterThan("time_start", currentTime[1].trim()) :

                firestoreDb.collection("ScheduledSlots")
                        .whereEqualTo("doctor_id", doctor.id)
                        .whereEqualTo("date", date)
                        .whereEqualTo("booked", false)
                        .whereEqualTo("status", true);

        // Firestore needs the ordering on time_start because it is the range-filtered field in the
        // today branch; both branches return slots in start order.
        query = query.orderBy("time_start", Query.Direction.ASCENDING);

        final FirestoreRecyclerOptions<FS_Slots> options = new FirestoreRecyclerOptions.Builder<FS_Slots>()
                .setQuery(query, FS_Slots.class).build();

        // The previous date's adapter stops listening before it is replaced.
        if (adapter != null) {
            adapter.stopListening();
        }
        adapter = new FirestoreRecyclerAdapter<FS_Slots, TimeSlotViewHolder>(options) {

            @Override
            public void onError(FirebaseFirestoreException e) {
                ProgressHud.hideProgress();
            }

            @Override
            protected void onBindViewHolder(final TimeSlotViewHolder holder, final int position, final FS_Slots slot) {
                // Binding a row is the signal that slots exist, so it both sets slotsFound and
                // hides the progress overlay.
                slotsFound = true;
                // The slot's document id is read from the snapshot at this position and passed on
                // as Key_slotId together with the slot and doctor.
                final String slotId = options.getSnapshots().getSnapshot(position).getId();
                holder.timeRangeView.setText(slot.time_start + " to " + slot.time_end);
                holder.bookView.setBackground(getResources().getDrawable(R.drawable.shadow_green));
                holder.bookView.setText("Book");
                holder.bookView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ActAppointmentConfimation.class);
                        intent.putExtra("Key_fs_slots", slot);
                        intent.putExtra("Key_slotId", slotId);
                        intent.putExtra("Key_fs_doctor", doctor);
                        startActivity(intent);
                    }
                });
                ProgressHud.hideProgress();
            }

            @Override
            public TimeSlotViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_fs_slots, parent, false);
                return new TimeSlotViewHolder(view);
            }
        };

        adapter.notifyDataSetChanged();
        slotList.setAdapter(adapter);
        // The new adapter receives query results only after startListening; until a row binds or
        // an error arrives, the progress overlay stays up.
        adapter.startListening();
    }

    private void showDatePicker() {
        final Calendar c = Calendar.getInstance();
        // The picker opens on today's date.
        pickerYear = c.get(Calendar.YEAR);
        pickerMonth = c.get(Calendar.MONTH);
        pickerDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.datepicker, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // DatePicker months are 0-based, so month 2 and day 5 give the parts 03 and 05,
                // matching the yyyy-MM-dd form.
                String date = year + "-" + new DecimalFormat("00").format(month + 1) + "-" + new DecimalFormat("00").format(day);
                dateText.setText(AppUtils.formatLongDate(date));
                loadSlots(date.trim());
                startNoSlotsTimer();
            }
        }, pickerYear, pickerMonth, pickerDay);

        Calendar allowedDays = Calendar.getInstance();
        // Dates before today and more than 14 days after it cannot be picked.
        datePickerDialog.getDatePicker().setMinDate(allowedDays.getTimeInMillis());


        allowedDays.add(Calendar.DAY_OF_MONTH, 14);
        datePickerDialog.getDatePicker().setMaxDate(allowedDays.getTimeInMillis());


        datePickerDialog.show();
    }

    private void startNoSlotsTimer(){
        // Timer runs its task on a background thread, so the toast and progress changes are posted
        // with runOnUiThread.
        Timer noSlotsTimer = new Timer();
        noSlotsTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // After 7000 ms, an empty list on a screen not paused since the load
                            // ends the wait with a message.
                            if (!cancelSlots && !slotsFound) {
                                ProgressHud.hideProgress();
                                Toast.makeText(context, "No appointment available.", Toast.LENGTH_LONG).show();

                            }
                        }
                    });
                } catch (Exception e) {
                }
            }

        }, 7000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this screen out of screenshots and the recent-apps preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_act_schedule_slots);
        doctor = (FS_Doctor) getIntent().getSerializableExtra("Key_Dr");
        isTalkNow = getIntent().getBooleanExtra("Key_IsTalkNow", false);
        // A passed Key_Date is used as is in the query, so it must match the form of the stored
        // date field; otherwise today's date is used.
        String date = getIntent().getStringExtra("Key_Date") != null ? getIntent().getStringExtra("Key_Date") : today();

        setupToolbar("Appointments", true);
        slotList = (RecyclerView) findViewById(R.id.rv);
        datePickerLayout = (RelativeLayout) findViewById(R.id.rlDatePicker);
        dateText = (TextView) findViewById(R.id.tvDate);


        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        // A two-column grid is the layout that takes effect.
        layoutManager = new GridLayoutManager(context, 2);

        slotList.setLayoutManager(layoutManager);
        slotList.setItemAnimator(new DefaultItemAnimator());

        dateText.setText(AppUtils.formatLongDate(date.trim()));

        loadSlots(date.trim());

        startNoSlotsTimer();

        // For talk-now the date bar gets no click listener, so the list stays on the starting
        // date.
        if (!isTalkNow) {
            datePickerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDatePicker();
                }
            });
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the screen as left so a pending no-slots timer stays silent.
        cancelSlots = true;
    }

    // TAG: Firestore
    @Override
    protected void onResume() {
        super.onResume();
        // start listening to firebase Firestore for updates
        if (adapter != null) {
            // Restarts live updates for the current date's adapter when the screen returns.
            adapter.startListening();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop listening to Firestore for updates
        if (adapter != null) {
            // Stopping here releases the Firestore listener while the screen is not visible.
            adapter.stopListening();
        }
    }

}
