/*
 * Walks the whole patient flow from the launcher while signed out: login, speciality, doctor,
 * schedule, slot, confirmation, then home, the upcoming list and the waiting room. Each hop goes
 * through next(), which asserts the class that was started and builds that screen from the very
 * Intent sent, so extras flow as in the app. The store is seeded and cleared first, because it
 * outlives each test. Tomorrow's date keeps the slot in the future whenever the test runs.
 */
package com.ralberix.virtualdoc.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.ralberix.virtualdoc.patient.extras.AppUtils;
import com.squareup.picasso.PicassoProvider;

import java.time.LocalDate;
import java.util.Date;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.LoginBackend;

/** From the launcher, signed out: sign in, book a slot, find it in the upcoming list and the waiting room. */
@RunWith(RobolectricTestRunner.class)
public class JourneyTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The screen that {@code from} started, built from the very Intent it sent. */
    private static Activity next(Activity from, String screen) throws Exception {
        // Idling first lets pending task callbacks run, since those may be what starts the next
        // screen.
        TestStore.idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The screen name is relative to the app package, for example "pat.ActPatHome".
        assertEquals("com.ralberix.virtualdoc.patient." + screen, intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        // Idling again lets the new screen's loads and snapshot listeners fill its views before
        // the caller asserts on them.
        TestStore.idle();
        return activity;
    }

    private static View row(Activity screen, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so only rows
        // on screen can be read this way.
        return ((RecyclerView) screen.findViewById(R.id.rv)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void signInBookAndFindTheAppointment() throws Exception {
        // seed empties each named collection before loading it from the seed file, so the doctors
        // and specialities are exactly the seeded ones.
        TestStore.seed("Version", "SecureSettings", "DrSpecialities", "doctor");
        // The patient URL in the settings points at the local login back end that
        // LoginBackend.start() brings up.
        TestStore.put("SecureSettings", "urls", Map.of("type", "urls", "doctor", "", "patient", LoginBackend.start()));
        // These are the collections the flow reads or writes, emptied so that only this test's
        // documents are found.
        TestStore.clear("family", "patient", "Schedules", "ScheduledSlots", "appointment", "payments", "SurveyDetails");
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        // nanoTime makes the address unique, so account creation cannot collide with an account
        // from an earlier test in the same JVM.
        String email = "journey" + System.nanoTime() + "@mail.pk", day = tomorrow.toString();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "abc12345");
        // Signing out makes the splash start signed out, so the flow has to log in.
        FirebaseAuth.getInstance().signOut();
        // lastPasswordUpdate is now, so login shows no password-age warning.
        TestStore.put("family", "famJ", Map.of("id", "famJ", "emailPrimaryMember", email, "lastPasswordUpdate", new Date()));
        TestStore.put("patient", "patJ", Map.of("id", "patJ", "familyId", "famJ", "fullName", "Ali Raza", "dob", "1990-01-01", "gender", 1));
        // One schedule and one open slot, both on tomorrow for doctor dr1, so each list further on
        // has exactly one row to pick.
        TestStore.put("Schedules", "schJ", Map.of("schedule_id", "schJ", "doctor_id", "dr1", "date", day,
                "time_start", "10:00", "time_end", "11:00", "available_slots", 1));
        TestStore.put("ScheduledSlots", "slJ", Map.of("id", 7, "schedule_id", "schJ", "doctor_id", "dr1", "date", day,
                "time_start", "10:00", "time_end", "10:30", "booked", false, "status", true));
        // Registering Picasso's provider lets screens that load images through Picasso start.
        Robolectric.setupContentProvider(PicassoProvider.class);

        Activity splash = Robolectric.buildActivity(ActSplash.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        TestStore.idle();
        splash.findViewById(R.id.btLoginWithEmail).performClick();
        Activity login = next(splash, "login_email.ActLoginWithEmail");
        ((EditText) login.findViewById(R.id.etEmailAddress)).setText(email);
        ((EditText) login.findViewById(R.id.etPassword)).setText("abc12345");
        login.findViewById(R.id.btLogin).performClick();
        // Login goes through the back end off the main thread, so the loop polls up to 1200 times
        // at 25 ms (about 30 seconds), idling each round, until a started activity appears.
        for (int i = 0; i < 1200 && shadowOf(login).peekNextStartedActivity() == null; i++) {
            Thread.sleep(25);
            TestStore.idle();
        }

        Activity home = next(login, "pat.ActPatHome");
        assertEquals("Hi\nAli Raza", text(home.findViewById(R.id.tvMemberName)));
        home.findViewById(R.id.llScheduleNow).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity specialities = next(home, "pat.ActPatSelectSpeciality");
        ((GridView) specialities.findViewById(R.id.gridview)).performItemClick(null, 0, 0);

        Activity doctors = next(specialities, "pat.ActPatAvailableDoctor");
        assertEquals("Dr. Sana Malik", text(row(doctors, 0).findViewById(R.id.tvDrName)));
        row(doctors, 0).findViewById(R.id.tvBookLater).performClick();
        Activity schedules = next(doctors, "pat.ActDrSchedules");
        row(schedules, 0).findViewById(R.id.tvBookNow).performClick();

        Activity slots = next(schedules, "pat.ActScheduleSlots");
        slots.findViewById(R.id.rlDatePicker).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so getMonthValue() minus one is passed; a
        // tomorrow in March gives 2.
        picker.updateDate(tomorrow.getYear(), tomorrow.getMonthValue() - 1, tomorrow.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestStore.idle();
        assertEquals("10:00 to 10:30", text(row(slots, 0).findViewById(R.id.tvTimeToFrom)));
        row(slots, 0).findViewById(R.id.tvBook).performClick();

        Activity confirm = next(slots, "pat.ActAppointmentConfimation");
        ((CheckBox) confirm.findViewById(R.id.cbAgreeDisclosure)).setChecked(true);
        ((CheckBox) confirm.findViewById(R.id.cbAgreeConsent)).setChecked(true);
        // Granted before Confirm so that the step is not held up by a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        confirm.findViewById(R.id.tvConfirm).performClick();
        TestStore.idle();

        home = next(confirm, "pat.ActPatHome");
        // The booked 10:00 slot is shown as 09:45, a quarter hour before its start.
        assertEquals(AppUtils.formatLongDate(day) + " at 09:45", text(home.findViewById(R.id.tvAppDateAndTime)));
        ((NavigationView) home.findViewById(R.id.navigation)).getMenu().performIdentifierAction(R.id.nav_upcoming_appointments, 0);
        Activity upcoming = next(home, "pat.ActUpcomingAppointments");
        assertEquals("Dr. Sana Malik", text(row(upcoming, 0).findViewById(R.id.tvDoctorName)));
        assertEquals(AppUtils.formatLongDate(day) + " at 09:45", text(row(upcoming, 0).findViewById(R.id.tvDateTime)));
        row(upcoming, 0).findViewById(R.id.llMain).performClick();

        Activity waiting = next(upcoming, "pat.ActPatWaiting");
        assertEquals("Dr. Sana Malik", text(waiting.findViewById(R.id.tvDrName)));
        // startsWith is used because the text goes on after the range; both ends are a quarter
        // hour before the schedule's 10:00 to 11:00.
        assertTrue(text(waiting.findViewById(R.id.tvAppTime)).startsWith("09:45 - 10:45"));
    }
}
