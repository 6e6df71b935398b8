/*
 * Tests the booking confirmation screen against the TestStore backend. open stores a slot document
 * and builds the screen with the slot, its id and a doctor as extras; confirm also presses Confirm
 * and idles. A successful booking marks the slot booked, links it to a new appointment, links that
 * appointment to an invoice and goes home. The family and patient saved through AppUtils at the
 * start are what the appointment records. Two further bookings, one raced and one already taken,
 * must each leave only that first appointment in the store.
 */
package com.ralberix.virtualdoc.patient.pat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.TestStore;
import com.ralberix.virtualdoc.patient.extras.AppUtils;
import com.ralberix.virtualdoc.patient.model.FS_Doctor;
import com.ralberix.virtualdoc.patient.model.FS_Family;
import com.ralberix.virtualdoc.patient.model.FS_Patient;
import com.ralberix.virtualdoc.patient.model.FS_Slots;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;

/** Booking a slot: slot, appointment and invoice, then home. */
@RunWith(RobolectricTestRunner.class)
public class ActAppointmentConfimationTest {

    /**
     * Opens the screen, presses Confirm and lets all store work finish before returning.
     */
    private static ActAppointmentConfimation confirm(String slotId, boolean bookedMeanwhile) {
        ActAppointmentConfimation activity = open(slotId, bookedMeanwhile);
        activity.findViewById(R.id.tvConfirm).performClick();
        TestStore.idle();
        return activity;
    }

    /** The screen for the slot, both agreements ticked. */
    private static ActAppointmentConfimation open(String slotId, boolean bookedMeanwhile) {
        FS_Slots slot = new FS_Slots();
        // The numeric id is the length of the string id, for example 5 for slotC.
        slot.id = slotId.length();
        slot.schedule_id = "sch-" + slotId;
        slot.date = ActPatHomeTest.TOMORROW;
        slot.time_start = "10:00";
        slot.time_end = "10:15";
        // The stored document gets the booked flag the caller asks for. The slot handed to the
        // screen is reset to free below, so only the stored document can reveal that the slot is
        // taken.
        slot.booked = bookedMeanwhile;
        Map<String, Object> doc = slot.toMap();
        doc.put("id", slot.id);
        TestStore.put("ScheduledSlots", slotId, doc);
        slot.booked = false;
        FS_Doctor doctor = new FS_Doctor();
        doctor.id = "drC";
        doctor.fullName = "Dr Amna";
        // This initial charge of 1500 is what shows as the fee and what the appointment and
        // invoice record.
        doctor.charges = Collections.singletonMap("initial", 1500);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActAppointmentConfimation.class)
                .putExtra("Key_fs_slots", slot).putExtra("Key_slotId", slotId).putExtra("Key_fs_doctor", doctor);
        ActAppointmentConfimation activity = Robolectric.buildActivity(ActAppointmentConfimation.class, intent).setup().get();
        ((CheckBox) activity.findViewById(R.id.cbAgreeDisclosure)).setChecked(true);
        ((CheckBox) activity.findViewById(R.id.cbAgreeConsent)).setChecked(true);
        return activity;
    }

    @Test
    public void bookingAFreeSlotWritesSlotAppointmentAndInvoiceAndGoesHome() {
        // Clears the three collections that a booking writes, so the counts below start from zero.
        TestStore.clear("ScheduledSlots", "appointment", "payments");
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // The screen reads the saved family and patient back for the appointment's family id and
        // patient name.
        FS_Family family = new FS_Family();
        family.id = "famC";
        AppUtils.saveFamily(context, family);
        FS_Patient patient = new FS_Patient();
        patient.id = "patC";
        patient.fullName = "Sana Raza";
        AppUtils.savePatient(context, patient);

        ActAppointmentConfimation activity = confirm("slotC", false);

        assertEquals("1500 PKR", ((TextView) activity.findViewById(R.id.tvFee)).getText().toString());
        DocumentSnapshot slot = TestStore.doc("ScheduledSlots", "slotC");
        assertEquals(true, slot.get("booked"));
        assertEquals("patC", slot.getString("patient_id"));
        // The slot points to its appointment and the appointment to its invoice, so each document
        // is reached through the one before it.
        DocumentSnapshot appointment = TestStore.doc("appointment", slot.getString("appointment_id"));
        assertEquals("famC", appointment.getString("familyId"));
        assertEquals("Sana Raza", appointment.getString("patName"));
        assertEquals("slotC", appointment.getString("scheduledSlotId"));
        // The fee is stored as the long 1500L, although the doctor's charge was given as an int.
        assertEquals(1500L, appointment.get("fee"));
        DocumentSnapshot invoice = TestStore.doc("payments", appointment.getString("paymentId"));
        assertEquals(slot.getString("appointment_id"), invoice.getString("appointment_id"));
        assertEquals(1500L, invoice.get("charges_remaining"));
        // Invoice ids are four digits, two, two, then -A and one or more digits.
        assertTrue(invoice.getString("invoice_id").matches("\\d{4}-\\d\\d-\\d\\d-A\\d+"));
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActPatHome.class.getName(), home.getComponent().getClassName());
        // Home is started with exactly new-task and clear-task, so the booking screens do not stay
        // beneath it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());

        // another patient books the slot after this one's check found it free: this booking fails
        activity = open("slotRace", false);
        activity.findViewById(R.id.tvConfirm).performClick();
        FirebaseFirestore.getInstance().collection("ScheduledSlots").document("slotRace").update("booked", true, "patient_id", "patO");
        TestStore.idle();
        assertEquals("Slot is already booked please try again.", ShadowToast.getTextOfLatestToast());
        // The failure dismisses the progress dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("patO", TestStore.doc("ScheduledSlots", "slotRace").getString("patient_id"));
        // Still one appointment, so the raced booking added none.
        assertEquals(1, TestStore.docs("appointment").size());

        // Here the stored slot is already booked before the screen opens. Confirm fails, writes no
        // patient to the slot and starts nothing.
        activity = confirm("slotTaken", true);
        assertEquals("Slot is already booked please try again.", ShadowToast.getTextOfLatestToast());
        assertNull(TestStore.doc("ScheduledSlots", "slotTaken").get("patient_id"));
        assertEquals(1, TestStore.docs("appointment").size());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
