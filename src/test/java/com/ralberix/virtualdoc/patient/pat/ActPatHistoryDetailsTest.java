/*
 * Launches ActPatHistoryDetails with a completed FS_Appointment under "Key_Appoinment". It checks
 * the header texts, taken from the stored doctor record, and four tabs: medicines, lab tests,
 * radiology tests and comments. Each tab's page is brought up through the ViewPager, and its list
 * rows are built straight from the adapter. Further tests cover a female doctor, a lab entry
 * without a name ending the lab list, and an appointment whose doctor record is missing.
 */
package com.ralberix.virtualdoc.patient.pat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.TestStore;
import com.ralberix.virtualdoc.patient.extras.AppUtils;
import com.ralberix.virtualdoc.patient.model.FS_Appointment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** One completed appointment: doctor, date, medicines, lab and radiology tests, notes. */
@RunWith(RobolectricTestRunner.class)
public class ActPatHistoryDetailsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ActPatHistoryDetails activity;

    @Test
    public void showsDoctorDateAndThePrescriptionTabs() {
        FS_Appointment appointment = appointment(true);
        // One medicine with the keys the medicines tab reads; each value reappears after its label
        // in the row.
        appointment.listPharmacy = Arrays.asList(map("pharma_id", "m1", "name", "Panadol", "duration", "5 days",
                "frequency", "1+0+1", "dosage", "500 mg"));
        appointment.listLab = Arrays.asList(map("id", "l1", "name", "CBC"), map("id", "l2", "name", "LFT"));
        appointment.listRadio = Arrays.asList(map("id", "r1", "name", "Chest X-ray"));
        appointment.DrNotes = "Rest well";
        open(appointment);

        // Name, gender and specialty come from the doc1 record written by appointment(), not from
        // the appointment itself.
        assertEquals("Doctor Name: Dr. Amna", text(activity.findViewById(R.id.tvName)));
        assertEquals("Gender: Male", text(activity.findViewById(R.id.tvGender)));
        // The specialty is shown in the view with id tvAge.
        assertEquals("Specialty: Cardiology", text(activity.findViewById(R.id.tvAge)));
        Date done = appointment.getCompletedDateTime();
        // The date line joins AppUtils.formatDate and formatTime of the completion time, so it
        // matches whatever format and time zone those use.
        assertEquals("Appointment Date: " + AppUtils.formatDate(done.getTime()) + " " + AppUtils.formatTime(done.getTime()),
                text(activity.findViewById(R.id.tvDateTime)));
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        assertEquals("Comments", tabs.getTabAt(3).getText().toString());

        ListView medicines = tab(0).findViewById(R.id.lv);
        assertEquals(1, medicines.getAdapter().getCount());
        TextView[] row = rowTexts(medicines, 0, R.id.tvMedName, R.id.tvMedDosage, R.id.tvMedFrequency, R.id.tvDuration);
        assertEquals("Medicine: Panadol", text(row[0]));
        assertEquals("Dosage: 500 mg", text(row[1]));
        assertEquals("Frequency: 1+0+1", text(row[2]));
        assertEquals("Duration: 5 days", text(row[3]));
        ListView lab = tab(1).findViewById(R.id.lv);
        assertEquals(2, lab.getAdapter().getCount());
        // Row 1 of the lab list shows the second test's name, so the order follows listLab.
        assertEquals("LFT", text(rowTexts(lab, 1, R.id.tvLabTestName)[0]));
        ListView radiology = tab(2).findViewById(R.id.lv);
        assertEquals("Chest X-ray", text(rowTexts(radiology, 0, R.id.tvLabTestName)[0]));
        assertEquals("Physician Comments: Rest well", text(tab(3).findViewById(R.id.tvNotes)));
    }

    @Test
    public void femaleDoctorAndALabEntryWithoutNameEndsTheLabList() {
        FS_Appointment appointment = appointment(false);
        // l2 has no name; only CBC is listed, and LFT after it is dropped.
        appointment.listLab = Arrays.asList(map("id", "l1", "name", "CBC"), map("id", "l2"), map("id", "l3", "name", "LFT"));
        open(appointment);

        assertEquals("Gender: Female", text(activity.findViewById(R.id.tvGender)));
        assertEquals(1, ((ListView) tab(1).findViewById(R.id.lv)).getAdapter().getCount());
        // appointment() sets listRadio to an empty list, so the radiology tab has zero rows.
        assertEquals(0, ((ListView) tab(2).findViewById(R.id.lv)).getAdapter().getCount());
    }

    @Test
    public void opensWithoutTheDoctorWhenNoDoctorHasItsId() {
        FS_Appointment appointment = appointment(true);
        // No doctor record has this id, so no doctor is found. The screen must still dismiss its
        // dialog and build all four tabs.
        appointment.doctorId = "docGone";
        open(appointment);

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(4, ((TabLayout) activity.findViewById(R.id.tabs)).getTabCount());
    }

    private void open(FS_Appointment appointment) {
        activity = Robolectric.buildActivity(ActPatHistoryDetails.class,
                new Intent(context, ActPatHistoryDetails.class).putExtra("Key_Appoinment", appointment)).setup().get();
        TestStore.idle();
    }

    /** Brings the tab's page up and returns its view. */
    private android.view.View tab(int position) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        pager.setCurrentItem(position);
        TestStore.idle();
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    /**
     * Builds a fresh row with a null convertView, so the check does not depend on which rows the
     * ListView has laid out.
     */
    private static TextView[] rowTexts(ListView list, int position, int... ids) {
        android.view.View row = list.getAdapter().getView(position, null, list);
        TextView[] views = new TextView[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = row.findViewById(ids[i]);
        }
        return views;
    }

    /**
     * Collapses runs of whitespace to one space and trims, so a label and value split across lines
     * compare as "Label: value".
     */
    private static String text(TextView view) {
        return view.getText().toString().replaceAll("\\s+", " ").trim();
    }

    /** A completed appointment with doctor doc1, stored with the given gender. */
    private static FS_Appointment appointment(boolean maleDoctor) {
        TestStore.clear("doctor");
        TestStore.put("doctor", "doc1", map("id", "doc1", "fullName", "Dr. Amna", "specialities", "Cardiology",
                "gender", maleDoctor));
        FS_Appointment appointment = new FS_Appointment();
        appointment.id = "app1";
        appointment.doctorId = "doc1";
        appointment.isCompleted = true;
        appointment.setCompletedDateTime(new Date(1700000000000L));
        appointment.listRadio = new ArrayList<>();
        return appointment;
    }

    /**
     * Turns alternating key and value arguments into a map; an odd count throws
     * ArrayIndexOutOfBoundsException on the last key.
     */
    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
