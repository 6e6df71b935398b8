/*
 * Shows a patient's prescribed medicines as a list with a check icon on each row, and keeps the
 * checked ones as a cart. getView binds each row and attaches a click handler. The handler reads
 * which of four icons the row shows to decide whether to add or drop that medicine. Each change
 * rewrites the cart as JSON under "list_cart_items" in the "pharmacy_module" preferences, with "0"
 * meaning empty. The selection lives in selectedItems, whose maps hold a medicine's fields without
 * its date, so a row is matched to its cart entry by map equality.
 */
package com.ralberix.virtualdoc.patient.pharmacy.orders;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralberix.virtualdoc.patient.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

public class MedicineListAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    /**
     * Rows read by position: "name" and "prescirbed_date" fill the two text views, and the other
     * fields are copied into cart entries.
     */
    ArrayList<HashMap<String, String>> medicines;
    /**
     * Cart entries, one map per checked row with the eight keys the click handler copies. HashMap
     * equality against a row copy minus "prescirbed_date" is what links an entry back to its row.
     */
    ArrayList<HashMap<String, String>> selectedItems=new ArrayList<HashMap<String, String>>();

    public MedicineListAdapter(Context context,ArrayList<HashMap<String, String>> medicines){
        this.context=context;
        this.medicines = medicines;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return medicines.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so ids follow list order rather than the medicine.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final MedicineViewHolder holder;

        // The four views are looked up only when a row is first inflated; a recycled row reuses
        // the holder stored in its tag.
        if (convertView == null) {
            holder = new MedicineViewHolder();
            convertView = inflater.inflate(R.layout.item_medicine_pharmacy, null);

            holder.medicineName = (TextView) convertView.findViewById(R.id.medicine_name);
            holder.genericName = (TextView) convertView.findViewById(R.id.generic_name);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.btn_chk_state);
            holder.rowLayout =(RelativeLayout)  convertView.findViewById(R.id.lv_bg);

            convertView.setTag(holder);
        } else {
            holder = (MedicineViewHolder) convertView.getTag();
        }

        // Row parity picks the background and the icon pair the click handler toggles:
        // cb_check/cb_thick or cb_check_two/cb_thick_two. Both are set on every bind, because a
        // reused row still shows its earlier position's; a selected medicine shows its thick icon.
        HashMap<String, String> item = new HashMap<String, String>(medicines.get(position));
        // Removing the date leaves the same eight keys the cart entries hold, so contains compares
        // like with like. For example, a row with name, the seven other fields and a date matches
        // a cart entry made of those eight fields.
        item.remove("prescirbed_date");
        if (position % 2 == 0) {
            holder.rowLayout.setBackgroundResource(R.drawable.lv_med_frag_one);
            holder.checkIcon.setImageResource(selectedItems.contains(item) ? R.drawable.cb_thick : R.drawable.cb_check);
        } else {
            holder.rowLayout.setBackgroundResource(R.drawable.lv_med_frag_two);
            holder.checkIcon.setImageResource(selectedItems.contains(item) ? R.drawable.cb_thick_two : R.drawable.cb_check_two);
        }

        holder.medicineName.setText(medicines.get(position).get("name"));
        // The second text view shows the prescription date string, whatever its field is named.
        holder.genericName.setText(medicines.get(position).get("prescirbed_date"));

        // A fresh listener is set on every bind, so the position it captures is the row's current
        // one, not the one the recycled view was first bound to.
        holder.checkIcon.setOnClickListener(new View.OnClickListener() {
            // Toggles the row between its unselected and selected icon and keeps the cart in sync
            @Override
            public void onClick(View view) {

                ((BitmapDrawable)holder.checkIcon.getDrawable()).getBitmap();
                // The current state is read from the icon itself: the shown drawable's
                // ConstantState is compared with each of the four resources, where a thick icon
                // means selected and a check icon means not. For example, an odd row at position 3
                // showing cb_check_two reaches the last branch and becomes selected.
                if(holder.checkIcon.getDrawable().getConstantState() == context.getResources().getDrawable(R.drawable.cb_thick).getConstantState()) {
                    holder.checkIcon.setImageResource(R.drawable.cb_check);
                    removeSelected(position);
                }
                else if(holder.checkIcon.getDrawable().getConstantState() == context.getResources().getDrawable(R.drawable.cb_check).getConstantState()) {
                    holder.checkIcon.setImageResource(R.drawable.cb_thick);
                    // Copies every row field except the date, giving the key set that getView and
                    // removeSelected compare against.
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("name", medicines.get(position).get("name"));
                    map.put("pharma_id", medicines.get(position).get("pharma_id"));
                    map.put("frequency", medicines.get(position).get("frequency"));
                    map.put("duration", medicines.get(position).get("duration"));
                    map.put("appointment_id", medicines.get(position).get("appointment_id"));
                    map.put("patient_id", medicines.get(position).get("patient_id"));
                    map.put("dosage", medicines.get(position).get("dosage"));
                    map.put("type", medicines.get(position).get("type"));
                    // Every add rewrites the whole cart as one JSON array, so the stored value
                    // mirrors selectedItems after each click.
                    selectedItems.add(map);
                    SharedPreferences sharedPreferences=context.getSharedPreferences("pharmacy_module",Context.MODE_PRIVATE);
                    SharedPreferences.Editor mEditor=sharedPreferences.edit();
                    Gson gson = new Gson();
                    String json = gson.toJson(selectedItems);
                    mEditor.putString("list_cart_items",json);
                    mEditor.apply();
                }
                else if(holder.checkIcon.getDrawable().getConstantState() == context.getResources().getDrawable(R.drawable.cb_thick_two).getConstantState()) {
                    holder.checkIcon.setImageResource(R.drawable.cb_check_two);
                    removeSelected(position);
                }
                else if(holder.checkIcon.getDrawable().getConstantState() == context.getResources().getDrawable(R.drawable.cb_check_two).getConstantState()) {
                    holder.checkIcon.setImageResource(R.drawable.cb_thick_two);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("name", medicines.get(position).get("name"));
                    map.put("pharma_id", medicines.get(position).get("pharma_id"));
                    map.put("frequency", medicines.get(position).get("frequency"));
                    map.put("dosage", medicines.get(position).get("dosage"));
                    map.put("type", medicines.get(position).get("type"));
                    map.put("duration", medicines.get(position).get("duration"));
                    map.put("appointment_id", medicines.get(position).get("appointment_id"));
                    map.put("patient_id", medicines.get(position).get("patient_id"));
                    selectedItems.add(map);
                    SharedPreferences sharedPreferences=context.getSharedPreferences("pharmacy_module",Context.MODE_PRIVATE);
                    SharedPreferences.Editor mEditor=sharedPreferences.edit();
                    Gson gson = new Gson();
                    String json = gson.toJson(selectedItems);
                    mEditor.putString("list_cart_items",json);
                    mEditor.apply();
                }
            }
        });
        return convertView;
    }

    // Drops the cart entry built from this row and stores the updated cart
    private void removeSelected(int position) {
        // This rebuilds the same date-less map the add branch made. ArrayList.remove drops only
        // the first equal map, so if two rows carry identical fields, one click removes just one
        // of their two entries.
        HashMap<String, String> item = new HashMap<String, String>(medicines.get(position));
        item.remove("prescirbed_date");
        selectedItems.remove(item);
        SharedPreferences.Editor mEditor = context.getSharedPreferences("pharmacy_module", Context.MODE_PRIVATE).edit();
        // An emptied cart is stored as "0" rather than an empty JSON array, which is the value
        // MedicineListFragment's process button treats as empty.
        mEditor.putString("list_cart_items", selectedItems.isEmpty() ? "0" : new Gson().toJson(selectedItems));
        mEditor.apply();
    }

    /**
     * Holds a row's views in the row's tag between binds; genericName receives the date text.
     */
    public static class MedicineViewHolder {
        protected TextView medicineName;
        protected TextView genericName;
        ImageView checkIcon;
        RelativeLayout rowLayout;

    }
}
