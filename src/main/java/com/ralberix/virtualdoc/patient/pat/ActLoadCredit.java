/*
 * Collects card details for loading credit, shows a card-brand icon as the number is typed, and
 * checks field lengths before reading the patient's Firestore record. onCreate fills cardPatterns
 * in the same order as cardIconResIds, so a match at index i selects icon i. The text watcher
 * applies these patterns as the number changes. The submit button runs a chain of length checks,
 * and the first one that fails is reported in a Snackbar. Only when every check passes does
 * submitPayment fetch the patient document keyed by the saved patient id.
 */
package com.ralberix.virtualdoc.patient.pat;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralberix.virtualdoc.patient.BasePatientActivity;
import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.extras.AppUtils;
import com.ralberix.virtualdoc.patient.model.FS_Patient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;

public class ActLoadCredit extends BasePatientActivity {

    EditText cardNumberField, expiryField,cvvField, nameOnCardField, amountField;
    Button submitButton;
    ImageView cardIconView;
    /**
     * The order must match cardPatterns: visa, mastercard, discover, amex. Pattern i picks icon i.
     */
    Integer[] cardIconResIds = new Integer[]{R.drawable.bt_ic_visa, R.drawable.bt_ic_mastercard, R.drawable.bt_ic_discover, R.drawable.bt_ic_amex};
    ArrayList<String> cardPatterns = new ArrayList<>();
    private Context context = this;

    /**
     * Reads the patient document whose id comes from the locally saved patient. On success the
     * snapshot is mapped to FS_Patient. On failure a short toast asks the user to try again.
     */
    private void submitPayment() {

        FirebaseFirestore.getInstance().collection("patient").document(AppUtils.loadPatient(context).id).get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        FS_Patient fs_patient = documentSnapshot.toObject(FS_Patient.class);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_load_credit);
        setupToolbar("Load Credit", true);


        // Each pattern is anchored at both ends, so it is tested against exactly the string given.
        // For example, "41" matches index 0 (visa) and "37" matches index 3 (amex).
        cardPatterns.add("^4[0-9]$");
        cardPatterns.add("^5[1-5]$");
        cardPatterns.add("^6(?:011|5[0-9]{2})$");
        cardPatterns.add("^3[47]$");


        cardNumberField = findViewById(R.id.etCardNumber);
        expiryField = findViewById(R.id.etExpiry);
        cvvField = findViewById(R.id.etCVV);
        nameOnCardField = findViewById(R.id.etNameOnCard);
        amountField = findViewById(R.id.etAmount);
        cardIconView = findViewById(R.id.ivCard);
        submitButton = findViewById(R.id.btSubmit);



        cardNumberField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String cardNumberStr = s.toString();
                // Needs at least two characters before substring(0, 2) can be taken. Only that
                // two-character prefix is tested, so "4111" is shown with the visa icon.
                if (cardNumberStr.length() >= 2) {
                    for (int i = 0; i < cardPatterns.size(); i++) {
                        // The loop does not break, so if several patterns matched, the last match
                        // would set the icon.
                        if (cardNumberStr.substring(0, 2).matches(cardPatterns.get(i))) {
                            cardNumberField.setCompoundDrawablesWithIntrinsicBounds(0, 0, cardIconResIds[i], 0);
                            cardIconView.setImageResource(cardIconResIds[i]);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Here the whole field text is matched, not a prefix, so with these two-character
                // patterns a match happens only while the field holds exactly two characters.
                if (!cardNumberField.getText().toString().equalsIgnoreCase("")) {

                    for (int i = 0; i < cardPatterns.size(); i++) {
                        if (cardNumberField.getText().toString().matches(cardPatterns.get(i))) {
                            cardNumberField.setCompoundDrawablesWithIntrinsicBounds(0, 0, cardIconResIds[i], 0);
                            cardIconView.setImageResource(cardIconResIds[i]);
                        }
                    }

                } else {
                    // An empty field puts back the generic card icon in both the field's drawable
                    // and the separate ImageView.
                    cardNumberField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.bt_ic_card, 0);
                    cardIconView.setImageResource(R.drawable.bt_ic_card);
                }
            }
        });


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String snacks = "Name on card is invalid";
                // The Snackbar is built once with placeholder text, and each failing branch
                // replaces that text before showing it.
                Snackbar snack = Snackbar.make(view, snacks, Snackbar.LENGTH_LONG);

                // The card number must be exactly 16 characters. Only lengths are checked here,
                // not digits or dates.
                if (cardNumberField.getText().toString().length() == 16) {

                    // The amount needs at least 3 characters, so "100" passes and "99" fails.
                    if (amountField.getText().toString().length() > 2) {
                        // The CVV needs at least 3 characters.
                        if (cvvField.getText().toString().length() > 2) {
                            // The expiry needs at least 4 characters, such as "1225". "12/5" also
                            // passes, because only the length is checked.
                            if (expiryField.getText().toString().length() > 3) {
                                // The name on the card needs at least 6 characters.
                                if (nameOnCardField.getText().toString().length() > 5) {
                                    submitPayment();
                                } else {
                                    snacks = "Name on card is invalid";
                                    snack.setText(snacks);
                                    snack.show();
                                }
                            } else {
                                snacks = "Date of expiry is invalid";
                                snack.setText(snacks);
                                snack.show();

                            }

                        } else {
                            snacks = "CVV is invalid";
                            snack.setText(snacks);
                            snack.show();
                        }
                    } else {
                        snacks = "Amount is invalid";
                        snack.setText(snacks);
                        snack.show();
                    }
                } else {
                    snacks = "Card number is invalid";
                    snack.setText(snacks);
                    snack.show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow acts like the back button. super is still called afterwards and
        // its result is returned.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
