/*
 * Checks the signed-in home screen: the navigation header, the next appointment card, the survey
 * dialog, the device token write, double back to exit, pausing after a refresh, and logout. signIn
 * stores a family with a wallet of 500 both in TestStore and in preferences, saves the given
 * patient, starts the activity and idles the store. Each test clears the collections first, before
 * signIn runs. appointment writes paid appointment documents with a date string and start time,
 * which the home screen filters and orders.
 */
package com.ralberix.virtualdoc.patient.pat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;
import com.ralberix.virtualdoc.patient.ActSplash;
import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.TestStore;
import com.ralberix.virtualdoc.patient.extras.AppUtils;
import com.ralberix.virtualdoc.patient.model.FS_Appointment;
import com.ralberix.virtualdoc.patient.model.FS_Family;
import com.ralberix.virtualdoc.patient.model.FS_Patient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** The signed-in home and logout. */
@RunWith(RobolectricTestRunner.class)
public class ActPatHomeTest {
    /**
     * Tomorrow in the appDate format yyyy-MM-dd, taken from the clock once when the class loads.
     */
    public static final String TOMORROW = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
    /**
     * Yesterday in the same format, for an appointment that has already passed.
     */
    static final String YESTERDAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));

    /**
     * Returns a home whose startup store reads have already been delivered, so callers can check
     * its views at once.
     */
    public static ActPatHome signIn(String familyId, FS_Patient patient) {
        Context context = RuntimeEnvironment.getApplication();
        FS_Family family = new FS_Family();
        family.id = familyId;
        // This wallet is what the header shows as "Wallet: 500 PKR".
        family.wallet = 500;
        // The family goes into the store as well as preferences, because the home writes
        // deviceToken onto this document.
        TestStore.put("family", familyId, family.toMap());
        AppUtils.saveFamily(context, family);
        AppUtils.savePatient(context, patient);
        ActPatHome home = Robolectric.buildActivity(ActPatHome.class, new Intent(context, ActPatHome.class)).setup().get();
        TestStore.idle();
        return home;
    }

    private static void appointment(String id, String familyId, String date, String time, boolean completed) {
        Map<String, Object> doc = new HashMap<>();
        doc.put("id", id);
        doc.put("familyId", familyId);
        doc.put("appDate", date);
        doc.put("appTimeStart", time);
        doc.put("isCompleted", completed);
        // isPaid 2 is shown as Paid on the home card.
        doc.put("isPaid", 2);
        TestStore.put("appointment", id, doc);
    }

    @Test
    public void showsHeaderNextAppointmentAndSurveyAndWritesToken() {
        TestStore.clear("appointment", "SurveyDetails", "family", "patient");
        // Only one of these five can be the next appointment: "past" is yesterday, "done" is
        // completed, "other" belongs to famX, and of the two left "next" at 11:00 starts before
        // "later" at 12:00.
        appointment("past", "famH", YESTERDAY, "09:00", false);
        appointment("done", "famH", TOMORROW, "08:00", true);
        appointment("other", "famX", TOMORROW, "08:30", false);
        appointment("later", "famH", TOMORROW, "12:00", false);
        appointment("next", "famH", TOMORROW, "11:00", false);
        // Both survey documents for famH come from one map: the first put has isSubmit false, the
        // second, made after the map is changed, has isSubmit true and another url.
        Map<String, Object> survey = new HashMap<>();
        survey.put("familyId", "famH");
        survey.put("isActive", true);
        survey.put("isSubmit", false);
        survey.put("url", "http://127.0.0.1/survey");
        TestStore.put("SurveyDetails", "s1", survey);
        survey.put("isSubmit", true);
        survey.put("url", "http://127.0.0.1/answered");
        TestStore.put("SurveyDetails", "a0", survey);
        FS_Patient patient = new FS_Patient();
        patient.id = "pH";
        patient.fullName = "Sara Khan";

        ActPatHome home = signIn("famH", patient);

        NavigationView navigation = home.findViewById(R.id.navigation);
        assertEquals("Sara Khan", ((TextView) navigation.getHeaderView(0).findViewById(R.id.tvUserName)).getText().toString());
        assertEquals("Wallet: 500 PKR", ((TextView) navigation.getHeaderView(0).findViewById(R.id.tvWallet)).getText().toString());
        // The card shows the start time 15 minutes early, so 11:00 becomes 10:45.
        assertEquals(AppUtils.formatLongDate(TOMORROW) + " at 10:45", ((TextView) home.findViewById(R.id.tvAppDateAndTime)).getText().toString());
        assertEquals("Payment Status\nPaid", ((TextView) home.findViewById(R.id.tvPaymentStatus)).getText().toString());
        // The home stores the current instance token on the family document.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), TestStore.doc("family", "famH").getString("deviceToken"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog loads the url of the unsubmitted survey, not the answered one.
        assertEquals("http://127.0.0.1/survey", shadowOf((WebView) dialog.findViewById(R.id.webview)).getLastLoadedUrl());
        dialog.findViewById(R.id.btOk).performClick();

        home.findViewById(R.id.llAppointment).performClick();
        Intent waiting = shadowOf(home).getNextStartedActivity();
        assertEquals(ActPatWaiting.class.getName(), waiting.getComponent().getClassName());
        // The card opens the waiting screen with the chosen appointment as a serializable extra
        // under KeyAppointment.
        assertEquals("next", ((FS_Appointment) waiting.getSerializableExtra("KeyAppointment")).id);

        // The first back press only shows a warning toast; the second press right after it
        // finishes the activity.
        home.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void afterARefreshThePausedHomeStopsFollowingAppointments() {
        TestStore.clear("appointment", "SurveyDetails", "family", "patient");
        signIn("famR", new FS_Patient());
        // A second home is built with its controller kept, so the test can pause and resume this
        // instance.
        ActivityController<ActPatHome> controller = Robolectric.buildActivity(ActPatHome.class,
                new Intent(RuntimeEnvironment.getApplication(), ActPatHome.class)).setup();
        ActPatHome home = controller.get();
        // refreshHome is called directly, with a fresh SwipeRefreshLayout.
        home.refreshHome(new SwipeRefreshLayout(home));
        TestStore.idle();

        // While paused, an appointment added for famR must not reach the card, which stays GONE;
        // after resume and idle the card picks it up and becomes VISIBLE.
        controller.pause();
        appointment("next", "famR", TOMORROW, "11:00", false);
        assertEquals(View.GONE, home.findViewById(R.id.llAppointment).getVisibility());
        controller.resume();
        TestStore.idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.llAppointment).getVisibility());
    }

    @Test
    public void logoutWipesSessionAndStartsLauncherInANewTask() {
        TestStore.clear("appointment", "SurveyDetails", "family", "patient");
        // A signed-in Firebase user exists so the test can show that logout ends that session.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("home@example.com", "secret1");
        ActPatHome home = signIn("famL", new FS_Patient());

        ((NavigationView) home.findViewById(R.id.navigation)).getMenu().performIdentifierAction(R.id.nav_logout, 0);

        Intent splash = shadowOf(home).getNextStartedActivity();
        assertEquals(ActSplash.class.getName(), splash.getComponent().getClassName());
        // Masking with both flags checks that both are set, whatever other flags the intent
        // carries.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                splash.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        // Logout also removes the saved family and patient from preferences.
        assertNull(AppUtils.loadFamily(home));
        assertNull(AppUtils.loadPatient(home));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }
}
