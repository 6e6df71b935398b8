/*
 * Lists radiology tests as bold names, one row per entry, using the same item_dr_pres_lab layout
 * and tvLabTestName view as the lab test list. A holder kept as the row's tag saves the view
 * lookup on reused rows. getItem and getItemId return null and 0 for every position.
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
import com.ralberix.virtualdoc.patient.model.RadiologyTestClass;

import java.util.ArrayList;

public class RadiologyTestAdapter extends BaseAdapter {
	
	public RadiologyTestAdapter(Context context, ArrayList<RadiologyTestClass> radiologyTests){
		super();
		this.radiologyTests = radiologyTests;
		// This runs after the inflater=null initialiser below, so the inflater set here remains.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	ArrayList<RadiologyTestClass> radiologyTests;
	private LayoutInflater inflater=null;

	@Override
	public int getCount() {

		return radiologyTests.size();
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
		final RadiologyTestHolder holder;
		if(convertView==null){			
			holder = new RadiologyTestHolder();
			// Reuses the lab test row layout, so any change to item_dr_pres_lab also changes this
			// list.
			vi = inflater.inflate(R.layout.item_dr_pres_lab, null);
			holder.testName = (TextView) vi.findViewById(R.id.tvLabTestName);
			vi.setTag(holder);
		}else{
			holder=(RadiologyTestHolder)vi.getTag();
		}
		
		// The name is parsed as HTML inside <b>, so tags in a test name are rendered rather than
		// shown as text.
		holder.testName.setText(Html.fromHtml("<b>"+radiologyTests.get(position).getName()+"</b>"));
		return vi;
	}
	
	static class RadiologyTestHolder{
		TextView testName;
	}
}
