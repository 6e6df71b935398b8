/*
 * Caches an appointment row's date, doctor name, status and doctor specialty views, so an adapter
 * can fill them for each item without looking them up again.
 */
package com.ralberix.virtualdoc.patient.pat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralberix.virtualdoc.patient.R;

public class ActionViewHolder extends RecyclerView.ViewHolder {
    public TextView appDateView;
    public TextView doctorNameView;
    public TextView statusView;
    /**
     * Shadows RecyclerView.ViewHolder's own itemView; after the constructor, both refer to the
     * same row view.
     */
    public View itemView;
    public TextView doctorSpecView;

    public ActionViewHolder(View itemView) {
        super(itemView);
        appDateView = (TextView) itemView.findViewById(R.id.tvAppDate);
        doctorNameView = (TextView) itemView.findViewById(R.id.tvDoctorName);
        statusView = (TextView) itemView.findViewById(R.id.tvStatus);
        ImageView photoView = (ImageView) itemView.findViewById(R.id.ivDoctor);
        doctorSpecView = (TextView) itemView.findViewById(R.id.tvDoctorSpec);
        this.itemView = itemView;
    }
}
