/*
 * Checks the waiting screen for one appointment against a store seeded before each test with a
 * payment, a doctor, the appointment and its booked slot. open passes the appointment as a
 * serializable extra, starts the activity, idles the store and returns the controller so a test
 * can pause and resume. Updates made through FirebaseFirestore after opening reach the screen once
 * TestStore.idle runs. The tests cover the amount and times shown, the links to payment,
 * assessment and documents, and cancelling with and without a slot to free. They also cover a
 * missing doctor and how payment state hides cancel and pay.
 */
package com.ralberix.virtualdoc.patient.pat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.firestore.FirebaseFirestore;
import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.TestStore;
import com.ralberix.virtualdoc.patient.model.FS_Appointment;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The appointment waiting room: amount to pay, live appointment, cancel. */
@RunWith(RobolectricTestRunner.class)
public class ActPatWaitingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Used to change documents after the screen is open, to show that the screen follows them.
     */
    private final FirebaseFirestore db = FirebaseFirestore.getInstance();

    @Before
    public void store() {
        // All four collections the screen reads are emptied so each test starts from exactly these
        // documents.
        TestStore.clear("payments", "doctor", "appointment", "ScheduledSlots");
        // isPaid 0 and 1500 remaining give the amount the screen asks the patient to pay.
        TestStore.put("payments", "pay1", Map.of("isPaid", 0, "charges_remaining", 1500));
        TestStore.put("doctor", "d1", Map.of("id", "d1", "fullName", "Dr Zafar", "specialities", "Cardiology"));
        // The appointment points at d1, pay1 and s1 by id; its 10:00 to 10:30 time is shown
        // widened to 09:45 - 10:45.
        Map<String, Object> appointment = new HashMap<>(Map.of("id", "ap1", "doctorId", "d1", "paymentId", "pay1",
                "scheduledSlotId", "s1", "patName", "Ali", "patMR", "MR-7", "appDate", "2030-05-06",
                "appTimeStart", "10:00", "appTimeEnd", "10:30", "isPaid", 0));
        TestStore.put("appointment", "ap1", appointment);
        // The slot is booked for ap1, and cancelling must reset it.
        TestStore.put("ScheduledSlots", "s1", Map.of("booked", true, "appointment_id", "ap1", "patient_id", "p1"));
    }

    private ActivityController<ActPatWaiting> open() {
        Intent intent = new Intent(app, ActPatWaiting.class)
                .putExtra("KeyAppointment", TestStore.doc("appointment", "ap1").toObject(FS_Appointment.class));
        ActivityController<ActPatWaiting> controller = Robolectric.buildActivity(ActPatWaiting.class, intent).setup();
        TestStore.idle();
        return controller;
    }

    @Test
    public void showsAmountFollowsAppointmentLiveAndCancelFreesSlot() {
        ActPatWaiting screen = open().get();
        assertTrue(text(screen, R.id.tvPaymentString).contains("Please pay 1500 PKR"));
        assertEquals("Dr Zafar", text(screen, R.id.tvDrName));
        assertEquals("Cardiology", text(screen, R.id.tvDrSpecialty));
        assertTrue(text(screen, R.id.tvPatMR).contains("MR-7"));
        // Start minus 15 minutes and end plus 15, so 10:00 - 10:30 shows as 09:45 - 10:45.
        assertTrue(text(screen, R.id.tvAppTime).startsWith("09:45 - 10:45"));

        // Moving the appointment to 11:00 - 11:30 in the store must show 10:45 - 11:45 without
        // reopening the screen.
        db.collection("appointment").document("ap1").update("appTimeStart", "11:00", "appTimeEnd", "11:30");
        TestStore.idle();
        assertTrue(text(screen, R.id.tvAppTime).startsWith("10:45 - 11:45"));

        screen.findViewById(R.id.tvPayNow).performClick();
        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActPayNow.class.getName(), pay.getComponent().getClassName());
        // The pay screen gets the appointment's paymentId.
        assertEquals("pay1", pay.getStringExtra("KeyId"));
        screen.findViewById(R.id.llAssessment).performClick();
        assertEquals("ap1", ((FS_Appointment) shadowOf(screen).getNextStartedActivity().getSerializableExtra("Key_appointment")).id);
        screen.findViewById(R.id.llUploadDocuments).performClick();
        assertEquals(ActPatDocument.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Cancel asks for confirmation; the positive button deletes the appointment and frees the
        // slot.
        screen.findViewById(R.id.tvCancel).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestStore.idle();
        assertFalse(TestStore.doc("appointment", "ap1").exists());
        // Freeing the slot sets booked to false and empties both ids; the slot document itself
        // stays.
        assertEquals(Map.of("booked", false, "appointment_id", "", "patient_id", ""), TestStore.doc("ScheduledSlots", "s1").getData());
        assertEquals("Appointment Cancelled", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void opensWithoutTheDoctorWhenNoDoctorHasItsId() {
        // With d1 gone the doctor lookup finds nothing, yet the screen still opens with an empty
        // name and the patient's data.
        TestStore.clear("doctor");
        ActPatWaiting screen = open().get();
        assertEquals("", text(screen, R.id.tvDrName));
        assertTrue(text(screen, R.id.tvPatMR).contains("MR-7"));
    }

    @Test
    public void cancelWhoseSlotCannotBeFreedSaysSoAndStays() {
        // With no slot document to update, freeing the slot fails.
        TestStore.clear("ScheduledSlots");
        ActPatWaiting screen = open().get();
        screen.findViewById(R.id.tvCancel).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestStore.idle();
        // The appointment is already gone although the slot could not be freed; the screen reports
        // an error and stays open.
        assertFalse(TestStore.doc("appointment", "ap1").exists());
        assertEquals("Something went wrong please try again.", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void paymentStateDecidesWhatCanStillBeDone() {
        ActivityController<ActPatWaiting> controller = open();
        ActPatWaiting screen = controller.get();
        assertTrue(text(screen, R.id.tvPaymentStatus).contains("Unpaid"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvCancel).getVisibility());

        // a partial payment can no longer be cancelled, but the rest can be paid
        db.collection("appointment").document("ap1").update("isPaid", 1);
        TestStore.idle();
        assertTrue(text(screen, R.id.tvPaymentStatus).contains("Partial Payment"));
        assertEquals(View.GONE, screen.findViewById(R.id.tvCancel).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvPayNow).getVisibility());

        // The payment document is also set to 2, which shows only after the invoice is read again
        // on resume.
        db.collection("appointment").document("ap1").update("isPaid", 2);
        db.collection("payments").document("pay1").update("isPaid", 2);
        TestStore.idle();
        assertTrue(text(screen, R.id.tvPaymentStatus).contains("Paid"));
        assertEquals(View.GONE, screen.findViewById(R.id.tvPayNow).getVisibility());
        // the invoice is read again on resume
        controller.pause().resume();
        TestStore.idle();
        assertTrue(text(screen, R.id.tvPaymentString).contains("scheduled successfully"));
    }

    private static String text(ActPatWaiting screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
