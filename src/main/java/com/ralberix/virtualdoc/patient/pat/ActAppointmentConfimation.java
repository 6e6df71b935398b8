/*
 * Lets a patient confirm a booking for one doctor's slot and writes it to Firestore. onCreate
 * takes the doctor, slot and slot id from the launching intent and fills the screen. The confirm
 * button first requires the runtime permissions and overlay access, then both agreement
 * checkboxes. checkSlotAvailability then reads the slot, bookSlot marks it booked in a
 * transaction, and on success saveAppointment and savePayment write documents under ids chosen
 * before any write. The appointment write decides the outcome: success goes to ActPatHome on a
 * cleared task, and failure frees the slot again.
 */
package com.ralberix.virtualdoc.patient.pat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralberix.virtualdoc.patient.BasePatientActivity;
import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.extras.AppUtils;
import com.ralberix.virtualdoc.patient.extras.ConsentDialog;
import com.ralberix.virtualdoc.patient.extras.DisclosureDialog;
import com.ralberix.virtualdoc.patient.extras.ImageLoadListener;
import com.ralberix.virtualdoc.patient.extras.ProgressHud;
import com.ralberix.virtualdoc.patient.model.FS_Appointment;
import com.ralberix.virtualdoc.patient.model.FS_Doctor;
import com.ralberix.virtualdoc.patient.model.FS_Payment;
import com.ralberix.virtualdoc.patient.model.FS_Slots;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Transaction;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import pub.devrel.easypermissions.EasyPermissions;

public class ActAppointmentConfimation extends BasePatientActivity {
    ImageView doctorImage;
    /**
     * slots, slotId and doctor are set once in onCreate from intent extras and are read by every
     * booking step after the confirm tap.
     */
    FS_Slots slots;
    String slotId;
    FS_Doctor doctor;
    CheckBox agreeDisclosureBox,agreeConsentBox;
    TextView teleconsultationTimeView,cancelButton,confirmButton,doctorNameView,specialtyView,disclosureView,consentView,feeView;
    /**
     * Anonymous listeners use this field where the activity is needed, because this inside them
     * refers to the listener object.
     */
    Context context = this;

    /**
     * The progress indicator shown here is hidden in saveAppointment's callbacks, or when the slot
     * update fails.
     */
    private void bookSlot(FS_Slots slots, String slotId, FS_Doctor doctor){
        ProgressHud.showProgress(context,"Please wait",false);
        // Both ids are generated locally with document().getId() before anything is written. This
        // lets the transaction record appointment_id on the slot, and lets the appointment and
        // payment name each other before either document exists.
        String appointmentId = firestoreDb.collection("appointment").document().getId();
        String paymentId = firestoreDb.collection("payments").document().getId();

        // Marks the slot booked and ties it to the patient and the new appointment id.
        // operation_by records the acting patient.
        // The slot is read and marked in one transaction, so of two bookings that both passed
        // checkSlotAvailability only the first gets the slot.
        DocumentReference slotRef = firestoreDb.collection("ScheduledSlots").document(slotId);
        firestoreDb.runTransaction(new Transaction.Function<Void>() {
            @Override public Void apply(Transaction transaction) throws FirebaseFirestoreException {
                // Boolean.TRUE.equals treats a missing or null booked field as free. Throwing
                // aborts the transaction, so nothing is written and the failure listener shows the
                // exception's message.
                if (Boolean.TRUE.equals(transaction.get(slotRef).get("booked"))) {
                    throw new IllegalStateException("Slot is already booked please try again.");
                }
                transaction.update(slotRef, "booked", true, "patient_id",AppUtils.loadPatient(context).id, "booked_on", FieldValue.serverTimestamp(), "appointment_id", appointmentId,"operation_by",AppUtils.loadPatient(context).id);
                return null;
            }
        }).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override public void onSuccess(Void aVoid) {
                // The two writes start side by side and are not chained. Only saveAppointment's
                // callbacks hide the progress indicator and move on, so the payment write's
                // outcome does not affect navigation.
                saveAppointment(appointmentId,paymentId,slots,slotId);
                savePayment(paymentId,appointmentId);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override public void onFailure(Exception e) {
                ProgressHud.hideProgress();
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Builds the appointment from the slot's date and times, the patient and family loaded through
     * AppUtils, and the doctor field set in onCreate, then writes it under appointmentId.
     */
    private void saveAppointment(String appointmentId, String paymentId, FS_Slots slots, String slotId){
        FS_Appointment appointment = new FS_Appointment();
        appointment.scheduledSlotId = slotId;
        appointment.appDate = slots.date;
        appointment.appTimeStart = slots.time_start;
        appointment.appTimeEnd = slots.time_end;
        appointment.approxTimeToStart = "";
        appointment.id = appointmentId;
        appointment.familyId = AppUtils.loadFamily(context).id;
        appointment.patientId = AppUtils.loadPatient(context).id;
        appointment.patName = AppUtils.loadPatient(context).fullName;
        appointment.patPhone = AppUtils.loadFamily(context).cellPhonePrimaryMember;
        appointment.patGender = AppUtils.loadPatient(context).gender;
        appointment.patMR = AppUtils.loadPatient(context).MRNo;
        appointment.patDOB = AppUtils.loadPatient(context).dob;

        appointment.doctorId = doctor.id;
        appointment.doctorName = doctor.fullName;
        appointment.doctorSpecialty = doctor.specialities;

        appointment.acceptStatus = 1;
        appointment.isCompleted = false;

        // The fee comes from the doctor's charges map under "initial". A null map, a missing key
        // (intValue on null) or any other exception falls back to 2000; for example {"initial":
        // 1500} gives 1500 and an empty map gives 2000.
        try {
            appointment.fee = doctor.charges.get("initial").intValue();
        }catch (Exception e){
            appointment.fee = 2000;
        }
        appointment.duration = 0;

        // paymentId links to the payment document that savePayment writes under the same id.
        appointment.paymentId = paymentId;
        appointment.isPaid = 0;

        appointment.laboratory_service_availed = 0;
        appointment.pharmacy_service_availed = 0;
        appointment.radiology_service_availed = 0;

        appointment.patComplaint = "";
        appointment.patBP = "0 / 0";
        appointment.patGVFasting = "";
        appointment.patGVRandom = "";
        appointment.patOxS = "";
        appointment.patTemp = "";
        appointment.patHeight = "";
        appointment.patWeight = "";

        appointment.listPharmacy = new ArrayList<>();
        appointment.listLab = new ArrayList<>();
        appointment.listRadio = new ArrayList<>();
        appointment.DrNotes = "";
        appointment.operation_by = AppUtils.loadPatient(context).id;

        // Writing with set under the pre-generated id makes the document id equal appointment.id
        // and the appointment_id stored on the slot.
        firestoreDb.collection("appointment").document(appointmentId).set(appointment).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override public void onSuccess(Void aVoid) {
                ProgressHud.hideProgress();
                // NEW_TASK together with CLEAR_TASK drops the existing back stack, so pressing
                // back from the home screen cannot return to this confirmation.
                startActivity(new Intent(context, ActPatHome.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override public void onFailure(Exception e) {
                ProgressHud.hideProgress();
                // The slot was already marked booked before this write, so it is freed again here.
                firestoreDb.collection("ScheduledSlots").document(slotId).update("booked", false, "appointment_id", "", "patient_id", "");
                Toast.makeText(context,"Something Went wrong please try again.", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Writes a payment record for the appointment under paymentId, with the same fee as
     * saveAppointment, unpaid and with a generated invoice id.
     */
    private void savePayment(String paymentId,String appointmentId){
        FS_Payment payment = new FS_Payment();

        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-");
        SecureRandom rand = new SecureRandom();
        // nextInt(99999999) gives a value from 0 to 99999998 with no zero padding, so the
        // reference length varies.
        String paymentReference = "" + rand.nextInt(99999999);
        // The invoice id is the current date as yyyy-MM-dd, a dash, "A", then the reference; a
        // draw of 4521 yields yyyy-MM-dd-A4521 with the date filled in.
        String invoiceId = sdf.format(date)+"A"+paymentReference;

        payment.appointment_id = appointmentId;
        payment.bill_details = "appointment";

        try {
            // Both charges and charges_remaining start at the fee, using the same "initial" lookup
            // and 2000 fallback as the appointment, so the two records agree.
            payment.charges = doctor.charges.get("initial").intValue();
            payment.charges_remaining = doctor.charges.get("initial").intValue();
        }catch (Exception e){
            payment.charges = 2000;
            payment.charges_remaining = 2000;
        }

        payment.family_id = AppUtils.loadFamily(context).id;
        payment.verified_by = "";
        payment.isPaid = 0;
        payment.isRefund = false;
        payment.patient_id = AppUtils.loadPatient(context).id;
        payment.payment_id = paymentId;
        payment.payment_type = 1;
        payment.safaricom_token = "";
        payment.invoice_id = invoiceId;
        payment.operation_by = AppUtils.loadPatient(context).id;
        firestoreDb.collection("payments").document(paymentId).set(payment).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override public void onSuccess(Void aVoid) {
                // Do Nothing
            }
        });
    }

    /**
     * A read outside any transaction that filters ScheduledSlots by the slot's schedule_id and id.
     * It only screens out slots already marked booked, and bookSlot checks again inside its
     * transaction.
     */
    private void checkSlotAvailability(FS_Slots slots, String slotId, FS_Doctor doctor){
        firestoreDb.collection("ScheduledSlots").whereEqualTo("schedule_id", slots.schedule_id).whereEqualTo("id", slots.id).get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
            @Override public void onSuccess(QuerySnapshot docs) {
                // An empty result is reported with the same already-booked message, prefixed by
                // "==", so no booking starts for a slot that cannot be found.
                if (!docs.isEmpty()){
                    // Only the first matching document is examined.
                    FS_Slots slot = docs.toObjects(FS_Slots.class).get(0);
                    if (!slot.booked){
                        bookSlot(slots,slotId,doctor);
                    }else {
                        Toast.makeText(context,"Slot is already booked please try again.",Toast.LENGTH_LONG).show();
                    }
                }else {
                    Toast.makeText(context,"==Slot is already booked please try again.",Toast.LENGTH_LONG).show();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override public void onFailure(Exception e) {
                Toast.makeText(context,"Something worong please try again.",Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * On API 23 and above, opens the system screen where the user can allow this app to draw over
     * other apps; on older versions nothing is opened.
     */
    public void requestOverlayPermission(Context context) {
        Log.d("000777", "onActivityResult: ");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.d("000777", "onActivityResult: ");
            Intent myIntent = new Intent( android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
            startActivityForResult(myIntent, overlayRequestCode);

        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns from the overlay settings screen come back under overlayRequestCode, the code
        // requestOverlayPermission uses.
        if (requestCode == overlayRequestCode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Settings.canDrawOverlays(this);
                Log.d("000777", "onActivityResult: ");
            }
        }
    }

    /**
     * All three extras must be present: doctor and slots are dereferenced further down without
     * null checks, and slotId names the ScheduledSlots document that bookSlot updates.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_appointment_confimation);
        setupToolbar("Confirmation",true);
        doctor = (FS_Doctor) getIntent().getSerializableExtra("Key_fs_doctor");
        slotId = getIntent().getStringExtra("Key_slotId");
        slots = (FS_Slots) getIntent().getSerializableExtra("Key_fs_slots");
        doctorImage = (ImageView) findViewById(R.id.ivDoctor);
        doctorNameView = (TextView) findViewById(R.id.tvDrName);
        specialtyView = (TextView) findViewById(R.id.tvDrSpecialty);
        feeView = (TextView) findViewById(R.id.tvFee);
        teleconsultationTimeView = (TextView) findViewById(R.id.tvTeleconsultationTime);
        cancelButton = (TextView) findViewById(R.id.tvCancel);
        confirmButton = (TextView) findViewById(R.id.tvConfirm);

        agreeDisclosureBox = (CheckBox) findViewById(R.id.cbAgreeDisclosure);
        agreeConsentBox = (CheckBox) findViewById(R.id.cbAgreeConsent);
        disclosureView = (TextView) findViewById(R.id.tvDisclosure);
        consentView = (TextView) findViewById(R.id.tvAgreeConsent);

        // API 24 and above use the flagged fromHtml overload, while older versions only have the
        // single-argument form. Both render the underlined phrase that opens its dialog when
        // tapped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            disclosureView.setText(Html.fromHtml("I hereby accept the terms and conditions of the <u>Disclosure Agreement.</u>",Html.FROM_HTML_MODE_COMPACT));
            consentView.setText(Html.fromHtml("I hereby confirm that have read and understand the contents of the <u>Consent Form.</u>",Html.FROM_HTML_MODE_COMPACT));
        }
        else {
            disclosureView.setText(Html.fromHtml("I hereby accept the terms and conditions of the <u>Disclosure Agreement.</u>"));
            consentView.setText(Html.fromHtml("I hereby confirm that have read and understand the contents of the <u>Consent Form.</u>"));
        }

        disclosureView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                new DisclosureDialog().showDisclosureDialog(context);
            }
        });

        consentView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                new ConsentDialog().showConsentDialog(context);
            }
        });

        doctorNameView.setText(doctor.fullName);
        specialtyView.setText(doctor.specialities);
        // Glide loads the doctor's image with disk and memory caching disabled, so each visit
        // fetches it again, showing ico_user_general until it arrives.
        com.bumptech.glide.RequestBuilder urlLoad = com.bumptech.glide.Glide.with(context).load(doctor.imageURL);
        urlLoad.listener(new ImageLoadListener(context));
        urlLoad.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE);
        urlLoad.placeholder(R.drawable.ico_user_general);
        urlLoad.skipMemoryCache(true);
        urlLoad.into(doctorImage);

        // Only an exception, such as a null charges map, keeps the 2000 default; otherwise the
        // "initial" entry is shown as String.valueOf renders it.
        String fee = "2000";
        try {
            fee = "" + String.valueOf(doctor.charges.get("initial"));
        }catch (Exception e){}
        feeView.setText(fee + " PKR");

        // Shows the slot's date through AppUtils.formatLongDate, followed by its start and end
        // times as stored.
        teleconsultationTimeView.setText(AppUtils.formatLongDate(slots.date) + " at " + slots.time_start + " to " + slots.time_end);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {

                // Without the permissions in phoneMediaPermissions, the tap requests them, opens
                // the overlay screen and books nothing; the patient has to tap again once they are
                // granted.
                if (!EasyPermissions.hasPermissions(context,phoneMediaPermissions)) {
                    EasyPermissions.requestPermissions(ActAppointmentConfimation.this, "This app need camera permissions", permissionRequestCode, phoneMediaPermissions);

                    requestOverlayPermission(context);

                }else {
                    if (agreeConsentBox.isChecked() && agreeDisclosureBox.isChecked()){
                        checkSlotAvailability(slots,slotId,doctor);
                    }else {
                        Toast.makeText(context,"Please check disclosure agreement and consent to proceed.",Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like back, returning to the previous screen.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
