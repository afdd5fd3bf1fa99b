/*
 * Shows one semester's course list and its total sks. Each onResume posts to get_nilai for
 * semester mPage + 1 and hands the reply to setupKrs. setupKrs parses the reply, sums the sks,
 * caches the raw JSON in shared preferences and rebinds the RecyclerView. When the request fails
 * or the reply cannot be parsed, checkOfflineData falls back to the cached JSON for the same
 * semester. If nothing is cached, it logs the error and shows the empty view. onAttach must run
 * first, since it sets the preferences, the request map and the page number that the rest reads.
 */
package id.ac.lorbetor.lp3icollege.mahasiswa.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.error.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;

import id.ac.lorbetor.lp3icollege.BaseFragments;
import id.ac.lorbetor.lp3icollege.R;
import id.ac.lorbetor.lp3icollege.mahasiswa.adapter.KrsAdapter;
import id.ac.lorbetor.lp3icollege.mahasiswa.models.ScoreItem;
import id.ac.lorbetor.lp3icollege.mahasiswa.models.Scores;
import id.ac.lorbetor.lp3icollege.services.IApiRequest;

import java.util.HashMap;

public class KrsDetail extends BaseFragments {
    /**
     * Argument key holding the zero-based semester index.
     */
    public static final String SEMESTER = "SEMESTER";
    private int mPage;
    private TextView total_sks, noData;
    private int sks = 0;
    private KrsAdapter krsAdapter;
    private RecyclerView recycler;
    private HashMap postParams;
    private SharedPreferences preferences;
    private Scores scores;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        preferences = getActivity().getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        postParams = new HashMap();
        postParams.put("key", preferences.getString("API_KEY", ""));
        postParams.put("debug", "1");

        // mPage is zero-based, while requests and cache keys use mPage + 1: page 0 fetches
        // get_nilai/1 and is cached under DB_SCORES_1.
        mPage = getArguments().getInt(SEMESTER);

        if(scores == null)
            scores = new Scores();

        // Starts with an empty adapter, so onCreateView can attach one before any reply arrives.
        if(krsAdapter == null)
            krsAdapter = new KrsAdapter(context, new Scores());
    }

    /**
     * response is null when the request itself failed; it and the exception go to Crashlytics only
     * when no cached copy exists.
     */
    private void checkOfflineData(String response, Exception e, Integer mId){
        String savedData = preferences.getString("DB_SCORES_" + mId, "");

        // With no cached JSON for this semester, it logs the failure, shows 0 sks and reveals the
        // empty view.
        if(savedData.equals("")){
            Crashlytics.setString("action", "KRS Detail");
            Crashlytics.setString("response", response);

            Crashlytics.logException(e);

            total_sks.setText(String.valueOf(0));
            noData.setVisibility(View.VISIBLE);
            api.showErrorDialog();
        } else {
            setupKrs(mId, savedData);
        }
    }

    private void setupKrs(Integer mId, String response){
        // The response is cached only after Gson parses it and its sks are summed, so a response
        // that throws here is never stored.
        scores = new Gson().fromJson(response, Scores.class);

        // The total is reset before summing, so a repeated call does not add onto the last total;
        // sks "3", "2" and "4" give 9. A non-numeric sks throws NumberFormatException, which on a
        // fresh reply the onResume callback catches.
        sks = 0;
        for(ScoreItem nilai : scores.getNilai())
            sks += Integer.parseInt(nilai.getSks());

        preferences.edit().putString("DB_SCORES_" + mId, response).apply();

        total_sks.setText(String.valueOf(sks));

        // A new adapter replaces the one from onAttach, so the list holds only this reply's items.
        krsAdapter = new KrsAdapter(context, scores);
        recycler.setAdapter(krsAdapter);
        krsAdapter.notifyDataSetChanged();

        noData.setVisibility(View.GONE);
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_krs_detail, container, false);

        total_sks = (TextView) view.findViewById(R.id.total_sks);
        recycler = (RecyclerView) view.findViewById(R.id.recycler);
        noData = (TextView) view.findViewById(R.id.empty_view);

        recycler.setLayoutManager(new LinearLayoutManager(context));
        recycler.setItemAnimator(new DefaultItemAnimator());
        recycler.setAdapter(krsAdapter);

        // Shows the last computed total, or 0 before any reply, until the request answers.
        total_sks.setText(String.valueOf(sks));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        if(krsAdapter != null) {
            krsAdapter.notifyDataSetChanged();

            // setmId hands the semester number back to the callback as mId, and both setupKrs and
            // checkOfflineData build the cache key from it.
            api.post("https://portal.example/api/get_nilai/" + (mPage + 1), postParams, true)
                    .setmId(mPage + 1)
                    .setContract(new IApiRequest() {

                        @Override
                        public void onGetResponse(Integer mId, String response, VolleyError error) {
                            if (response != null) {

                                // Any exception from parsing or summing sends the reply to
                                // checkOfflineData, which uses the cached copy or reports the
                                // failure.
                                try {
                                    setupKrs(mId, response);
                                } catch (Exception e) {
                                    checkOfflineData(response, e, mId);
                                }

                            } else {
                                checkOfflineData(null, error, mId);
                            }
                        }
                    });
        }
    }
}
