/*
 * Checks that the contact screen shows the support number, and that tapping the call icon opens
 * the dialer with that number as a tel: URI.
 */
package com.ralberix.virtualdoc.patient.pat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.ralberix.virtualdoc.patient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Contact us. */
@RunWith(RobolectricTestRunner.class)
public class ActContactUsTest {

    @Test
    public void showsSupportNumberAndDialsIt() {
        ActContactUs activity = Robolectric.buildActivity(ActContactUs.class).setup().get();

        TextView text = activity.findViewById(R.id.tvCall);
        assertTrue(text.getText().toString().contains("03001234567"));

        activity.findViewById(R.id.ivCall).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // involved.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:03001234567", dial.getData().toString());
    }
}
