/*
 * Registers the primary member of a new family through ActFamilyRegister opened with
 * KeyIsPrimaryMember true, filling every field through fill() and its pickers. The first test
 * checks three things: a mismatched confirmation stops registration, a matching one writes a
 * patient and a family linked to each other, and a second account for the same address is refused.
 * The second test checks that a user already signed in with the form's email gets the documents
 * without a new account. pick, type and alertMessage are package-visible so the other family form
 * tests reuse them.
 */
package com.ralberix.virtualdoc.patient.pat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.TestStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

/** The primary member registers: account, patient and family; the pickers fill the form. */
@RunWith(RobolectricTestRunner.class)
public class ActFamilyRegisterTest {

    @Test
    public void primaryMemberCreatesAccountPatientAndFamilyOnlyFromAValidForm() {
        TestStore.clear("patient", "family");
        // A nanoTime suffix gives each run its own address, so the sign-up does not meet an
        // address that is already taken.
        String email = "sara" + System.nanoTime() + "@mail.pk";
        ActFamilyRegister form = open();
        fill(form, email, "abc12345x");
        form.findViewById(R.id.btRegister).performClick();
        TestStore.idle();
        // Only the confirmation differs ("abc12345x" against "abc12345"), so this alert comes from
        // the password match check and no patient is written.
        assertEquals("Password does not match", alertMessage());
        assertTrue(TestStore.docs("patient").isEmpty());

        ((EditText) form.findViewById(R.id.etConfirmPassword)).setText("abc12345");
        form.findViewById(R.id.btRegister).performClick();
        TestStore.idle();
        assertTrue(form.isFinishing());
        DocumentSnapshot patient = TestStore.docs("patient").get(0);
        DocumentSnapshot family = TestStore.docs("family").get(0);
        assertEquals("Sara Khan", patient.getString("fullName"));
        assertEquals("1990-5-20", patient.getString("dob"));
        assertEquals(2L, patient.get("gender"));
        assertEquals("KPK", patient.getString("province"));
        assertEquals("Social media", patient.getString("howDidYouGetApp"));
        assertEquals("Self", patient.getString("relationwithSubscriber"));
        assertEquals(true, patient.get("isPrimaryMember"));
        assertTrue(patient.get("dateCreated") instanceof Date);
        // The two documents point at each other: the patient holds the family's document id, and
        // the family holds the patient's id, which is also the patient's own primaryMemberId.
        assertEquals(family.getId(), patient.getString("familyId"));
        assertEquals(patient.getId(), patient.getString("primaryMemberId"));
        assertEquals(patient.getId(), family.getString("primaryMemberId"));
        assertEquals(email, family.getString("emailPrimaryMember"));
        assertEquals("+923001234567", family.getString("cellPhonePrimaryMember"));
        assertTrue(family.get("lastPasswordUpdate") instanceof Date);

        // signed out, a second account for the same address is refused and nothing more is written
        FirebaseAuth.getInstance().signOut();
        ActFamilyRegister again = open();
        fill(again, email, "abc12345");
        again.findViewById(R.id.btRegister).performClick();
        TestStore.idle();
        assertTrue(alertMessage().contains("already in use"));
        assertEquals(1, TestStore.docs("patient").size());
    }

    @Test
    public void userSignedInWithTheFormsEmailGetsPatientAndFamilyWithoutANewAccount() {
        TestStore.clear("patient", "family");
        String email = "omar" + System.nanoTime() + "@mail.pk";
        // On success Firebase Auth signs the new user in, so the form then finds a current user
        // whose email matches the form's.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "abc12345");
        ActFamilyRegister form = open();
        fill(form, email, "abc12345");
        form.findViewById(R.id.btRegister).performClick();
        TestStore.idle();
        assertEquals(email, TestStore.docs("family").get(0).getString("emailPrimaryMember"));
        assertEquals(1, TestStore.docs("patient").size());
    }

    private static ActFamilyRegister open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActFamilyRegister.class)
                .putExtra("KeyIsPrimaryMember", true);
        return Robolectric.buildActivity(ActFamilyRegister.class, intent).setup().get();
    }

    private static void fill(ActFamilyRegister form, String email, String confirm) {
        type(form, R.id.etFullName, "Sara Khan");
        form.findViewById(R.id.etDOB).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 4 here is saved as "1990-5-20".
        date.updateDate(1990, 4, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestStore.idle();
        // Gender row 1 is saved as 2 and province row 3 as "KPK", as the first test asserts.
        pick(form, R.id.etGender, 1);
        pick(form, R.id.etProvince, 3);
        form.findViewById(R.id.etHowDidYouGet).performClick();
        AlertDialog how = (AlertDialog) ShadowDialog.getLatestDialog();
        // Radio button rb2 is the "Social media" answer saved in howDidYouGetApp.
        how.findViewById(R.id.rb2).performClick();
        how.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestStore.idle();
        type(form, R.id.etEmail, email);
        type(form, R.id.etCellPhone, "+923001234567");
        type(form, R.id.etPassword, "abc12345");
        type(form, R.id.etConfirmPassword, confirm);
    }

    /**
     * Clicks the field to open its list dialog, then clicks the row at the given position, passing
     * that position as both position and id. It confirms with the positive button and runs
     * TestStore.idle() before the caller's next step.
     */
    static void pick(android.app.Activity form, int field, int row) {
        form.findViewById(field).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView rows = dialog.getListView();
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestStore.idle();
    }

    static void type(android.app.Activity form, int field, String text) {
        ((EditText) form.findViewById(field)).setText(text);
    }

    /**
     * Reads the message text of the latest dialog, which is how the forms report refused input.
     */
    static String alertMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }
}
