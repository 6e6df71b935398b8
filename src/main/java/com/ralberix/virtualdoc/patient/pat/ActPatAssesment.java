/*
 * Screen where a patient enters an assessment for an appointment passed in through the intent:
 * complaint, blood pressure, glucose, oxygen saturation, temperature, height and weight. It then
 * saves the assessment to Firestore. onCreate binds the fields, attaches unit-conversion watchers,
 * then fills the form from the appointment, so the prefill itself fires those conversions.
 * Kilograms and pounds, and centimetres and feet-plus-inches, convert both ways; Celsius converts
 * only to Fahrenheit. Three focus flags decide which side of each pair drives the other, so the
 * watchers do not rewrite each other endlessly. Submitting copies the form back into the
 * appointment, updates the Firestore document and, on success, mirrors the values into
 * ActPatWaiting.currentAppointment and closes.
 */
package com.ralberix.virtualdoc.patient.pat;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ralberix.virtualdoc.patient.BasePatientActivity;
import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.extras.InputRangeFilter;
import com.ralberix.virtualdoc.patient.extras.ProgressHud;
import com.ralberix.virtualdoc.patient.model.FS_Appointment;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.FirebaseFirestore;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class ActPatAssesment extends BasePatientActivity
{

	// private vars
	EditText complaint,oxygenSaturation,systolic,diastolic,glucoseFasting,glucoseNonFasting,weightKg,weightPound,
			heightCm,heightInch,heightFeet,temperatureCelsius,temperatureFahrenheit;
	Button submitButton;
	
	
	
	FS_Appointment appointment;
	Context context=this;

	FirebaseFirestore firestore=FirebaseFirestore.getInstance();

	/**
	 * Each flag is true while the driving field of its pair (weightKg, heightCm,
	 * temperatureCelsius) has focus; the watchers read it to choose the conversion direction.
	 */
	boolean weightFocused=false;
	boolean heightFocused=false;
	boolean temperatureFocused=false;


//////////////////////////////////////////////////////////////////////////////////////////////////
																//private methods
//////////////////////////////////////////////////////////////////////////////////////////////////
	private void populateFields(FS_Appointment appointment)
	{
		// Fills each field from the stored strings, leaving empty values empty. It runs after the
		// watchers are attached and with all focus flags false, so each setText on a pound, feet
		// or inch field also fires that field's reverse watcher.
		complaint.setText(appointment.patComplaint.trim().length()==0? "":appointment.patComplaint);

		try
		{
			// Blood pressure is stored as systolic / diastolic, e.g. "120 / 80" splits into 120
			// and 80. A value without the separator throws at index 1, leaving systolic set and
			// diastolic untouched.
			systolic.setText(appointment.patBP.split(" / ")[0].trim());
			diastolic.setText(appointment.patBP.split(" / ")[1].trim());
		}
		catch (Exception e)
		{

		}


		glucoseFasting.setText(appointment.patGVFasting.trim().length()==0? "":appointment.patGVFasting);

		glucoseNonFasting.setText(appointment.patGVRandom.trim().length()==0? "":appointment.patGVRandom);

		//height
		if (appointment.patHeight.trim().length()==0)
		{
			// With no stored height, centimetres and feet stay blank and inches show 0.
			heightCm.setText("");
			heightFeet.setText("");
			heightInch.setText("0");
		}

		else
		{

			try
			{
				Float height=Float.parseFloat(appointment.patHeight.trim());

				// Height is stored in centimetres. Feet are the whole part of cm/30.48 and inches
				// are the remainder times 12, to two decimals: 170 gives 5.577 ft, so feet 5 and
				// inches 0.577*12 = 6.93. The ".##" pattern has no minimum integer digit, so a
				// remainder under one inch prints like ".5".
				Float feetF=(float) (height/30.48);
				int feetI= (int) (height/30.48);
				DecimalFormat df=new DecimalFormat(".##", new DecimalFormatSymbols(Locale.US));
				String inchAsString=df.format((feetF-feetI)*12);




				// Setting feet and inches fires their watchers, which rewrite heightCm from them,
				// e.g. 5 ft 6.93 in gives 66.93*2.54 = 170.00.
				heightCm.setText(""+height);
				heightFeet.setText(""+feetI);
				heightInch.setText(""+inchAsString);
			}
			catch (Exception e)
			{
				heightCm.setText("");
				heightFeet.setText("");
				heightInch.setText("");
				Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
			}

		}




		oxygenSaturation.setText(appointment.patOxS.trim().length()==0? "":appointment.patOxS);


		//temperature
		if (appointment.patTemp.trim().length()==0)
		{
			temperatureCelsius.setText("");
			temperatureFahrenheit.setText("");
		}
		else
		{

			try
			{
				Float tempInCelsius=Float.parseFloat(appointment.patTemp.trim());
				// Temperature is stored in Celsius; Fahrenheit is derived as 1.8*C+32 to one
				// decimal, e.g. 37 gives 98.6.
				String tempFar = String.format("%.1f",(1.8*tempInCelsius)+32);


				temperatureCelsius.setText(""+tempInCelsius);
				temperatureFahrenheit.setText(""+tempFar);
			}
			catch (Exception e)
			{
				temperatureCelsius.setText("");
				temperatureFahrenheit.setText("");
			}


		}


		//weight
		if (appointment.patWeight.trim().length()==0)
		{
			weightKg.setText("");
			weightPound.setText("");

		}
		else
		{
			try
			{
				Float weightKgf=Float.parseFloat(appointment.patWeight.trim());
				// Weight is stored in kilograms and pounds use the factor 2.2, e.g. 70 gives
				// 154.00. Setting weightPound while weightFocused is false fires the pound
				// watcher, which writes 154.00/2.2 = 70.00 back into weightKg.
				String poundWeightAsString= String.format(Locale.US, "%.2f", weightKgf * 2.2);

				weightKg.setText(""+weightKgf);
				weightPound.setText(""+poundWeightAsString);

			}
			catch (Exception e)
			{
				Toast.makeText(context, "", Toast.LENGTH_SHORT).show();

			}
		}


	}
	private void attachHeightListeners()
	{
		// The feet and inch fields show 0 when empty and unfocused. Focusing clears a lone 0 so
		// typing does not append to it, and leaving the field empty puts the 0 back so the other
		// field's watcher can still parse it.
		heightFeet.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus)
			{
				if (hasFocus)
				{

					if (heightFeet.getText().toString().equals("0"))
					{
						heightFeet.setText("");
					}

				}
				else
				{
					if (heightFeet.getText().toString().length()==0)
					{
						heightFeet.setText("0");
					}
				}
			}
		});

		heightInch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus)
			{

				if (hasFocus)
				{

					if (heightInch.getText().toString().equals("0"))
					{
						heightInch.setText("");
					}

				}
				else
				{
					if (heightInch.getText().toString().length()==0)
					{
						heightInch.setText("0");
					}
				}

			}
		});
		// heightCm clears "0" or "0.00" on focus and restores "0.00" when left empty. It also sets
		// heightFocused, marking centimetres as the driving field.
		heightCm.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus)
			{

				if (hasFocus)
				{
					heightFocused=true;

					if (heightCm.getText().toString().equals("0"))
					{
						heightCm.setText("");
					}

					if (heightCm.getText().toString().equals("0.00"))
					{
						heightCm.setText("");
					}

				}
				else
				{
					heightFocused=false;

					if (heightCm.getText().toString().length()==0)
					{
						heightCm.setText("0.00");
					}

				}

			}
		});

		// Converts centimetres to feet and inches only while heightCm has focus, using the same
		// split as populateFields; an empty cm field resets both to 0. Writing feet and inches
		// fires their watchers, but those skip because heightFocused is true, so nothing flows
		// back into cm.
		heightCm.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
			{

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
			{
				try
				{
					if (heightFocused)
					{

						if (heightCm.getText().toString().length()==0)
						{
							heightFeet.setText("0");
							heightInch.setText("0");
						}
						else
						{
							Float heightF=Float.parseFloat(heightCm.getText().toString().trim());

							Float feetF=(float) (heightF/30.48);
							int feetI= (int) (heightF/30.48);
							DecimalFormat df=new DecimalFormat(".##", new DecimalFormatSymbols(Locale.US));
							String inchAsString=df.format((feetF-feetI)*12);



							heightFeet.setText(""+feetI);
							heightInch.setText(inchAsString);

						}



					}
				}
				catch (Exception e)
				{

				}



			}

			@Override
			public void afterTextChanged(Editable editable)
			{

			}
		});

		// Converts feet plus inches to centimetres only while heightCm is not focused. Total
		// inches = 12*feet + inches, times 2.54, to two decimals, e.g. 5 and 7 give 170.18. An
		// empty or unparsable companion field throws and the update is dropped.
		heightInch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
			{

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
			{
				try
				{
					if (!heightFocused)
					{

						if (heightInch.getText().toString().length()!=0)
						{
							float feetInFloat=Float.parseFloat(heightFeet.getText().toString().trim());
							float inchInFloat=Float.parseFloat(heightInch.getText().toString().trim());
							float heightInInch=(12*feetInFloat)+(inchInFloat);
							double heightInCM=2.54*heightInInch;
							String heightInCMAsString=String.format(Locale.US, "%.2f", heightInCM );
							heightCm.setText(heightInCMAsString);
						}




					}
				}
				catch (Exception e)
				{

				}
			}

			@Override
			public void afterTextChanged(Editable editable)
			{

			}
		});
		// Mirrors the inch watcher but is fired by the feet field. Both need the other field to
		// hold a number, which the focus listeners keep at 0 rather than empty.
		heightFeet.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
			{

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
			{
				try
				{
					if (!heightFocused)
					{
						if (heightFeet.getText().toString().length()!=0)
						{
							float feetInFloat=Float.parseFloat(heightFeet.getText().toString().trim());
							float inchInFloat=Float.parseFloat(heightInch.getText().toString().trim());
							float heightInInch=(12*feetInFloat)+(inchInFloat);
							double heightInCM=2.54*heightInInch;




							String heightInCMAsString=String.format(Locale.US, "%.2f", heightInCM );
							heightCm.setText(heightInCMAsString);
						}


					}
				}
				catch (Exception e)
				{

				}
			}

			@Override
			public void afterTextChanged(Editable editable)
			{


			}
		});

	}
	private void attachTemperatureListeners()
	{
		// Only Celsius is watched, so typing in the Fahrenheit field never changes Celsius.
		temperatureCelsius.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus)
			{
				temperatureFocused=hasFocus;

			}
		});

		temperatureCelsius.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
			{

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
			{
				try
				{
					// Converts only while Celsius has focus; an empty Celsius field shows
					// Fahrenheit as 0.
					if (temperatureFocused)
					{

						if (temperatureCelsius.getText().toString().length()==0)
						{
							temperatureFahrenheit.setText("0");
						}
						else
						{
							temperatureFahrenheit.setText(String.format("%.1f",1.8*Float.parseFloat(temperatureCelsius.getText().toString().trim())+32));
						}




					}
				}
				catch (Exception e)
				{

				}
			}

			@Override
			public void afterTextChanged(Editable editable)
			{

			}
		});

	}
	private void attachWeightListeners()
	{
		// weightFocused marks kilograms as the driving field; when it is false, pounds drive
		// instead.
		weightKg.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus)
			{
				weightFocused=hasFocus;
			}

		});
		weightKg.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
			{


			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
			{
				try
				{
					// Converts kilograms to pounds only while weightKg has focus, so the pound
					// watcher, which needs weightFocused false, does not write back.
					if (weightFocused)
					{
						if (weightKg.getText().toString().length()==0)
						{
							weightPound.setText("0");
						}
						else
						{
							weightPound.setText(String.format(Locale.US, "%.2f",Float.parseFloat(weightKg.getText().toString().trim())*2.2));
						}
					}
				}
				catch (Exception e)
				{

				}
			}

			@Override
			public void afterTextChanged(Editable editable)
			{

			}
		});

		weightPound.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
			{

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
			{
				try
				{
					// Converts pounds to kilograms whenever weightKg is not focused, including
					// during setText calls made by code. For example, 154 gives 70.00, and an
					// empty field sets kilograms to 0.
					if (!weightFocused)
					{
						if (weightPound.getText().toString().length()==0)
						{
							weightKg.setText("0");
						}
						else
						{
							weightKg.setText(String.format(Locale.US, "%.2f",Float.parseFloat(weightPound.getText().toString().trim())/2.2));
						}


					}
				}
				catch (Exception e)
				{

				}

			}

			@Override
			public void afterTextChanged(Editable editable)
			{

			}
		});
	}
	private void submitAssessment()
	{
		// The progress overlay stays up until one of the Firestore listeners hides it.
		ProgressHud.showProgress(context, "Please wait", true);



		// An empty Celsius field is saved as 0.
		if (temperatureCelsius.getText().toString().length()==0)
		{
			temperatureCelsius.setText("0");
		}

		appointment.patComplaint=complaint.getText().toString().trim();
		// Rebuilds blood pressure with the same " / " separator that populateFields splits on.
		appointment.patBP=systolic.getText().toString()+" / "+diastolic.getText().toString();
		appointment.patGVFasting=glucoseFasting.getText().toString().trim();
		appointment.patGVRandom=glucoseNonFasting.getText().toString().trim();
		appointment.patOxS=oxygenSaturation.getText().toString().trim();
		appointment.patTemp=temperatureCelsius.getText().toString().trim();
		appointment.patHeight=heightCm.getText().toString().trim();
		appointment.patWeight=weightKg.getText().toString().trim();




		// Updates only these eight fields of the document named by appointment.id in the
		// appointment collection; the document's other fields keep their values.
		firestore.collection("appointment").document(appointment.id).update(

				 "patComplaint",appointment.patComplaint,
				 "patBP",appointment.patBP,
				 "patGVFasting",appointment.patGVFasting,
				 "patGVRandom",appointment.patGVRandom,
				 "patOxS",appointment.patOxS,
				 "patTemp",appointment.patTemp,
				 "patHeight",appointment.patHeight,
				 "patWeight",appointment.patWeight


		).addOnSuccessListener(new OnSuccessListener<Void>() {
			@Override
			public void onSuccess(Void aVoid)
			{
				Toast.makeText(context, "Assessment added successfully.", Toast.LENGTH_SHORT).show();

				ProgressHud.hideProgress();

				// Copies the saved values into the static ActPatWaiting.currentAppointment before
				// finish, so that shared object matches what was written.
				ActPatWaiting.currentAppointment.patComplaint=appointment.patComplaint;
				ActPatWaiting.currentAppointment.patBP=appointment.patBP;
				ActPatWaiting.currentAppointment.patGVFasting=appointment.patGVFasting;
				ActPatWaiting.currentAppointment.patGVRandom=appointment.patGVRandom;
				ActPatWaiting.currentAppointment.patOxS=appointment.patOxS;
				ActPatWaiting.currentAppointment.patTemp=appointment.patTemp;
				ActPatWaiting.currentAppointment.patHeight=appointment.patHeight;
				ActPatWaiting.currentAppointment.patWeight=appointment.patWeight;

				finish();

			}
		})
		.addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(Exception e)
			{
				// On failure the screen stays open with the entered values, and the error message
				// is shown.
				ProgressHud.hideProgress();
				Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}

//////////////////////////////////////////////////////////////////////////////////////////////////
																	//overriding methods
//////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// FLAG_SECURE keeps this window out of screenshots and screen recordings.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.act_pat_assesment);
		setupToolbar("Assessment",true);


		try
		{
			// The appointment comes from the intent extra Key_appointment; a failed cast is
			// swallowed and leaves it null.
			appointment= (FS_Appointment) getIntent().getSerializableExtra("Key_appointment");
		}
		catch (Exception e){}

		complaint= (EditText) findViewById(R.id.etComplaint);
		glucoseFasting= (EditText) findViewById(R.id.etGVFasting);
		glucoseNonFasting= (EditText) findViewById(R.id.etGVNonFasting);
		oxygenSaturation= (EditText) findViewById(R.id.etOxS);
		systolic = (EditText) findViewById(R.id.etSys);
		diastolic = (EditText) findViewById(R.id.etDia);


		//vitals editTexts
		weightKg= (EditText) findViewById(R.id.etWeightKg);
		weightPound= (EditText) findViewById(R.id.etWeightPound);

		heightCm = (EditText) findViewById(R.id.etHeightCM);
		heightInch = (EditText) findViewById(R.id.etHeightInch);
		heightFeet = (EditText) findViewById(R.id.etHeightFt);

		temperatureFahrenheit= (EditText) findViewById(R.id.etTemperatureFahrenheit);
		temperatureCelsius= (EditText) findViewById(R.id.etTemperatureCelsius);

		// Listeners are attached before populateFields runs, so the prefill goes through the
		// conversion watchers.
		attachWeightListeners();
		attachHeightListeners();
		attachTemperatureListeners();


		// Both glucose fields get an InputRangeFilter with the bounds 1 and 600.
		glucoseFasting.setFilters(new InputFilter[]{new InputRangeFilter("1", "600")});
		glucoseNonFasting.setFilters(new InputFilter[]{new InputRangeFilter("1", "600")});




		submitButton=(Button) findViewById(R.id.btSubmit);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				submitAssessment();
			}
		});


		// This must run last: it needs every field bound and, with the listeners attached,
		// triggers the conversions traced in populateFields.
		populateFields(appointment);


	}
	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		final int itemId = item.getItemId();
		// The toolbar's up button acts like back; super is still called afterwards and its result
		// returned.
		if(itemId == android.R.id.home)
		{
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

}
