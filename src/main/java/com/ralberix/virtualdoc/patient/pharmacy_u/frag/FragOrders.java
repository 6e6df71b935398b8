/*
 * Shows the signed-in patient's pharmacy orders as a live list, newest first. loadOrders builds a
 * Firestore query on PharmacyOrders filtered by patient_id and sorted by datetime, and wraps it in
 * a FirestoreRecyclerAdapter that maps each document to a PharmacyOrderModel bound into an
 * OrderViewHolder. onCreateView sets up the RecyclerView before calling loadOrders, and
 * onDestroyView stops the adapter's listener. Tapping a row's status icon or track button opens
 * another activity, with the order's payment id or order id in the Intent.
 */
package com.ralberix.virtualdoc.patient.pharmacy_u.frag;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralberix.virtualdoc.patient.BasePatientFragment;
import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.extras.AppUtils;
import com.ralberix.virtualdoc.patient.pat.ActPayNow;
import com.ralberix.virtualdoc.patient.pharmacy.Model.PharmacyOrderModel;
import com.ralberix.virtualdoc.patient.pharmacy_u.TrackOrder;
import com.ralberix.virtualdoc.patient.pharmacy_u.adapter.OrderViewHolder;
import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Query;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FragOrders extends BasePatientFragment {

    /**
     * Shared by loadOrders, which creates and starts it, and onDestroyView, which stops it, so
     * onDestroyView depends on loadOrders having run from onCreateView first.
     */
    private FirestoreRecyclerAdapter ordersAdapter;
    RecyclerView ordersRecyclerView;
    /**
     * Formats as abbreviated weekday, unpadded day of month, abbreviated month and four-digit
     * year, in the device's default locale.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, d MMM yyyy");

    private void loadOrders() {
        // The patient id is read through getContext(), so this must run while the fragment is
        // attached; descending order on datetime puts the most recent order at the top.
        Query query = firestoreDb.collection("PharmacyOrders").whereEqualTo("patient_id", AppUtils.loadPatient(getContext()).id).orderBy("datetime", Query.Direction.DESCENDING);

        com.firebase.ui.firestore.FirestoreRecyclerOptions.Builder builder = new com.firebase.ui.firestore.FirestoreRecyclerOptions.Builder();
        // Each snapshot in the result is converted to a PharmacyOrderModel before it reaches
        // onBindViewHolder.
        builder.setQuery(query, PharmacyOrderModel.class);
        com.firebase.ui.firestore.FirestoreRecyclerOptions options = builder.build();

        ordersAdapter = new FirestoreRecyclerAdapter<PharmacyOrderModel, OrderViewHolder>(options) {
            @Override
            protected void onBindViewHolder(OrderViewHolder holder, final int position, final PharmacyOrderModel order) {
                try
                {
                    holder.orderName.setText(order.order_name);
                    holder.deliveredTo.setText(order.delivery_address);

                    // The amount is joined to the currency with no space, so a payment_amount of
                    // 1500 shows as "1500PKR".
                    holder.amountPaid.setText(order.payment_amount+"PKR");
                    // The times are treated as epoch milliseconds; if a value's text is not a
                    // whole number, parseLong throws and the catch below skips every later field
                    // of this row.
                    holder.startDate.setText(String.valueOf(dateFormat.format(new Date(Long.parseLong(String.valueOf(order.order_start_time))))));
                    holder.endDate.setText(String.valueOf(dateFormat.format(new Date(Long.parseLong(String.valueOf(order.order_end_time))))));
                    holder.orderId.setText(order.id);
                    // Holders are recycled and only status 1 sets a new listener, so this keeps a
                    // pay-now click from a previous row off every other status.
                    holder.statusIcon.setOnClickListener(null);

                    // End date and its label appear only from status 7 upward: status 6 leaves
                    // them INVISIBLE, which still reserves their space, and 7 shows them.
                    if(order.order_status>=7)
                    {
                        holder.endDate.setVisibility(View.VISIBLE);
                        holder.extraLabel.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        holder.endDate.setVisibility(View.INVISIBLE);
                        holder.extraLabel.setVisibility(View.INVISIBLE);
                    }

                    // Each status from 0 to 10 sets its own icon: 0 pending, 1 pay now, 2 through
                    // 9 paid, 10 refund. The checks are separate ifs, but one value can match at
                    // most one.
                    if (order.order_status == 0)
                    {
                        holder.statusIcon.setImageResource(R.drawable.btn_pending_r);
                        holder.statusIcon.setVisibility(View.VISIBLE);
                    }
                    if (order.order_status == 1)
                    {
                        holder.statusIcon.setImageResource(R.drawable.btn_paynow_r);
                        holder.statusIcon.setVisibility(View.VISIBLE);
                        holder.statusIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The payment id goes to ActPayNow under the key "KeyId"; order is
                                // the final bind parameter, so the click uses this row's order.
                                Intent intent = new Intent(FragOrders.this.getActivity(), ActPayNow.class);
                                intent.putExtra("KeyId",order.payment_id);
                                startActivity(intent);
                            }
                        });
                    }
                    if (order.order_status == 2)
                    {
                        holder.statusIcon.setImageResource(R.drawable.btn_paid_r);
                        holder.statusIcon.setVisibility(View.VISIBLE);
                    }
                    if (order.order_status == 3)
                    {
                        holder.statusIcon.setImageResource(R.drawable.btn_paid_r);
                        holder.statusIcon.setVisibility(View.VISIBLE);
                    }
                    if (order.order_status == 4)
                    {
                        holder.statusIcon.setImageResource(R.drawable.btn_paid_r);
                        holder.statusIcon.setVisibility(View.VISIBLE);
                    }
                    if (order.order_status == 5)
                    {
                        holder.statusIcon.setImageResource(R.drawable.btn_paid_r);
                        holder.statusIcon.setVisibility(View.VISIBLE);
                    }
                    if (order.order_status == 6)
                    {
                        holder.statusIcon.setImageResource(R.drawable.btn_paid_r);
                        holder.statusIcon.setVisibility(View.VISIBLE);
                    }
                    if (order.order_status == 7)
                    {
                        holder.statusIcon.setImageResource(R.drawable.btn_paid_r);
                        holder.statusIcon.setVisibility(View.VISIBLE);
                    }
                    if (order.order_status == 8)
                    {
                        holder.statusIcon.setImageResource(R.drawable.btn_paid_r);
                        holder.statusIcon.setVisibility(View.VISIBLE);
                    }
                    if (order.order_status == 9)
                    {
                        holder.statusIcon.setImageResource(R.drawable.btn_paid_r);
                        holder.statusIcon.setVisibility(View.VISIBLE);
                    }
                    if (order.order_status == 10)
                    {
                        holder.statusIcon.setImageResource(R.drawable.btn_refund_r);
                        holder.statusIcon.setVisibility(View.VISIBLE);
                    }
                }
                catch (Exception e)
                {
                    // rows with malformed data are left partly bound
                }

                // Set outside the try block, so the track button is wired with this row's order id
                // even when binding above threw.
                holder.trackOrderButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(FragOrders.this.getActivity(), TrackOrder.class);
                        intent.putExtra("order_id", order.id);
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onError(FirebaseFirestoreException e) {

            }

            @Override
            public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Inflating against the parent with attachToRoot false gives the row the parent's
                // layout params and leaves adding it to the RecyclerView.
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_pharmacy, parent, false);
                return new OrderViewHolder(view);
            }
        };
        ordersAdapter.notifyDataSetChanged();
        ordersRecyclerView.setAdapter(ordersAdapter);
        // Starts the Firestore snapshot listener; rows are then added, changed and removed as
        // matching documents change.
        ordersAdapter.startListening();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain a RecyclerView with id rv, which loadOrders fills.
        View root = inflater.inflate(R.layout.frag_dr_queue, container, false);
        ordersRecyclerView = root.findViewById(R.id.rv);

        LinearLayoutManager llm = new LinearLayoutManager(getContext().getApplicationContext());
        ordersRecyclerView.setLayoutManager(llm);
        ordersRecyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());

        // Called after the layout manager is set, because loadOrders attaches the adapter to
        // ordersRecyclerView.
        loadOrders();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The live query ends with its view; a view made again starts its own.
        ordersAdapter.stopListening();
    }
}
