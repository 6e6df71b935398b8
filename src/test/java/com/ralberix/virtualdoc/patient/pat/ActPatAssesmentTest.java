/*
 * Tests the assessment screen, opened with an appointment under "Key_appointment" while
 * ActPatWaiting.currentAppointment holds the same object. The screen splits the stored blood
 * pressure, shows weight, height and temperature in paired units, and converts as either field is
 * typed. It also limits glucose to 1..600 while typing. On Submit it writes the fields back to the
 * appointment document and to currentAppointment, then closes. A second test repeats the
 * conversions under a decimal-comma locale. A third removes the document before Submit and expects
 * the error to be shown while the screen stays open.
 */
package com.ralberix.virtualdoc.patient.pat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.TestStore;
import com.ralberix.virtualdoc.patient.model.FS_Appointment;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The assessment (complaint and vitals) with the glucose range filter. */
@RunWith(RobolectricTestRunner.class)
public class ActPatAssesmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void convertsUnitsLimitsGlucoseAndSavesVitals() {
        TestStore.clear("appointment");
        // the assessment fields as booking writes them, with some vitals given before
        Map<String, Object> booked = new HashMap<>(Map.of("id", "ap1", "patComplaint", "", "patBP", "120 / 80",
                "patGVFasting", "", "patGVRandom", "", "patOxS", "", "patTemp", "37", "patHeight", "170", "patWeight", "70"));
        TestStore.put("appointment", "ap1", booked);
        // The appointment is read back from the store so the screen gets the object exactly as the
        // stored fields map onto FS_Appointment.
        FS_Appointment appointment = TestStore.doc("appointment", "ap1").toObject(FS_Appointment.class);
        ActPatWaiting.currentAppointment = appointment;
        ActPatAssesment screen = Robolectric.buildActivity(ActPatAssesment.class,
                new Intent(app, ActPatAssesment.class).putExtra("Key_appointment", appointment)).setup().get();

        // The stored "120 / 80" is split into systolic 120 and diastolic 80.
        assertEquals("120", text(screen, R.id.etSys));
        assertEquals("80", text(screen, R.id.etDia));
        // Stored values are kilograms, centimetres and Celsius. 70 kg shows as 154.00 lb (70 ×
        // 2.2), 170 cm as 66.93 in, that is 5 ft 6.93 in, and 37 °C as 98.6 °F.
        assertEquals("154.00", text(screen, R.id.etWeightPound));
        assertEquals("70.00", text(screen, R.id.etWeightKg));
        assertEquals("5", text(screen, R.id.etHeightFt));
        assertEquals("6.93", text(screen, R.id.etHeightInch));
        assertEquals("98.6", text(screen, R.id.etTemperatureFahrenheit));

        type(screen, R.id.etWeightKg, "80");
        assertEquals("176.00", text(screen, R.id.etWeightPound));
        type(screen, R.id.etWeightPound, "220");
        assertEquals("100.00", text(screen, R.id.etWeightKg));
        // 160 cm is 62.99 in, so 5 ft 2.99 in. Setting feet to 6 then gives 74.99 in × 2.54 =
        // 190.47 cm.
        type(screen, R.id.etHeightCM, "160");
        assertEquals("5", text(screen, R.id.etHeightFt));
        assertEquals("2.99", text(screen, R.id.etHeightInch));
        type(screen, R.id.etHeightFt, "6");
        assertEquals("190.47", text(screen, R.id.etHeightCM));
        type(screen, R.id.etTemperatureCelsius, "40");
        // 40 °C × 9/5 + 32 = 104.0 °F.
        assertEquals("104.0", text(screen, R.id.etTemperatureFahrenheit));

        // glucose keeps 1..600: a digit that leaves the range is refused
        EditText fasting = screen.findViewById(R.id.etGVFasting);
        fasting.getText().append("6");
        fasting.getText().append("0");
        fasting.getText().append("1");
        assertEquals("60", fasting.getText().toString());
        // a digit typed before the others is judged where it stands: 160
        fasting.getText().insert(0, "1");
        assertEquals("160", fasting.getText().toString());
        EditText random = screen.findViewById(R.id.etGVNonFasting);
        // A lone 0 is below 1, so the field stays empty.
        random.getText().append("0");
        assertEquals("", random.getText().toString());

        type(screen, R.id.etComplaint, " Headache ");
        screen.findViewById(R.id.btSubmit).performClick();
        TestStore.idle();
        Map<String, Object> saved = TestStore.doc("appointment", "ap1").getData();
        // The complaint is saved trimmed. Temperature is saved as the Celsius text typed, and
        // weight and height as the kg and cm fields with two decimals.
        assertEquals("Headache", saved.get("patComplaint"));
        assertEquals("120 / 80", saved.get("patBP"));
        assertEquals("160", saved.get("patGVFasting"));
        assertEquals("100.00", saved.get("patWeight"));
        assertEquals("190.47", saved.get("patHeight"));
        assertEquals("40", saved.get("patTemp"));
        // currentAppointment is updated as well, not only the stored document.
        assertEquals("100.00", ActPatWaiting.currentAppointment.patWeight);
        assertEquals("Assessment added successfully.", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void aDecimalCommaDeviceConvertsAndSavesNumbersWithAPoint() {
        TestStore.clear("appointment");
        TestStore.put("appointment", "ap3", new HashMap<>(Map.of("id", "ap3", "patComplaint", "", "patBP", "",
                "patGVFasting", "", "patGVRandom", "", "patOxS", "", "patTemp", "", "patHeight", "170", "patWeight", "70")));
        FS_Appointment appointment = TestStore.doc("appointment", "ap3").toObject(FS_Appointment.class);
        ActPatWaiting.currentAppointment = appointment;
        ActPatAssesment screen = Robolectric.buildActivity(ActPatAssesment.class,
                new Intent(app, ActPatAssesment.class).putExtra("Key_appointment", appointment)).setup().get();
        assertEquals("6.93", text(screen, R.id.etHeightInch));

        type(screen, R.id.etWeightPound, "220");
        type(screen, R.id.etHeightFt, "6");
        screen.findViewById(R.id.btSubmit).performClick();
        TestStore.idle();
        Map<String, Object> saved = TestStore.doc("appointment", "ap3").getData();
        assertEquals("100.00", saved.get("patWeight"));
        // 170 cm gives 6.93 in; with feet set to 6 that is 78.93 in × 2.54 = 200.48 cm.
        assertEquals("200.48", saved.get("patHeight"));
    }

    @Test
    public void submitForAnAppointmentCancelledMeanwhileShowsTheErrorAndStays() {
        TestStore.clear("appointment");
        TestStore.put("appointment", "ap2", new HashMap<>(Map.of("id", "ap2", "patComplaint", "", "patBP", "",
                "patGVFasting", "", "patGVRandom", "", "patOxS", "", "patTemp", "", "patHeight", "", "patWeight", "")));
        FS_Appointment appointment = TestStore.doc("appointment", "ap2").toObject(FS_Appointment.class);
        ActPatAssesment screen = Robolectric.buildActivity(ActPatAssesment.class,
                new Intent(app, ActPatAssesment.class).putExtra("Key_appointment", appointment)).setup().get();
        // Removing the document after the screen has opened makes the Submit write fail.
        TestStore.clear("appointment");

        type(screen, R.id.etComplaint, "Fever");
        screen.findViewById(R.id.btSubmit).performClick();
        TestStore.idle();
        // The latest dialog is no longer showing, the failure's NOT_FOUND code is toasted, and the
        // screen stays open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("NOT_FOUND"));
        assertFalse(screen.isFinishing());
    }

    /** Puts the focus on the field, then types over its text. */
    private static void type(ActPatAssesment screen, int id, String value) {
        EditText field = screen.findViewById(id);
        field.requestFocus();
        field.setText(value);
    }

    private static String text(ActPatAssesment screen, int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }
}
