/*
 * Signs a family in to the patient home through ActPatHomeTest.signIn and checks the home
 * fragment. The first family member is greeted in the fragment and the navigation header and saved
 * as the current patient. With two members, Schedule Now asks which one. Choosing the second
 * updates the greeting, header and saved patient, opens ActPatSelectSpeciality and clears its
 * static speciality list. The lab tile only shows a disabled toast, the upcoming tile opens
 * ActUpcomingAppointments, and the pharmacy tile empties the static cart before opening
 * ActPharmacyOrder.
 */
package com.ralberix.virtualdoc.patient.pat.documents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;
import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.TestStore;
import com.ralberix.virtualdoc.patient.extras.AppUtils;
import com.ralberix.virtualdoc.patient.model.FS_Patient;
import com.ralberix.virtualdoc.patient.pat.ActPatHome;
import com.ralberix.virtualdoc.patient.pat.ActPatHomeTest;
import com.ralberix.virtualdoc.patient.pat.ActPatSelectSpeciality;
import com.ralberix.virtualdoc.patient.pat.ActUpcomingAppointments;
import com.ralberix.virtualdoc.patient.pharmacy_u.ActPharmacyOrder;
import com.ralberix.virtualdoc.patient.pharmacy_u.frag.FragPrescribedMedicine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home fragment: the family's members, the chosen one, the tiles. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * Stores a patient with only id, name and family id set.
     */
    private static void member(String id, String name, String familyId) {
        FS_Patient p = new FS_Patient();
        p.id = id;
        p.fullName = name;
        p.familyId = familyId;
        TestStore.put("patient", id, p.toMap());
    }

    @Test
    public void listsTheFamilysMembersAndTheChosenOneIsWhatBookingReads() {
        // Emptied so documents from other tests cannot add members, appointments or surveys.
        TestStore.clear("appointment", "SurveyDetails", "family", "patient");
        member("m1", "Ali Raza", "famF");
        member("m2", "Sana Raza", "famF");
        // m0's familyId equals m1's id rather than famF, so the picker's count of 2 shows that
        // only a matching familyId counts.
        member("m0", "Not Family", "m1");
        ActPatHome home = ActPatHomeTest.signIn("famF", null);
        TextView greeting = home.findViewById(R.id.tvMemberName);
        // The greeting is "Hi", a line break, then the member's full name.
        assertEquals("Hi\nAli Raza", greeting.getText().toString());
        TextView header = ((NavigationView) home.findViewById(R.id.navigation)).getHeaderView(0).findViewById(R.id.tvUserName);
        assertEquals("Ali Raza", header.getText().toString());
        // The first member listed becomes the saved current patient.
        assertEquals("m1", AppUtils.loadPatient(home).id);

        // Set to a non-null empty list so the assertNull below proves that choosing a member
        // cleared it.
        ActPatSelectSpeciality.specialities = new java.util.ArrayList<>();
        home.findViewById(R.id.llScheduleNow).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        // Both famF members, and only those, are offered.
        assertEquals(2, list.getAdapter().getCount());
        // Clicks position 1, which is Sana here, passing the item's view as a real tap would.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so the choice is saved and the views are refreshed before the assertions.
        TestStore.idle();

        assertEquals(ActPatSelectSpeciality.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("m2", AppUtils.loadPatient(home).id);
        assertEquals("Hi\nSana Raza", greeting.getText().toString());
        assertEquals("Sana Raza", header.getText().toString());
        assertNull(ActPatSelectSpeciality.specialities);

        home.findViewById(R.id.llRequestLabTest).performClick();
        assertEquals("This feature is disabled.", ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.llUpcomingAppointments).performClick();
        assertEquals(ActUpcomingAppointments.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Puts one item in the static cart so emptying it by the pharmacy tile can be seen.
        FragPrescribedMedicine.cartItems.add(new java.util.HashMap<>());
        home.findViewById(R.id.llOrderPharmacy).performClick();
        assertEquals(ActPharmacyOrder.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, FragPrescribedMedicine.cartItems.size());
    }
}
