/*
 * Shows a patient how far one pharmacy order has progressed, as a seven-stage tracker that follows
 * the order's Firestore document live. onCreate binds every stage icon, connector bar, check mark
 * and label, then starts a snapshot listener on the PharmacyOrders document named by the order_id
 * intent extra. Each snapshot's order_status number decides how many stages get highlight
 * drawables and colours: the first stage alone at 0, up to all seven at 7 and 8, with 8 also
 * relabelling the last stage. The registration is kept in a field so onDestroy can remove it, and
 * toolbar and bill buttons lead back or to billing for the same order.
 */
package com.ralberix.virtualdoc.patient.pharmacy_u;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.ralberix.virtualdoc.patient.BasePatientActivity;
import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.pharmacy.BillingActivity;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;

/**
 * Screen for a single order; the launching intent must carry an order_id string extra, since both
 * the Firestore lookup and the bill button read it. Every tracker view starts with whatever look
 * the layout gives it, and the listener only layers highlights on top of that.
 */
public class TrackOrder extends BasePatientActivity {
    /**
     * Views of the seven stages in tracker order. The numbered state icons mark each stage, the
     * bar icons are the connectors leading into stages two to seven (stage one has no bar), and
     * the check images are tinted as each stage is reached.
     */
    ImageView oneStateIcon, twoBarIcon, twoStateIcon, threeBarIcon, threeStateIcon, fourBarIcon, fourStateIcon, fiveBarIcon, fiveStateIcon, sixBarIcon, sixStateIcon, sevenBarIcon, sevenStateIcon, requestCheck, pendingCheck, inProgressCheck, readyDispatchCheck, pickedCheck, enrouteCheck, completeCheck;
    /**
     * Title and subtitle labels for the same seven stages, plus the order-number label; only
     * pendingSubtitle and the two complete-stage labels ever get new text, while the others only
     * change colour.
     */
    TextView requestTitle, requestSubtitle, pendingTitle, pendingSubtitle, inProgressTitle, inProgressSubtitle, readyDispatchTitle, readyDispatchSubtitle, pickedTitle, pickedSubtitle, enrouteTitle, enrouteSubtitle, completeTitle, completeSubtitle, orderIdText;
    /**
     * Captured at construction so the anonymous listener and click handler can reach the activity
     * as a Context, where a bare this would mean the anonymous object.
     */
    Context context = this;
    /**
     * The order's snapshot listener, removed when the screen is destroyed.
     */
    ListenerRegistration orderListener;

    /**
     * Attaches a live listener to the order's document and repaints the tracker on every snapshot:
     * the first arrives once the document loads, and later ones whenever it changes, until the
     * registration is removed. It must run after every view field is bound, because the callback
     * writes to them without null checks.
     */
    private void loadOrderStatus() {
        // The document id comes straight from the order_id intent extra, so this screen depends on
        // the caller having put it there; the returned registration is what onDestroy later uses
        // to stop listening.
        orderListener = FirebaseFirestore.getInstance().collection("PharmacyOrders").document(getIntent().getStringExtra("order_id")).addSnapshotListener(new EventListener<DocumentSnapshot>() {
            // A failed load shows its error and leaves the tracker as it is.
            @Override
            public void onEvent(DocumentSnapshot snapshot, FirebaseFirestoreException e) {
                // An error arrives without a usable snapshot, so the method returns before reading
                // any field; nothing here retries the load.
                if (e != null) {
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                    return;
                }
                // Everything that reads the snapshot sits in one try block, so a failure part-way
                // leaves whatever was already painted, including the order number set just below.
                try {
                    // Set before the status is parsed, so it shows even when the status is
                    // unusable; a document lacking order_id shows the word null after the prefix,
                    // because string concatenation turns a null value into null.
                    orderIdText.setText("Order # " + snapshot.get("order_id"));
                    // String.valueOf then parseInt accepts the status stored either as a whole
                    // number or as text, so a stored 3 or "3" both give 3. A missing field becomes
                    // the text null and a stored 3.0 becomes text with a decimal point; parseInt
                    // throws on both, landing in the catch. Each else-if below re-reads and
                    // re-parses the field.
                    if (Integer.parseInt(String.valueOf(snapshot.get("order_status"))) == 0) {
                        // Status 0: only stage one is highlighted with the warning circle and blue
                        // check; no bar changes, since stage one has none.
                        oneStateIcon.setImageResource(R.drawable.circle_warning);
                        // The check image keeps its drawable and only gets a blue tint as a colour
                        // filter, while the state icon is swapped for another drawable.
                        requestCheck.setColorFilter(ContextCompat.getColor(context, R.color.colorBlue));

                        requestTitle.setTextColor(getResources().getColor(R.color.text_pharma));
                        requestSubtitle.setTextColor(getResources().getColor(R.color.text_pharma));
                    } else if (Integer.parseInt(String.valueOf(snapshot.get("order_status"))) <= 1) {
                        // Reached for status 1 and for any negative status, because 0 was tested
                        // for equality only and this is the first <= test: for example -2 fails ==
                        // 0, passes <= 1 and lands here. Stages one and two are highlighted and
                        // the pending subtitle asks for payment.
                        oneStateIcon.setImageResource(R.drawable.circle_warning);
                        requestCheck.setColorFilter(ContextCompat.getColor(context, R.color.colorBlue));

                        requestTitle.setTextColor(getResources().getColor(R.color.text_pharma));
                        requestSubtitle.setTextColor(getResources().getColor(R.color.text_pharma));

                        twoStateIcon.setImageResource(R.drawable.circle_warning);
                        // The bar into stage two switches to the orange drawable together with
                        // that stage's circle; every later branch changes bar and circle as a pair
                        // in the same way.
                        twoBarIcon.setImageResource(R.drawable.orange_bar);
                        pendingCheck.setColorFilter(ContextCompat.getColor(context, R.color.colorBlue));

                        pendingTitle.setTextColor(getResources().getColor(R.color.text_pharma));
                        pendingSubtitle.setTextColor(getResources().getColor(R.color.text_pharma));
                        // The amount is concatenated as stored, with no formatting: a stored 1500
                        // reads Please pay an amount of PKR 1500., and a missing payment_amount
                        // shows null in its place.
                        pendingSubtitle.setText("Please pay an amount of PKR " + snapshot.get("payment_amount") + ".");
                    } else if (Integer.parseInt(String.valueOf(snapshot.get("order_status"))) <= 2) {
                        // Status 2 highlights the same two stages as status 1; the only difference
                        // is the pending subtitle, which now confirms payment instead of asking
                        // for it.
                        oneStateIcon.setImageResource(R.drawable.circle_warning);
                        requestCheck.setColorFilter(ContextCompat.getColor(context, R.color.colorBlue));

                        requestTitle.setTextColor(getResources().getColor(R.color.text_pharma));
                        requestSubtitle.setTextColor(getResources().getColor(R.color.text_pharma));

                        twoStateIcon.setImageResource(R.drawable.circle_warning);
                        twoBarIcon.setImageResource(R.drawable.orange_bar);
                        pendingCheck.setColorFilter(ContextCompat.getColor(context, R.color.colorBlue));

                        pendingTitle.setTextColor(getResources().getColor(R.color.text_pharma));
                        pendingSubtitle.setTextColor(getResources().getColor(R.color.text_pharma));
                        pendingSubtitle.setText("Payment has been made.");
                    } else if (Integer.parseInt(String.valueOf(snapshot.get("order_status"))) <= 3) {
                        // Status 3 adds stage three and its bar. From here on each branch repeats
                        // the previous branch in full and appends one stage, so any change to how
                        // a stage is drawn has to be made in every branch that includes it.
                        oneStateIcon.setImageResource(R.drawable.circle_warning);
                        requestCheck.setColorFilter(ContextCompat.getColor(context, R.color.colorBlue));

                        requestTitle.setTextColor(getResources().getColor(R.color.text_pharma));
                        requestSubtitle.setTextColor(getResources().getColor(R.color.text_pharma));

                        twoStateIcon.setImageResource(R.drawable.circle_warning);
                        twoBarIcon.setImageResource(R.drawable.orange_bar);
                        pendingCheck.setColorFilter(ContextCompat.getColor(context, R.color.colorBlue));

                        pendingTitle.setTextColor(getResources().getColor(R.color.text_pharma));
                        pendingSubtitle.setTextColor(getResources().getColor(R.color.text_pharma));
                        pendingSubtitle.setText("Payment has been made.");

                        threeStateIcon.setImageResource(R.drawable.circle_warning);
                        threeBarIcon.setImageResource(R.drawable.orange_bar);
                        inProgressCheck.setColorFilter(ContextCompat.getColor(context, R.color.colorBlue));

                        inProgressTitle.setTextColor(getResources().getColor(R.color.text_pharma));
                        inProgressSubtitle.setTextColor(getResources().getColor(R.color.text_pharma));
                    } else if (Integer.parseInt(String.valueOf(snapshot.get("order_status"))) <= 4) {
                        // Status 4 highlights stages one to four; the <= tests rise in order, so
                        // each value goes to the first threshold at or above it.
                        oneStateIcon.setImageResource(R.drawable.circle_warning);
                        requestCheck.setColorFilter(ContextCompat.getColor(context, R.color.colorBlue));

                        requestTitle.setTextColor(getResources().getColor(R.color.text_pharma));
                        requestSubtitle.setTextColor(getResources().getColor(R.color.text_pharma));

                        twoStateIcon.setImageResource(R.drawable.circle_warning);
                        twoBarIcon.setImageResource(R.drawable.orange_bar);
                        pendingCheck.setColorFilter(ContextCompat.getColor(context, R.color.colorBlue));

                        pendingTitle.setTextColor(getResources().getColor(R.color.text_pharma));
                        pendingSubtitle.setTextColor(getResources().getColor(R.color.text_pharma));
                        pendingSubtitle.setText("Payment has been made.");

                        threeStateIcon.setImageResource(R.drawable.circle_warning);
                        threeBarIcon.setImageResource(R.drawable.orange_bar);
                        inProgressCheck.setColorFilter(ContextCompat.getColor(context, R.color.colorBlue));

                        inProgressTitle.setTextColor(getResources().getColor(R.color.text_pharma));
                        inProgressSubtitle.setTextColor(getResources().getColor(R.color.text_pharma));

                        fourStateIcon.setImageResource(R.drawable.circle_warning);
                        fourBarIcon.setImageResource(R.drawable.orange_bar);
                        readyDispatchCheck.setColorFilter(ContextCompat.getColor(context, R.color.colorBlue));

                        readyDispatchTitle.setTextColor(getResources().getColor(R.color.text_pharma));
                        readyDispatchSubtitle.setTextColor(getResources().getColor(R.color.text_pharma));
                    } else if (Integer.parseInt(String.valueOf(snapshot.get("order_status"))) <= 5) {
                        // Status 5 highlights stages one to five, adding stage five's circle, bar,
                        // check tint and label colours.
                        oneStateIcon.setImageResource(R.drawable.circle_warning);
                        requestCheck.setColorFilter(ContextCompat.getColor(context, R.color.colorBlue));

                        requestTitle.setTextColor(getResources().getColor(R.color.text_pharma));
                        requestSubtitle.setTextColor(getResources().getColor(R.color.text_pharma));

                        twoStateIcon.setImageResource(R.drawable.circle_warning);
                        twoBarIcon.setImageResource(R.drawable.orange_bar);
                        pendingCheck.setColorFilter(ContextCompat.getColor(context, R.color.colorBlue));

                        pendingTitle.setTextColor(getResources().getColor(R.color.text_pharma));
                        pendingSubtitle.setTextColor(getResources().getColor(R.color.text_pharma));
                        pendingSubtitle.setText("Payment has been made.");

                        threeStateIcon.setImageResource(R.drawable.circle_warning);
                        threeBarIcon.setImageResource(R.drawable.orange_bar);
                        inProgressCheck.setColorFilter(ContextCompat.getColor(context, R.color.colorBlue));

                        inProgressTitle.setTextColor(getResources().getColor(R.color.text_pharma));
                        inProgressSubtitle.setTextColor(getResources().getColor(R.color.text_pharma));

                        fourStateIcon.setImageResource(R.drawable.circle_warning);
                        fourBarIcon.setImageResource(R.drawable.orange_bar);
                        readyDispatchCheck.setColorFilter(ContextCompat.getColor(context, R.color.colorBlue));

                        readyDispatchTitle.setTextColor(getResources().getColor(R.color.text_pharma));
                        readyDispatchSubtitle.setTextColor(getResources().getColor(R.color.text_pharma));

                        fiveStateIcon.setImageResource(R.drawable.circle_warning);
                        fiveBarIcon.setImageResource(R.drawable.orange_bar);
                        pickedCheck.setColorFilter(ContextCompat.getColor(context, R.color.colorBlue));

                        pickedTitle.setTextColor(getResources().getColor(R.color.text_pharma));
                        pickedSubtitle.setTextColor(getResources().getColor(R.color.text_pharma));
                    } else if (Integer.parseInt(String.valueOf(snapshot.get("order_status"))) <= 6) {
                        // Status 6 highlights stages one to six, adding stage six's circle, bar,
                        // check tint and label colours.
                        oneStateIcon.setImageResource(R.drawable.circle_warning);
                        requestCheck.setColorFilter(ContextCompat.getColor(context, R.color.colorBlue));

                        requestTitle.setTextColor(getResources().getColor(R.color.text_pharma));
                        requestSubtitle.setTextColor(getResources().getColor(R.color.text_pharma));

                        twoStateIcon.setImageResource(R.drawable.circle_warning);
                        twoBarIcon.setImageResource(R.drawable.orange_bar);
                        pendingCheck.setColorFilter(ContextCompat.getColor(context, R.color.colorBlue));

                        pendingTitle.setTextColor(getResources().getColor(R.color.text_pharma));
                        pendingSubtitle.setTextColor(getResources().getColor(R.color.text_pharma));
                        pendingSubtitle.setText("Payment has been made.");

                        threeStateIcon.setImageResource(R.drawable.circle_warning);
                        threeBarIcon.setImageResource(R.drawable.orange_bar);
                        inProgressCheck.setColorFilter(ContextCompat.getColor(context, R.color.colorBlue));

                        inProgressTitle.setTextColor(getResources().getColor(R.color.text_pharma));
                        inProgressSubtitle.setTextColor(getResources().getColor(R.color.text_pharma));

                        fourStateIcon.setImageResource(R.drawable.circle_warning);
                        fourBarIcon.setImageResource(R.drawable.orange_bar);
                        readyDispatchCheck.setColorFilter(ContextCompat.getColor(context, R.color.colorBlue));

                        readyDispatchTitle.setTextColor(getResources().getColor(R.color.text_pharma));
                        readyDispatchSubtitle.setTextColor(getResources().getColor(R.color.text_pharma));

                        fiveStateIcon.setImageResource(R.drawable.circle_warning);
                        fiveBarIcon.setImageResource(R.drawable.orange_bar);
                        pickedCheck.setColorFilter(ContextCompat.getColor(context, R.color.colorBlue));

                        pickedTitle.setTextColor(getResources().getColor(R.color.text_pharma));
                        pickedSubtitle.setTextColor(getResources().getColor(R.color.text_pharma));

                        sixStateIcon.setImageResource(R.drawable.circle_warning);
                        sixBarIcon.setImageResource(R.drawable.orange_bar);
                        enrouteCheck.setColorFilter(ContextCompat.getColor(context, R.color.colorBlue));

                        enrouteTitle.setTextColor(getResources().getColor(R.color.text_pharma));
                        enrouteSubtitle.setTextColor(getResources().getColor(R.color.text_pharma));
                    } else if (Integer.parseInt(String.valueOf(snapshot.get("order_status"))) <= 7) {
                        // Status 7 highlights all seven stages and leaves the layout's own text on
                        // the complete stage.
                        oneStateIcon.setImageResource(R.drawable.circle_warning);
                        requestCheck.setColorFilter(ContextCompat.getColor(context, R.color.colorBlue));

                        requestTitle.setTextColor(getResources().getColor(R.color.text_pharma));
                        requestSubtitle.setTextColor(getResources().getColor(R.color.text_pharma));

                        twoStateIcon.setImageResource(R.drawable.circle_warning);
                        twoBarIcon.setImageResource(R.drawable.orange_bar);
                        pendingCheck.setColorFilter(ContextCompat.getColor(context, R.color.colorBlue));

                        pendingTitle.setTextColor(getResources().getColor(R.color.text_pharma));
                        pendingSubtitle.setTextColor(getResources().getColor(R.color.text_pharma));
                        pendingSubtitle.setText("Payment has been made.");

                        threeStateIcon.setImageResource(R.drawable.circle_warning);
                        threeBarIcon.setImageResource(R.drawable.orange_bar);
                        inProgressCheck.setColorFilter(ContextCompat.getColor(context, R.color.colorBlue));

                        inProgressTitle.setTextColor(getResources().getColor(R.color.text_pharma));
                        inProgressSubtitle.setTextColor(getResources().getColor(R.color.text_pharma));

                        fourStateIcon.setImageResource(R.drawable.circle_warning);
                        fourBarIcon.setImageResource(R.drawable.orange_bar);
                        readyDispatchCheck.setColorFilter(ContextCompat.getColor(context, R.color.colorBlue));

                        readyDispatchTitle.setTextColor(getResources().getColor(R.color.text_pharma));
                        readyDispatchSubtitle.setTextColor(getResources().getColor(R.color.text_pharma));

                        fiveStateIcon.setImageResource(R.drawable.circle_warning);
                        fiveBarIcon.setImageResource(R.drawable.orange_bar);
                        pickedCheck.setColorFilter(ContextCompat.getColor(context, R.color.colorBlue));

                        pickedTitle.setTextColor(getResources().getColor(R.color.text_pharma));
                        pickedSubtitle.setTextColor(getResources().getColor(R.color.text_pharma));

                        sixStateIcon.setImageResource(R.drawable.circle_warning);
                        sixBarIcon.setImageResource(R.drawable.orange_bar);
                        enrouteCheck.setColorFilter(ContextCompat.getColor(context, R.color.colorBlue));

                        enrouteTitle.setTextColor(getResources().getColor(R.color.text_pharma));
                        enrouteSubtitle.setTextColor(getResources().getColor(R.color.text_pharma));

                        sevenStateIcon.setImageResource(R.drawable.circle_warning);
                        sevenBarIcon.setImageResource(R.drawable.orange_bar);
                        completeCheck.setColorFilter(ContextCompat.getColor(context, R.color.colorBlue));

                        completeTitle.setTextColor(getResources().getColor(R.color.text_pharma));
                        completeSubtitle.setTextColor(getResources().getColor(R.color.text_pharma));
                    }else if (Integer.parseInt(String.valueOf(snapshot.get("order_status"))) <= 8) {
                        // Status 8 draws the same seven stages as status 7 and then replaces the
                        // final stage's labels to report a return. A status above 8 matches no
                        // branch, so such a snapshot updates only the order number.
                        oneStateIcon.setImageResource(R.drawable.circle_warning);
                        requestCheck.setColorFilter(ContextCompat.getColor(context, R.color.colorBlue));

                        requestTitle.setTextColor(getResources().getColor(R.color.text_pharma));
                        requestSubtitle.setTextColor(getResources().getColor(R.color.text_pharma));

                        twoStateIcon.setImageResource(R.drawable.circle_warning);
                        twoBarIcon.setImageResource(R.drawable.orange_bar);
                        pendingCheck.setColorFilter(ContextCompat.getColor(context, R.color.colorBlue));

                        pendingTitle.setTextColor(getResources().getColor(R.color.text_pharma));
                        pendingSubtitle.setTextColor(getResources().getColor(R.color.text_pharma));
                        pendingSubtitle.setText("Payment has been made.");

                        threeStateIcon.setImageResource(R.drawable.circle_warning);
                        threeBarIcon.setImageResource(R.drawable.orange_bar);
                        inProgressCheck.setColorFilter(ContextCompat.getColor(context, R.color.colorBlue));

                        inProgressTitle.setTextColor(getResources().getColor(R.color.text_pharma));
                        inProgressSubtitle.setTextColor(getResources().getColor(R.color.text_pharma));

                        fourStateIcon.setImageResource(R.drawable.circle_warning);
                        fourBarIcon.setImageResource(R.drawable.orange_bar);
                        readyDispatchCheck.setColorFilter(ContextCompat.getColor(context, R.color.colorBlue));

                        readyDispatchTitle.setTextColor(getResources().getColor(R.color.text_pharma));
                        readyDispatchSubtitle.setTextColor(getResources().getColor(R.color.text_pharma));

                        fiveStateIcon.setImageResource(R.drawable.circle_warning);
                        fiveBarIcon.setImageResource(R.drawable.orange_bar);
                        pickedCheck.setColorFilter(ContextCompat.getColor(context, R.color.colorBlue));

                        pickedTitle.setTextColor(getResources().getColor(R.color.text_pharma));
                        pickedSubtitle.setTextColor(getResources().getColor(R.color.text_pharma));

                        sixStateIcon.setImageResource(R.drawable.circle_warning);
                        sixBarIcon.setImageResource(R.drawable.orange_bar);
                        enrouteCheck.setColorFilter(ContextCompat.getColor(context, R.color.colorBlue));

                        enrouteTitle.setTextColor(getResources().getColor(R.color.text_pharma));
                        enrouteSubtitle.setTextColor(getResources().getColor(R.color.text_pharma));

                        sevenStateIcon.setImageResource(R.drawable.circle_warning);
                        sevenBarIcon.setImageResource(R.drawable.orange_bar);
                        completeCheck.setColorFilter(ContextCompat.getColor(context, R.color.colorBlue));

                        completeTitle.setTextColor(getResources().getColor(R.color.text_pharma));
                        completeSubtitle.setTextColor(getResources().getColor(R.color.text_pharma));
                        // These labels are set only here, so after a status-8 snapshot has been
                        // shown, a later snapshot with a lower status keeps the returned wording;
                        // likewise no branch clears a highlight, so within one screen the tracker
                        // only moves forward.
                        completeTitle.setText("Order Returned");
                        completeSubtitle.setText("You will receive a follow-up call soon.");
                    }
                } catch (Exception exc) {
                    // Missing or malformed order data leaves the tracker as it is.
                }
            }
        });
    }

    /**
     * Builds the screen and starts tracking: the layout must be set before any findViewById, and
     * every view must be bound before loadOrderStatus attaches the listener that writes to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // FLAG_SECURE keeps this window's order details out of screenshots and off non-secure
        // displays while it is visible.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.track_order_activity);

        // The bill button opens BillingActivity for the same order, reading the order_id extra
        // from this activity's intent at click time and passing it through unchanged.
        ImageView viewBillButton = (ImageView) findViewById(R.id.btn_view_bill);
        viewBillButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), BillingActivity.class);
                i.putExtra("order_id", getIntent().getStringExtra("order_id"));
                startActivity(i);
            }
        });

        // The toolbar becomes the action bar so its up arrow is delivered to onOptionsItemSelected
        // as android.R.id.home.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // The ids must exist in track_order_activity, since the listener writes to every field
        // bound here and nothing checks them for null.
        oneStateIcon = (ImageView) findViewById(R.id.to_one_state);
        twoBarIcon = (ImageView) findViewById(R.id.to_two_bar);
        twoStateIcon = (ImageView) findViewById(R.id.to_two_state);
        threeBarIcon = (ImageView) findViewById(R.id.to_three_bar);
        threeStateIcon = (ImageView) findViewById(R.id.to_three_state);
        fourBarIcon = (ImageView) findViewById(R.id.to_four_bar);
        fourStateIcon = (ImageView) findViewById(R.id.to_four_state);
        fiveBarIcon = (ImageView) findViewById(R.id.to_five_bar);
        fiveStateIcon = (ImageView) findViewById(R.id.to_five_state);
        sixBarIcon = (ImageView) findViewById(R.id.to_six_bar);
        sixStateIcon = (ImageView) findViewById(R.id.to_six_state);
        sevenBarIcon = (ImageView) findViewById(R.id.to_seven_bar);
        sevenStateIcon = (ImageView) findViewById(R.id.to_seven_state);
        requestCheck = (ImageView) findViewById(R.id.img_req_v);
        pendingCheck = (ImageView) findViewById(R.id.img_pend_v);
        inProgressCheck = (ImageView) findViewById(R.id.img_inprog_v);
        readyDispatchCheck = (ImageView) findViewById(R.id.img_ready_dispatch_v);
        pickedCheck = (ImageView) findViewById(R.id.img_picked_v);
        enrouteCheck = (ImageView) findViewById(R.id.img_enoute_v);
        completeCheck = (ImageView) findViewById(R.id.img_comp_v);

        requestTitle = (TextView) findViewById(R.id.tv_req);
        requestSubtitle = (TextView) findViewById(R.id.tv_req_sub);
        pendingTitle = (TextView) findViewById(R.id.tv_pend);
        pendingSubtitle = (TextView) findViewById(R.id.tv_pend_sub);
        inProgressTitle = (TextView) findViewById(R.id.tv_inprog);
        inProgressSubtitle = (TextView) findViewById(R.id.tv_inprog_sub);
        readyDispatchTitle = (TextView) findViewById(R.id.tv_ready_dispatch);
        readyDispatchSubtitle = (TextView) findViewById(R.id.tv_ready_dispatch_sub);
        pickedTitle = (TextView) findViewById(R.id.tv_picked);
        pickedSubtitle = (TextView) findViewById(R.id.tv_picked_sub);
        enrouteTitle = (TextView) findViewById(R.id.tv_enoute);
        enrouteSubtitle = (TextView) findViewById(R.id.tv_enoute_sub);
        completeTitle = (TextView) findViewById(R.id.tv_comp);
        completeSubtitle = (TextView) findViewById(R.id.tv_comp_sub);

        orderIdText = (TextView) findViewById(R.id.order_it_text);

        // Called last, so the first snapshot finds every field above already bound.
        loadOrderStatus();
    }

    /**
     * Removes the registration stored by loadOrderStatus so no further snapshots try to repaint
     * views of a destroyed activity; this depends on onCreate having reached loadOrderStatus,
     * which is what set orderListener.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the tracker stops following the order once the screen is gone
        orderListener.remove();
    }

    /**
     * The up arrow acts like the back button; the item is still passed to the superclass and its
     * result returned, for home as well as for every other item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
