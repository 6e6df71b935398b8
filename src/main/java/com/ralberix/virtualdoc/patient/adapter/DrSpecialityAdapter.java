/*
 * Supplies a list of speciality records to an AdapterView, one row per record, showing the
 * record's name and an image that Glide fetches from its imageURL. getView inflates
 * item_dr_speciality only when no row is offered for reuse, and keeps the two child views in a
 * holder stored as the row's tag, so recycled rows skip findViewById. getCount follows the list's
 * current size, while getItem and getItemId return null and 0 for any position.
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
import com.ralberix.virtualdoc.patient.extras.ImageLoadListener;
import com.ralberix.virtualdoc.patient.model.DrSpecialityClass;

import java.util.List;

public class DrSpecialityAdapter extends BaseAdapter{

	List<DrSpecialityClass> specialities;
	private LayoutInflater inflater=null;
	private Context context;

	public DrSpecialityAdapter(Context context, List<DrSpecialityClass> specialities) {
		this.context=context;
		this.specialities = specialities;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return specialities.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Always null, so a click listener that asks the adapter for the item gets nothing and
		// must read the record from the list it passed in.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi=convertView;
		final DrSpecialityHolder holder;
		// A null convertView means there is no row to reuse; a non-null one already carries a
		// holder from an earlier pass through this branch.
		if(convertView==null){			
			holder = new DrSpecialityHolder();
			vi = inflater.inflate(R.layout.item_dr_speciality, null);
			holder.name = (TextView)vi.findViewById(R.id.tvName);
			holder.image = (ImageView)vi.findViewById(R.id.iv);
			vi.setTag(holder);
		}else{
			holder=(DrSpecialityHolder)vi.getTag();
		}
		holder.name.setText(specialities.get(position).getName());
		// A new Glide request is built on each call, so a recycled row is loaded again from the
		// current record's imageURL; centerCrop, a thumbnail at half the target size and the
		// ImageLoadListener are set before into() starts it.
		com.bumptech.glide.RequestBuilder<android.graphics.drawable.Drawable> requestBuilder1 = com.bumptech.glide.Glide.with(context)
				.load(specialities.get(position).imageURL);
		requestBuilder1.centerCrop();
		requestBuilder1.thumbnail(0.5F);
		requestBuilder1.listener(new ImageLoadListener(context));
		requestBuilder1.into(holder.image);
		return vi;
	}

	static class DrSpecialityHolder{
		TextView name;
		ImageView image;
	}
}
