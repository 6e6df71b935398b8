/*
 * Caches a time slot row's time range text and its book text view, looking both up once per
 * inflated row so an adapter can fill them directly.
 */
package com.ralberix.virtualdoc.patient.pat;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralberix.virtualdoc.patient.R;

public class TimeSlotViewHolder extends RecyclerView.ViewHolder {
    public TextView timeRangeView;
    public TextView bookView;

    public TimeSlotViewHolder(View itemView) {
        super(itemView);
        bookView = itemView.findViewById(R.id.tvBook);
        timeRangeView = itemView.findViewById(R.id.tvTimeToFrom);
        LinearLayout mainLayout = itemView.findViewById(R.id.rlMain);
    }
}
