/*
 * Binds pharmacy order summaries into list rows: name, delivery address title, amount, start and
 * end dates, order id and a status icon chosen from the order's status code. The maps arrive
 * already formatted as strings, so getView only sets text and picks the icon.
 */
package com.ralberix.virtualdoc.patient.pharmacy.orders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralberix.virtualdoc.patient.R;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderListAdapter extends BaseAdapter {

    LayoutInflater inflater;
    /**
     * Each map needs a non-null "order_status", since getView calls equalsIgnoreCase on it;
     * PharmacyOrdersFragment adds only orders whose status exists.
     */
    ArrayList<HashMap<String, String>> orders;

    public OrderListAdapter (Context context,ArrayList<HashMap<String, String>> orders){
        this.orders = orders;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final OrderViewHolder holder;

        // Views are looked up only on first inflation and then reached through the holder kept in
        // the row's tag.
        if (convertView == null) {
            holder = new OrderViewHolder();
            convertView = inflater.inflate(R.layout.item_order_pharmacy, null);

            holder.orderName = (TextView) convertView.findViewById(R.id.order_name);
            holder.deliveredTo = (TextView) convertView.findViewById(R.id.delivered_to);
            holder.amountPaid = (TextView) convertView.findViewById(R.id.ammount_paid);
            holder.startDate = (TextView) convertView.findViewById(R.id.start_date);
            holder.endDate = (TextView) convertView.findViewById(R.id.end_date);
            holder.orderId = (TextView) convertView.findViewById(R.id.order_id);
            holder.statusIcon=(ImageView) convertView.findViewById(R.id.iv_order_status);
            // The track button is hidden once per inflated row, and nothing here shows it again,
            // so recycled rows keep it hidden.
            convertView.findViewById(R.id.btn_track_order).setVisibility(View.GONE);
            RelativeLayout rowLayout =(RelativeLayout)  convertView.findViewById(R.id.rl);

            convertView.setTag(holder);
        } else {
            holder = (OrderViewHolder) convertView.getTag();
        }

        holder.orderName.setText(orders.get(position).get("order_name"));
        holder.deliveredTo.setText(orders.get(position).get("order_addres"));
        // The amount gets a " PKR" suffix; for example, "1500" is shown as "1500 PKR".
        holder.amountPaid.setText(orders.get(position).get("order_amount")+" PKR");
        holder.startDate.setText(orders.get(position).get("start_date"));
        holder.endDate.setText(orders.get(position).get("end_date"));
        holder.orderId.setText(orders.get(position).get("order_id"));
        // Status codes map to icons as follows: "0" and "1" give the delivery icon, "2" to "8" the
        // problem icon, "9" the cancelled icon and "10" the vipdelivery icon. The ifs are
        // independent, but since the values differ, at most one matches. Any other value leaves
        // the icon and its visibility as they were.
        if (orders.get(position).get("order_status").equalsIgnoreCase("0")) {
            holder.statusIcon.setImageResource(R.drawable.icn_pharmacy_delivery_icon);
            holder.statusIcon.setVisibility(View.VISIBLE);
        }
        if (orders.get(position).get("order_status").equalsIgnoreCase("1")) {
            holder.statusIcon.setImageResource(R.drawable.icn_pharmacy_delivery_icon);
            holder.statusIcon.setVisibility(View.VISIBLE);
        }
        if (orders.get(position).get("order_status").equalsIgnoreCase("2")) {
            holder.statusIcon.setImageResource(R.drawable.icn_pharmacy_order_problem);
            holder.statusIcon.setVisibility(View.VISIBLE);
        }
        if (orders.get(position).get("order_status").equalsIgnoreCase("3")) {
            holder.statusIcon.setImageResource(R.drawable.icn_pharmacy_order_problem);
            holder.statusIcon.setVisibility(View.VISIBLE);
        }
        if (orders.get(position).get("order_status").equalsIgnoreCase("4")) {
            holder.statusIcon.setImageResource(R.drawable.icn_pharmacy_order_problem);
            holder.statusIcon.setVisibility(View.VISIBLE);
        }
        if (orders.get(position).get("order_status").equalsIgnoreCase("5")) {
            holder.statusIcon.setImageResource(R.drawable.icn_pharmacy_order_problem);
            holder.statusIcon.setVisibility(View.VISIBLE);
        }
        if (orders.get(position).get("order_status").equalsIgnoreCase("6")) {
            holder.statusIcon.setImageResource(R.drawable.icn_pharmacy_order_problem);
            holder.statusIcon.setVisibility(View.VISIBLE);
        }
        if (orders.get(position).get("order_status").equalsIgnoreCase("7")) {
            holder.statusIcon.setImageResource(R.drawable.icn_pharmacy_order_problem);
            holder.statusIcon.setVisibility(View.VISIBLE);
        }
        if (orders.get(position).get("order_status").equalsIgnoreCase("8")) {
            holder.statusIcon.setImageResource(R.drawable.icn_pharmacy_order_problem);
            holder.statusIcon.setVisibility(View.VISIBLE);
        }
        if (orders.get(position).get("order_status").equalsIgnoreCase("9")) {
            holder.statusIcon.setImageResource(R.drawable.icn_pharmacy_order_cancelled_icon);
            holder.statusIcon.setVisibility(View.VISIBLE);
        }
        if (orders.get(position).get("order_status").equalsIgnoreCase("10")) {
            holder.statusIcon.setImageResource(R.drawable.icn_pharmacy_vipdelivery_icon);
            holder.statusIcon.setVisibility(View.VISIBLE);
        }

        return convertView;
    }
    /**
     * Caches a row's views and lives in the row's tag between binds.
     */
    public static class OrderViewHolder {
        protected TextView orderName;
        protected TextView deliveredTo;
        protected TextView amountPaid;
        protected TextView startDate;
        protected TextView endDate;
        protected TextView orderId;
        ImageView statusIcon;

    }
}
