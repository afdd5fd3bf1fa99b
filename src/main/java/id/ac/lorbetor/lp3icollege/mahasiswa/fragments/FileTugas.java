/*
 * Fetches the student's assignment list, caches the raw reply and shows it as a two-column grid,
 * or an empty-state view when there is nothing to list. onAttach posts the stored API key to
 * get_tugas. A reply goes straight to setupTugas, and a missing reply falls back to the copy
 * cached under DB_TUGAS. setupTugas does all parsing, caching and list setup. onResume repeats the
 * list setup on the recreated view after the fragment returns.
 */
package id.ac.lorbetor.lp3icollege.mahasiswa.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.android.volley.error.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import id.ac.lorbetor.lp3icollege.BaseFragments;
import id.ac.lorbetor.lp3icollege.R;
import id.ac.lorbetor.lp3icollege.mahasiswa.DashboardStudentActivity;
import id.ac.lorbetor.lp3icollege.mahasiswa.adapter.TugasAdapter;
import id.ac.lorbetor.lp3icollege.mahasiswa.models.Tugas;
import id.ac.lorbetor.lp3icollege.services.IApiRequest;

import java.util.HashMap;

public class FileTugas extends BaseFragments{
    private HashMap postParams;
    private Tugas tugas;
    private TugasAdapter adapter;
    private ScrollView noData;
    private RecyclerView recycler;
    private SharedPreferences preferences;

    public FileTugas() {

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A rebuilt view has a new RecyclerView with no layout manager, so the grid, animator and
        // adapter are all applied again.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            recycler.setLayoutManager(new GridLayoutManager(context, 2));
            recycler.setItemAnimator(new DefaultItemAnimator());
            recycler.setAdapter(adapter);
            // The empty view is shown when the parsed object or its list is null, or the list has
            // size zero.
            if (tugas == null || tugas.getTugas() == null || tugas.getTugas().size() == 0) noData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() != null) ((DashboardStudentActivity) getActivity()).showEmpty(false);
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        postParams = new HashMap<>();
        postParams.put("key", preferences.getString("API_KEY", ""));
        api.post("https://student.college.example/api/get_tugas", postParams, true).setContract(new IApiRequest() {
            @Override
            public void onGetResponse(Integer mId, String response, VolleyError error) {
                if (response != null) {
                    // A reply that is not valid JSON is handled inside setupTugas by showing the
                    // empty view; the cache is not consulted in that case.
                    setupTugas(response);
                } else checkOfflineData();
            }
        });
    }

    private void checkOfflineData() {
        String response = preferences.getString("DB_TUGAS", "");
        // With no cached copy the error dialog is shown and the fragment is cancelled.
        if (response.equals("")) {
            api.showErrorDialog();
            cancelFragment();
        } else {
            setupTugas(response);
        }
    }

    private void setupTugas(String response) {
        try {
            // A parse failure throws here, before the cache write, so a bad reply leaves the
            // previous DB_TUGAS value untouched.
            tugas = new Gson().fromJson(response, Tugas.class);
            adapter = new TugasAdapter(context, tugas);
            preferences.edit().putString("DB_TUGAS", response).apply();
            adapter.notifyDataSetChanged();
            // Two columns per row.
            recycler.setLayoutManager(new GridLayoutManager(context, 2));
            recycler.setItemAnimator(new DefaultItemAnimator());
            recycler.setAdapter(adapter);
            if (tugas == null || tugas.getTugas() == null || tugas.getTugas().size() == 0) noData.setVisibility(View.VISIBLE);
        } catch (JsonSyntaxException e) {
            // Shows the empty view and sends the offending response text with the exception to
            // Crashlytics.
            noData.setVisibility(View.VISIBLE);
            Crashlytics.setString("action", "Tugas");
            Crashlytics.setString("response", response);
            Crashlytics.logException(e);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_mhs_pengumuman, container, false);
        ((DashboardStudentActivity)getActivity()).setSubtitle(getString(R.string.porta_mahasiswa));
        recycler = (RecyclerView) view.findViewById(R.id.recycler);
        noData = (ScrollView) view.findViewById(R.id.empty_view);
        return view;
    }
}
