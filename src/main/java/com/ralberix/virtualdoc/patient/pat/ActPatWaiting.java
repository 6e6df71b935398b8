/*
 * Shows one appointment, passed in through the "KeyAppointment" extra and kept in the static
 * currentAppointment, which every loader and click handler reads. Each onResume starts three
 * Firestore reads: a one-time fetch of the payment document, a one-time doctor query, and a live
 * listener on the appointment. onPause removes the appointment listener. The isPaid values from
 * the payment and the appointment drive the wording, with 2 shown as paid, 0 as unpaid and
 * anything else as partial. Cancelling first deletes the appointment document, then frees its slot
 * in ScheduledSlots, and only then leaves the screen.
 */
package com.ralberix.virtualdoc.patient.pat;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import com.ralberix.virtualdoc.patient.BasePatientActivity;
import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.extras.AppUtils;
import com.ralberix.virtualdoc.patient.extras.ImageLoadListener;
import com.ralberix.virtualdoc.patient.model.FS_Appointment;
import com.ralberix.virtualdoc.patient.model.FS_Doctor;
import com.ralberix.virtualdoc.patient.model.FS_Payment;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.List;

public class ActPatWaiting extends BasePatientActivity {

    // region  Data Members
    Context context = this;
    TextView doctorName, doctorSpecialty;
    ImageView doctorImage;
    TextView cancelText, uploadDocText, assessmentText, payNowText;
    TextView patientNameText, patientMrText;
    TextView appointmentDate;
    TextView appointmentTime;
    TextView paymentString;
    TextView paymentStatus;
    /**
     * Static, so it holds the appointment last opened by any instance of this screen; onCreate
     * must set it before onResume, whose loaders all dereference it.
     */
    public static FS_Appointment currentAppointment = null;
    private FirebaseFirestore firestore = FirebaseFirestore.getInstance();

    LinearLayout uploadDocumentsLayout, assessmentLayout;
    //endregion

    // region  Override Functions
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and screen recording of this window and hides its
        // contents in the recent-apps view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.act_pat_waiting);
        setupToolbar("Appointment", true);

        // Callers must supply this extra. Every loader and click handler below reads
        // currentAppointment without a null check.
        currentAppointment = (FS_Appointment) getIntent().getSerializableExtra("KeyAppointment");

        uploadDocumentsLayout = (LinearLayout) findViewById(R.id.llUploadDocuments);
        doctorImage = (ImageView) findViewById(R.id.ivDoctor);
        doctorName = (TextView) findViewById(R.id.tvDrName);
        cancelText = (TextView) findViewById(R.id.tvCancel);
        appointmentDate = (TextView) findViewById(R.id.tvAppDate);
        appointmentTime = (TextView) findViewById(R.id.tvAppTime);
        uploadDocText = (TextView) findViewById(R.id.tvUploadDoc);
        assessmentText = (TextView) findViewById(R.id.tvAssessment);
        assessmentLayout = (LinearLayout) findViewById(R.id.llAssessment);
        paymentString = (TextView) findViewById(R.id.tvPaymentString);
        paymentStatus = (TextView) findViewById(R.id.tvPaymentStatus);
        patientNameText = (TextView) findViewById(R.id.tvPatName);
        patientMrText = (TextView) findViewById(R.id.tvPatMR);
        payNowText = (TextView) findViewById(R.id.tvPayNow);
        doctorSpecialty = (TextView) findViewById(R.id.tvDrSpecialty);

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is deleted unless the user confirms with "Yes"; "No" only closes the
                // dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Alert");
                builder.setMessage("Are you sure you want to cancel appointment?");
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });

                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        cancelAppointment();
                    }
                });
                builder.show();
            }
        });

        payNowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ActPayNow.class);
                // The pay screen gets the same payment id that loadPayment reads, so both screens
                // look at one payments document.
                intent.putExtra("KeyId", currentAppointment.paymentId);
                startActivity(intent);
            }
        });

        uploadDocumentsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The document screen is started with no extra, so it receives nothing about this
                // appointment from here.
                startActivity(new Intent(context, ActPatDocument.class));
            }
        });
        assessmentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ActPatAssesment.class);
                // The assessment screen receives the whole serialized appointment object rather
                // than just its id.
                intent.putExtra("Key_appointment", currentAppointment);
                startActivity(intent);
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
    protected void onPause() {
        super.onPause();
        // Removing the live listener on pause stops updates while the screen is hidden. It also
        // matters because onResume registers a new one each time, so without the removal,
        // listeners would pile up across resumes.
        try {
            appointmentListener.remove();
            pendingListener.remove();
        } catch (Exception e) {

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The three requests are independent and asynchronous, so their results arrive in any
        // order; each one writes to its own set of views.
        loadPayment();
        loadDoctor();
        loadAppointment();
    }
//endregion

    // region  Private Functions
    private void loadDoctor() {
        // With no doctor of this id the doctor views stay empty; else the first match is shown.
        firestore.collection("doctor").whereEqualTo("id", currentAppointment.doctorId).get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                // The doctor is matched on the "id" field rather than on the document path, so
                // more than one match is possible; only the first one is used.
                List<FS_Doctor> doctorList = queryDocumentSnapshots.toObjects(FS_Doctor.class);
                if (doctorList.isEmpty()) {
                    return;
                }

                doctorName.setText(doctorList.get(0).fullName);
                doctorSpecialty.setText(doctorList.get(0).specialities);
                try {
                    // The load is tied to the application context rather than this activity. Disk
                    // and memory caching are both turned off, so the photo is fetched again on
                    // every resume and a changed doctor image shows at once.
                    RequestBuilder<android.graphics.drawable.Drawable> glideRequest = Glide.with(getApplicationContext()).load(doctorList.get(0).imageURL);
                    glideRequest.listener(new ImageLoadListener(context));
                    glideRequest.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE);
                    glideRequest.placeholder(R.drawable.ico_user_general);
                    glideRequest.skipMemoryCache(true);
                    glideRequest.into(doctorImage);
                } catch (Exception ignored) {

                }
            }
        });
    }
//endregion

    //region Real Time Listener
    ListenerRegistration pendingListener;

    private void loadPayment() {
        // A one-time read, not a listener, so payment text changes only on the next resume; for
        // example, after returning from ActPayNow.
        firestore.collection("payments").document(currentAppointment.paymentId)
                .get().addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(com.google.android.gms.tasks.Task<DocumentSnapshot> task) {
                if (task.isSuccessful()) {
                    DocumentSnapshot snapshot = task.getResult();
                    if (snapshot != null) {
                        FS_Payment payment = snapshot.toObject(FS_Payment.class);
                        // From API 24 the flag-taking fromHtml is used and older devices get the
                        // single-argument form; both branches produce the same text.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            if (payment.isPaid == 2) {
                                paymentString.setText(Html.fromHtml("<font color='#018d50'>Your appointment has been scheduled successfully.</font>", Html.FROM_HTML_MODE_COMPACT));
                            } else if (payment.isPaid == 0) {
                                // With charges_remaining of 1500 this reads "Please pay 1500 PKR
                                // to confirm your appointment." with the amount in bold; the
                                // branch for 0 and the branch for any other value show the same
                                // message.
                                paymentString.setText(Html.fromHtml("Please pay <b>" + payment.charges_remaining + " PKR </b> to confirm your appointment.", Html.FROM_HTML_MODE_COMPACT));
                            } else {
                                paymentString.setText(Html.fromHtml("Please pay <b>" + payment.charges_remaining + " PKR </b> to confirm your appointment.", Html.FROM_HTML_MODE_COMPACT));
                            }
                        } else {
                            if (payment.isPaid == 2) {
                                paymentString.setText(Html.fromHtml("<font color='#018d50'>Your appointment has been scheduled successfully.</font>"));
                            } else if (payment.isPaid == 0) {
                                paymentString.setText(Html.fromHtml("Please pay <b>" + payment.charges_remaining + " PKR </b> to confirm your appointment."));
                            } else {
                                paymentString.setText(Html.fromHtml("Please pay <b>" + payment.charges_remaining + " PKR </b> to confirm your appointment."));
                            }
                        }
                    }
                }
            }
        });
    }

    ListenerRegistration appointmentListener;

    private void loadAppointment() {
        // A live query on the "id" field; the registration is kept so onPause can remove it, and
        // the callback runs again whenever the appointment changes.
        appointmentListener = firestore.collection("appointment").whereEqualTo("id", currentAppointment.id)
                .addSnapshotListener(new EventListener<QuerySnapshot>() {
                    @Override
                    public void onEvent(QuerySnapshot queryDocumentSnapshots, FirebaseFirestoreException e) {
                        // When the listener reports an error the snapshot argument is null,
                        // toObjects throws, and the catch leaves the views as they were.
                        try {
                            List<FS_Appointment> appointmentList = queryDocumentSnapshots.toObjects(FS_Appointment.class);
                            if (!queryDocumentSnapshots.isEmpty()) {
                                if (appointmentList.size() > 0) {
                                    FS_Appointment appointment = appointmentList.get(0);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        patientNameText.setText(Html.fromHtml("Patient Name:<br><b>" + appointment.patName + "</b>", Html.FROM_HTML_MODE_COMPACT));
                                        patientMrText.setText(Html.fromHtml("MR Number:<br><b>" + appointment.patMR + "</b>", Html.FROM_HTML_MODE_COMPACT));
                                        uploadDocText.setText(Html.fromHtml("<h3>Share Document</h3>Upload laboratory and radiology reports or images.", Html.FROM_HTML_MODE_COMPACT));
                                        assessmentText.setText(Html.fromHtml("<h3>Assessment</h3>Share your complaint, weight, height, blood pressure and temperature.", Html.FROM_HTML_MODE_COMPACT));
                                        appointmentDate.setText(Html.fromHtml("<h4>" + AppUtils.formatShortDate(appointment.appDate) + "</h4>Appointment Date", Html.FROM_HTML_MODE_COMPACT));
                                        appointmentTime.setText(Html.fromHtml(("<h4>" + AppUtils.shiftByQuarterHour(appointment.appTimeStart, true) + " - " + AppUtils.shiftByQuarterHour(appointment.appTimeEnd, false) + "</h4>Expected Time").trim(), Html.FROM_HTML_MODE_COMPACT));
                                        // Paid (2) hides both cancel and pay now. Partial (any
                                        // value other than 0 or 2) hides only cancel, so the rest
                                        // can still be paid. Unpaid (0) hides nothing. The
                                        // listener never sets these views visible again, so once
                                        // hidden they stay hidden for this activity even if the
                                        // status later changes.
                                        if (appointment.isPaid == 2) {
                                            paymentStatus.setText(Html.fromHtml("Payment status: <b><font color='#018d50'>Paid</b></font>", Html.FROM_HTML_MODE_COMPACT));
                                            cancelText.setVisibility(View.GONE);
                                            payNowText.setVisibility(View.GONE);
                                        } else if (appointment.isPaid == 0) {
                                            paymentStatus.setText(Html.fromHtml("Payment status: <b><font color='#EC1C24'>Unpaid</b></font>", Html.FROM_HTML_MODE_COMPACT));
                                        } else {
                                            paymentStatus.setText(Html.fromHtml("Payment status: <b><font color='#1BBFDD'>Partial Payment</b></font>", Html.FROM_HTML_MODE_COMPACT));
                                            cancelText.setVisibility(View.GONE);
                                        }
                                    } else {
                                        patientNameText.setText(Html.fromHtml("Patient Name:<br><b>" + appointment.patName + "</b>"));
                                        patientMrText.setText(Html.fromHtml("MR Number:<br><b>" + appointment.patMR + "</b>"));
                                        uploadDocText.setText(Html.fromHtml("<h3>Share Document</h3>Upload laboratory and radiology reports or images."));
                                        assessmentText.setText(Html.fromHtml("<h3>Assessment</h3>Share your complaint, weight, height, blood pressure and temperature."));
                                        // Before API 24 the date and time use bold text with a
                                        // line break instead of the h4 heading used above; the
                                        // labels are the same.
                                        appointmentDate.setText(Html.fromHtml("<b>" + AppUtils.formatShortDate(appointment.appDate) + "</b>" + "<br>Appointment Date"));
                                        appointmentTime.setText(Html.fromHtml("<b>" + AppUtils.shiftByQuarterHour(appointment.appTimeStart, true) + " - " + AppUtils.shiftByQuarterHour(appointment.appTimeEnd, false) + "</b>" + "<br>Expected Time"));
                                        if (appointment.isPaid == 2) {
                                            paymentStatus.setText(Html.fromHtml("Payment status: <b><font color='#018d50'>Paid</b></font>"));
                                            cancelText.setVisibility(View.GONE);
                                            payNowText.setVisibility(View.GONE);
                                        } else if (appointment.isPaid == 0) {
                                            paymentStatus.setText(Html.fromHtml("Payment status: <b><font color='#EC1C24'>Unpaid</b></font>"));
                                        } else {
                                            paymentStatus.setText(Html.fromHtml("Payment status: <b><font color='#1BBFDD'>Partial Payment</b></font>"));
                                            cancelText.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }

                        } catch (Exception ignored) {

                        }
                    }
                });
    }
//endregion

    // region  Firestore Helper
    private void cancelAppointment() {
        // The slot is released only after this request succeeds. A failure is reported and the slot
        // is not released.
        FirebaseFirestore.getInstance().collection("appointment")
                .document(currentAppointment.id).delete().addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                releaseSlot();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Toast.makeText(context, "Something went wrong please try again.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void releaseSlot() {
        // The slot comes from the deleted appointment's scheduledSlotId; it is marked not booked
        // and both of its link fields are emptied.
        firestore.collection("ScheduledSlots").document(currentAppointment.scheduledSlotId)
                .update("booked", false,
                        "appointment_id", "",
                        "patient_id", "")
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Toast.makeText(context, "Appointment Cancelled", Toast.LENGTH_SHORT).show();
                        // The screen is left only after the slot is freed. If this update fails,
                        // the user stays here with a message and can cancel again.
                        onBackPressed();
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Toast.makeText(context, "Something went wrong please try again.", Toast.LENGTH_SHORT).show();
            }
        });
    }
// endregion

}
