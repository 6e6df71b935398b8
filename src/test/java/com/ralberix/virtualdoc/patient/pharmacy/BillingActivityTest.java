/*
 * Writes a PharmacyOrders document through Firestore and opens BillingActivity with its order_id.
 * The test checks the bill number, the medicine names one per line, the discount with its percent,
 * the delivery charge and the amount. It also checks that an order with no medicine list shows
 * empty medicine text. Before each test the collection is emptied, so each order id is written
 * fresh.
 */
package com.ralberix.virtualdoc.patient.pharmacy;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.firestore.FirebaseFirestore;
import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.TestStore;
import com.ralberix.virtualdoc.patient.pharmacy.Model.PharmacyOrderModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The bill of one pharmacy order. */
@RunWith(RobolectricTestRunner.class)
public class BillingActivityTest {

    @Before
    public void emptyOrders() {
        // Runs before each test so orders written by earlier tests cannot be read instead.
        TestStore.clear("PharmacyOrders");
    }

    /**
     * Every order gets the same fixed totals; only its id and medicine list vary.
     */
    private static BillingActivity open(String id, ArrayList<Map<String, Object>> medicines) {
        PharmacyOrderModel order = new PharmacyOrderModel();
        order.setOrder_medicines_map(medicines);
        order.setPayment_amount(1350);
        order.setDiscount_amount(100);
        order.setDiscount_per(5.0f);
        order.setDelivery_charges(150);
        order.setPayment_bill_number("995877");
        // Written through FirebaseFirestore.getInstance(), and the screen reads it back by the
        // order_id extra once setup has idled.
        FirebaseFirestore.getInstance().collection("PharmacyOrders").document(id).set(order);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BillingActivity.class).putExtra("order_id", id);
        BillingActivity screen = Robolectric.buildActivity(BillingActivity.class, intent).setup().get();
        // Idles so the order has been read and shown before the caller reads the texts.
        TestStore.idle();
        return screen;
    }

    private static String text(BillingActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheMedicinesAndTotals() {
        ArrayList<Map<String, Object>> medicines = new ArrayList<>();
        for (String name : new String[] {"Panadol 500mg", "Augmentin 625mg"}) {
            Map<String, Object> medicine = new HashMap<>();
            medicine.put("name", name);
            // A frequency is set, yet the bill text below holds names only.
            medicine.put("frequency", "1+0+1");
            medicines.add(medicine);
        }
        BillingActivity screen = open("ord1", medicines);
        assertEquals("Bill # 995877", text(screen, R.id.tvBillNumber));
        // Each name is followed by "\n", including the last.
        assertEquals("Panadol 500mg\nAugmentin 625mg\n", text(screen, R.id.tvMedicines));
        // The percent is a float, so 5.0f prints as "5.0".
        assertEquals("Discount: PKR 100 (5.0%)", text(screen, R.id.tvDiscount));
        assertEquals("Delivery charges: PKR 150", text(screen, R.id.tvDeliveryCharges));
        // The amount shown is payment_amount as stored, 1350, not recomputed from the discount and
        // delivery charge.
        assertEquals("Amount: PKR 1350", text(screen, R.id.tvAmount));

        // an order placed from a prescription image has no medicine list
        assertEquals("", text(open("ord2", null), R.id.tvMedicines));
    }
}
