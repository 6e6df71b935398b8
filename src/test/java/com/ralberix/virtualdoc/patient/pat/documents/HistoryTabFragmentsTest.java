/*
 * Opens appointment details for a completed appointment with one medicine, one lab test, one
 * radiology item and doctor's notes. After TestStore idles, the test recreates the activity and
 * checks each of the four pager tabs. The first three tabs must still list one entry, and the
 * fourth must still show the notes, so their content has to survive recreation.
 */
package com.ralberix.virtualdoc.patient.pat.documents;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.TestStore;
import com.ralberix.virtualdoc.patient.model.FS_Appointment;
import com.ralberix.virtualdoc.patient.pat.ActPatHistoryDetails;

import java.util.Arrays;
import java.util.Date;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The appointment details' Medicine, Lab, Radiology and Comments tabs. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTabFragmentsTest {

    @Test
    public void tabsKeepTheirEntriesWhenTheScreenIsRecreated() {
        // The doctor document the appointment's doctorId refers to, which the details screen
        // reads.
        TestStore.put("doctor", "doc1", Map.of("id", "doc1", "fullName", "Dr. Amna", "gender", true));
        FS_Appointment appointment = new FS_Appointment();
        appointment.doctorId = "doc1";
        // A fixed completion time keeps the screen's input the same on every run.
        appointment.setCompletedDateTime(new Date(1700000000000L));
        // The map keys differ per list, pharma_id for medicines and id for lab and radiology, as
        // each tab reads them.
        appointment.listPharmacy = Arrays.asList(Map.of("pharma_id", "m1", "name", "Panadol"));
        appointment.listLab = Arrays.asList(Map.of("id", "l1", "name", "CBC"));
        appointment.listRadio = Arrays.asList(Map.of("id", "r1", "name", "Chest X-ray"));
        appointment.DrNotes = "Rest well";
        // The extra key is spelled "Key_Appoinment", the key ActPatHistoryDetails reads the
        // appointment under.
        ActivityController<ActPatHistoryDetails> controller = Robolectric.buildActivity(ActPatHistoryDetails.class,
                new Intent(RuntimeEnvironment.getApplication(), ActPatHistoryDetails.class)
                        .putExtra("Key_Appoinment", appointment)).setup();
        TestStore.idle();

        // recreate() destroys and rebuilds the activity, so the assertions run against the rebuilt
        // screen and its restored fragments.
        controller.recreate();
        TestStore.idle();

        ActPatHistoryDetails screen = controller.get();
        assertEquals(1, ((ListView) page(screen, 0).findViewById(R.id.lv)).getAdapter().getCount());
        assertEquals(1, ((ListView) page(screen, 1).findViewById(R.id.lv)).getAdapter().getCount());
        assertEquals(1, ((ListView) page(screen, 2).findViewById(R.id.lv)).getAdapter().getCount());
        // All whitespace is removed, so line breaks or spacing between the heading and the notes
        // do not affect the comparison.
        assertEquals("PhysicianComments:Restwell",
                ((TextView) page(screen, 3).findViewById(R.id.tvNotes)).getText().toString().replaceAll("\\s+", ""));
    }

    /** Brings the tab's page up and returns the view of the fragment the pager shows there. */
    private static android.view.View page(ActPatHistoryDetails screen, int position) {
        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(position);
        // Idles so the page just selected has its fragment view created.
        TestStore.idle();
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", which
        // finds the fragment shown at that position.
        return screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position).getView();
    }
}
