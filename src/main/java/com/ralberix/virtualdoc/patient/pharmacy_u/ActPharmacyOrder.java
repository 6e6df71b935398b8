/*
 * Hosts two tabs in a ViewPager, one for prescribed medicine and one for orders, with a TabLayout
 * whose tab titles come from the adapter. FLAG_SECURE stops screenshots of this window.
 */
package com.ralberix.virtualdoc.patient.pharmacy_u;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralberix.virtualdoc.patient.BasePatientActivity;
import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.pharmacy_u.frag.FragOrders;
import com.ralberix.virtualdoc.patient.pharmacy_u.frag.FragPrescribedMedicine;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class ActPharmacyOrder extends BasePatientActivity {


    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The secure flag is set before the layout is inflated, so no frame is drawn without it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_act_pharmacy_order);
        setupToolbar("Pharmacy", true);


        initViews();

    }

    private void setupViewPager(ViewPager viewPager) {
        TabAdapter adapter = new TabAdapter(getSupportFragmentManager());
        // The order of addFragment calls fixes the tab positions: position 0 is prescribed
        // medicine and position 1 is orders.
        adapter.addFragment(new FragPrescribedMedicine(),"Prescribed Medicine");
        adapter.addFragment(new FragOrders(),"Orders");

        viewPager.setAdapter(adapter);
    }

    private void initViews() {
        viewPager = findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        tabLayout = findViewById(R.id.tabs);
        // This runs after the adapter is set, so the tabs are built from getPageTitle for each
        // page.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Keeps two parallel lists; addFragment appends to both, so index i in each list refers to the
     * same page.
     */
    class TabAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
