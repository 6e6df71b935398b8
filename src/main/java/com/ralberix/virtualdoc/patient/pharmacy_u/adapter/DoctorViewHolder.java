/*
 * Caches a doctor row's name, specialty, appointment date and time views and its container, looked
 * up once per inflated view so a RecyclerView adapter can bind rows without repeated findViewById
 * calls.
 */
package com.ralberix.virtualdoc.patient.pharmacy_u.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralberix.virtualdoc.patient.R;

public class DoctorViewHolder extends RecyclerView.ViewHolder {

    public TextView doctorName,doctorSpecialty ,appointmentDateTime;
    public LinearLayout container;

    public DoctorViewHolder(View itemView) {
        super(itemView);

        doctorName = itemView.findViewById(R.id.tvDoctorName);
        doctorSpecialty = itemView.findViewById(R.id.tvDoctorSpec);
        appointmentDateTime = itemView.findViewById(R.id.tvAppDateAndTime);
        container = itemView.findViewById(R.id.ll);

        ImageView doctorImage = itemView.findViewById(R.id.ivDoctor);
    }

}
