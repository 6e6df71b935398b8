/*
 * Robolectric tests of the FragOrders list, fed by order documents written straight into the
 * PharmacyOrders collection and by a saved patient whose id picks which orders appear. Each test
 * builds a bare FragmentActivity, saves the member, writes orders through order(), adds the
 * fragment and idles so query results bind to the RecyclerView. The first test checks filtering,
 * newest-first order, the icon and end date for each status, and the screens that clicks open. The
 * second checks that remaking the fragment's view leaves the earlier adapter empty while the new
 * one follows later writes.
 */
package com.ralberix.virtualdoc.patient.pharmacy_u.frag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.FirebaseFirestore;
import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.TestStore;
import com.ralberix.virtualdoc.patient.extras.AppUtils;
import com.ralberix.virtualdoc.patient.model.FS_Patient;
import com.ralberix.virtualdoc.patient.pat.ActPayNow;
import com.ralberix.virtualdoc.patient.pharmacy.Model.PharmacyOrderModel;
import com.ralberix.virtualdoc.patient.pharmacy_u.TrackOrder;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The chosen member's pharmacy orders. */
@RunWith(RobolectricTestRunner.class)
public class FragOrdersTest {
    /**
     * Milliseconds in a day (86,400,000); order times are multiples of it so their order is plain,
     * and each order ends one DAY after it starts.
     */
    private static final long DAY = 24L * 3600 * 1000;
    private FragmentActivity host;
    /**
     * Set only by the first test once the fragment's view exists; row() reads it, so row() cannot
     * be used before that assignment.
     */
    private RecyclerView list;

    @Before
    public void emptyOrders() {
        // Emptying the collection before each test keeps the asserted counts to the documents the
        // test itself writes.
        TestStore.clear("PharmacyOrders");
    }

    /**
     * The payment amount is always 1500, and payment_id is "pay-" plus the id, which the pay-now
     * click is later expected to pass on as KeyId.
     */
    private static void order(String id, String patient, int status, long datetime) {
        PharmacyOrderModel order = new PharmacyOrderModel();
        order.setId(id);
        order.setPatient_id(patient);
        order.setOrder_status(status);
        order.setDatetime(datetime);
        order.setOrder_start_time(datetime);
        order.setOrder_end_time(datetime + DAY);
        order.setPayment_amount(1500);
        order.setDelivery_address("Block 13, Gulshan-e-Iqbal, Karachi");
        // the pharmacy side names the payment when it asks for one
        order.payment_id = "pay-" + id;
        FirebaseFirestore.getInstance().collection("PharmacyOrders").document(id).set(order);
    }

    private View row(int position) {
        // Scrolling makes the list lay out a holder for that position and idling lets the bind
        // run; findViewHolderForAdapterPosition gives null for a position with no holder.
        list.scrollToPosition(position);
        TestStore.idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int icon(View row) {
        // Compares by the resource id the drawable was made from, read through the Robolectric
        // shadow, since drawable objects do not compare by resource.
        return shadowOf(((ImageView) row.findViewById(R.id.iv_order_status)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listsTheMembersOrdersNewestFirstAndOpensPayNowAndTracking() {
        FS_Patient member = new FS_Patient();
        member.id = "pat1";
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppUtils.savePatient(host, member);
        order("o1", "pat1", 0, 1 * DAY);
        order("o2", "pat1", 10, 2 * DAY);
        order("o3", "pat1", 7, 3 * DAY);
        order("o4", "pat1", 1, 4 * DAY);
        // This order belongs to pat2, so a count of 4 shows that orders are picked by the saved
        // member's id.
        order("x1", "pat2", 1, 5 * DAY);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragOrders()).commitNow();
        TestStore.idle();
        list = host.findViewById(R.id.rv);
        assertEquals(4, list.getAdapter().getItemCount());

        // Newest first: o4 at 4 DAY is row 0, then o3, o2 and o1; each row's status sets its icon,
        // so 1 gives pay now, 7 paid, 10 refund and 0 pending.
        View payNow = row(0);
        assertEquals("o4", ((TextView) payNow.findViewById(R.id.order_id)).getText().toString());
        assertEquals("1500PKR", ((TextView) payNow.findViewById(R.id.ammount_paid)).getText().toString());
        assertEquals(new SimpleDateFormat("EEE, d MMM yyyy").format(new Date(4 * DAY)),
                ((TextView) payNow.findViewById(R.id.start_date)).getText().toString());
        assertEquals(R.drawable.btn_paynow_r, icon(payNow));
        // Status 1 hides the end date as INVISIBLE, keeping its space, while the paid row shows
        // it.
        assertEquals(View.INVISIBLE, payNow.findViewById(R.id.end_date).getVisibility());
        assertEquals(R.drawable.btn_paid_r, icon(row(1)));
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.end_date).getVisibility());
        assertEquals(R.drawable.btn_refund_r, icon(row(2)));
        View pending = row(3);
        assertEquals(R.drawable.btn_pending_r, icon(pending));

        // only the pay-now icon opens a screen
        pending.findViewById(R.id.iv_order_status).performClick();
        // getNextStartedActivity gives null when no activity was started since the last call.
        assertNull(shadowOf(host).getNextStartedActivity());
        row(0).findViewById(R.id.iv_order_status).performClick();
        Intent pay = shadowOf(host).getNextStartedActivity();
        assertEquals(ActPayNow.class.getName(), pay.getComponent().getClassName());
        // KeyId carries the order's payment_id, not its order id.
        assertEquals("pay-o4", pay.getStringExtra("KeyId"));

        row(1).findViewById(R.id.btn_track_order).performClick();
        Intent track = shadowOf(host).getNextStartedActivity();
        assertEquals(TrackOrder.class.getName(), track.getComponent().getClassName());
        assertEquals("o3", track.getStringExtra("order_id"));
    }

    @Test
    public void aViewMadeAgainLeavesTheOldListStopped() {
        FS_Patient member = new FS_Patient();
        member.id = "pat1";
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppUtils.savePatient(host, member);
        order("o1", "pat1", 0, DAY);
        FragOrders orders = new FragOrders();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, orders).commitNow();
        TestStore.idle();
        RecyclerView.Adapter old = ((RecyclerView) host.findViewById(R.id.rv)).getAdapter();
        assertEquals(1, old.getItemCount());

        // Detaching and then attaching destroys and remakes the fragment's view, so a new
        // RecyclerView and adapter are built for the same fragment.
        host.getSupportFragmentManager().beginTransaction().detach(orders).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(orders).commitNow();
        order("o2", "pat1", 1, 2 * DAY);
        TestStore.idle();
        assertEquals(2, ((RecyclerView) host.findViewById(R.id.rv)).getAdapter().getItemCount());
        // Zero rather than 2 shows the old adapter stopped following the query when the view was
        // remade; still listening, the write of o2 would have given it 2 rows like the new one.
        assertEquals(0, old.getItemCount());
    }
}
