/*
 * Checks the older pharmacy home. It has two tabs, and its orders tab lists only the saved
 * patient's orders, newest first, with amount and status icon. A touch on a row starts order
 * tracking, and the camera menu item picks a gallery image and passes it to the photo-order
 * screen. Orders are seeded straight into TestStore by the order helper, and each step reads the
 * next intent the activity started.
 */
package com.ralberix.virtualdoc.patient.pharmacy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.TestStore;
import com.ralberix.virtualdoc.patient.extras.AppUtils;
import com.ralberix.virtualdoc.patient.model.FS_Patient;
import com.ralberix.virtualdoc.patient.pharmacy.OrderCart.PharmacyMain_CartImage;
import com.ralberix.virtualdoc.patient.pharmacy_u.TrackOrder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** The older pharmacy home and its orders list. */
@RunWith(RobolectricTestRunner.class)
public class PharmacyMainTest {

    /**
     * Seeds one PharmacyOrders document under docId with a fixed title, an amount of 1250 and
     * fixed start and end times. Only the patient, order id, sort time and status vary between
     * calls.
     */
    private static void order(String docId, String patientId, String orderId, long datetime, long status) {
        Map<String, Object> o = new HashMap<>();
        o.put("patient_id", patientId);
        o.put("order_id", orderId);
        o.put("delivery_address_title", "Home");
        o.put("payment_amount", 1250L);
        o.put("order_status", status);
        o.put("order_start_time", 86400000L);
        o.put("order_end_time", 86400000L);
        o.put("datetime", datetime);
        TestStore.put("PharmacyOrders", docId, o);
    }

    @Test
    public void showsBothTabsListsOrdersNewestFirstAndOpensTrackingAndThePhotoOrder() {
        Application app = RuntimeEnvironment.getApplication();
        TestStore.clear("appointment", "PharmacyOrders");
        FS_Patient patient = new FS_Patient();
        patient.id = "pat1";
        AppUtils.savePatient(app, patient);
        // d3 belongs to another patient, so two rows are expected. d2 has the larger datetime
        // (2000), so it comes first, with status 9.
        order("d1", "pat1", "2024-01-01-P1", 1000L, 0L);
        order("d2", "pat1", "2024-01-02-P2", 2000L, 9L);
        order("d3", "other", "2024-01-03-P3", 3000L, 0L);

        PharmacyMain home = Robolectric.buildActivity(PharmacyMain.class).setup().get();
        TabLayout tabs = home.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Prescribed Medicine", tabs.getTabAt(0).getText().toString());
        assertEquals("Orders", tabs.getTabAt(1).getText().toString());

        ViewPager pager = home.findViewById(R.id.viewpager);
        // Moving to the second page lets its fragment lay out the orders list before it is read.
        pager.setCurrentItem(1);
        TestStore.idle();
        ListView orders = pager.findViewById(R.id.order_list_view);
        assertEquals(2, orders.getAdapter().getCount());
        View newest = orders.getAdapter().getView(0, null, orders);
        assertEquals("2024-01-02-P2", ((TextView) newest.findViewById(R.id.order_name)).getText().toString());
        assertEquals("1250 PKR", ((TextView) newest.findViewById(R.id.ammount_paid)).getText().toString());
        // Status 9 is expected to show the cancelled icon on the row.
        assertEquals(R.drawable.icn_pharmacy_order_cancelled_icon,
                shadowOf(((android.widget.ImageView) newest.findViewById(R.id.iv_order_status)).getDrawable()).getCreatedFromResId());

        // a tap on the row, as a finger gives it
        View row = orders.getChildAt(0);
        // The track button is hidden on this row, so tracking has to come from a tap on the row
        // itself.
        assertEquals(View.GONE, row.findViewById(R.id.btn_track_order).getVisibility());
        // Both events hit the same point just inside the first row, with the up 10 ms after the
        // down. ListView posts its item click, so the looper is idled before reading the started
        // activity.
        orders.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, row.getTop() + 1, 0));
        orders.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, row.getTop() + 1, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent track = shadowOf(home).getNextStartedActivity();
        assertEquals(TrackOrder.class.getName(), track.getComponent().getClassName());
        // The extra carries the document id d2, not the value of the order_id field.
        assertEquals("d2", track.getStringExtra("order_id"));

        // The menu handler is called directly with the camera item's id; no toolbar tap is needed.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.app_bar_camera));
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        Uri photo = Uri.parse("file:///tmp/prescription.png");
        // Delivering RESULT_OK with a data Uri must start the photo-order screen, with that Uri as
        // a string in the path extra.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        Intent cartImage = shadowOf(home).getNextStartedActivity();
        assertEquals(PharmacyMain_CartImage.class.getName(), cartImage.getComponent().getClassName());
        assertEquals(photo.toString(), cartImage.getStringExtra("path"));
    }
}
