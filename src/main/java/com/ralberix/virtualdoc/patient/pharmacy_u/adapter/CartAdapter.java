/*
 * Binds each cart entry, a map keyed by strings, to an item_cart_pharmacy row showing its name and
 * frequency. Rows are recycled through a ViewHolder kept in each view's tag, so the lookups by id
 * happen only when a row is first inflated.
 */
package com.ralberix.virtualdoc.patient.pharmacy_u.adapter;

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
import java.util.Map;

public class CartAdapter extends BaseAdapter {

    /**
     * The caller's list reference is stored, so changes to it appear after notifyDataSetChanged.
     */
    ArrayList<Map<String,Object>> items;
    LayoutInflater inflater;

    public CartAdapter(Context context, ArrayList<Map<String,Object>> items) {

        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not stay with an entry when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        ViewHolder vh;

        // A new row is inflated without a parent, and its holder is saved in the tag so recycled
        // rows skip the lookups.
        if (convertView == null) {

            vh = new ViewHolder();


            convertView = inflater.inflate(R.layout.item_cart_pharmacy, null);



            vh.medicineName = convertView.findViewById(R.id.medicine_name);
            vh.genericName = convertView.findViewById(R.id.generic_name);

            TextView count = convertView.findViewById(R.id.cart_pharma_count);

            vh.addButton = convertView.findViewById(R.id.btnAdd);
            vh.subButton = convertView.findViewById(R.id.btnSub);

            RelativeLayout rl = convertView.findViewById(R.id.rl);

            convertView.setTag(vh);

        } else {

            vh = (ViewHolder) convertView.getTag();

        }

        // String.valueOf turns a missing name key into the text null rather than throwing.
        vh.medicineName.setText(String.valueOf(items.get(position).get("name")));
        // The generic-name view displays the entry's frequency value.
        vh.genericName.setText(String.valueOf(items.get(position).get("frequency")));


        // Listeners are set again on every bind, so the buttons of a recycled row refer to the
        // current position.
        vh.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });

        vh.subButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });






        return convertView;
    }


    /**
     * Caches the two text views and the two buttons of one row.
     */
    public static class ViewHolder {
        protected TextView medicineName,genericName;
        ImageView addButton, subButton;

    }

}
