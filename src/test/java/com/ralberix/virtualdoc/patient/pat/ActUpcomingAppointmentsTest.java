/*
 * Tests the upcoming-appointments screen for the chosen family member. Family fam1 has two
 * patients, p1 (gender 1) and p2 (gender 2), and p1 is saved as the current patient. Six
 * appointments cover sort order, completion, a past date and another patient. For p1 the list
 * holds exactly today's appointment, then tomorrow's 09:00 and 10:00. Tapping a row opens
 * ActPatWaiting, and choosing p2 from the profile picker saves p2 and reloads the header and list.
 */
package com.ralberix.virtualdoc.patient.pat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.TestStore;
import com.ralberix.virtualdoc.patient.extras.AppUtils;
import com.ralberix.virtualdoc.patient.model.FS_Appointment;
import com.ralberix.virtualdoc.patient.model.FS_Family;
import com.ralberix.virtualdoc.patient.model.FS_Patient;

import java.time.LocalDate;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Upcoming appointments of the chosen family member. */
@RunWith(RobolectricTestRunner.class)
public class ActUpcomingAppointmentsTest {
    /**
     * Shared Robolectric application, used for local saves and for the screen's intent.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void listsOpenAppointmentsFromTodayAndReloadsForPickedMember() {
        TestStore.clear("appointment", "patient");
        FS_Family family = new FS_Family();
        family.id = "fam1";
        AppUtils.saveFamily(app, family);
        // Gender 1 is shown as "Male" and 2 as "Female", per the header assertions below.
        TestStore.put("patient", "p1", Map.of("id", "p1", "familyId", "fam1", "fullName", "Ali", "dob", "2000-01-01", "gender", 1));
        TestStore.put("patient", "p2", Map.of("id", "p2", "familyId", "fam1", "fullName", "Sara", "dob", "2010-01-01", "gender", 2));
        // The current patient is built from the stored document, so the local copy matches the
        // store field for field.
        AppUtils.savePatient(app, TestStore.doc("patient", "p1").toObject(FS_Patient.class));
        // LocalDate.toString gives yyyy-MM-dd, the form the appDate field holds.
        String today = LocalDate.now().toString(), tomorrow = LocalDate.now().plusDays(1).toString();
        // Of a1 to a6 only a3, a2 and a1 belong on p1's list, in that order. a4 is completed, a5
        // is yesterday and a6 is p2's.
        appointment("a1", "p1", false, tomorrow, "10:00", "Dr Late");
        appointment("a2", "p1", false, tomorrow, "09:00", "Dr Early");
        appointment("a3", "p1", false, today, "08:00", "Dr Today");
        appointment("a4", "p1", true, tomorrow, "11:00", "Dr Done");
        appointment("a5", "p1", false, LocalDate.now().minusDays(1).toString(), "11:00", "Dr Past");
        appointment("a6", "p2", false, tomorrow, "12:00", "Dr Sara");

        ActUpcomingAppointments screen = Robolectric.buildActivity(ActUpcomingAppointments.class,
                new Intent(app, ActUpcomingAppointments.class)).setup().get();
        TestStore.idle();
        assertEquals("Ali", text(screen, R.id.tvPatName));
        assertEquals("Gender: Male", text(screen, R.id.tvGender));
        RecyclerView list = screen.findViewById(R.id.rv);
        // Three rows: the completed, past and other-patient appointments are left out.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Dr Today", row(list, 0, R.id.tvDoctorName));
        // Sorted by date then start time, so today's 08:00 comes first and tomorrow's 09:00 comes
        // before 10:00.
        assertEquals("Dr Early", row(list, 1, R.id.tvDoctorName));
        // The 09:00 start is displayed as 08:45, fifteen minutes earlier.
        assertEquals(AppUtils.formatLongDate(tomorrow) + " at 08:45", row(list, 1, R.id.tvDateTime));
        // isPaid 0 is shown as "Unpaid".
        assertEquals("Payment: Unpaid", row(list, 1, R.id.tvPaymentStatus));

        // Row 1 is a2, so its appointment is what the waiting screen receives.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.llMain).performClick();
        Intent waiting = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActPatWaiting.class.getName(), waiting.getComponent().getClassName());
        assertEquals("a2", ((FS_Appointment) waiting.getSerializableExtra("KeyAppointment")).id);

        // the first tap loads the family, the next one opens the picker
        screen.findViewById(R.id.ivProfile).performClick();
        TestStore.idle();
        // Per the existing note, the second tap opens a picker listing both fam1 members.
        screen.findViewById(R.id.ivProfile).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, picker.getListView().getCount());
        // Position 1 is Sara (p2) here, and the positive button confirms the choice.
        picker.getListView().performItemClick(null, 1, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestStore.idle();

        // The choice is saved as the current patient, not just shown.
        assertEquals("p2", AppUtils.loadPatient(app).id);
        assertEquals("Sara", text(screen, R.id.tvPatName));
        assertEquals("Gender: Female", text(screen, R.id.tvGender));
        // After the reload only a6, p2's one open appointment, is listed.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Dr Sara", row(list, 0, R.id.tvDoctorName));
    }

    /**
     * Every appointment is unpaid (isPaid 0). Map.of rejects null values, so each field must be
     * given.
     */
    private static void appointment(String id, String patientId, boolean completed, String date, String start, String doctor) {
        TestStore.put("appointment", id, Map.of("id", id, "patientId", patientId, "isCompleted", completed,
                "appDate", date, "appTimeStart", start, "doctorName", doctor, "isPaid", 0));
    }

    private static String text(ActUpcomingAppointments screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String row(RecyclerView list, int position, int id) {
        // Measuring and laying out the list makes RecyclerView bind its view holders; without it,
        // findViewHolderForAdapterPosition can return null for a row.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }
}
