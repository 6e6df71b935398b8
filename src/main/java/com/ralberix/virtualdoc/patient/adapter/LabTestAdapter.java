/*
 * Lists lab tests, one row per entry, each showing only the test name in bold. Rows come from
 * item_dr_pres_lab and cache their one TextView in a holder tag, so reused rows skip the lookup.
 * getItem and getItemId return null and 0 for every position, so callers work with the list they
 * passed in.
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
import com.ralberix.virtualdoc.patient.model.LabTestClass;

import java.util.ArrayList;

public class LabTestAdapter extends BaseAdapter {
	
	public LabTestAdapter(Context context, ArrayList<LabTestClass> labTests){
		super();
		this.labTests = labTests;
		// Instance field initialisers such as inflater=null run before this body, even though they
		// appear below it, so this assignment is the one that remains.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	ArrayList<LabTestClass> labTests;
	private LayoutInflater inflater=null;

	@Override
	public int getCount() {

		return labTests.size();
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
		final LabTestHolder holder;
		if(convertView==null){			
			holder = new LabTestHolder();
			vi = inflater.inflate(R.layout.item_dr_pres_lab, null);
			holder.labTestName = (TextView) vi.findViewById(R.id.tvLabTestName);
			vi.setTag(holder);
		}else{
			holder=(LabTestHolder)vi.getTag();
		}
		
		// The name is put into HTML before parsing, so markup in the name is read as tags; a name
		// such as "A<i>B" shows B in italics.
		holder.labTestName.setText(Html.fromHtml("<b>"+labTests.get(position).getName()+"</b>"));
		return vi;
	}
	
	static class LabTestHolder{
		TextView labTestName;
	}
}
