/*
 * Registers a family member under the family kept in saved state, filling the form with the shared
 * helpers from ActFamilyRegisterTest and pressing Register twice. The first press, with a bad cell
 * phone, must only raise an alert. The second must write one patient document that is linked to
 * the saved family, and then close the form.
 */
package com.ralberix.virtualdoc.patient.pat;

import static com.ralberix.virtualdoc.patient.pat.ActFamilyRegisterTest.alertMessage;
import static com.ralberix.virtualdoc.patient.pat.ActFamilyRegisterTest.pick;
import static com.ralberix.virtualdoc.patient.pat.ActFamilyRegisterTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.firebase.firestore.DocumentSnapshot;
import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.TestStore;
import com.ralberix.virtualdoc.patient.extras.AppUtils;
import com.ralberix.virtualdoc.patient.model.FS_Family;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A member joins the saved family. */
@RunWith(RobolectricTestRunner.class)
public class ActFamilyMemberRegisterTest {

    @Test
    public void addsAMemberToTheSavedFamilyOnlyWithAValidPhone() {
        // The patient collection starts empty, so docs("patient").get(0) can only be the member
        // this test writes.
        TestStore.clear("patient");
        FS_Family family = new FS_Family();
        family.id = "fam10";
        family.primaryMemberId = "pat10";
        AppUtils.saveFamily(RuntimeEnvironment.getApplication(), family);
        ActFamilyMemberRegister form = Robolectric.buildActivity(ActFamilyMemberRegister.class,
                new Intent(RuntimeEnvironment.getApplication(), ActFamilyMemberRegister.class)).setup().get();

        type(form, R.id.etFullName, "Omar Khan");
        type(form, R.id.etDOB, "2015-3-9");
        // The chosen list rows map to the values asserted below: gender row 0 is stored as 1,
        // relation row 4 as "Son" and province row 2 as "Punjab".
        pick(form, R.id.etGender, 0);
        pick(form, R.id.etRelationToTheSubscriber, 4);
        pick(form, R.id.etProvince, 2);
        type(form, R.id.etCellPhone, "0300123");
        form.findViewById(R.id.btRegister).performClick();
        TestStore.idle();
        assertEquals("Please enter valid cell phone number", alertMessage());
        assertTrue(TestStore.docs("patient").isEmpty());

        type(form, R.id.etCellPhone, "+923001112223");
        form.findViewById(R.id.btRegister).performClick();
        TestStore.idle();
        DocumentSnapshot member = TestStore.docs("patient").get(0);
        // The document id is also copied into the document's own id field.
        assertEquals(member.getId(), member.getString("id"));
        assertEquals("Omar Khan", member.getString("fullName"));
        // Whole numbers read back from Firestore as Long, hence 1L.
        assertEquals(1L, member.get("gender"));
        assertEquals("Son", member.getString("relationwithSubscriber"));
        assertEquals("Punjab", member.getString("province"));
        assertEquals("fam10", member.getString("familyId"));
        assertEquals("pat10", member.getString("primaryMemberId"));
        assertEquals("Member Registered", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
    }
}
