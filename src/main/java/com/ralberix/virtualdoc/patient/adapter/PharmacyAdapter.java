/*
 * Shows prescribed medicines, one row per entry, with four labelled lines for name, dosage,
 * frequency and duration. Rows are inflated from item_dr_pres_med only when none is offered for
 * reuse, and their four TextViews are held in a holder kept as the row's tag. getItem and
 * getItemId return null and 0 for every position.
 */
package com.ralberix.virtualdoc.patient.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.model.PharmacyClass;

import java.util.ArrayList;

public class PharmacyAdapter extends BaseAdapter {
	
	public PharmacyAdapter(Context context, ArrayList<PharmacyClass> pharmacyItems){
		super();
		this.pharmacyItems = pharmacyItems;
		// Field initialisers run before this body, so the inflater set here is not reset by the
		// inflater=null declaration below.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	ArrayList<PharmacyClass> pharmacyItems;
	private LayoutInflater inflater=null;

	@Override
	public int getCount() {

		return pharmacyItems.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi=convertView;
		final MedicineHolder holder;
		if(convertView==null){			
			holder = new MedicineHolder();
			// The holder's fields are named differently from the view ids: frequency comes from
			// tvMedFrequency, and dosage from tvMedDosage.
			vi = inflater.inflate(R.layout.item_dr_pres_med, null);
			holder.medicineName = (TextView) vi.findViewById(R.id.tvMedName);
			holder.frequency = (TextView) vi.findViewById(R.id.tvMedFrequency);
			holder.duration = (TextView) vi.findViewById(R.id.tvDuration);
			holder.dosage = (TextView) vi.findViewById(R.id.tvMedDosage);
			vi.setTag(holder);
		}else{
			holder=(MedicineHolder)vi.getTag();
		}
		
		// Each line is a plain label followed by the value in bold, parsed as HTML. A getter that
		// returns null is rendered as the text "null" by string concatenation, for example
		// "Dosage: null".
		holder.medicineName.setText(Html.fromHtml("Medicine: <b>"+pharmacyItems.get(position).getName()+"</b>"));
		holder.dosage.setText(Html.fromHtml("Dosage: <b>"+pharmacyItems.get(position).getDosage()+"</b>"));
		holder.frequency.setText(Html.fromHtml("Frequency: <b>"+pharmacyItems.get(position).getFrequency()+"</b>"));
		holder.duration.setText(Html.fromHtml("Duration: <b>"+pharmacyItems.get(position).getDuration()+"</b>"));
				
		return vi;
	}
	
	static class MedicineHolder{
		TextView medicineName,frequency,duration,dosage;
	}
}
