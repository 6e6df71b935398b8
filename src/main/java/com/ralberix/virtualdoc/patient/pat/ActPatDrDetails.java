/*
 * Shows the doctor profile passed in the "Key_Dr" extra together with the doctor's weekly hours.
 * onCreate fills the name, degree, specialities and info text, sets the rating bar, starts a Glide
 * load of the photo, hides the consult button, then calls loadSchedule. loadSchedule queries
 * "SchedulesForView" for an active schedule of this doctor and writes each day it finds into the
 * schedule view as HTML.
 */
package com.ralberix.virtualdoc.patient.pat;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralberix.virtualdoc.patient.BasePatientActivity;
import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.extras.ImageLoadListener;
import com.ralberix.virtualdoc.patient.model.FS_Doctor;
import com.ralberix.virtualdoc.patient.model.FS_ScheduleForView;
import com.google.firebase.firestore.QuerySnapshot;

public class ActPatDrDetails extends BasePatientActivity {
    /**
     * Captures the activity so code inside anonymous classes can use it as a Context.
     */
    Context context = this;
    FS_Doctor doctor;
    TextView nameView, specsView, degreeView, drInfoView, scheduleView;
    ImageView doctorImage;
    Button consultButton;


    /**
     * Needs doctor and scheduleView set, so onCreate calls it last. The query keeps schedules with
     * doctor_id equal to doctor.id and status true. With no match it returns and the schedule view
     * keeps its layout text; with several matches only the first is shown.
     */
    private void loadSchedule()
    {
        firestoreDb.collection("SchedulesForView").whereEqualTo("doctor_id",doctor.id).
                whereEqualTo("status",true).get()
                .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot queryDocumentSnapshots) {

                        if(queryDocumentSnapshots.isEmpty())
                        {
                            return;
                        }

                        try{

                            // Any exception from mapping or formatting is caught below, and the
                            // view is then left unchanged.
                            FS_ScheduleForView schedule=queryDocumentSnapshots.toObjects(FS_ScheduleForView.class).get(0);

                            // Each day with a non-null entry adds a bold day label, its time_start
                            // and time_end values joined by " to ", and two line breaks. For
                            // example, a Monday entry of 09:00 and 17:00 gives a bold "Monday: "
                            // followed by "09:00 to 17:00". Days with a null entry are left out,
                            // and a missing key appears as the text "null".
                            String mon="";
                            if(schedule.mon!=null){
                                mon="<b>Monday: </b>"+
                                        schedule.mon.get("time_start")+
                                        " to "+schedule.mon.get("time_end")+"<br><br>";
                            }

                            String tue="";
                            if(schedule.tue!=null){
                                tue="<b>Tuesday: </b>"+
                                        schedule.tue.get("time_start")+
                                        " to "+schedule.tue.get("time_end")+"<br><br>";
                            }

                            String wed="";
                            if(schedule.wed!=null){
                                wed="<b>Wednesday: </b>"+
                                        schedule.wed.get("time_start")+
                                        " to "+schedule.wed.get("time_end")+"<br><br>";
                            }

                            String thu="";
                            if(schedule.thu!=null){
                                thu="<b>Thursday: </b>"+
                                        schedule.thu.get("time_start")+
                                        " to "+schedule.thu.get("time_end")+"<br><br>";
                            }

                            String fri="";
                            if(schedule.fri!=null){
                                fri="<b>Friday: </b>"+
                                        schedule.fri.get("time_start")+
                                        " to "+schedule.fri.get("time_end")+"<br><br>";
                            }

                            String sat="";
                            if(schedule.sat!=null){
                                sat="<b>Saturday: </b>"+
                                        schedule.sat.get("time_start")+
                                        " to "+schedule.sat.get("time_end")+"<br><br>";
                            }

                            String sun="";
                            if(schedule.sun!=null){
                                sun="<b>Sunday: </b>"+
                                        schedule.sun.get("time_start")+
                                        " to "+schedule.sun.get("time_end")+"<br><br>";
                            }

                            // Html.fromHtml turns the b and br tags into bold text and line
                            // breaks. When every day is null the string is empty, and the view is
                            // cleared.
                            scheduleView.setText(Html.fromHtml(mon+tue+wed+thu+fri+sat+sun));

                        }
                        catch (Exception ex){}
                    }
                });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_pat_dr_details);
        setupToolbar("Doctor Detail", true);


        doctor = (FS_Doctor) getIntent().getSerializableExtra("Key_Dr");

        nameView = (TextView) findViewById(R.id.tvName);
        specsView = (TextView) findViewById(R.id.tvSpecs);
        degreeView = (TextView) findViewById(R.id.tvDegree);
        scheduleView = (TextView) findViewById(R.id.tvSchedule);
        RatingBar ratingbar = (RatingBar) findViewById(R.id.rating);
        consultButton = (Button) findViewById(R.id.btConsultNow);
        drInfoView = (TextView) findViewById(R.id.tvDrInfo);
        doctorImage = (ImageView) findViewById(R.id.ivDr);

        nameView.setText(doctor.fullName);
        degreeView.setText(doctor.degree);
        specsView.setText(doctor.specialities);
        drInfoView.setText(doctor.info);

        try {
            // Concatenating with "" turns the rating into text whatever its type, so 4.5 gives
            // "4.5" and then 4.5f. A null rating gives "null", which fails to parse and falls back
            // to 0.
            float rating = Float.parseFloat("" + doctor.rating);
            ratingbar.setRating(rating);
        } catch (Exception ex) {
            ratingbar.setRating(0.0f);
        }

        // Centre-cropped photo at a 500-pixel override size, with a half-size thumbnail first, the
        // doctor icon as placeholder, and ImageLoadListener told of the load result.
        com.bumptech.glide.RequestBuilder<android.graphics.drawable.Drawable> request = com.bumptech.glide.Glide.with(context).load(doctor.imageURL);
        request.centerCrop();
        request.thumbnail(0.5f);
        request.override(500);
        request.listener(new ImageLoadListener(context));
        request.placeholder(R.drawable.ico_user_md);
        request.into(doctorImage);

        consultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // GONE hides the button and frees its space in the layout, so the click handler set above
        // cannot be reached from this screen.
        consultButton.setVisibility(View.GONE);

        loadSchedule();
    }


    /**
     * The toolbar's home arrow acts as Back; super still handles the item and supplies the return
     * value.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
