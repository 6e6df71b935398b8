/*
 * Launches ActPatDrDetails with an FS_Doctor in Key_Dr and checks the profile fields, the rating,
 * the hidden consult button, and the weekly hours built from SchedulesForView records. Only an
 * active schedule whose doctor_id matches the shown doctor counts; it lists only the days present
 * as keys. Otherwise the screen shows "No schedule available".
 */
package com.ralberix.virtualdoc.patient.pat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;


import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.TestStore;
import com.ralberix.virtualdoc.patient.model.FS_Doctor;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A doctor's details and weekly hours, opened with Key_Dr as ActPatAvailableDoctor opens it. */
@RunWith(RobolectricTestRunner.class)
public class ActPatDrDetailsTest {

    @Before
    public void emptySchedules() {
        // Runs before each test so schedule records from one test never reach the other.
        TestStore.clear("SchedulesForView");
    }

    /**
     * Every doctor opened here has the same profile and differs only by id, which decides whose
     * schedules match. The idle lets the schedule query finish.
     */
    private static ActPatDrDetails open(String id) {
        FS_Doctor doctor = new FS_Doctor();
        doctor.id = id;
        doctor.fullName = "Dr Sana Khan";
        doctor.degree = "MBBS, FCPS";
        doctor.specialities = "Cardiology";
        doctor.info = "Ten years in practice";
        doctor.rating = 4.5;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActPatDrDetails.class)
                .putExtra("Key_Dr", doctor);
        ActPatDrDetails activity = Robolectric.buildActivity(ActPatDrDetails.class, intent).setup().get();
        TestStore.idle();
        return activity;
    }

    /**
     * One weekday entry, stored under a day key such as "mon", with start and end times as plain
     * strings.
     */
    private static Map<String, Object> hours(String start, String end) {
        Map<String, Object> day = new HashMap<>();
        day.put("time_start", start);
        day.put("time_end", end);
        return day;
    }

    private static String text(ActPatDrDetails activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsDoctorAndScheduledDaysOnly() {
        Map<String, Object> schedule = new HashMap<>();
        schedule.put("doctor_id", "d1");
        schedule.put("status", true);
        schedule.put("mon", hours("09:00", "13:00"));
        schedule.put("wed", hours("14:00", "18:00"));
        // Only mon and wed are present, so exactly those two days should be listed.
        TestStore.put("SchedulesForView", "s1", schedule);

        ActPatDrDetails activity = open("d1");

        assertEquals("Dr Sana Khan", text(activity, R.id.tvName));
        assertEquals("MBBS, FCPS", text(activity, R.id.tvDegree));
        assertEquals("Cardiology", text(activity, R.id.tvSpecs));
        assertEquals("Ten years in practice", text(activity, R.id.tvDrInfo));
        assertEquals(4.5f, ((RatingBar) activity.findViewById(R.id.rating)).getRating(), 0.01f);
        // The consult-now button is expected to be hidden on this screen.
        assertEquals(View.GONE, activity.findViewById(R.id.btConsultNow).getVisibility());
        String hoursText = text(activity, R.id.tvSchedule);
        // Each day is written as "Day: start to end", with Monday first. Tuesday is absent because
        // the record has no "tue" key.
        assertTrue(hoursText, hoursText.startsWith("Monday: 09:00 to 13:00"));
        assertTrue(hoursText, hoursText.contains("Wednesday: 14:00 to 18:00"));
        assertFalse(hoursText, hoursText.contains("Tuesday"));
    }

    @Test
    public void otherDoctorsOrInactiveSchedulesAreNotShown() {
        Map<String, Object> inactive = new HashMap<>();
        inactive.put("doctor_id", "d1");
        // s1 matches the doctor but is inactive, and s2 is active but belongs to d2, so neither
        // may appear for d1.
        inactive.put("status", false);
        inactive.put("mon", hours("09:00", "13:00"));
        TestStore.put("SchedulesForView", "s1", inactive);
        Map<String, Object> other = new HashMap<>();
        other.put("doctor_id", "d2");
        other.put("status", true);
        other.put("tue", hours("10:00", "12:00"));
        TestStore.put("SchedulesForView", "s2", other);

        assertEquals("No schedule available", text(open("d1"), R.id.tvSchedule));
    }
}
