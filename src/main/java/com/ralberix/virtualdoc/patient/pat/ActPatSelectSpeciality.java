package com.ralberix.virtualdoc.patient.pat;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.ralberix.virtualdoc.patient.ActSplash;
import com.ralberix.virtualdoc.patient.BasePatientActivity;
import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.adapter.GridSpecialityAdapter;
import com.ralberix.virtualdoc.patient.extras.AppUtils;
import com.ralberix.virtualdoc.patient.model.DrSpecialityClass;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.b0;
import com.google.firebase.firestore.d0;
import com.google.firebase.firestore.o;

import java.util.List;

import c.c.a.b.i.f_2;
import c.c.a.b.i.g_2;

public class ActPatSelectSpeciality extends BasePatientActivity {

    GridView gridView;
    public static List<DrSpecialityClass> specialities = null;
    GridSpecialityAdapter adapter;
    Context context = this;
    boolean isAppUpToDate = true;


    private void  loadSpecialities(){

        if(specialities == null) {
            firestoreDb.a("DrSpecialities")
                    .y("isDeleted", false)
                    .q("name", b0.a_2.ASCENDING)
                    .f()
                    .h(new g_2<d0>() {
                        @Override
                        public void c(d0 queryDocumentSnapshots) {
                            if(queryDocumentSnapshots.isEmpty()){
                                Toast.makeText(context, "Empty", Toast.LENGTH_SHORT).show();
                            }else {
                                specialities = queryDocumentSnapshots.k(DrSpecialityClass.class);

                                adapter = new GridSpecialityAdapter(context,specialities);
                                gridView.setAdapter(adapter);


                            }
                        }
                    }).f(new f_2() {
                @Override
                public void d(Exception e) {
                    // Failures are ignored
                }
            });
        }else {
            adapter = new GridSpecialityAdapter(context,specialities);
            gridView.setAdapter(adapter);
        }


    }

    private void checkAppVersion(){
        o.f().a("Version").f().h(new g_2<d0>() {
            @Override
            public void c(d0 queryDocumentSnapshots) {
                if(queryDocumentSnapshots.isEmpty()){
                    return;
                }else {
                    AppUtils.saveAppVersion(context, "" + queryDocumentSnapshots.g().get(0).h().get("CurrentVersionPatient"));
                    // An outdated app blocks selection and offers only a logout back to the splash screen
                    if(!"1.7".equals(queryDocumentSnapshots.g().get(0).h().get("CurrentVersionPatient"))){

                        isAppUpToDate = false;
                        androidx.appcompat.app.d_2.a_2 builder = new androidx.appcompat.app.d_2.a_2(context);
                        builder.o("Alert");
                        builder.g(queryDocumentSnapshots.g().get(0).h().get("MessagePatient").toString());
                        builder.l("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                Intent intent1 = new Intent(context, ActSplash.class);
                                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK );
                                AppUtils.saveFamily(context, null);
                                AppUtils.savePatient(context, null);
                                FirebaseAuth.getInstance().j();

                                startActivity(intent1);
                            }
                        });
                        builder .q();
                    }
                }

            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.act_pat_select_spec);
        setupToolbar("Select Specialty",true);
        gridView = findViewById(R.id.gridview);

        loadSpecialities();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                if(isAppUpToDate){
                    Intent i = new Intent(context,ActPatAvailableDoctor.class);
                    i.putExtra("KeySpeciality",specialities.get(position).getName());
                    startActivity(i);
                }else {
                    Toast.makeText(context, "Please update your app.", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkAppVersion();
    }
}
