/*
 * Fetches the student's cost data and shows it as tabbed pages. onAttach sends the stored API key
 * to get_cost, and its callback hands the reply to setupBiaya, which parses it, builds the adapter
 * and attaches it to the pager made in onCreateView. onResume attaches the same adapter again
 * whenever the view is rebuilt.
 */
package id.ac.lorbetor.lp3icollege.mahasiswa.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.error.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import id.ac.lorbetor.lp3icollege.BaseFragments;
import id.ac.lorbetor.lp3icollege.R;
import id.ac.lorbetor.lp3icollege.mahasiswa.DashboardStudentActivity;
import id.ac.lorbetor.lp3icollege.mahasiswa.adapter.BiayaKuliahAdapter;
import id.ac.lorbetor.lp3icollege.mahasiswa.models.Costs;
import id.ac.lorbetor.lp3icollege.services.IApiRequest;

import java.util.HashMap;

/**
 * Shows the cost data in tabs. It fetches from get_cost when attached, and when no response
 * arrives, or its body is not JSON, it uses the last good response cached under "DB_PAYMENT".
 */
public class BiayaKuliah extends BaseFragments implements TabLayout.OnTabSelectedListener{
    public static final String API_GET_NILAI = "getNilai";
    private BiayaKuliahAdapter adapter;
    private ViewPager viewPager;
    private HashMap postParams;
    private Costs costs;
    private SharedPreferences preferences;

    public BiayaKuliah() {}

    @Override
    public void onResume() {
        super.onResume();
        // A returning fragment gets a fresh ViewPager from onCreateView, so the adapter built from
        // an earlier reply must be set again; before any reply the adapter is null and nothing is
        // set.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            viewPager.setAdapter(adapter);
        }
    }
    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() != null) ((DashboardStudentActivity) getActivity()).showEmpty(false);
        // The API key and the cached reply both live in the app's private preferences file, named
        // after the package.
        preferences = getActivity().getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        postParams = new HashMap<>();
        postParams.put("key", preferences.getString("API_KEY", ""));
        // A null response and a body that Gson rejects both end in checkOfflineData.
        api.post("https://student.college.example/api/get_cost", postParams, true).setContract(new IApiRequest() {
            @Override
            public void onGetResponse(Integer mId, String response, VolleyError error) {
                if (response != null) {
                    try {
                        setupBiaya(response);
                    } catch (JsonSyntaxException e) {
                        checkOfflineData();
                    }
                }
                else checkOfflineData();
            }
        });
    }

    private void checkOfflineData() {
        String response = preferences.getString("DB_PAYMENT", "");
        // An empty string means nothing has been cached yet, so the error dialog is shown and the
        // fragment is cancelled instead of showing empty tabs.
        if (response.equals("")) {
            api.showErrorDialog();
            cancelFragment();
        } else {
            setupBiaya(response);
        }
    }

    private void setupBiaya(String response) {
        // fromJson throws before the cache write below, so a malformed reply never replaces the
        // last good copy.
        costs = new Gson().fromJson(response, Costs.class);
        // Pages are managed through this fragment's child fragment manager, not the activity's.
        adapter = new BiayaKuliahAdapter(getChildFragmentManager(), costs);
        preferences.edit().putString("DB_PAYMENT", response).apply();
        adapter.notifyDataSetChanged();
        // Relies on onCreateView having already assigned viewPager.
        viewPager.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_mhs_tab_bawah, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        tabLayout.addOnTabSelectedListener(this);
        // setupWithViewPager makes the tabs follow the pager adapter's pages, so tabs appear only
        // once an adapter is set.
        tabLayout.setupWithViewPager(viewPager);
        return view;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
