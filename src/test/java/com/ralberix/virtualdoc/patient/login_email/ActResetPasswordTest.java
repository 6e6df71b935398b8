/*
 * Replaces an aged password on the reset screen, which gets the old password as KeyPass. It checks
 * that a mismatched confirmation and a wrong old password keep the screen open, with a toast for
 * the latter. A matching pair finishes the screen, changes the account password, moves the
 * family's lastPasswordUpdate forward and clears the login screen's password field.
 */
package com.ralberix.virtualdoc.patient.login_email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.TestStore;
import com.ralberix.virtualdoc.patient.extras.AppUtils;
import com.ralberix.virtualdoc.patient.model.FS_Family;

import java.util.Date;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The aged password is replaced after re-authentication and its date is stamped on the family. */
@RunWith(RobolectricTestRunner.class)
public class ActResetPasswordTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private ActResetPassword reset(String oldPassword, String newPassword, String confirm) {
        Intent intent = new Intent(context, ActResetPassword.class).putExtra("KeyPass", oldPassword);
        ActResetPassword screen = Robolectric.buildActivity(ActResetPassword.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.etPassword1)).setText(newPassword);
        ((EditText) screen.findViewById(R.id.etPassword2)).setText(confirm);
        screen.findViewById(R.id.btResetPassword).performClick();
        TestStore.idle();
        return screen;
    }

    @Test
    public void updatesThePasswordAndItsDate() {
        String email = "reset" + System.nanoTime() + "@mail.pk";
        // Unlike the login tests, this account is not signed out after creation.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "abc12345");
        // Dated 95 days back, so the final check can show the stamp moved forward.
        Date old = new Date(System.currentTimeMillis() - 95 * 86400000L);
        TestStore.put("family", "famReset", Map.of("id", "famReset", "lastPasswordUpdate", old));
        FS_Family family = new FS_Family();
        family.id = "famReset";
        // The saved family tells the reset screen which family document gets the new date.
        AppUtils.saveFamily(context, family);
        ActLoginWithEmail login = Robolectric.buildActivity(ActLoginWithEmail.class).setup().get();
        // passwordField is a static field of the login screen; filling it lets the last assertion
        // see the reset clear it.
        ActLoginWithEmail.passwordField.setText("abc12345");

        // The two new passwords differ, so the screen stays open.
        assertFalse(reset("abc12345", "newpass12", "newpass13").isFinishing());
        // The old password is wrong, so re-authentication fails and the screen stays open with the
        // error toast.
        assertFalse(reset("wrong123", "newpass12", "newpass12").isFinishing());
        assertEquals("Something went wrong please try again.", ShadowToast.getTextOfLatestToast());
        assertTrue(reset("abc12345", "newpass12", "newpass12").isFinishing());
        // Signing in with the new password proves the account password itself was changed.
        assertTrue(FirebaseAuth.getInstance().signInWithCredential(EmailAuthProvider.getCredential(email, "newpass12")).isSuccessful());
        assertTrue(((Date) TestStore.doc("family", "famReset").get("lastPasswordUpdate")).after(old));
        // The login screen's password field has been emptied by the successful reset.
        assertEquals("", ((EditText) login.findViewById(R.id.etPassword)).getText().toString());
    }
}
