/*
 * Checks that the number-picker demo screen, once set up, toasts the horizontal picker's current
 * value and leaves that picker disabled.
 */
package com.ralberix.virtualdoc.patient.numberpicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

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
    public void horizontalPickerValueIsToastedThenDisabled() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        NumberPicker horizontal = activity.findViewById(R.id.horizontal_number_picker);

        // The toast is compared with the value read from the picker now, so the test holds
        // whatever initial value the layout gives.
        assertEquals(String.valueOf(horizontal.getValue()), ShadowToast.getTextOfLatestToast());
        assertFalse(horizontal.isEnabled());
    }
}
