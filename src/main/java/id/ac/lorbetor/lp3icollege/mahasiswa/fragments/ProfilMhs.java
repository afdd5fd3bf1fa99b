/*
 * Hosts the student's profile pages in a tabbed pager nested inside this fragment. onCreateView
 * parses the stored biodata once, and every page the pager creates gets that same object as a
 * Parcelable argument. The TabLayout takes its tab labels from getPageTitle.
 */
package id.ac.lorbetor.lp3icollege.mahasiswa.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;

import id.ac.lorbetor.lp3icollege.R;
import id.ac.lorbetor.lp3icollege.mahasiswa.models.Biodata;

/**
 * "Profil saya": the personal, detail, academic and password pages in tabs. Each page gets the
 * student's Biodata as stored at login (prefs "BIODATA"), under "BIODATA". Its own arguments, if
 * any ("scores"), are not needed.
 */
public class ProfilMhs extends Fragment {

    /**
     * The order must match the branches in getItem; the array's length sets the page count.
     */
    private static final String[] TITLES = {"Pribadi", "Detail", "Akademik", "Kata Sandi"};

    public ProfilMhs() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mhs_tab_bawah, container, false);
        // If no BIODATA is stored, the empty string parses to null and the pages get a null
        // argument.
        final Biodata biodata = new Gson().fromJson(getActivity()
                .getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE)
                .getString("BIODATA", ""), Biodata.class);
        ViewPager viewPager = view.findViewById(R.id.viewpager);
        // The child fragment manager is used because the pages live inside this fragment, not
        // directly in the activity. The state adapter can destroy and recreate pages, so the
        // biodata travels in their arguments.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Fragment page;
                if (position == 0) {
                    page = new ProfilPribadi();
                } else if (position == 1) {
                    page = new ProfilDetail();
                } else if (position == 2) {
                    page = new ProfilAkademik();
                } else {
                    // Position 3, and any higher one, gives the password page.
                    page = new ProfilPassword();
                }
                Bundle b = new Bundle();
                b.putParcelable("BIODATA", biodata);
                page.setArguments(b);
                return page;
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        ((TabLayout) view.findViewById(R.id.tabs)).setupWithViewPager(viewPager);
        return view;
    }
}
