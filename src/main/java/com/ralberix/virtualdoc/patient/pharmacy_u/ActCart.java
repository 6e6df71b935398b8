/*
 * Shows the medicines held in FragPrescribedMedicine.cartItems, takes a delivery pin chosen on the
 * map screen, and writes one pharmacy order document to Firestore. The pin is shared through the
 * static MapFragment.lastGeoPoint and MapFragment.lastAddress. onResume copies that address into
 * the address field each time the user returns from ActMap. The order button checks both the
 * address text and the geopoint before placeOrder reads them. After a successful write the
 * activity finishes.
 */
package com.ralberix.virtualdoc.patient.pharmacy_u;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

import com.ralberix.virtualdoc.patient.BasePatientActivity;
import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.extras.AppUtils;
import com.ralberix.virtualdoc.patient.map.ActMap;
import com.ralberix.virtualdoc.patient.map.MapFragment;
import com.ralberix.virtualdoc.patient.pharmacy.Model.PharmacyOrderModel;
import com.ralberix.virtualdoc.patient.pharmacy.PharmacyMain;
import com.ralberix.virtualdoc.patient.pharmacy_u.adapter.CartAdapter;
import com.ralberix.virtualdoc.patient.pharmacy_u.frag.FragPrescribedMedicine;
import com.google.firebase.firestore.FirebaseFirestore;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import pub.devrel.easypermissions.EasyPermissions;

public class ActCart extends BasePatientActivity {

    ListView cartList;
    CartAdapter cartAdapter;
    Button orderButton;
    EditText deliveryAddress;
    ImageView editLocationButton;
    /**
     * Holds the activity itself, so the anonymous listeners and the Firestore callback can use it
     * as a Context without writing ActCart.this.
     */
    Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_cart);
        setupToolbar("Order Placement", true);


        cartList = findViewById(R.id.lv);
        orderButton = findViewById(R.id.btOrder);
        deliveryAddress = findViewById(R.id.delivery_address);
        editLocationButton = findViewById(R.id.ivEditLoc);
        // Called right after setContentView, so this is null when no view has focus yet, and
        // hiding the keyboard is then skipped.
        View view = this.getCurrentFocus();

        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        editLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both coarse and fine location must already be granted before the map opens;
                // otherwise this click only asks for them with request code 100.
                if (EasyPermissions.hasPermissions(ActCart.this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    startActivity(new Intent(context, ActMap.class));
                } else {
                    // No permission.
                    // Get permission
                    EasyPermissions.requestPermissions(ActCart.this, "You do not have location permission", 100, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
                }


            }
        });

        orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text typed by hand is not enough: lastGeoPoint must also be set, because
                // placeOrder reads its latitude and longitude with no null check of its own.
                if (deliveryAddress.getText().toString().length() != 0 && MapFragment.lastGeoPoint != null) {
                    placeOrder();
                }else {
                    AppUtils.showAlertDialog(context, "Alert", "Please select pin location to deliver your order");
                }
            }
        });

        setupCartList();
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // The address is only refreshed when a pin exists, and a null lastAddress becomes an
            // empty string rather than the text null; any exception here is swallowed.
            if (MapFragment.lastGeoPoint != null) {
                deliveryAddress.setText(MapFragment.lastAddress != null ? MapFragment.lastAddress : "");
            }
        } catch (Exception e) {
        }

    }

    private void placeOrder() {

        Date currentTime = Calendar.getInstance().getTime();

        // The pattern ends with a dash, so the order id reads as the date, a dash, P, then the
        // number.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-");

        Random random = new SecureRandom();

        // nextInt(99999999) returns 0 to 99999998 with no zero padding, so the length varies; a
        // draw of 42 gives a suffix of P42.
        String num =""+random.nextInt(99999999);

        String orderid = dateFormat.format(currentTime)+"P" + num;




        // The stored coordinates come only from the map pin, never from the text in the address
        // field.
        Map<String,Object> addressMap =  new HashMap();
        addressMap.put("lng",MapFragment.lastGeoPoint.getLongitude());
        addressMap.put("lat",MapFragment.lastGeoPoint.getLatitude());




        // document() with no path only generates a new id locally; the same id is used below as
        // the write target and as the model's id, so the record's id matches its document key.
        String dId = FirebaseFirestore.getInstance().collection("PharmacyOrders").document().getId();

        PharmacyOrderModel pharmacyOrderModel = new PharmacyOrderModel();
        pharmacyOrderModel.setOrder_id(dId);
        pharmacyOrderModel.setOrder_name("");
        pharmacyOrderModel.setOrder_id(orderid);
        pharmacyOrderModel.setOrder_start_time(System.currentTimeMillis());
        pharmacyOrderModel.setOrder_end_time(System.currentTimeMillis());
        // The medicines are the same static cart list that setupCartList hands to the adapter.
        pharmacyOrderModel.setOrder_medicines_map(FragPrescribedMedicine.cartItems);
        pharmacyOrderModel.setOrder_type(0);
        pharmacyOrderModel.setOrder_status(0);
        pharmacyOrderModel.setImage_url(null);
        pharmacyOrderModel.setImage_name(null);
        pharmacyOrderModel.setDelivery_status(0);
        pharmacyOrderModel.setDelivery_by(null);
        pharmacyOrderModel.setDelivery_address_title("Home");
        pharmacyOrderModel.setDelivery_address(MapFragment.lastAddress);
        pharmacyOrderModel.setDelivery_address_gps(addressMap);
        pharmacyOrderModel.setPayment_type(0);
        pharmacyOrderModel.setPayment_amount(0);
        pharmacyOrderModel.setPayment_bill_number("995877");
        pharmacyOrderModel.setPayment_status(0);
        pharmacyOrderModel.setDatetime(System.currentTimeMillis());
        // The patient is loaded from the context twice, and its id fills both the added-by field
        // and the patient id.
        pharmacyOrderModel.setOrder_addedby(AppUtils.loadPatient(context).id);
        pharmacyOrderModel.setOrder_approvedby(null);
        pharmacyOrderModel.setPatient_id(AppUtils.loadPatient(context).id);
        pharmacyOrderModel.setDoctor_id(PharmacyMain.cartDoctorId);
        pharmacyOrderModel.setMetadata(null);
        pharmacyOrderModel.setCancel_reason(null);
        pharmacyOrderModel.setCanceled_by(null);
        pharmacyOrderModel.setAttempt_number(0);
        pharmacyOrderModel.setRefund_status(0);
        pharmacyOrderModel.setRefund_amount(null);
        pharmacyOrderModel.setDiscount_per(0.0f);
        pharmacyOrderModel.setDiscount_amount(0);
        pharmacyOrderModel.setDelivery_charges(0);
        pharmacyOrderModel.setOrder_rating(0);
        pharmacyOrderModel.setId(dId);
        // The operator is the family record loaded from the application, not the patient loaded
        // above.
        pharmacyOrderModel.setOperation_by(AppUtils.loadFamily(getApplication()).id);

        try {
            // set writes the whole model under dId. The try only catches exceptions thrown while
            // the write is started; failures of the write itself arrive in onFailure.
            FirebaseFirestore.getInstance().collection("PharmacyOrders")
                    .document(dId)
                    .set(pharmacyOrderModel)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            // A completed but unsuccessful task does nothing here; its message is
                            // shown by the failure listener.
                            if (task.isSuccessful()) {
                                finish();
                                Toast.makeText(context, "Order request sent successfully", Toast.LENGTH_SHORT).show();
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

    private void setupCartList() {
        try {

            // Any exception while building the adapter is swallowed, so the list stays empty
            // rather than the screen failing.
            cartAdapter = new CartAdapter(context, FragPrescribedMedicine.cartItems);

            cartList.setAdapter(cartAdapter);
        }catch (Exception e){}
    }
}
