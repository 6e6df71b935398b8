/*
 * Row holder for ActUpcomingAppointments, keeping the doctor name, specialty, payment status and
 * date-time views that its adapter fills.
 */
package com.ralberix.virtualdoc.patient.pat;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralberix.virtualdoc.patient.R;

class DoctorAppointmentViewHolder extends RecyclerView.ViewHolder {
    public TextView designationView;
    public TextView doctorNameView;
    public TextView paymentStatusView;
    public TextView dateTimeView;
    /**
     * Package-private; the adapter sets the row's click listener on this container, so a tap
     * anywhere in it opens the waiting screen.
     */
    LinearLayout containerLayout;

    public DoctorAppointmentViewHolder(View itemView) {
        super(itemView);
        designationView = itemView.findViewById(R.id.tvDoctorDesignation);
        doctorNameView = itemView.findViewById(R.id.tvDoctorName);
        paymentStatusView = itemView.findViewById(R.id.tvPaymentStatus);
        dateTimeView = itemView.findViewById(R.id.tvDateTime);
        containerLayout = itemView.findViewById(R.id.llMain);
    }
}
