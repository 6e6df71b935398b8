/*
 * Lists the current patient's pharmacy orders, newest first, and opens TrackOrder for a tapped
 * order. loadOrders reads the PharmacyOrders collection in Firestore, turns each document that has
 * a status into a map of display strings, and hands the list to OrderListAdapter. The item click
 * listener reads the same orders field to find the tapped document's id.
 */
package com.ralberix.virtualdoc.patient.pharmacy.orders;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.extras.AppUtils;
import com.ralberix.virtualdoc.patient.pharmacy_u.TrackOrder;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class PharmacyOrdersFragment extends Fragment {

    ListView orderListView;

    OrderListAdapter orderAdapter;

    /**
     * Replaced by a new list on each load. The click listener reads this field at click time, so
     * it indexes the list the current adapter shows.
     */
    ArrayList<HashMap<String, String>> orders = new ArrayList<HashMap<String, String>>();

    public PharmacyOrdersFragment() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_order_list, container, false);

        orderListView = (ListView) rootView.findViewById(R.id.order_list_view);
        orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent trackOrder = new Intent(getActivity(), TrackOrder.class);
                // The position indexes orders because the adapter was built on this same list in
                // the same order. The extra carries the Firestore document id.
                trackOrder.putExtra("order_id", String.valueOf(orders.get(i).get("order_id")));
                startActivity(trackOrder);
            }
        });

        loadOrders();

        return rootView;
    }

    public void loadOrders() {

        // Filters by the stored patient's id and sorts by datetime, newest first.
        FirebaseFirestore.getInstance()
                .collection("PharmacyOrders")
                .whereEqualTo("patient_id", AppUtils.loadPatient(getContext()).id)
                .orderBy("datetime", Query.Direction.DESCENDING)
                .get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot orders_snap) {
                        orders = new ArrayList<>();
                        orderListView.deferNotifyDataSetChanged();
                        // Makes the list redraw its current rows before the rebuilt data is
                        // attached.
                        orderListView.invalidateViews();
                        for(int i=0;i<orders_snap.size();i++) {
                            // Documents without order_status are skipped, which keeps
                            // OrderListAdapter's status checks from reading a null.
                            if(orders_snap.getDocuments().get(i).get("order_status")!=null) {
                                SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy");
                                HashMap<String, String> map = new HashMap<String, String>();
                                // order_start_time and order_end_time are read as epoch
                                // milliseconds through their text, so a non-numeric value throws
                                // NumberFormatException. The pattern gives a short weekday, the
                                // day without a leading zero, a short month and a four-digit year
                                // in the device's time zone.
                                map.put("start_date", String.valueOf(sdf.format(new Date(Long.parseLong(String.valueOf(orders_snap.getDocuments().get(i).get("order_start_time")))))));
                                map.put("end_date", String.valueOf(sdf.format(new Date(Long.parseLong(String.valueOf(orders_snap.getDocuments().get(i).get("order_end_time")))))));
                                // The order_id field doubles as the row's title, while the map's
                                // "order_id" key gets the document id.
                                map.put("order_name", String.valueOf(orders_snap.getDocuments().get(i).get("order_id"))); //order_name
                                map.put("order_addres", String.valueOf(orders_snap.getDocuments().get(i).get("delivery_address_title"))); //order_addres
                                map.put("order_amount", String.valueOf(orders_snap.getDocuments().get(i).get("payment_amount"))); //order_amount
                                map.put("order_status", String.valueOf(orders_snap.getDocuments().get(i).get("order_status")));
                                map.put("order_id",String.valueOf(orders_snap.getDocuments().get(i).getId()));
                                orders.add(map);
                                orderAdapter = new OrderListAdapter(getActivity(), orders);
                            }
                        }
                        // The adapter attached here is the one built after the last kept document,
                        // and it wraps the full orders list.
                        orderListView.setAdapter(orderAdapter);
                    }
                });
    }

}
