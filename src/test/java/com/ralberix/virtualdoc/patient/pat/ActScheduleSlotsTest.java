/*
 * Tests the list of a doctor's open slots for a date. slot() writes ScheduledSlots documents, and
 * open() starts ActScheduleSlots for doctor drT with an optional date and a talk-now flag. The
 * main test shows that today's 00:00 slot is hidden. Picking tomorrow shows only drT's unbooked
 * slot, and Book hands the slot id, slot and doctor to ActAppointmentConfimation. Started for a
 * given date in talk-now mode, the screen shows that date's slots and the date area opens no date
 * picker.
 */
package com.ralberix.virtualdoc.patient.pat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.TestStore;
import com.ralberix.virtualdoc.patient.extras.AppUtils;
import com.ralberix.virtualdoc.patient.model.FS_Doctor;
import com.ralberix.virtualdoc.patient.model.FS_Slots;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** The free slots of a date. */
@RunWith(RobolectricTestRunner.class)
public class ActScheduleSlotsTest {

    /**
     * Every slot ends at 23:59 and has status true, so only doctor, date, start and the booked
     * flag differ between entries.
     */
    private static void slot(String id, String doctorId, String date, String start, boolean booked) {
        Map<String, Object> doc = new HashMap<>();
        doc.put("doctor_id", doctorId);
        doc.put("date", date);
        doc.put("time_start", start);
        doc.put("time_end", "23:59");
        doc.put("booked", booked);
        doc.put("status", true);
        TestStore.put("ScheduledSlots", id, doc);
    }

    /**
     * A null date makes the screen use today. The doctor carries only its id, which is enough to
     * match the doctor_id field of slots.
     */
    private static ActScheduleSlots open(String date, boolean talkNow) {
        FS_Doctor doctor = new FS_Doctor();
        doctor.id = "drT";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActScheduleSlots.class)
                .putExtra("Key_Dr", doctor).putExtra("Key_Date", date).putExtra("Key_IsTalkNow", talkNow);
        ActScheduleSlots activity = Robolectric.buildActivity(ActScheduleSlots.class, intent).setup().get();
        // Idles so the slot query has filled the list before the caller counts rows.
        TestStore.idle();
        return activity;
    }

    @Test
    public void hidesPassedSlotsBooksAFreeOneAndPicksOtherDates() {
        // Emptied first so slots written by other tests cannot change the counts.
        TestStore.clear("ScheduledSlots");
        // Formatted as yyyy-MM-dd, the same form as TOMORROW and as the date field the slots are
        // matched on.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        slot("past", "drT", today, "00:00", false);
        slot("free", "drT", ActPatHomeTest.TOMORROW, "00:00", false);
        // Booked, so it must not appear among tomorrow's rows.
        slot("taken", "drT", ActPatHomeTest.TOMORROW, "00:01", true);
        // Same date but doctor drX, so it is excluded by doctor; tomorrow's count of 1 depends on
        // both exclusions.
        slot("other", "drX", ActPatHomeTest.TOMORROW, "00:02", false);

        // today lists only slots still ahead, which 00:00 never is
        ActScheduleSlots activity = open(null, false);
        RecyclerView rows = activity.findViewById(R.id.rv);
        assertEquals(0, rows.getAdapter().getItemCount());

        // Tapping the date area opens a DatePickerDialog, which the test sets and confirms.
        activity.findViewById(R.id.rlDatePicker).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Calendar months are 0-based, as updateDate expects, so the value passes through
        // unchanged.
        picker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestStore.idle();
        // The list is looked up again after the date change before its rows are read.
        rows = activity.findViewById(R.id.rv);
        assertEquals(1, rows.getAdapter().getItemCount());
        TextView time = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvTimeToFrom);
        // Each row shows start and end joined by " to ", here "00:00" and "23:59".
        assertEquals("00:00 to 23:59", time.getText().toString());
        // Tapping Book starts the confirmation screen with the slot's id, the slot and the doctor
        // under the Key_ extras checked below.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvBook).performClick();
        Intent confirm = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActAppointmentConfimation.class.getName(), confirm.getComponent().getClassName());
        assertEquals("free", confirm.getStringExtra("Key_slotId"));
        assertEquals("00:00", ((FS_Slots) confirm.getSerializableExtra("Key_fs_slots")).time_start);
        assertEquals("drT", ((FS_Doctor) confirm.getSerializableExtra("Key_fs_doctor")).id);

        // started for a schedule's date, here in talk-now: that date's slots and no date picker
        ActScheduleSlots talkNow = open(ActPatHomeTest.TOMORROW, true);
        // The header shows the given date through AppUtils.formatLongDate.
        assertEquals(AppUtils.formatLongDate(ActPatHomeTest.TOMORROW), ((TextView) talkNow.findViewById(R.id.tvDate)).getText().toString());
        assertEquals(1, ((RecyclerView) talkNow.findViewById(R.id.rv)).getAdapter().getItemCount());
        // In talk-now mode the same tap must not bring up a DatePickerDialog.
        talkNow.findViewById(R.id.rlDatePicker).performClick();
        assertFalse(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
    }
}
