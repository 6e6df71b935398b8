/*
 * Runs the older pharmacy flow end to end. Appointments seeded through ActPharmacyOrderTest's
 * helpers feed the prescribed-medicine list on PharmacyMain's first tab, and the row check buttons
 * fill the cart. The process button then starts PharmacyMain_Cart, which is built from the
 * captured intent, and the cart's order button writes one PharmacyOrders document.
 * ShadowPlaceGeocoder supplies the delivery address and coordinates, and it is placed just before
 * the cart is built. The second test rebuilds the tab's view and scrolls a 20-row list, checking
 * that reused rows show the icon for their own position and selection.
 */
package com.ralberix.virtualdoc.patient.pharmacy.OrderCart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.firestore.DocumentSnapshot;
import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.TestStore;
import com.ralberix.virtualdoc.patient.extras.AppUtils;
import com.ralberix.virtualdoc.patient.model.FS_Family;
import com.ralberix.virtualdoc.patient.model.FS_Patient;
import com.ralberix.virtualdoc.patient.pharmacy.PharmacyMain;
import com.ralberix.virtualdoc.patient.pharmacy_u.ActPharmacyOrderTest;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Selecting prescribed medicines in the older flow and its cart placing the order. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlaceGeocoder.class)
public class PharmacyMain_CartTest {

    @Test
    public void selectedMedicinesGoThroughProcessToAnOrderAtTheDevicesPlace() {
        Application app = RuntimeEnvironment.getApplication();
        TestStore.clear("appointment", "PharmacyOrders");
        FS_Patient patient = new FS_Patient();
        patient.id = "pat1";
        AppUtils.savePatient(app, patient);
        FS_Family family = new FS_Family();
        family.id = "fam1";
        AppUtils.saveFamily(app, family);
        // a3 belongs to another patient and must not appear. That leaves three rows: two from a1
        // and one from a2.
        ActPharmacyOrderTest.appointment("a1", "pat1", true, 1000L,
                ActPharmacyOrderTest.medicine("Panadol", "1-0-1"), ActPharmacyOrderTest.medicine("Brufen", "0-0-1"));
        ActPharmacyOrderTest.appointment("a2", "pat1", true, 2000L, ActPharmacyOrderTest.medicine("Amoxil", "1-1-1"));
        ActPharmacyOrderTest.appointment("a3", "other", true, 3000L, ActPharmacyOrderTest.medicine("Zantac", "1-0-0"));

        PharmacyMain home = Robolectric.buildActivity(PharmacyMain.class).setup().get();
        ViewPager pager = home.findViewById(R.id.viewpager);
        TestStore.idle();
        ListView medicines = pager.findViewById(R.id.med_list_view);
        assertEquals(3, medicines.getChildCount());
        // Amoxil comes first, so the appointment with the later time (2000) is listed before the
        // one with time 1000.
        assertEquals("Amoxil", ((TextView) medicines.getChildAt(0).findViewById(R.id.medicine_name)).getText().toString());

        pager.findViewById(R.id.btn_process).performClick();
        // Pressing process with nothing selected must only warn and start nothing.
        assertEquals("Cart is empty", ShadowToast.getTextOfLatestToast());
        // even and odd rows use their own icon pairs; the third tap on row 2 takes it out again
        for (int row : new int[] {0, 1, 2, 2}) {
            // After these four taps, rows 0 and 1 are selected and row 2, tapped twice, is not, so
            // the cart receives two items.
            medicines.getChildAt(row).findViewById(R.id.btn_chk_state).performClick();
        }
        pager.findViewById(R.id.btn_process).performClick();
        // The intent the home started is reused to build the cart, so whatever the home put into
        // it reaches the cart.
        Intent toCart = shadowOf(home).getNextStartedActivity();
        assertEquals(PharmacyMain_Cart.class.getName(), toCart.getComponent().getClassName());

        // The place is set right before the cart is built, because the cart's address is asserted
        // straight after setup.
        ShadowPlaceGeocoder.place(app, true, 24.81, 67.03);
        PharmacyMain_Cart cart = Robolectric.buildActivity(PharmacyMain_Cart.class, toCart).setup().get();
        ListView items = cart.findViewById(R.id.lv);
        assertEquals(2, items.getAdapter().getCount());
        // Position 1 holds Panadol, so the cart keeps list order: Amoxil from row 0, then Panadol
        // from row 1.
        assertEquals("Panadol", ((TextView) items.getAdapter().getView(1, null, items).findViewById(R.id.medicine_name)).getText().toString());
        assertEquals("Clifton 24.81,67.03", ((TextView) cart.findViewById(R.id.delivery_address)).getText().toString());

        cart.findViewById(R.id.btOrder).performClick();
        TestStore.idle();
        // A successful order is expected to finish the cart activity.
        assertTrue(cart.isFinishing());
        assertEquals("Order request sent successfully", ShadowToast.getTextOfLatestToast());
        List<DocumentSnapshot> orders = TestStore.docs("PharmacyOrders");
        assertEquals(1, orders.size());
        DocumentSnapshot order = orders.get(0);
        assertEquals(order.getId(), order.getString("id"));
        // order_type 0 marks a medicine-list order, unlike the photo order's 1.
        assertEquals(0L, order.get("order_type"));
        assertEquals("Clifton 24.81,67.03", order.getString("delivery_address"));
        assertEquals(67.03, (Double) ((Map<?, ?>) order.get("delivery_address_gps")).get("lng"), 1e-9);
        assertEquals("pat1", order.getString("patient_id"));
        // Each ordered medicine is stored as a map with its name and the id of the appointment
        // that prescribed it, e.g. Amoxil with a2.
        List<Map<String, Object>> ordered = (List<Map<String, Object>>) order.get("order_medicines_map");
        assertEquals(2, ordered.size());
        assertEquals("Amoxil", ordered.get(0).get("name"));
        assertEquals("a2", ordered.get(0).get("appointment_id"));
        assertEquals("Panadol", ordered.get(1).get("name"));
    }

    /**
     * Returns the drawable resource id that a row's check button was created from, as recorded by
     * the Robolectric shadow.
     */
    private static int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.btn_chk_state)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aLongListKeepsOneRowPerMedicineAndEachRowsOwnSelection() {
        Application app = RuntimeEnvironment.getApplication();
        TestStore.clear("appointment");
        FS_Patient patient = new FS_Patient();
        patient.id = "pat1";
        AppUtils.savePatient(app, patient);
        // Twenty medicines in one appointment are meant to outnumber the visible rows, so
        // scrolling reuses row views.
        Map<String, Object>[] prescribed = new Map[20];
        for (int i = 0; i < prescribed.length; i++) {
            prescribed[i] = ActPharmacyOrderTest.medicine("Medicine " + i, "1-0-1");
        }
        ActPharmacyOrderTest.appointment("a1", "pat1", true, 1000L, prescribed);

        PharmacyMain home = Robolectric.buildActivity(PharmacyMain.class).setup().get();
        TestStore.idle();
        // the tab's view is made again, as on coming back to it
        Fragment tab = home.getSupportFragmentManager().getFragments().get(0);
        // Detaching then attaching rebuilds the tab's view on the same fragment. The count of 20
        // afterwards shows the medicines were not added a second time.
        home.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        home.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        TestStore.idle();
        ListView medicines = home.findViewById(R.id.med_list_view);
        assertEquals(20, medicines.getAdapter().getCount());

        // the first medicine is chosen, then the list is scrolled down and back up
        medicines.getChildAt(0).findViewById(R.id.btn_chk_state).performClick();
        // Scrolling by one list height brings new positions into view, and idling the main looper
        // lets the layout settle before rows are read.
        medicines.scrollListBy(medicines.getHeight());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        for (int i = 0; i < medicines.getChildCount(); i++) {
            // Rows away from the top show the unchosen icon for their position's parity: cb_check
            // on even positions and cb_check_two on odd ones, e.g. position 11 gets cb_check_two.
            assertEquals((i + medicines.getFirstVisiblePosition()) % 2 == 0 ? R.drawable.cb_check : R.drawable.cb_check_two,
                    icon(medicines.getChildAt(i)));
        }
        medicines.scrollListBy(-medicines.getHeight());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Back at the top, row 0 must still show the chosen icon cb_thick, so the selection
        // belongs to the medicine and not to a reused view.
        assertEquals(R.drawable.cb_thick, icon(medicines.getChildAt(0)));
    }
}
