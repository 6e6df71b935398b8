/*
 * Caches the views of one order row: text fields for name, delivery, amount paid, start and end
 * dates, order id and an extra label, plus a status icon and a track-order button. They are looked
 * up once per inflated row so a RecyclerView adapter can bind them directly.
 */
package com.ralberix.virtualdoc.patient.pharmacy_u.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralberix.virtualdoc.patient.R;

public class OrderViewHolder extends RecyclerView.ViewHolder {
    /**
     * This field has the same name as RecyclerView.ViewHolder's own itemView, so inside this class
     * the name refers to this one.
     */
    public View itemView;
    public TextView orderName,deliveredTo,amountPaid,startDate,endDate,orderId,extraLabel;
    public ImageView statusIcon;
    public Button trackOrderButton;

    public OrderViewHolder(View itemView) {
        super(itemView);

        orderName = itemView.findViewById(R.id.order_name);

        deliveredTo = itemView.findViewById(R.id.delivered_to);
        amountPaid = itemView.findViewById(R.id.ammount_paid);
        startDate = itemView.findViewById(R.id.start_date);
        endDate = itemView.findViewById(R.id.end_date);
        orderId = itemView.findViewById(R.id.order_id);
        statusIcon = itemView.findViewById(R.id.iv_order_status);
        trackOrderButton = itemView.findViewById(R.id.btn_track_order);

        extraLabel =itemView.findViewById(R.id.two);

        RelativeLayout rl = itemView.findViewById(R.id.rl);

        // It is set to the same view passed to super, so both fields point at one row.
        this.itemView = itemView;
    }
}
