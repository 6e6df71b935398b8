/*
 * Caches a schedule slot row's views: week day, time range, total, available and booked slot
 * counts, and a book-now text view that binding code fills. Each view is looked up once when the
 * row is inflated.
 */
package com.ralberix.virtualdoc.patient.pat;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralberix.virtualdoc.patient.R;

public class SlotViewHolder extends RecyclerView.ViewHolder {
    public TextView weekDayView;
    public TextView timeRangeView;
    public TextView totalSlotsView;
    public TextView availableSlotsView;
    public TextView bookedSlotsView;
    public TextView bookNowView;

    public SlotViewHolder(View itemView) {
        super(itemView);
        weekDayView = itemView.findViewById(R.id.tvWeekDay);
        // The time range view has the id tvToFrom in the row layout.
        timeRangeView = itemView.findViewById(R.id.tvToFrom);
        totalSlotsView = itemView.findViewById(R.id.tvTotalSlots);
        availableSlotsView = itemView.findViewById(R.id.tvAvailableSlots);
        bookedSlotsView = itemView.findViewById(R.id.tvBookedSlots);
        bookNowView = itemView.findViewById(R.id.tvBookNow);
        LinearLayout mainLayout = itemView.findViewById(R.id.rlMain);
    }
}
