/*
 * Shows a list of cart entries, each a map from string keys to values, as rows built from
 * item_cart_pharmacy. getView inflates a row only when no recycled view is passed in. It keeps the
 * row's child views in a ViewHolder stored as the view's tag, then fills the two text fields from
 * the entry's "name" and "frequency" keys.
 */
package com.ralberix.virtualdoc.patient.pharmacy.OrderCart;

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

public class CartAdapter extends BaseAdapter {
    /**
     * The list is held by reference, not copied, so changes the caller makes to this list change
     * what getCount reports.
     */
    ArrayList<HashMap<String, Object>> items;
    LayoutInflater inflater;

    public CartAdapter(Context context, ArrayList<HashMap<String, Object>> items) {

        this.items = items;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as its id.
        return i;
    }



    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        View v = convertView;
        // A null convertView means there is no row to recycle, so a new one is inflated and its
        // holder is built once. Recycled rows take the holder back from their tag.
        if (convertView == null) {

            holder = new ViewHolder();
            v = inflater.inflate(R.layout.item_cart_pharmacy, null);

            holder.medicineName = (TextView) v.findViewById(R.id.medicine_name);
            holder.genericName = (TextView) v.findViewById(R.id.generic_name);

            TextView counter = (TextView) v.findViewById(R.id.cart_pharma_count);

            holder.addButton = (ImageView) v.findViewById(R.id.btnAdd);
            holder.subButton = (ImageView) v.findViewById(R.id.btnSub);

            RelativeLayout rl = (RelativeLayout)v.findViewById(R.id.rl);

            v.setTag(holder);

        }
        else {
            holder = (ViewHolder) v.getTag();
        }

        // String.valueOf turns a missing key into the text "null". For example, an entry without
        // "frequency" shows null in the generic-name field.
        holder.medicineName.setText(String.valueOf(items.get(i).get("name")));
        holder.genericName.setText(String.valueOf(items.get(i).get("frequency")));

        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        holder.subButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        return v;
    }



    /**
     * Caches the row's child views so recycled rows skip the findViewById lookups.
     */
    public static class ViewHolder {
        protected TextView medicineName;
        protected TextView genericName;

        ImageView addButton;
        ImageView subButton;

    }
}
