/*
 * Shows the bill of one pharmacy order by reading its "PharmacyOrders" document once, turning it
 * into a PharmacyOrderModel and filling five text views in the success callback. Amounts are shown
 * in PKR as the stored numbers, with no rounding or formatting.
 */
package com.ralberix.virtualdoc.patient.pharmacy;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.ralberix.virtualdoc.patient.BasePatientActivity;
import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.pharmacy.Model.PharmacyOrderModel;

import java.util.Map;

/**
 * Shows the bill of one pharmacy order, picked by the "order_id" intent extra (the document id):
 * its medicines, discount, delivery charges, amount and bill number. An order placed from a
 * prescription image has no medicine list.
 */
public class BillingActivity extends BasePatientActivity {
    Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing);
        setupToolbar("Bill", true);

        // Declared final so the anonymous success listener can fill them after the read returns.
        final TextView billNumber = findViewById(R.id.tvBillNumber);
        final TextView medicines = findViewById(R.id.tvMedicines);
        final TextView discount = findViewById(R.id.tvDiscount);
        final TextView deliveryCharges = findViewById(R.id.tvDeliveryCharges);
        final TextView amount = findViewById(R.id.tvAmount);

        // A one-time get: changes to the order after the screen opens are not shown.
        firestoreDb.collection("PharmacyOrders").document(getIntent().getStringExtra("order_id")).get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot snapshot) {
                        // Firestore fills the model's public fields by matching document field
                        // names.
                        PharmacyOrderModel order = snapshot.toObject(PharmacyOrderModel.class);
                        billNumber.setText("Bill # " + order.payment_bill_number);
                        String lines = "";
                        if (order.order_medicines_map != null) {
                            // Each medicine map adds its "name" entry plus a newline; for two
                            // medicines named A and B the text is "A\nB\n", and a map without
                            // "name" prints null.
                            for (Map<String, Object> medicine : order.order_medicines_map) {
                                lines += medicine.get("name") + "\n";
                            }
                        }
                        medicines.setText(lines);
                        // discount_per is a float, so 10 percent shows as "10.0%", e.g. "Discount:
                        // PKR 50 (10.0%)".
                        discount.setText("Discount: PKR " + order.discount_amount + " (" + order.discount_per + "%)");
                        deliveryCharges.setText("Delivery charges: PKR " + order.delivery_charges);
                        amount.setText("Amount: PKR " + order.payment_amount);
                    }
                });
    }
}
