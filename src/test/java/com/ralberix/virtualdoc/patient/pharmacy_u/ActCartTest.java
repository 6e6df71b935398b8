/*
 * Checks the newer cart's guards. One medicine sits in the shared cart list, and the map's static
 * pin and address are reset. The edit-location button must ask for permissions before opening the
 * map. The order button must refuse while the pin is missing or the address is empty, and it must
 * write nothing to PharmacyOrders.
 */
package com.ralberix.virtualdoc.patient.pharmacy_u;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.google.firebase.firestore.GeoPoint;
import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.TestStore;
import com.ralberix.virtualdoc.patient.map.MapFragment;
import com.ralberix.virtualdoc.patient.pharmacy_u.frag.FragPrescribedMedicine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The cart refuses an order without a delivery point, and asks for location permission first. */
@RunWith(RobolectricTestRunner.class)
public class ActCartTest {

    @Test
    public void orderWithoutAddressOrPinIsRefusedAndMapNeedsPermission() {
        TestStore.clear("PharmacyOrders");
        // cartItems and the MapFragment fields are static and outlive a single test, so they are
        // reset before the cart is built.
        FragPrescribedMedicine.cartItems.clear();
        FragPrescribedMedicine.cartItems.add(ActPharmacyOrderTest.medicine("Panadol", "1-0-1"));
        MapFragment.lastGeoPoint = null;
        MapFragment.lastAddress = "";

        ActCart cart = Robolectric.buildActivity(ActCart.class).setup().get();
        cart.findViewById(R.id.ivEditLoc).performClick();
        // not the map: the permission request (code 100) comes first
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(cart).getNextStartedActivity().getAction());
        // Request code 100 is what the activity receives back with the permission result.
        assertEquals(100, shadowOf(cart).getLastRequestedPermission().requestCode);

        cart.findViewById(R.id.btOrder).performClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("Please select pin location to deliver your order",
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // Dismissing this alert means the later isShowing check can only pass if a new refusal
        // dialog is shown.
        alert.dismiss();

        // a typed address alone is not enough: the pin is what the order needs
        ((TextView) cart.findViewById(R.id.delivery_address)).setText("Saddar, Karachi");
        cart.findViewById(R.id.btOrder).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // and a pin with an empty address is refused too
        MapFragment.lastGeoPoint = new GeoPoint(24.86, 67.01);
        ((TextView) cart.findViewById(R.id.delivery_address)).setText("");
        cart.findViewById(R.id.btOrder).performClick();
        // Idling gives any queued store write a chance to run, so the empty collection shows that
        // none was made.
        TestStore.idle();
        assertFalse(cart.isFinishing());
        assertTrue(TestStore.docs("PharmacyOrders").isEmpty());
    }
}
