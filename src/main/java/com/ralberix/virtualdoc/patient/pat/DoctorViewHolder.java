/*
 * Holds a doctor card's views: photo, rating, specialty, name, degree and fee, plus two text views
 * that act as book-later and talk-now buttons. Their click listeners are set by whichever adapter
 * binds the row, and each view is looked up once when the row is inflated.
 */
package com.ralberix.virtualdoc.patient.pat;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralberix.virtualdoc.patient.R;

public class DoctorViewHolder extends RecyclerView.ViewHolder {
    public ImageView photoView;
    public TextView ratingView;
    public TextView specView;
    public TextView nameView;
    public TextView bookLaterButton;
    public TextView talkNowButton;
    public TextView degreeView;
    public TextView feeView;

    /**
     * Shadows the base class's itemView with the same row view, so holder.itemView resolves to
     * this field.
     */
    public View itemView;

    public DoctorViewHolder(View itemView) {
        super(itemView);

        photoView = itemView.findViewById(R.id.ivDr);
        ImageView isOnlineView = itemView.findViewById(R.id.ivIsOnline);
        ratingView = itemView.findViewById(R.id.tvDrRating);
        specView = itemView.findViewById(R.id.tvDrSpec);
        nameView = itemView.findViewById(R.id.tvDrName);
        TextView queueView = itemView.findViewById(R.id.tvDrqueue);
        LinearLayout mainLayout = itemView.findViewById(R.id.rlMain);
        bookLaterButton = itemView.findViewById(R.id.tvBookLater);
        talkNowButton = itemView.findViewById(R.id.tvTalkNow);
        degreeView = itemView.findViewById(R.id.tvDrDegree);
        feeView = itemView.findViewById(R.id.tvFee);
        this.itemView = itemView;
    }
}
