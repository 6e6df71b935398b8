package com.ralberix.virtualdoc.patient.Agora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.ralberix.virtualdoc.patient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The video consultation screen: its channel, and the end-call button. */
@RunWith(RobolectricTestRunner.class)
public class VideoChatViewActivityTest {

    @Test
    public void showsItsChannelAndEndCallCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoChatViewActivity.class)
                .putExtra("Key_chanelId", "appt-42");
        VideoChatViewActivity activity = Robolectric.buildActivity(VideoChatViewActivity.class, intent).setup().get();

        assertEquals("Consultation appt-42", ((TextView) activity.findViewById(R.id.tvChannel)).getText().toString());
        activity.findViewById(R.id.btEndCall).performClick();
        assertTrue(activity.isFinishing());
    }
}
