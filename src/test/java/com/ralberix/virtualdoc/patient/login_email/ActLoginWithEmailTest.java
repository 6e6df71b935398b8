/*
 * Checks email login against the local back end and the password-age rules. screen() seeds the
 * settings, creates a unique account and a family whose last password update is a given number of
 * days old, and opens the login screen with the email filled in. login() enters a password,
 * clicks, and polls until a condition holds. The figures fit a 90-day limit: 85 days warns
 * "expiring in 5 day(s)", and 95 days reports the password as expired. The reset-mail test shows a
 * second request within 30 seconds being refused.
 */
package com.ralberix.virtualdoc.patient.login_email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseAuth;
import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.TestStore;
import com.ralberix.virtualdoc.patient.extras.AppUtils;
import com.ralberix.virtualdoc.patient.pat.ActPatHome;

import java.time.Duration;
import java.util.Date;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.LoginBackend;

/** Login through the back end and the password-age rules; the reset mail and its lockout. */
@RunWith(RobolectricTestRunner.class)
public class ActLoginWithEmailTest {

    /** A login screen over seeded settings whose patient URL is the back end, and an account with a family. */
    private ActLoginWithEmail screen(String email, int passwordAgeDays) throws Exception {
        // Seeding replaces the settings, and the next line points the patient URL at the back end
        // that LoginBackend.start() starts.
        TestStore.seed("SecureSettings");
        TestStore.put("SecureSettings", "urls", Map.of("type", "urls", "doctor", "", "patient", LoginBackend.start()));
        // The family collection is emptied so the email lookup finds only this test's family.
        TestStore.clear("family");
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "abc12345");
        FirebaseAuth.getInstance().signOut();
        TestStore.put("family", "fam1", Map.of("id", "fam1", "emailPrimaryMember", email,
                "lastPasswordUpdate", new Date(System.currentTimeMillis() - passwordAgeDays * 86400000L)));
        ActLoginWithEmail screen = Robolectric.buildActivity(ActLoginWithEmail.class,
                new Intent(RuntimeEnvironment.getApplication(), ActLoginWithEmail.class)).setup().get();
        ((EditText) screen.findViewById(R.id.etEmailAddress)).setText(email);
        return screen;
    }

    /**
     * Sets the password, clicks Login, and polls up to 1200 times at 25 ms (about 30 seconds),
     * running main-looper tasks each round. The final assert fails the test if the condition never
     * became true.
     */
    private static void login(ActLoginWithEmail screen, String password, BooleanSupplier done) throws Exception {
        ((EditText) screen.findViewById(R.id.etPassword)).setText(password);
        screen.findViewById(R.id.btLogin).performClick();
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            TestStore.idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Returns the message text of the latest dialog, or "" when there is no dialog or message
     * view, so the contains and startsWith checks fail rather than throw.
     */
    private static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return text == null ? "" : text.getText().toString();
    }

    @Test
    public void loginReachesHomeRefusesWrongOrEmptyPasswordAndFlagsAnOldOne() throws Exception {
        ActLoginWithEmail screen = screen("login" + System.nanoTime() + "@mail.pk", 10);
        // A password of spaces counts as empty.
        login(screen, "  ", () -> "Please enter password".equals(ShadowToast.getTextOfLatestToast()));
        login(screen, "wrong123", () -> "Incorrect email address or password.".equals(ShadowToast.getTextOfLatestToast()));
        login(screen, "abc12345", () -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(ActPatHome.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // A successful login saves the family, and loadFamily reads it back.
        assertEquals("fam1", AppUtils.loadFamily(screen).id);

        ActLoginWithEmail expired = screen("old" + System.nanoTime() + "@mail.pk", 95);
        login(expired, "abc12345", () -> message().contains("is expired on"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestStore.idle();
        Intent reset = shadowOf(expired).getNextStartedActivity();
        assertEquals(ActResetPassword.class.getName(), reset.getComponent().getClassName());
        assertEquals("abc12345", reset.getStringExtra("KeyPass"));
    }

    @Test
    public void laterOnTheExpiryWarningGoesHome() throws Exception {
        ActLoginWithEmail screen = screen("later" + System.nanoTime() + "@mail.pk", 85);
        login(screen, "abc12345", () -> message().contains("is expiring in 5 day(s)"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestStore.idle();
        assertEquals(ActPatHome.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resetMailIsSentOnceThenLockedFor30Seconds() throws Exception {
        ActLoginWithEmail screen = screen("reset" + System.nanoTime() + "@mail.pk", 10);
        screen.findViewById(R.id.tvForgetPassword).performClick();
        TestStore.idle();
        assertTrue(message().startsWith("Forgot password link has been sent"));
        // A second request straight away is refused and the remaining wait is shown.
        screen.findViewById(R.id.tvForgetPassword).performClick();
        TestStore.idle();
        assertTrue(message().contains("Please try again after"));
        // After the main looper's clock moves on 30 seconds, the lock has lapsed and a new mail is
        // sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        screen.findViewById(R.id.tvForgetPassword).performClick();
        TestStore.idle();
        assertTrue(message().startsWith("Forgot password link has been sent"));
    }
}
