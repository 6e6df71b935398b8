/*
 * Tests TrackOrder, which follows one PharmacyOrders document named by its order_id extra. open
 * seeds a document with a status and shows the screen. litSteps counts how many of the seven step
 * icons, from the first, show the reached drawable. Updates made through FirebaseFirestore must
 * change the steps and texts while the screen is alive, but not after it is destroyed. A status
 * stored as a Double must leave every step unlit.
 */
package com.ralberix.virtualdoc.patient.pharmacy_u;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.firestore.FirebaseFirestore;
import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.TestStore;
import com.ralberix.virtualdoc.patient.pharmacy.BillingActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Tracking one pharmacy order live. */
@RunWith(RobolectricTestRunner.class)
public class TrackOrderTest {
    /**
     * The seven step icons in order; litSteps walks through them from the first.
     */
    private static final int[] STATES = {R.id.to_one_state, R.id.to_two_state, R.id.to_three_state,
            R.id.to_four_state, R.id.to_five_state, R.id.to_six_state, R.id.to_seven_state};

    @Before
    public void emptyOrders() {
        TestStore.clear("PharmacyOrders");
    }

    private static TrackOrder open(String id, Object status) {
        Map<String, Object> order = new HashMap<>();
        order.put("order_id", "2024-05-01-P42");
        order.put("order_status", status);
        // Stored as an Integer; it appears as 1500 in the pending-payment text.
        order.put("payment_amount", 1500);
        TestStore.put("PharmacyOrders", id, order);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrackOrder.class).putExtra("order_id", id);
        TrackOrder screen = Robolectric.buildActivity(TrackOrder.class, intent).setup().get();
        // Idling lets the store deliver the document to the screen before the screen is returned.
        TestStore.idle();
        return screen;
    }

    /** How many steps, from the first, show the reached icon. */
    private static int litSteps(TrackOrder screen) {
        int lit = 0;
        // Counting stops at the first step not showing circle_warning, so a lit step after an
        // unlit one is not counted, and the bound keeps the count at most 7.
        while (lit < STATES.length && shadowOf(((ImageView) screen.findViewById(STATES[lit])).getDrawable())
                .getCreatedFromResId() == R.drawable.circle_warning) {
            lit++;
        }
        return lit;
    }

    private static String text(TrackOrder screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void followsStatusLiveAndOpensTheBill() {
        // Status 1 is expected to light the first two steps.
        TrackOrder screen = open("ord1", 1);
        assertEquals("Order # 2024-05-01-P42", text(screen, R.id.order_it_text));
        assertEquals(2, litSteps(screen));
        assertEquals("Please pay an amount of PKR 1500.", text(screen, R.id.tv_pend_sub));
        // The in-progress label's current colour is kept as the colour of a step not yet reached.
        int grey = ((TextView) screen.findViewById(R.id.tv_inprog)).getCurrentTextColor();

        // The update goes through the Firestore API, so the screen can only see it by listening to
        // the document.
        FirebaseFirestore.getInstance().collection("PharmacyOrders").document("ord1").update("order_status", 4);
        TestStore.idle();
        // Status 4 lights four steps and colours the ready-for-dispatch label, while the picked
        // label keeps the not-reached colour.
        assertEquals(4, litSteps(screen));
        assertEquals("Payment has been made.", text(screen, R.id.tv_pend_sub));
        assertEquals(screen.getResources().getColor(R.color.text_pharma),
                ((TextView) screen.findViewById(R.id.tv_ready_dispatch)).getCurrentTextColor());
        assertEquals(grey, ((TextView) screen.findViewById(R.id.tv_picked)).getCurrentTextColor());

        FirebaseFirestore.getInstance().collection("PharmacyOrders").document("ord1").update("order_status", 8);
        TestStore.idle();
        // Status 8 lights all seven steps and names the last one as returned.
        assertEquals(7, litSteps(screen));
        assertEquals("Order Returned", text(screen, R.id.tv_comp));

        screen.findViewById(R.id.btn_view_bill).performClick();
        Intent bill = shadowOf(screen).getNextStartedActivity();
        assertEquals(BillingActivity.class.getName(), bill.getComponent().getClassName());
        // The bill screen receives the document id, not the order number.
        assertEquals("ord1", bill.getStringExtra("order_id"));
    }

    @Test
    public void aClosedTrackerNoLongerFollowsTheOrder() {
        Map<String, Object> order = new HashMap<>();
        order.put("order_status", 1);
        TestStore.put("PharmacyOrders", "ord3", order);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrackOrder.class).putExtra("order_id", "ord3");
        ActivityController<TrackOrder> tracker = Robolectric.buildActivity(TrackOrder.class, intent).setup();
        TestStore.idle();
        assertEquals(2, litSteps(tracker.get()));

        // Once the activity is destroyed, the update below must not reach it, so two steps stay
        // lit.
        tracker.pause().stop().destroy();
        FirebaseFirestore.getInstance().collection("PharmacyOrders").document("ord3").update("order_status", 4);
        TestStore.idle();
        assertEquals(2, litSteps(tracker.get()));
    }

    @Test
    public void unreadableStatusLeavesTheTrackerButShowsTheOrder() {
        // A status of 3.0 is stored as a Double, so no step is lit, yet the order number is still
        // shown.
        TrackOrder screen = open("ord2", 3.0);
        assertEquals("Order # 2024-05-01-P42", text(screen, R.id.order_it_text));
        assertEquals(0, litSteps(screen));
    }
}
