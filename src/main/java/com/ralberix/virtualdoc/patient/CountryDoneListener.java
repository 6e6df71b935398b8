package com.ralberix.virtualdoc.patient;

import android.content.DialogInterface;

class CountryDoneListener implements DialogInterface.OnClickListener{
    /**
     * <p>This implementation writes the selected country
     * into the picker's EditText and closes the dialog.
     *
     * @see DialogInterface.OnClickListener
     */

    final CountryPicker picker;
    CountryDoneListener(CountryPicker picker) {
        this.picker = picker;
    }

    /**
     * Uses the index last stored by the select listener. It is 0 when Done is pressed without a
     * tap, which gives the first country.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        picker.text.setText(picker.activity.countries[picker.activity.countryIndex]);
        dialog.dismiss();
    }
}
