/*
 * Edits an existing family member through the update form, which is started with the member as the
 * "KeyPatient" extra and prefilled from it. The member's document is stored first and the family
 * is saved to local state, so the save has a document to overwrite and family data to take. A bad
 * email must leave the stored document untouched. A good one must write the record back with the
 * edited fields, the family links, and the fields the form never shows.
 */
package com.ralberix.virtualdoc.patient.pat;

import static com.ralberix.virtualdoc.patient.pat.ActFamilyRegisterTest.alertMessage;
import static com.ralberix.virtualdoc.patient.pat.ActFamilyRegisterTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.google.firebase.firestore.DocumentSnapshot;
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
import org.robolectric.shadows.ShadowToast;

/** A member's record is edited and written back whole, province and photo kept. */
@RunWith(RobolectricTestRunner.class)
public class ActFamilyMemberUpdateTest {

    @Test
    public void savesTheEditedMemberOnlyWithAValidEmail() {
        TestStore.clear("patient");
        FS_Family family = new FS_Family();
        family.id = "fam13";
        family.primaryMemberId = "pat13";
        AppUtils.saveFamily(RuntimeEnvironment.getApplication(), family);
        FS_Patient member = new FS_Patient();
        member.id = "mem13";
        member.fullName = "Omar Khan";
        member.dob = "2015-3-9";
        member.gender = 1;
        member.relationwithSubscriber = "Son";
        member.province = "Sindh";
        member.imageURL = "file:/omar.jpg";
        // toMap() gives the stored document the same fields as the member object, including
        // province and imageURL, which the final asserts expect to survive the save.
        TestStore.put("patient", member.id, member.toMap());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActFamilyMemberUpdate.class).putExtra("KeyPatient", member);
        ActFamilyMemberUpdate form = Robolectric.buildActivity(ActFamilyMemberUpdate.class, intent).setup().get();
        assertEquals("Omar Khan", ((EditText) form.findViewById(R.id.etFullName)).getText().toString());

        type(form, R.id.etFullName, "Omar Ali Khan");
        type(form, R.id.etEmail, "omar@");
        form.findViewById(R.id.btRegister).performClick();
        TestStore.idle();
        assertEquals("Please enter valid email address.", alertMessage());
        // The refused save wrote nothing, so the stored name is still the old one.
        assertEquals("Omar Khan", TestStore.doc("patient", "mem13").getString("fullName"));

        type(form, R.id.etEmail, "omar@mail.pk");
        form.findViewById(R.id.btRegister).performClick();
        TestStore.idle();
        DocumentSnapshot saved = TestStore.doc("patient", "mem13");
        assertEquals("Omar Ali Khan", saved.getString("fullName"));
        assertEquals("omar@mail.pk", saved.getString("email"));
        assertEquals(1L, saved.get("gender"));
        // familyId and operation_by come from the saved family (fam13, pat13), not from the member
        // object, which never had them set.
        assertEquals("fam13", saved.getString("familyId"));
        assertEquals("pat13", saved.getString("operation_by"));
        assertEquals("Sindh", saved.getString("province"));
        assertEquals("file:/omar.jpg", saved.getString("imageURL"));
        assertEquals("Member Updated", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
    }
}
