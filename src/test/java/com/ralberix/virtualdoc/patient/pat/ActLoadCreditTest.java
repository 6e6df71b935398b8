/*
 * Tests the load credit form. The card icon follows the first digits typed. Submit runs its checks
 * in a fixed order, shows each failure as a snackbar, and then reads the saved patient's document.
 * submit() clicks, waits, and returns the newest snackbar's text or null, so each step of the
 * second test fixes one field and expects the next check's message.
 */
package com.ralberix.virtualdoc.patient.pat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.TestStore;
import com.ralberix.virtualdoc.patient.extras.AppUtils;
import com.ralberix.virtualdoc.patient.model.FS_Patient;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Load credit: card icon by prefix, the length checks in order, Submit reads the patient. */
@RunWith(RobolectricTestRunner.class)
public class ActLoadCreditTest {
    private ActLoadCredit activity;

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private int cardIcon() {
        // Returns the resource id the card image's drawable was made from, so it can be compared
        // with R.drawable ids.
        return shadowOf(((ImageView) activity.findViewById(R.id.ivCard)).getDrawable()).getCreatedFromResId();
    }

    private String submit() {
        activity.findViewById(R.id.btSubmit).performClick();
        // a new snackbar waits for the previous one to leave; the newest is the content's last child
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ViewGroup content = activity.findViewById(android.R.id.content);
        TextView shown = content.getChildAt(content.getChildCount() - 1).findViewById(com.google.android.material.R.id.snackbar_text);
        // Null when the content's last child has no snackbar text, meaning no snackbar is showing.
        return shown == null ? null : shown.getText().toString();
    }

    @Test
    public void cardIconFollowsThePrefix() {
        activity = Robolectric.buildActivity(ActLoadCredit.class).setup().get();
        type(R.id.etCardNumber, "42");
        assertEquals(R.drawable.bt_ic_visa, cardIcon());
        type(R.id.etCardNumber, "5312");
        assertEquals(R.drawable.bt_ic_mastercard, cardIcon());
        type(R.id.etCardNumber, "37");
        assertEquals(R.drawable.bt_ic_amex, cardIcon());
        type(R.id.etCardNumber, "");
        assertEquals(R.drawable.bt_ic_card, cardIcon());
    }

    @Test
    public void checksLengthsInOrderThenReadsThePatient() {
        FS_Patient patient = new FS_Patient();
        patient.id = "p1";
        // The saved patient gives Submit an id to read, while the store holds no patient document.
        AppUtils.savePatient(RuntimeEnvironment.getApplication(), patient);
        TestStore.clear("patient");
        activity = Robolectric.buildActivity(ActLoadCredit.class).setup().get();

        // Fifteen digits fail and sixteen pass. Likewise amount 99 fails and 100 passes, a
        // two-digit CVV fails and three digits pass, and expiry "1/9" fails where "01/29" passes.
        type(R.id.etCardNumber, "411111111111111");
        assertEquals("Card number is invalid", submit());
        type(R.id.etCardNumber, "4111111111111111");
        type(R.id.etAmount, "99");
        assertEquals("Amount is invalid", submit());
        type(R.id.etAmount, "100");
        type(R.id.etCVV, "12");
        assertEquals("CVV is invalid", submit());
        type(R.id.etCVV, "123");
        type(R.id.etExpiry, "1/9");
        assertEquals("Date of expiry is invalid", submit());
        type(R.id.etExpiry, "01/29");
        type(R.id.etNameOnCard, "Ali K");
        assertEquals("Name on card is invalid", submit());

        // Five seconds let the last snackbar leave, so a null from the next submit means no check
        // failed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        type(R.id.etNameOnCard, "Ali Khan");
        assertNull(submit());
        // the patient document is read and dropped: no failure toast, nothing written
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(TestStore.docs("patient").isEmpty());
    }
}
