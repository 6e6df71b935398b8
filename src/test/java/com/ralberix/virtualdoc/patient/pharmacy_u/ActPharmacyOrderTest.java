/*
 * Tests the newer pharmacy flow and supplies seeding helpers that the other pharmacy tests share:
 * medicine builds one prescribed-medicine map, and appointment stores an appointment document in
 * TestStore. The flow starts on ActPharmacyOrder's prescribed-medicine tab, where a RecyclerView
 * holds one card per appointment. Its check buttons fill the static
 * FragPrescribedMedicine.cartItems. From there the flow goes to ActCart, then the map screen for
 * the delivery point, and ends in a stored PharmacyOrders document. The h900dp qualifier gives a
 * 900dp-high screen, and member resets the shared state before each test.
 */
package com.ralberix.virtualdoc.patient.pharmacy_u;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.firestore.DocumentSnapshot;
import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.TestStore;
import com.ralberix.virtualdoc.patient.extras.AppUtils;
import com.ralberix.virtualdoc.patient.map.ActMap;
import com.ralberix.virtualdoc.patient.model.FS_Family;
import com.ralberix.virtualdoc.patient.model.FS_Patient;
import com.ralberix.virtualdoc.patient.pharmacy.OrderCart.ShadowPlaceGeocoder;
import com.ralberix.virtualdoc.patient.pharmacy_u.frag.FragPrescribedMedicine;

import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Pharmacy tabs, picking prescribed medicines, placing the cart's order. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp", shadows = ShadowPlaceGeocoder.class)
public class ActPharmacyOrderTest {
    /**
     * Robolectric's application for the current test, used to save the member and to set the
     * place.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void member() {
        // cartItems is static; without emptying it here, picks from an earlier test would reach
        // this test's cart.
        TestStore.clear("appointment", "PharmacyOrders");
        FragPrescribedMedicine.cartItems.clear();
        FS_Patient patient = new FS_Patient();
        patient.id = "pat1";
        AppUtils.savePatient(app, patient);
        FS_Family family = new FS_Family();
        family.id = "fam1";
        AppUtils.saveFamily(app, family);
    }

    /**
     * Builds one medicine map with the given name and frequency and a fixed dosage, type and
     * duration. pharma_id is derived from the name, e.g. Panadol gives ph-Panadol.
     */
    public static Map<String, Object> medicine(String name, String frequency) {
        Map<String, Object> m = new HashMap<>();
        m.put("name", name);
        m.put("frequency", frequency);
        m.put("pharma_id", "ph-" + name);
        m.put("dosage", "500mg");
        m.put("type", "tablet");
        m.put("duration", "5 days");
        return m;
    }

    /**
     * Stores an appointment under id with its patient, completion flag, a completedDateTime made
     * from time in milliseconds, and the medicines as listPharmacy, which is empty when none are
     * given. SafeVarargs suppresses the generic-array warning for the Map varargs.
     */
    @SafeVarargs
    public static void appointment(String id, String patientId, boolean completed, long time, Map<String, Object>... medicines) {
        Map<String, Object> a = new HashMap<>();
        a.put("id", id);
        a.put("patientId", patientId);
        a.put("isCompleted", completed);
        a.put("doctorName", "Dr. Ayesha");
        a.put("doctorSpecialty", "GP");
        a.put("completedDateTime", new Date(time));
        a.put("listPharmacy", Arrays.asList(medicines));
        TestStore.put("appointment", id, a);
    }

    @Test
    public void picksTwoMedicinesThenCartOrdersThemToTheChosenAddress() {
        // Only a1 and a4 may reach the list: a2 is not completed and a3 belongs to another
        // patient, so two cards are expected.
        appointment("a1", "pat1", true, 1000L, medicine("Panadol", "1-0-1"), medicine("Brufen", "0-0-1"), medicine("Amoxil", "1-1-1"));
        appointment("a2", "pat1", false, 2000L, medicine("Flagyl", "1-0-0"));
        appointment("a3", "other", true, 3000L, medicine("Zantac", "1-0-0"));
        // a4 has no medicines, so its card is expected to show a single placeholder row.
        appointment("a4", "pat1", true, 4000L);

        ActPharmacyOrder home = Robolectric.buildActivity(ActPharmacyOrder.class).setup().get();
        TabLayout tabs = home.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Prescribed Medicine", tabs.getTabAt(0).getText().toString());
        assertEquals("Orders", tabs.getTabAt(1).getText().toString());

        ViewPager pager = home.findViewById(R.id.viewpager);
        View page = pager.getChildAt(0);
        // Adding with an empty cart must only show a toast and start nothing.
        page.findViewById(R.id.btAddtoCart).performClick();
        assertEquals("Cart is empty.", ShadowToast.getTextOfLatestToast());

        // Idling the main looper for 100 ms lets the list load and bind its view holders before
        // they are looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView list = page.findViewById(R.id.rv);
        assertEquals(2, list.getAdapter().getItemCount());
        LinearLayout rows = null;
        // Card order is not assumed: the card whose inner layout holds three rows is a1's, and the
        // other must be a4's placeholder.
        for (int i = 0; i < 2; i++) {
            View card = list.findViewHolderForAdapterPosition(i).itemView;
            LinearLayout ll = card.findViewById(R.id.ll);
            if (ll.getChildCount() == 3) {
                rows = ll;
                assertEquals("Dr. Ayesha", ((TextView) card.findViewById(R.id.tvDoctorName)).getText().toString());
            } else {
                assertEquals("No prescribed medicines.", ((TextView) ll.getChildAt(0).findViewById(R.id.medicine_name)).getText().toString());
            }
        }
        // Rows 0 and 1 end selected and row 2, tapped twice, ends unselected, which leaves Panadol
        // and Brufen in the cart.
        for (int i : new int[] {0, 1, 2, 2}) {
            rows.getChildAt(i).findViewById(R.id.btn_chk_state).performClick();
        }
        assertEquals(2, FragPrescribedMedicine.cartItems.size());

        page.findViewById(R.id.btAddtoCart).performClick();
        Intent toCart = shadowOf(home).getNextStartedActivity();
        assertEquals(ActCart.class.getName(), toCart.getComponent().getClassName());

        // The controller is kept so the cart can be paused and resumed after the map step.
        ActivityController<ActCart> controller = Robolectric.buildActivity(ActCart.class, toCart).setup();
        ActCart cart = controller.get();
        ListView cartList = cart.findViewById(R.id.lv);
        assertEquals(2, cartList.getAdapter().getCount());
        View row = cartList.getAdapter().getView(1, null, cartList);
        assertEquals("Brufen", ((TextView) row.findViewById(R.id.medicine_name)).getText().toString());
        // The cart row shows the medicine's frequency in its generic_name view.
        assertEquals("0-0-1", ((TextView) row.findViewById(R.id.generic_name)).getText().toString());

        ShadowPlaceGeocoder.place(app, true, 24.81, 67.03);
        // place has already granted the location permissions, so this tap opens the map instead of
        // asking for them, unlike in ActCartTest.
        cart.findViewById(R.id.ivEditLoc).performClick();
        Intent toMap = shadowOf(cart).getNextStartedActivity();
        assertEquals(ActMap.class.getName(), toMap.getComponent().getClassName());
        ActMap map = Robolectric.buildActivity(ActMap.class, toMap).setup().get();
        TestStore.idle();
        map.findViewById(R.id.btConfirm).performClick();
        // The address is asserted only after pause and resume, so the cart is expected to pick up
        // the map's confirmed point on resume.
        controller.pause().resume();
        assertEquals("Clifton 24.81,67.03", ((TextView) cart.findViewById(R.id.delivery_address)).getText().toString());

        cart.findViewById(R.id.btOrder).performClick();
        TestStore.idle();
        assertTrue(cart.isFinishing());
        assertEquals("Order request sent successfully", ShadowToast.getTextOfLatestToast());
        List<DocumentSnapshot> orders = TestStore.docs("PharmacyOrders");
        assertEquals(1, orders.size());
        DocumentSnapshot order = orders.get(0);
        assertEquals(order.getId(), order.getString("id"));
        // Here order_id uses P before the number, where the photo order uses A.
        assertTrue(order.getString("order_id").matches("\\d{4}-\\d\\d-\\d\\d-P\\d+"));
        assertEquals("Clifton 24.81,67.03", order.getString("delivery_address"));
        assertEquals(24.81, (Double) ((Map<?, ?>) order.get("delivery_address_gps")).get("lat"), 1e-9);
        assertEquals("pat1", order.getString("patient_id"));
        // operation_by must carry the saved family's id.
        assertEquals("fam1", order.getString("operation_by"));
        assertEquals(0L, order.get("order_type"));
        List<Map<String, Object>> medicines = (List<Map<String, Object>>) order.get("order_medicines_map");
        assertEquals(2, medicines.size());
        assertEquals("Panadol", medicines.get(0).get("name"));
        // Each ordered medicine keeps the appointment and the patient it came from.
        assertEquals("a1", medicines.get(0).get("appointment_id"));
        assertEquals("pat1", medicines.get(1).get("patient_id"));
    }

    /**
     * Finds the check button of the first medicine row in the first card. It reads the fragment's
     * current view, so after a rebuild it returns the new button.
     */
    private static View firstMedicine(FragPrescribedMedicine tab) {
        RecyclerView list = tab.getView().findViewById(R.id.rv);
        LinearLayout rows = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll);
        return rows.getChildAt(0).findViewById(R.id.btn_chk_state);
    }

    @Test
    public void aChosenMedicineStaysChosenWhenTheListIsMadeAgain() {
        appointment("a1", "pat1", true, 1000L, medicine("Panadol", "1-0-1"), medicine("Brufen", "0-0-1"));
        ActPharmacyOrder home = Robolectric.buildActivity(ActPharmacyOrder.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        FragmentManager fragments = home.getSupportFragmentManager();
        FragPrescribedMedicine tab = (FragPrescribedMedicine) fragments.getFragments().get(0);
        // The adapter from before the rebuild is kept so it can be checked afterwards.
        RecyclerView.Adapter old = ((RecyclerView) tab.getView().findViewById(R.id.rv)).getAdapter();
        firstMedicine(tab).performClick();
        assertEquals(1, FragPrescribedMedicine.cartItems.size());

        // the tab's view is made again, as on coming back to it
        fragments.beginTransaction().detach(tab).commitNow();
        fragments.beginTransaction().attach(tab).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The old adapter must hold no items after the rebuild, so the medicines are not held
        // twice.
        assertEquals(0, old.getItemCount());
        assertEquals(R.drawable.chk_offf, shadowOf(((ImageView) firstMedicine(tab)).getDrawable()).getCreatedFromResId());
        firstMedicine(tab).performClick();
        assertTrue(FragPrescribedMedicine.cartItems.isEmpty());
    }
}
