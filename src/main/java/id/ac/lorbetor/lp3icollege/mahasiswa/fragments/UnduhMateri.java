/*
 * Fetches the student's material list with the stored API key and fills a grid from it. The
 * response, or a failure, goes from onAttach's callback to onRequestSuccess or checkOfflineData.
 * onRequestSuccess parses the JSON, saves the raw body as the new cache, builds the adapter and
 * binds it to the recycler and empty view that onCreateView looked up. onResume repeats that
 * binding once an adapter exists. Because these steps share the view fields, onRequestSuccess
 * depends on onCreateView having run before a response is handled.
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
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import id.ac.lorbetor.lp3icollege.BaseFragments;
import id.ac.lorbetor.lp3icollege.R;
import id.ac.lorbetor.lp3icollege.mahasiswa.DashboardStudentActivity;
import id.ac.lorbetor.lp3icollege.mahasiswa.adapter.MateriAdapter;
import id.ac.lorbetor.lp3icollege.mahasiswa.models.Materi;
import id.ac.lorbetor.lp3icollege.services.IApiRequest;

import java.util.HashMap;

/**
 * Shows the list of study material from the get_materi endpoint in a two-column grid. When the
 * request fails, or its body is not the materi JSON, it falls back to the last response cached
 * under "DB_MATERI".
 */
public class UnduhMateri extends BaseFragments {

    private RecyclerView recycler;
    private MateriAdapter adapter;
    /**
     * Parsed response. It is set together with adapter in onRequestSuccess, so a non-null adapter
     * means this is non-null too.
     */
    private Materi materi;
    private ScrollView noData;
    private SharedPreferences preferences;
    private HashMap postParams;

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds the grid when the fragment comes back. The adapter check skips this until a
        // response has been parsed.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            recycler.setLayoutManager(new GridLayoutManager(context, 2));
            recycler.setItemAnimator(new DefaultItemAnimator());
            recycler.setAdapter(adapter);
            if (materi.getMateri() == null || materi.getMateri().size() == 0) {
                noData.setVisibility(View.VISIBLE);
                recycler.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() != null) {
            ((DashboardStudentActivity) getActivity()).showEmpty(false);
        }
        // The preferences file is named after the app's package and holds both the API key read
        // below and the cached body under DB_MATERI.
        preferences = getActivity().getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        postParams = new HashMap();
        postParams.put("key", preferences.getString("API_KEY", ""));
        // Sends the key as the only POST parameter. The result arrives later through the contract
        // callback below.
        api.post("https://student.campus.example/api/get_materi", postParams, true).setContract(new IApiRequest() {
            @Override
            public void onGetResponse(Integer id, final String response, VolleyError error) {
                // A null response means the request failed, so the last cached copy is tried
                // instead of showing nothing. So is it for a body that is not the materi JSON.
                if (response != null) {
                    try {
                        onRequestSuccess(response);
                    } catch (JsonSyntaxException | NullPointerException e) {
                        checkOfflineData();
                    }
                } else {
                    checkOfflineData();
                }
            }
        });
    }

    /**
     * With nothing cached, it shows the error dialog and calls cancelFragment instead of leaving
     * an empty screen.
     */
    private void checkOfflineData(){
        String response = preferences.getString("DB_MATERI", "");
        if (response.equals("")) {
            api.showErrorDialog();
            cancelFragment();
        } else {
            // A cached body goes through the same path as a fresh one, which writes the same
            // string back to the cache.
            onRequestSuccess(response);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mhs_pengumuman, container, false);
        ((DashboardStudentActivity) getActivity()).setSubtitle(getString(R.string.porta_mahasiswa));
        recycler = view.findViewById(R.id.recycler);
        noData = view.findViewById(R.id.empty_view);
        return view;
    }

    public void onRequestSuccess(String response) {
        // Parsing comes first, so a body Gson rejects throws before the cache write below and does
        // not replace the last good copy.
        materi = new Gson().fromJson(response, Materi.class);
        adapter = new MateriAdapter(context, materi);
        preferences.edit().putString("DB_MATERI", response).apply();
        adapter.notifyDataSetChanged();
        recycler.setLayoutManager(new GridLayoutManager(context, 2));
        recycler.setItemAnimator(new DefaultItemAnimator());
        recycler.setAdapter(adapter);
        // A missing or empty list swaps the grid for the empty view: noData becomes visible and
        // the recycler is hidden.
        if (materi.getMateri() == null || materi.getMateri().size() == 0) {
            noData.setVisibility(View.VISIBLE);
            recycler.setVisibility(View.GONE);
        }
    }
}
