/*
 * Caches the views of one family-member row, which ActUserList's adapter fills with name, MR
 * number, phone, gender, age, relation and photo.
 */
package com.ralberix.virtualdoc.patient.pat;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralberix.virtualdoc.patient.R;

public class PatientViewHolder extends RecyclerView.ViewHolder {
    public TextView nameView;
    public TextView mrView;
    public TextView phoneView;
    public TextView genderView;
    public TextView ageView;
    public TextView relationView;
    public ImageView photoView;
    /**
     * Shadows the base class's itemView with the same view; ActUserList sets its row click
     * listener through this field.
     */
    public View itemView;

    public PatientViewHolder(View v) {
        super(v);
        nameView = v.findViewById(R.id.tvPatName);
        mrView = v.findViewById(R.id.tvPatMR);
        phoneView = v.findViewById(R.id.tvPhone);
        genderView = v.findViewById(R.id.tvGender);
        ageView = v.findViewById(R.id.tvAge);
        relationView = v.findViewById(R.id.tvRelationToTheSubscriber);
        photoView = v.findViewById(R.id.ivProfile);
        LinearLayout mainLayout = v.findViewById(R.id.rlMain);
        this.itemView = v;
    }
}
