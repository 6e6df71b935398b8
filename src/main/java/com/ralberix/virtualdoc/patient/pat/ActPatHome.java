/*
 * Runs the signed-in family's home screen: a navigation drawer whose header shows the wallet and
 * current member, a HomeFragment in the main frame, and a card for the family's next upcoming
 * appointment. onCreate wires toolbar and drawer, writes the device's messaging token to the
 * family document, and checks once for a pending survey. A Firestore snapshot listener feeds the
 * card; onResume attaches it and onPause removes it. Drawer items open other screens, swap in a
 * new HomeFragment, or log out. Back closes the drawer first, then needs a second press within two
 * seconds to leave.
 */
package com.ralberix.virtualdoc.patient.pat;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralberix.virtualdoc.patient.ActSplash;
import com.ralberix.virtualdoc.patient.BasePatientActivity;
import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.extras.AppUtils;
import com.ralberix.virtualdoc.patient.extras.ImageLoadListener;
import com.ralberix.virtualdoc.patient.extras.SurveyDialog;
import com.ralberix.virtualdoc.patient.model.FS_Appointment;
import com.ralberix.virtualdoc.patient.model.FS_Patient;
import com.ralberix.virtualdoc.patient.model.FS_SurveyDetails;
import com.ralberix.virtualdoc.patient.pat.documents.HomeFragment;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.List;

public class ActPatHome extends BasePatientActivity implements NavigationView.OnNavigationItemSelectedListener
{
    private FirebaseFirestore firestore = FirebaseFirestore.getInstance();
    /**
     * Alias of this activity for use inside anonymous listeners.
     */
    private Context context = this;
    private View headerView;
    ImageView profileImageView;
    ImageView documentImageView;
    Toolbar toolbar;
    ActionBarDrawerToggle drawerToggle;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    /**
     * Handle of the live appointment-card listener, kept so it can be removed.
     */
    ListenerRegistration appointmentListener;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE keeps this window out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_act_pat_home);

        // Init Toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Init Drawer
        drawerLayout =  findViewById(R.id.drawerLayout);
        // Built without the toolbar, so the toolbar's navigation click below opens the drawer by
        // hand; the toggle follows drawer slides and has its icon state synced in onPostCreate.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(drawerToggle);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Looks the drawer up again and opens it from the left edge.
                drawerLayout = findViewById(R.id.drawerLayout);
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        });

        // Init ActionBar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Runs on each creation, so the family document receives this device's current messaging
        // token.
        updateFcmToken();

        // The fragment transaction commits asynchronously, after the rest of onCreate.
        showFragment(new HomeFragment());

        navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setNavigationItemSelectedListener(this);
        // The drawer's header is its first header view; the name, wallet and image views live
        // inside it.
        headerView = navigationView.getHeaderView(0);

        TextView nameView = headerView.findViewById(R.id.tvUserName);
        TextView walletView = headerView.findViewById(R.id.tvWallet);

        profileImageView = headerView.findViewById(R.id.ivProfile);
        documentImageView = headerView.findViewById(R.id.ivDoc);

        // Needs headerView and profileImageView, which are set just above.
        initViews();

        profileImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(context, ActPatUpdateProfile.class));
            }
        });

        documentImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(context, ActPatDocument.class));
            }
        });

        // Gives drawer item text and icons a fixed color.
        applyNavigationTint(navigationView);

        // Checked once per creation, not on each resume.
        loadSurveyDetails();
    }

    private void loadSurveyDetails()
    {
        // One-off query for the saved family's survey records that are active and not yet
        // submitted.
        firestore
                .collection("SurveyDetails")
                .whereEqualTo("familyId", AppUtils.loadFamily(context).id)
                .whereEqualTo("isActive", true)
                .whereEqualTo("isSubmit", false)
                .get()
                .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<QuerySnapshot>()
                {
                    @Override
                    public void onSuccess(QuerySnapshot documentSnapshots)
                    {
                        if (!documentSnapshots.isEmpty())
                        {
                            List<FS_SurveyDetails> fsSurveyDetails = documentSnapshots.toObjects(FS_SurveyDetails.class);

                            if (fsSurveyDetails.size() > 0)
                            {
                                SurveyDialog surveyDialog = new SurveyDialog();
                                // Only the first match is shown, as a dialog opened with its url.
                                surveyDialog.showSurveyDialog(context, fsSurveyDetails.get(0).url);
                            }
                            else
                            {
                                Log.e("fsSurveyDetail", "Found 2====1");
                            }
                        }
                    }
                })
                .addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener()
                {
                    @Override
                    public void onFailure(Exception e)
                    {
                        // A failed query is only logged; no dialog appears.
                        Log.e("fsSurveyDetail", "Exception 1====1 " + e);
                    }
                });
    }

    /**
     * Fills the drawer header: the saved family's wallet, and the name and photo of the member
     * saved in the session. HomeFragment calls it again each time it saves a member.
     */
    public void initViews()
    {
        ((TextView) headerView.findViewById(R.id.tvWallet)).setText("Wallet: " + AppUtils.loadFamily(context).wallet + " PKR");
        // The wallet line is written regardless; with no saved member the name and photo stay as
        // they were.
        FS_Patient patient = AppUtils.loadPatient(context);
        if (patient != null)
        {
            ((TextView) headerView.findViewById(R.id.tvUserName)).setText(patient.fullName);
            // Glide loads the member's photo into the header, with the placeholder shown while it
            // loads.
            com.bumptech.glide.RequestBuilder load = com.bumptech.glide.Glide.with(this).load(patient.imageURL);
            load.listener(new ImageLoadListener(context));
            load.placeholder(R.drawable.ico_user_general);
            load.into(profileImageView);
        }
    }

    private void showFragment(Fragment fragment)
    {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace drops whatever fragment sits in the frame, so repeated home taps keep one
        // HomeFragment.
        transaction.replace(R.id.frame, fragment);
        transaction.commit();
    }

    private void loadNextAppointment()
    {
        // The registration is kept so onPause can remove it. onResume adds a fresh one each time,
        // so this pairing leaves one live listener while the screen is visible. A refresh calls
        // this while one is live, so that one is removed first.
        if (appointmentListener != null)
        {
            appointmentListener.remove();
        }
        // Earliest unfinished appointment of the family: appDate from today on, ordered by date
        // then start time, limited to one. Firestore needs the inequality field appDate as the
        // first orderBy, as here, plus a composite index.
        appointmentListener = firestore
                .collection("appointment")
                .whereEqualTo("isCompleted",false)
                .whereEqualTo("familyId", AppUtils.loadFamily(context).id)
                .orderBy("appDate", Query.Direction.ASCENDING)
                .orderBy("appTimeStart", Query.Direction.ASCENDING)
                .whereGreaterThanOrEqualTo("appDate", AppUtils.getCurrentDate())
                .limit(1)
                .addSnapshotListener(new EventListener<QuerySnapshot>() {
                    @Override
                    public void onEvent(QuerySnapshot documentSnapshots, FirebaseFirestoreException e) {

                        try
                        {
                            // On a listener error the snapshot is null; the exception this raises
                            // lands in the catch below and the card keeps its last state.
                            List<FS_Appointment> appointments = documentSnapshots.toObjects(FS_Appointment.class);

                            // No upcoming appointment hides the whole card.
                            if (documentSnapshots.isEmpty())
                            {
                                findViewById(R.id.llAppointment).setVisibility(View.GONE);
                                return;
                            }

                            // Shows the long date and the start time passed through
                            // shiftByQuarterHour, then makes the card visible again in case an
                            // earlier empty result hid it.
                            if (appointments.size() > 0)
                            {
                                ((TextView)findViewById(R.id.tvAppDateAndTime)).setText(AppUtils.formatLongDate(appointments.get(0).appDate) + " at " + AppUtils.shiftByQuarterHour(appointments.get(0).appTimeStart, true));
                                findViewById(R.id.llAppointment).setVisibility(View.VISIBLE);

                                // Any code other than 2 or 0 counts as partial payment; the wallet
                                // icon is tinted green, red or blue to match.
                                if (appointments.get(0).isPaid == 2) // 2 Mean Paid
                                {
                                    ((TextView)findViewById(R.id.tvPaymentStatus)).setText("Payment Status\nPaid");
                                    ((ImageView)findViewById(R.id.ivWallet)).setColorFilter(ContextCompat.getColor(context, R.color.colorGreenLight), PorterDuff.Mode.MULTIPLY);
                                }
                                else if (appointments.get(0).isPaid == 0) // 0 Mean Unpaid
                                {
                                    ((TextView)findViewById(R.id.tvPaymentStatus)).setText("Payment Status\nUnpaid");
                                    ((ImageView)findViewById(R.id.ivWallet)).setColorFilter(ContextCompat.getColor(context, R.color.colorRed), PorterDuff.Mode.MULTIPLY);
                                }
                                else
                                {
                                    ((TextView)findViewById(R.id.tvPaymentStatus)).setText("Payment Status\nPartial Paid");
                                    ((ImageView)findViewById(R.id.ivWallet)).setColorFilter(ContextCompat.getColor(context, R.color.colorBlue), PorterDuff.Mode.MULTIPLY);
                                }

                                // Shows the time left until the appointment's date and start time
                                // in the two remaining-time views.
                                AppUtils.showRemainingTime(
                                        AppUtils.parseDateTime(appointments.get(0).appDate, appointments.get(0).appTimeStart),
                                        (TextView)findViewById(R.id.tvRemainigDateTime),
                                        (TextView)findViewById(R.id.tvRemainigDateTimeText));

                                // Set again on every snapshot, so the waiting screen always opens
                                // with the latest appointment.
                                findViewById(R.id.llAppointment).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intnt = new Intent(context, ActPatWaiting.class);
                                        intnt.putExtra("KeyAppointment", appointments.get(0));
                                        startActivity(intnt);
                                    }
                                });
                            }
                        }
                        catch (Exception ex)
                        {

                        }
                    }
                });
    }

    private void updateFcmToken()
    {
        // Writes the current instance-ID token into the family document's deviceToken field; a
        // Firestore update fails if that document does not exist.
        FirebaseFirestore
                .getInstance()
                .collection("family")
                .document(AppUtils.loadFamily(getApplication()).id)
                .update("deviceToken", FirebaseInstanceId.getInstance().getToken())
                .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Void>()
                {
                    @Override
                    public void onSuccess(Void aVoid) {
                    }
                });
    }

    private void applyNavigationTint(NavigationView navigationView)
    {
        // ColorStateList uses the first state set that matches, and the first two cover every
        // item, enabled or not; as every color is dark gray, text and icons stay dark gray in
        // every state.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_enabled}, // disabled
                new int[]{android.R.attr.state_enabled}, // enabled
                new int[]{-android.R.attr.state_checked}, // unchecked
                new int[]{android.R.attr.state_pressed}  // pressed
        };
        int[] textColors = new int[]{
                Color.DKGRAY,
                Color.DKGRAY,
                Color.DKGRAY,
                Color.DKGRAY
        };
        int[] iconColors = new int[]{
                Color.DKGRAY,
                Color.DKGRAY,
                Color.DKGRAY,
                Color.DKGRAY
        };
        ColorStateList textStateList = new ColorStateList(states, textColors);
        ColorStateList iconStateList = new ColorStateList(states, iconColors);

        navigationView.setItemTextColor(textStateList);
        navigationView.setItemIconTintList(iconStateList);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.nav_home)
        {
            showFragment(new HomeFragment());
        }
        else if (item.getItemId() == R.id.nav_history)
        {
            Intent intent = new Intent(context, ActPatHistoryList.class);
            startActivity(intent);
        }
        else if (item.getItemId() == R.id.nav_upcoming_appointments)
        {
            Intent intent = new Intent(context, ActUpcomingAppointments.class);
            startActivity(intent);
        }
        else if (item.getItemId() == R.id.nav_how_to_use)
        {
            startActivity(new Intent(context, ActHowToUse.class));
        }
        else if (item.getItemId() == R.id.nav_users)
        {
            startActivity(new Intent(context, ActUserList.class));
        }
        else if (item.getItemId() == R.id.nav_med_history)
        {
            startActivity(new Intent(context, ActPatMedicalHistory.class));
        }
        else if (item.getItemId() == R.id.nav_contact_us)
        {
            startActivity(new Intent(context, ActContactUs.class));
        }
        else if (item.getItemId() == R.id.nav_logout)
        {
            // Clears the saved family and member and signs out first; the flags start the splash
            // screen in a new task with every screen beneath it dropped, so back cannot return to
            // signed-in screens.
            Intent intnt = new Intent(context, ActSplash.class);
            intnt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            AppUtils.saveFamily(context, null);
            AppUtils.savePatient(context, null);
            FirebaseAuth.getInstance().signOut();
            startActivity(intnt);
        }
        else if (item.getItemId() == R.id.nav_faq)
        {
            startActivity(new Intent(context, ActFAQ.class));
        }

        // Every choice closes the drawer, and returning true marks the tapped item as checked.
        DrawerLayout drawer = findViewById(R.id.drawerLayout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    /**
     * Set by the first back press and cleared by a timer two seconds later.
     */
    boolean backPressedOnce;

    /**
     * Calls onResume directly, which re-attaches the appointment listener and re-checks the first
     * drawer item; the spinner is stopped after a fixed three seconds, whether or not data has
     * arrived.
     */
    public void refreshHome(final SwipeRefreshLayout refreshLayout)
    {
        onResume();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 3000);
    }

    @Override
    public void onBackPressed()
    {
        DrawerLayout drawer = findViewById(R.id.drawerLayout);
        if (drawer.isDrawerOpen(Gravity.START))
        {
            drawer.closeDrawer(Gravity.START);
        }
        else
        {
            // Example: a press at 0 s shows the toast; a second press at 1.5 s leaves; a press at
            // 2.5 s only shows the toast again.
            if (backPressedOnce)
            {
                super.onBackPressed();
                return;
            }

            this.backPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 2000);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The toggle must see configuration changes to keep its icon right.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        // Syncs the toggle icon with the drawer once the activity state is restored.
        drawerToggle.syncState();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Pairs with the removal in onPause, so the card updates only while the screen is visible.
        loadNextAppointment();
        // Re-checks the first drawer item, since the last tapped item stays checked after its
        // screen closes.
        navigationView.getMenu().getItem(0).setChecked(true);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        try
        {
            // Removing the listener stops card updates while hidden; any exception here is
            // ignored.
            appointmentListener.remove();
        }
        catch (Exception ex)
        {

        }
    }
}
