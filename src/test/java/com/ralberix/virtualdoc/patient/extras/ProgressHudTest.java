/*
 * Shows the progress overlay with a message and then without one. It checks the message text, that
 * the spinner runs once the window has focus, that an empty message hides the text view, and that
 * hideProgress dismisses only the overlay shown last.
 */
package com.ralberix.virtualdoc.patient.extras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.TextView;

import com.ralberix.virtualdoc.patient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The progress overlay. */
@RunWith(RobolectricTestRunner.class)
public class ProgressHudTest {

    @Test
    public void showsWithOrWithoutMessageAndHides() {
        Activity activity = Robolectric.setupActivity(Activity.class);

        ProgressHud withMessage = ProgressHud.showProgress(activity, "Please wait", false);
        TextView message = withMessage.findViewById(R.id.message);
        assertTrue(withMessage.isShowing());
        assertEquals("Please wait", message.getText().toString());
        // The spinner starts when the window gains focus, so the test calls the focus callback
        // itself.
        withMessage.onWindowFocusChanged(true);
        AnimationDrawable spinner = (AnimationDrawable) withMessage.findViewById(R.id.spinnerImageView).getBackground();
        assertTrue(spinner.isRunning());

        ProgressHud plain = ProgressHud.showProgress(activity, "", true);
        // An empty message hides the message view entirely.
        assertEquals(View.GONE, plain.findViewById(R.id.message).getVisibility());

        // hideProgress takes no argument, so it acts on the overlay shown last, which is plain.
        ProgressHud.hideProgress();
        assertFalse(plain.isShowing());
        // only the latest overlay is tracked
        assertTrue(withMessage.isShowing());
    }
}
