/*
 * Shows a two-tab pager whose pages are built on demand by an anonymous FragmentPagerAdapter, with
 * TabLayout taking its labels from TABS.
 */
package id.ac.lorbetor.lp3icollege.dosen.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import id.ac.lorbetor.lp3icollege.R;

/**
 * The lecturer's own profile: ProfilPribadi and ProfilPassword in two tabs, each given the
 * "BIODATA" argument this fragment was given.
 */
public class ProfilDosen extends Fragment {
    /**
     * The order must match getItem: index 0 builds ProfilPribadi and index 1 builds
     * ProfilPassword. The array length also sets the page count.
     */
    private static final String[] TABS = {"Data Pribadi", "Password"};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_profil_dosen, container, false);
        ViewPager pager = v.findViewById(R.id.pager);
        // The child fragment manager keeps the tab pages nested under this fragment's lifecycle.
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Fragment tab = position == 0 ? new ProfilPribadi() : new ProfilPassword();
                // Both tabs receive the same Bundle instance this fragment holds.
                tab.setArguments(getArguments());
                return tab;
            }

            @Override
            public int getCount() {
                return TABS.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TABS[position];
            }
        });
        ((TabLayout) v.findViewById(R.id.tabs)).setupWithViewPager(pager);
        return v;
    }
}
