/*
 * Tests the doctor schedule list. schedule stores Schedules documents for a doctor and a date.
 * open builds the screen for doctor drS in talk-now or book-later mode and returns its list once
 * store work settles. Talk-now lists only drS's schedules dated today, and only when automatic
 * time is on. Book-later lists all of drS's schedules.
 */
package com.ralberix.virtualdoc.patient.pat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.TestStore;
import com.ralberix.virtualdoc.patient.model.FS_Doctor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** A doctor's schedules: today's for talk-now, all for book-later. */
@RunWith(RobolectricTestRunner.class)
public class ActDrSchedulesTest {

    /**
     * Every schedule runs from 10:00 to 12:00; only the id, doctor, date and free slot count vary.
     */
    private static void schedule(String id, String doctorId, String date, int available) {
        Map<String, Object> doc = new HashMap<>();
        doc.put("schedule_id", id);
        doc.put("doctor_id", doctorId);
        doc.put("date", date);
        doc.put("time_start", "10:00");
        doc.put("time_end", "12:00");
        doc.put("available_slots", available);
        TestStore.put("Schedules", id, doc);
    }

    private static RecyclerView open(boolean talkNow) {
        FS_Doctor doctor = new FS_Doctor();
        doctor.id = "drS";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActDrSchedules.class)
                .putExtra("Key_Dr", doctor).putExtra("isTalkNow", talkNow);
        RecyclerView rows = Robolectric.buildActivity(ActDrSchedules.class, intent).setup().get().findViewById(R.id.rv);
        TestStore.idle();
        return rows;
    }

    @Test
    public void talkNowShowsTodayOnlyWithSyncedTimeAndHandsTheModeOn() {
        TestStore.clear("Schedules");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        schedule("s1", "drS", today, 3);
        schedule("s2", "drS", ActPatHomeTest.TOMORROW, 0);
        // s3 is today but for another doctor, and s2 is tomorrow with no free slots, so talk-now
        // should show only s1.
        schedule("s3", "drX", today, 5);

        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.AUTO_TIME, 0);
        // With automatic time off, talk-now sets no adapter at all and warns with a toast.
        assertNull(open(true).getAdapter());
        assertEquals("Your device time is not synced", ShadowToast.getTextOfLatestToast());

        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.AUTO_TIME, 1);
        RecyclerView rows = open(true);
        assertEquals(1, rows.getAdapter().getItemCount());
        TextView available = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvAvailableSlots);
        assertEquals("Available Appointments: 3", available.getText().toString());
        // Book now starts the slot screen through the application context, passing the doctor and
        // the talk-now flag under Key_IsTalkNow.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvBookNow).performClick();
        Intent slots = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActScheduleSlots.class.getName(), slots.getComponent().getClassName());
        assertEquals("drS", ((FS_Doctor) slots.getSerializableExtra("Key_Dr")).id);
        assertTrue(slots.getBooleanExtra("Key_IsTalkNow", false));

        // Book-later lists both of drS's schedules, including tomorrow's with no free slots, and
        // leaves out drX's.
        assertEquals(2, open(false).getAdapter().getItemCount());
    }
}
