/*
 * Supplies speciality records to a grid, one cell per record with its name and an image that
 * Picasso loads from the trimmed imageURL behind a placeholder. Cells are inflated from
 * item_grid_speciality only when none is offered for reuse, and their two views are cached in a
 * holder kept as the cell's tag. Unlike the list version, getItem returns the record at the
 * position, while getItemId is 0 for every position.
 */
package com.ralberix.virtualdoc.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.model.DrSpecialityClass;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class GridSpecialityAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private List<DrSpecialityClass> specialities;

	public GridSpecialityAdapter(Context context, List<DrSpecialityClass> specialities) {
		this.inflater = LayoutInflater.from(context);
		this.specialities = specialities;
	}
	
	@Override
	public int getCount() {
		return specialities.size();
	}

	@Override
	public DrSpecialityClass getItem(int i) {
		// Throws IndexOutOfBoundsException for a position outside the list, as List.get does.
		return specialities.get(i);
	}

	@Override
	public long getItemId(int i) {
		// This adapter does not support stable ids.
		return 0;
	}
		
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi=convertView;
		final GridSpecialityHolder holder;
		if(convertView==null){			
			holder = new GridSpecialityHolder();
			vi = inflater.inflate(R.layout.item_grid_speciality, null);
			holder.name = (TextView)vi.findViewById(R.id.tvName);
			holder.image = (ImageView)vi.findViewById(R.id.iv);
			vi.setTag(holder);
		}else{
			holder=(GridSpecialityHolder)vi.getTag();
		}
		holder.name.setText(specialities.get(position).getName());
		
		// Any exception while building the request is swallowed, for example the
		// NullPointerException from trim() on a null imageURL; the name is still set, and a
		// recycled cell keeps whatever image it showed before.
		try {
			RequestCreator requestCreator = Picasso.get().load(specialities.get(position).imageURL.trim());
			// The placeholder is shown from the moment into() is called until the download
			// finishes.
			requestCreator.placeholder(R.drawable.placeholder_specialty);
			requestCreator.into(holder.image);
			
		} catch (Exception ignored) {
		}
		
		return vi;
	}
	
	static class GridSpecialityHolder{
		TextView name;
		ImageView image;
	}

}
