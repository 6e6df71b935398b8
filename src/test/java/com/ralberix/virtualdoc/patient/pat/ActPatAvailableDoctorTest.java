/*
 * Seeds doctor records in TestStore, launches ActPatAvailableDoctor with a "KeySpeciality" extra
 * and checks that only that specialty's doctors are listed. It then checks that each row tap
 * starts the right screen with the tapped doctor, and that results from the filter screen reload
 * the list by name or by specialty. TestStore.idle() follows each load so pending store work
 * finishes before the adapter is read.
 */
package com.ralberix.virtualdoc.patient.pat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.TestStore;
import com.ralberix.virtualdoc.patient.model.DrSpecialityClass;
import com.ralberix.virtualdoc.patient.model.FS_Doctor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

/** The doctors of a specialty, with the filter. */
@RunWith(RobolectricTestRunner.class)
public class ActPatAvailableDoctorTest {

    /**
     * Stores one FS_Doctor in the "doctor" collection under its id, so the activity's query finds
     * it like any other record.
     */
    private static void doctor(String id, String name, String speciality, Integer fee) {
        FS_Doctor d = new FS_Doctor();
        d.id = id;
        d.fullName = name;
        d.specialities = speciality;
        // A null fee leaves charges null instead of a map with no "initial" entry, which lets the
        // test check the screen's fallback fee.
        d.charges = fee == null ? null : Collections.singletonMap("initial", fee);
        TestStore.put("doctor", id, d.toMap());
    }

    /**
     * Reads a bound row's text; findViewHolderForAdapterPosition returns null for rows not laid
     * out, so only positions already on screen can be read.
     */
    private static String text(RecyclerView rows, int position, int id) {
        return ((TextView) rows.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheSpecialtysDoctorsOpensTheirScreensAndFilters() {
        TestStore.clear("doctor");
        doctor("d1", "Dr Amna", "Cardiology", 1500);
        doctor("d2", "Dr Bilal", "Cardiology", null);
        doctor("d3", "Dr Omar", "Neurology", 1800);
        // Only d1 and d2 are Cardiology, so the list is expected to hold two rows and to leave out
        // d3.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActPatAvailableDoctor.class).putExtra("KeySpeciality", "Cardiology");
        ActPatAvailableDoctor activity = Robolectric.buildActivity(ActPatAvailableDoctor.class, intent).setup().get();
        RecyclerView rows = activity.findViewById(R.id.rv);
        TestStore.idle();
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("Dr Amna", text(rows, 0, R.id.tvDrName));
        assertEquals("1500 PKR", text(rows, 0, R.id.tvFee));
        // d2 has no charges map, yet its row must read 2000 PKR, so the screen shows that amount
        // when charges are null.
        assertEquals("2000 PKR", text(rows, 1, R.id.tvFee));

        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActPatDrDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("d1", ((FS_Doctor) details.getSerializableExtra("Key_Dr")).id);
        // Book later and talk now both open ActDrSchedules with the doctor, and differ only in the
        // isTalkNow flag. The defaults passed to getBooleanExtra are the opposite of the expected
        // value, so a missing extra fails the test.
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvBookLater).performClick();
        Intent later = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActDrSchedules.class.getName(), later.getComponent().getClassName());
        assertEquals("d2", ((FS_Doctor) later.getSerializableExtra("Key_Dr")).id);
        assertFalse(later.getBooleanExtra("isTalkNow", true));
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvTalkNow).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("isTalkNow", false));

        activity.findViewById(R.id.tvFilter).performClick();
        Intent filter = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ActFilterDoctors.class.getName(), filter.getComponent().getClassName());
        // Result code 2 with KeyIsName true makes KeySearch a doctor name, which leaves only Dr
        // Bilal.
        shadowOf(activity).receiveResult(filter, 2, new Intent().putExtra("KeySearch", "Dr Bilal").putExtra("KeyIsName", true));
        TestStore.idle();
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Dr Bilal", text(rows, 0, R.id.tvDrName));

        // the filter's own list, as it loaded it
        DrSpecialityClass neurology = new DrSpecialityClass();
        neurology.name = "Neurology";
        // With KeyIsName false, KeySearch "0" is an index into ActFilterDoctors.specialities, so
        // the static list is set first. Index 0 is Neurology, and Dr Omar appearing shows that the
        // filter queries beyond the launched specialty.
        ActFilterDoctors.specialities = new ArrayList<>(Collections.singletonList(neurology));
        shadowOf(activity).receiveResult(filter, 2, new Intent().putExtra("KeySearch", "0").putExtra("KeyIsName", false));
        TestStore.idle();
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Dr Omar", text(rows, 0, R.id.tvDrName));
    }
}
