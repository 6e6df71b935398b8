/*
 * Lets the patient place a pharmacy order from cart items handed over as JSON. onCreate decodes
 * the items, shows them through CartAdapter and reads the device position once, storing address,
 * latitude and longitude in fields; placeOrder later reads these fields, builds a
 * PharmacyOrderModel and writes it under a fresh "PharmacyOrders" id. The screen closes only when
 * the write succeeds; on failure it stays open with the error shown, and each new tap builds a new
 * order with a new id.
 */
package com.ralberix.virtualdoc.patient.pharmacy.OrderCart;

import android.content.Context;
import android.location.Address;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralberix.virtualdoc.patient.BasePatientActivity;
import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.extras.AppUtils;
import com.ralberix.virtualdoc.patient.map.LocationService;
import com.ralberix.virtualdoc.patient.pharmacy.Model.PharmacyOrderModel;
import com.ralberix.virtualdoc.patient.pharmacy.PharmacyMain;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Older cart: lists the medicines passed as the "list_cart_items" JSON and stores them as a
 * pharmacy order (order_type 0) like ActCart's, delivered to the device's position.
 */
public class PharmacyMain_Cart extends BasePatientActivity {
    Context context = this;

    /**
     * Gson decodes JSON numbers inside these Object maps as Double, so numbers are stored that way
     * in the order.
     */
    ArrayList<HashMap<String, Object>> items;
    /**
     * Stays null when no location or no address was found, and the order is then saved with a null
     * address.
     */
    String address;
    /**
     * Stay 0.0 when the location is unavailable, and the order then carries 0,0 as its position.
     */
    double latitude, longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pharmacy_main_cart);
        setupToolbar("Order Placement", true);

        // The TypeToken keeps the generic list-of-maps type, which a plain class literal cannot
        // express.
        items = new Gson().fromJson(getIntent().getStringExtra("list_cart_items"),
                new TypeToken<ArrayList<HashMap<String, Object>>>() {}.getType());
        ListView cartList = findViewById(R.id.lv);
        cartList.setAdapter(new CartAdapter(context, items));

        LocationService locationTracker = new LocationService(context);
        // Checked once at creation; turning GPS on from the dialog does not refill the fields on
        // this screen.
        if (locationTracker.isLocationAvailable()) {
            latitude = locationTracker.getLatitude();
            longitude = locationTracker.getLongitude();
            Address found = locationTracker.getAddress(context, latitude, longitude);
            if (found != null) {
                // Only the first address line is kept and shown.
                address = found.getAddressLine(0);
                ((TextView) findViewById(R.id.delivery_address)).setText(address);
            }
        } else {
            locationTracker.showGpsSettingsDialog();
        }

        Button orderButton = findViewById(R.id.btOrder);
        orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placeOrder();
            }
        });
    }

    private void placeOrder() {
        Map<String, Object> addressMap = new HashMap<>();
        addressMap.put("lng", longitude);
        addressMap.put("lat", latitude);
        // Generates a new id locally without writing; it serves as both the document key and the
        // model's id.
        String dId = FirebaseFirestore.getInstance().collection("PharmacyOrders").document().getId();

        PharmacyOrderModel pharmacyOrderModel = new PharmacyOrderModel();
        pharmacyOrderModel.setId(dId);
        // nextInt(99999999) yields 0 to 99999998 with no padding, so a random 4217 makes the code
        // end in "-P4217".
        pharmacyOrderModel.setOrder_id(new SimpleDateFormat("yyyy-MM-dd-").format(new Date()) + "P" + new SecureRandom().nextInt(99999999));
        pharmacyOrderModel.setOrder_name("");
        // Start and end time are set to the moment of placing.
        pharmacyOrderModel.setOrder_start_time(System.currentTimeMillis());
        pharmacyOrderModel.setOrder_end_time(System.currentTimeMillis());
        // The items are copied into a new list of the model's element type.
        pharmacyOrderModel.setOrder_medicines_map(new ArrayList<Map<String, Object>>(items));
        pharmacyOrderModel.setOrder_type(0);
        pharmacyOrderModel.setDelivery_address_title("Home");
        pharmacyOrderModel.setDelivery_address(address);
        pharmacyOrderModel.setDelivery_address_gps(addressMap);
        pharmacyOrderModel.setDatetime(System.currentTimeMillis());
        pharmacyOrderModel.setOrder_addedby(AppUtils.loadPatient(context).id);
        pharmacyOrderModel.setPatient_id(AppUtils.loadPatient(context).id);
        // Read from a static field of PharmacyMain, so it holds whatever that screen last stored.
        pharmacyOrderModel.setDoctor_id(PharmacyMain.doctorId);
        pharmacyOrderModel.setOperation_by(AppUtils.loadFamily(getApplication()).id);

        FirebaseFirestore.getInstance().collection("PharmacyOrders")
                .document(dId)
                .set(pharmacyOrderModel)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        // finish() comes before the toast, but the toast still shows because it
                        // uses the application's window, not this screen's.
                        if (task.isSuccessful()) {
                            finish();
                            Toast.makeText(context, "Order request sent successfully", Toast.LENGTH_SHORT).show();
                        } else {
                            // The long toast shows the Firestore error message, and the screen
                            // stays open so the user can tap again.
                            Toast.makeText(context, task.getException().getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }
}
