/*
 * Sets up a screen with two NumberPicker widgets from the activity_main_number_picker layout and
 * uses the layout's toolbar as the action bar. The horizontal picker's current value is shown once
 * in a short toast, and the picker is then disabled. The vertical picker is styled and given the
 * range 0 to 59 with a starting value of 3. It wraps, so scrolling past either end continues from
 * the other, and a click listener and a value-change listener are attached to it.
 */
package com.ralberix.virtualdoc.patient.numberpicker;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.ralberix.virtualdoc.patient.R;
import com.shawnlin.numberpicker.NumberPicker;

public class MainActivity extends AppCompatActivity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_number_picker);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        NumberPicker numberPicker = (NumberPicker) findViewById(R.id.number_picker);
        NumberPicker horizontalNumberPicker = (NumberPicker) findViewById(R.id.horizontal_number_picker);

        // The value is read before setEnabled(false), so it reflects whatever the layout or widget
        // defaults set; appending "" turns the int into the toast text.
        Toast.makeText(this, horizontalNumberPicker.getValue() + "",Toast.LENGTH_SHORT).show();
        horizontalNumberPicker.setEnabled(false);

        // Attributes
        numberPicker.setDividerColor(ContextCompat.getColor(this, R.color.colorPrimary));
        numberPicker.setDividerColorResource(R.color.colorPrimary);
        numberPicker.setFormatter(getString(R.string.number_picker_formatter));
        numberPicker.setFormatter(R.string.number_picker_formatter);
        numberPicker.setSelectedTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        numberPicker.setSelectedTextColorResource(R.color.colorPrimary);
        numberPicker.setSelectedTextSize(getResources().getDimension(R.dimen.selected_text_size));
        numberPicker.setSelectedTextSize(R.dimen.selected_text_size);
        numberPicker.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        numberPicker.setTextColorResource(R.color.colorPrimary);
        numberPicker.setTextSize(getResources().getDimension(R.dimen.text_size));
        numberPicker.setTextSize(R.dimen.text_size);
        numberPicker.setTypeface(Typeface.create(getString(R.string.roboto_light), Typeface.NORMAL));
        numberPicker.setTypeface(getString(R.string.roboto_light), Typeface.NORMAL);
        numberPicker.setTypeface(getString(R.string.roboto_light));
        numberPicker.setTypeface(R.string.roboto_light, Typeface.NORMAL);
        numberPicker.setTypeface(R.string.roboto_light);

        // Properties
        numberPicker.setMaxValue(59);
        numberPicker.setMinValue(0);
        numberPicker.setValue(3);
        numberPicker.setFadingEdgeEnabled(true);
        numberPicker.setScrollerEnabled(true);
        numberPicker.setWrapSelectorWheel(true);

        // Listeners
        numberPicker.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
            }
        });

        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            }
        });
    }
}
