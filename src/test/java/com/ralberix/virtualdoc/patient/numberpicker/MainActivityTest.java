package com.ralberix.virtualdoc.patient.numberpicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import androidx.core.content.ContextCompat;

import com.ralberix.virtualdoc.patient.R;
import com.shawnlin.numberpicker.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The number-picker demo screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void pickersAreConfiguredAndHorizontalOneShownThenDisabled() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        NumberPicker picker = activity.findViewById(R.id.number_picker);
        NumberPicker horizontal = activity.findViewById(R.id.horizontal_number_picker);

        assertEquals(String.valueOf(horizontal.getValue()), ShadowToast.getTextOfLatestToast());
        assertFalse(horizontal.isEnabled());
        assertEquals(0, picker.getMinValue());
        assertEquals(59, picker.getMaxValue());
        assertEquals(3, picker.getValue());
        assertEquals(ContextCompat.getColor(activity, R.color.colorPrimary), picker.getSelectedTextColor());
        assertEquals(activity.getResources().getDimension(R.dimen.text_size), picker.getTextSize(), 0.01);
        assertEquals("03", picker.getFormatter().format(3));
    }
}
