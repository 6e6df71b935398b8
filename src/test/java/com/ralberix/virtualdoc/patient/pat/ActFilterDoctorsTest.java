/*
 * Tests the doctor filter screen, which returns its choice to the caller with result code 2, a
 * "KeySearch" extra and a "KeyIsName" flag. A tapped list row or a spinner choice is sent as the
 * index, in text form, of that speciality in the static ActFilterDoctors.specialities list, with
 * KeyIsName false. A typed name is sent as itself with KeyIsName true. Before each test the setup
 * stores three specialities and resets that static list.
 */
package com.ralberix.virtualdoc.patient.pat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;


import com.google.android.material.textfield.TextInputLayout;
import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.TestStore;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The doctor filter, started for a result as ActPatAvailableDoctor starts it. */
@RunWith(RobolectricTestRunner.class)
public class ActFilterDoctorsTest {

    @Before
    public void specialities() {
        TestStore.clear("DrSpecialities");
        // Without the reset, a list loaded by an earlier test would be used instead of the three
        // documents stored here.
        ActFilterDoctors.specialities = null;
        for (String name : new String[]{"Cardiology", "Dermatology", "Neurology"}) {
            Map<String, Object> doc = new HashMap<>();
            doc.put("name", name);
            doc.put("isDeleted", false);
            TestStore.put("DrSpecialities", name, doc);
        }
    }

    private static ActFilterDoctors open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActFilterDoctors.class);
        ActFilterDoctors activity = Robolectric.buildActivity(ActFilterDoctors.class, intent).setup().get();
        // Idling after setup lets the specialities load before any test reads the list or the
        // spinner.
        TestStore.idle();
        return activity;
    }

    @Test
    public void tappedSpecialityIsReturnedAsItsIndex() {
        ActFilterDoctors activity = open();
        ListView list = activity.findViewById(R.id.lv);
        assertEquals(3, list.getAdapter().getCount());
        // The name is read from the row itself, so the check holds whatever order the specialities
        // load in.
        View row = list.getAdapter().getView(1, null, list);
        String shown = ((TextView) row.findViewById(R.id.tvName)).getText().toString();

        list.performItemClick(row, 1, 0);

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(2, shadow.getResultCode());
        String index = shadow.getResultIntent().getStringExtra("KeySearch");
        // The returned index, parsed back to an int, must point at the speciality whose name the
        // tapped row showed.
        assertEquals(shown, ActFilterDoctors.specialities.get(Integer.parseInt(index)).getName());
        assertFalse(shadow.getResultIntent().getBooleanExtra("KeyIsName", true));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void searchSendsTypedNameOrSpinnerChoiceAndRefusesNeither() {
        ActFilterDoctors activity = open();
        EditText name = ((TextInputLayout) activity.findViewById(R.id.tilDoctorName)).getEditText();
        View search = activity.findViewById(R.id.btSearch);

        // Neither a name nor a speciality is given, so only a toast appears and the screen stays
        // open.
        search.performClick();
        assertEquals("please select name or speciality", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        name.setText("Ahmed");
        search.performClick();
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("Ahmed", result.getStringExtra("KeySearch"));
        assertTrue(result.getBooleanExtra("KeyIsName", false));

        // typing filled the spinner behind its hint row; a chosen speciality clears the name
        activity = open();
        name = ((TextInputLayout) activity.findViewById(R.id.tilDoctorName)).getEditText();
        name.setText("Ah");
        Spinner spinner = activity.findViewById(R.id.spDrSpeciality);
        // Four entries: a hint row at position 0 plus the three specialities, so position 3 is the
        // last speciality.
        assertEquals(4, spinner.getAdapter().getCount());
        spinner.setSelection(3);
        TestStore.idle();
        // The name typed before the spinner choice was cleared, so the search sends the
        // speciality.
        assertEquals("", name.getText().toString());
        activity.findViewById(R.id.btSearch).performClick();
        result = shadowOf(activity).getResultIntent();
        assertEquals(2, shadowOf(activity).getResultCode());
        assertEquals(spinner.getAdapter().getItem(3),
                ActFilterDoctors.specialities.get(Integer.parseInt(result.getStringExtra("KeySearch"))).getName());
        assertFalse(result.getBooleanExtra("KeyIsName", true));
    }
}
