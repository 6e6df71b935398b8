/*
 * Checks, under Robolectric, the screen that lists a family member's completed appointments. The
 * @Before method fills the in-memory TestStore with three patients in two families and eight
 * appointments, and saves pat1 as the current patient. It then starts the activity and drains
 * pending store work with TestStore.idle before any test reads the views. One test reads the
 * header and the order and status text of the rows. The other switches member through the profile
 * picker and opens a row, and row binds list positions directly through the adapter.
 */
package com.ralberix.virtualdoc.patient.pat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The completed appointments of the chosen family member. */
@RunWith(RobolectricTestRunner.class)
public class ActPatHistoryListTest {
    /**
     * The application context serves both the AppUtils preference helpers and the activity's
     * launch intent.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /** Born in the leap year 2000 on today's month and day: a birthday today. */
    private static final String BORN = "2000" + new SimpleDateFormat("-MM-dd").format(new Date());
    /**
     * Rebuilt before each test, so the header and list start from pat1's data in every test.
     */
    private ActPatHistoryList activity;

    /** Sara (shown first) and Ali in family fam1, Omar in another family. */
    @Before
    public void openAsSara() {
        // Emptying both collections first keeps documents left by earlier tests from adding rows
        // or picker entries.
        TestStore.clear("appointment", "patient");
        FS_Family family = new FS_Family();
        family.id = "fam1";
        AppUtils.saveFamily(context, family);
        patient("pat1", "Sara Khan", "fam1", 2);
        patient("pat2", "Ali Khan", "fam1", 1);
        patient("pat3", "Omar Ali", "fam2", 1);
        // The current patient is read back from the store document rather than built by hand, so
        // every field that patient() wrote, such as gender 2 and dob, reaches the header.
        FS_Patient sara = TestStore.doc("patient", "pat1").toObject(FS_Patient.class);
        AppUtils.savePatient(context, sara);

        // acceptStatus k, started on day days[k]; one open and one of Ali's
        int[] days = {3, 0, 5, 1, 4, 2};
        for (int k = 0; k < 6; k++) {
            appointment("app" + k, "pat1", true, k, days[k]);
        }
        // Not completed, so it must stay out of the list even though it belongs to pat1 and has
        // the latest start day, 9.
        appointment("open", "pat1", false, 1, 9);
        // Completed but pat2's, so it appears only after the picker switches to pat2.
        appointment("ali", "pat2", true, 1, 7);
        // setup() drives the activity to its resumed state; TestStore.idle then delivers the store
        // results it asked for, which fill the header and list.
        activity = Robolectric.buildActivity(ActPatHistoryList.class, new Intent(context, ActPatHistoryList.class)).setup().get();
        TestStore.idle();
    }

    @Test
    public void listsCompletedAppointmentsNewestFirstWithTheirStatus() {
        assertEquals("Sara Khan", text(R.id.tvPatName));
        assertEquals("Gender: Female", text(R.id.tvGender));
        // BORN falls on today's month and day, so the age is exactly the current year minus 2000,
        // with no year lost to a birthday later in the year.
        assertEquals("Age: " + (Calendar.getInstance().get(Calendar.YEAR) - 2000) + " years", text(R.id.tvAge));
        // patient() built these from the id: cellPhone 0300-pat1 and MRNo MR-pat1.
        assertEquals("Phone: 0300-pat1", text(R.id.tvPhone));
        assertEquals("MR#: MR-pat1", text(R.id.tvPatMR));

        // Indexed by acceptStatus 0 to 5, which each appointment took from its loop index k.
        String[] status = {"Pending", "Completed", "Cancelled by doctor", "Closed", "Cancelled by you", "Cancelled by nurse"};
        // Sorting the start days {3, 0, 5, 1, 4, 2} from latest to earliest gives days 5, 4, 3, 2,
        // 1, 0, which belong to k = 2, 4, 0, 5, 3, 1; the open appointment and pat2's are filtered
        // out, so six rows remain.
        int[] newestFirst = {2, 4, 0, 5, 3, 1};
        RecyclerView.Adapter adapter = ((RecyclerView) activity.findViewById(R.id.rv)).getAdapter();
        assertEquals(6, adapter.getItemCount());
        for (int i = 0; i < 6; i++) {
            ActionViewHolder row = row(i);
            assertEquals("Dr. app" + newestFirst[i], row.doctorNameView.getText().toString());
            // Collapsing each whitespace run to one space keeps the check independent of how the
            // status line is wrapped or spaced.
            assertEquals("Status: " + status[newestFirst[i]], row.statusView.getText().toString().replaceAll("\\s+", " "));
        }
    }

    @Test
    public void pickerOffersTheFamilyAndShowsTheChosenMembersHistory() {
        // Kept so the test can show below that the first list's adapter is emptied once another
        // member is chosen.
        RecyclerView.Adapter saras = ((RecyclerView) activity.findViewById(R.id.rv)).getAdapter();
        activity.findViewById(R.id.ivProfile).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Two entries, fam1's members only, so pat3 in fam2 is left out.
        assertEquals(2, picker.getListView().getAdapter().getCount());
        assertEquals("Ali Khan", picker.getListView().getAdapter().getItem(1));
        // Selects position 1 (pat2); the positive button then applies that choice.
        picker.getListView().performItemClick(null, 1, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestStore.idle();

        // The choice is persisted through AppUtils, so it outlives this screen.
        assertEquals("pat2", AppUtils.loadPatient(context).id);
        assertEquals("Ali Khan", text(R.id.tvPatName));
        assertEquals("Gender: Male", text(R.id.tvGender));
        // Only the completed appointment "ali" belongs to pat2.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rv)).getAdapter().getItemCount());
        // Sara's list no longer follows the store
        assertEquals(0, saras.getItemCount());
        row(0).itemView.performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        // Tapping a row opens the details screen with that row's appointment under the
        // Key_Appoinment extra.
        assertEquals(ActPatHistoryDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("ali", ((FS_Appointment) details.getSerializableExtra("Key_Appoinment")).id);
    }

    /** Binds row i of the list into a new row view, as the list does when it shows it. */
    private ActionViewHolder row(int position) {
        RecyclerView list = activity.findViewById(R.id.rv);
        RecyclerView.Adapter adapter = list.getAdapter();
        // createViewHolder and bindViewHolder work without a layout pass, so any position can be
        // checked even if the list has not laid it out; the cast below requires the adapter to
        // create ActionViewHolder.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, position);
        return (ActionViewHolder) holder;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Writes a patient document whose phone, MR number and dob derive from the id and BORN; for
     * pat2 that is cellPhone 0300-pat2 and MRNo MR-pat2, and in these tests gender 2 shows as
     * Female and 1 as Male.
     */
    private static void patient(String id, String name, String familyId, int gender) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("id", id);
        fields.put("fullName", name);
        fields.put("familyId", familyId);
        fields.put("gender", gender);
        fields.put("cellPhone", "0300-" + id);
        fields.put("MRNo", "MR-" + id);
        fields.put("dob", BORN);
        TestStore.put("patient", id, fields);
    }

    /**
     * Writes an appointment that starts a given number of whole days after a fixed base instant
     * and completes one hour later; day 5 gives base + 5 × 86400000 ms and base + 5 × 86400000 +
     * 3600000 ms, so the day alone sets the order of the rows.
     */
    private static void appointment(String id, String patientId, boolean completed, int acceptStatus, int day) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("id", id);
        fields.put("patientId", patientId);
        fields.put("isCompleted", completed);
        fields.put("acceptStatus", acceptStatus);
        fields.put("doctorName", "Dr. " + id);
        fields.put("startedDateTime", new Date(1700000000000L + day * 86400000L));
        fields.put("completedDateTime", new Date(1700000000000L + day * 86400000L + 3600000L));
        TestStore.put("appointment", id, fields);
    }
}
