/*
 * Tests the family-members screen. Family fam11 is saved locally, and three patients are stored,
 * two in fam11 and one elsewhere, with creation times that set their order. The list shows the two
 * fam11 members with age and gender, and grows to three when another member is stored while the
 * screen is open. Tapping the primary member opens ActFamilyUpdate, tapping another member opens
 * ActFamilyMemberUpdate, and the add button opens ActFamilyMemberRegister.
 */
package com.ralberix.virtualdoc.patient.pat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.TestStore;
import com.ralberix.virtualdoc.patient.extras.AppUtils;
import com.ralberix.virtualdoc.patient.model.FS_Family;
import com.ralberix.virtualdoc.patient.model.FS_Patient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;

/** The live list of the family's members opens the matching editor. */
@RunWith(RobolectricTestRunner.class)
public class ActUserListTest {

    @Test
    public void listsTheFamilyLiveAndOpensTheRightEditor() {
        // Emptied so patients from other tests do not appear.
        TestStore.clear("patient");
        FS_Family family = new FS_Family();
        family.id = "fam11";
        // The screen lists patients whose familyId matches this locally saved family.
        AppUtils.saveFamily(RuntimeEnvironment.getApplication(), family);
        put("pat11", "Sara Khan", "fam11", true, 1);
        put("mem11", "Omar Khan", "fam11", false, 2);
        // Belongs to fam99, so it is left out and the count stays 2.
        put("other", "Someone Else", "fam99", false, 3);
        ActUserList list = Robolectric.buildActivity(ActUserList.class,
                new Intent(RuntimeEnvironment.getApplication(), ActUserList.class)).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv);
        // Idles after the screen starts so the first query result reaches the adapter.
        TestStore.idle();
        assertEquals(2, rows.getAdapter().getItemCount());
        // Everyone is born on 1 January 1991, so the birthday has passed on any day of the year
        // and age is the plain year difference.
        int age = Calendar.getInstance().get(Calendar.YEAR) - 1991;
        assertEquals("Age: " + age + " years", text(rows, 0, R.id.tvAge));
        // put() gives every member gender 2, which is displayed as "Female".
        assertEquals("Gender: Female", text(rows, 0, R.id.tvGender));
        // Rows follow creation time, so Omar (order 2) comes after Sara (order 1).
        assertEquals("Omar Khan", text(rows, 1, R.id.tvPatName));

        // Stored after the screen is open; the count rising to 3 without reopening shows the list
        // follows the store live.
        put("new11", "Zara Khan", "fam11", false, 4);
        TestStore.idle();
        assertEquals(3, rows.getAdapter().getItemCount());

        // Row 0 is the primary member, so the primary editor opens with pat11.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent primary = shadowOf(list).getNextStartedActivity();
        assertEquals(ActFamilyUpdate.class.getName(), primary.getComponent().getClassName());
        assertEquals("pat11", ((FS_Patient) primary.getSerializableExtra("KeyPatient")).id);
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent member = shadowOf(list).getNextStartedActivity();
        assertEquals(ActFamilyMemberUpdate.class.getName(), member.getComponent().getClassName());
        assertEquals("mem11", ((FS_Patient) member.getSerializableExtra("KeyPatient")).id);
        list.findViewById(R.id.fabAdd).performClick();
        assertEquals(ActFamilyMemberRegister.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    private static void put(String id, String name, String familyId, boolean primary, int order) {
        FS_Patient p = new FS_Patient();
        p.id = id;
        p.fullName = name;
        p.dob = "1991-01-01";
        p.gender = 2;
        p.familyId = familyId;
        p.isPrimaryMember = primary;
        // order seconds after the epoch, which gives each member an ascending creation time that
        // fixes its row.
        p.setDateCreated(new Date(order * 1000L));
        TestStore.put("patient", id, p.toMap());
    }

    private static String text(RecyclerView rows, int position, int id) {
        return ((TextView) rows.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }
}
