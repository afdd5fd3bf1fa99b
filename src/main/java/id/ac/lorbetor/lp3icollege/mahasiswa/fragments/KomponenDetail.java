/*
 * Shows one semester's component scores in a list and opens a per-course breakdown dialog on tap.
 * onAttach posts to get_nilai for semester mPage + 1 once per attach, tagging the request with
 * that number, and creates a placeholder adapter that onCreateView binds. A reply is parsed in
 * setupKomponen; a failed request replays the body cached under DB_SCORES_ plus that number, the
 * same key KhsDetail reads and writes. setupKomponen swaps in a new KomponenAdapter, and any
 * failure while handling the reply switches the activity to its empty state.
 */
package id.ac.lorbetor.lp3icollege.mahasiswa.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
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
import id.ac.lorbetor.lp3icollege.mahasiswa.DashboardStudentActivity;
import id.ac.lorbetor.lp3icollege.mahasiswa.adapter.IScore;
import id.ac.lorbetor.lp3icollege.mahasiswa.adapter.KomponenAdapter;
import id.ac.lorbetor.lp3icollege.mahasiswa.models.ScoreItem;
import id.ac.lorbetor.lp3icollege.mahasiswa.models.Scores;
import id.ac.lorbetor.lp3icollege.services.IApiRequest;

import java.util.HashMap;

public class KomponenDetail extends BaseFragments implements IScore {

    /**
     * Argument key holding the zero-based semester index.
     */
    public static final String SEMESTER = "SEMESTER";
    private RecyclerView recycler;
    private KomponenAdapter komponenAdapter;
    private Scores scores;
    private int mPage;
    private HashMap postParams;
    private int sks = 0;
    private SharedPreferences preferences;

    public KomponenDetail() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        preferences = getActivity().getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        postParams = new HashMap<>();
        postParams.put("key", preferences.getString("API_KEY", ""));

        mPage = getArguments().getInt(SEMESTER);
        if (scores == null) {
            scores = new Scores();
        }
        // Sent from onAttach, so unlike KhsDetail this page does not refetch on resume; index 0
        // requests get_nilai/1 and is tagged 1.
        api.post("https://student.college.example/api/get_nilai/" + (mPage + 1), postParams, true).setmId(mPage + 1).setContract(getContract());

        // The placeholder gives onCreateView an adapter to bind before any reply arrives.
        if (komponenAdapter == null) {
            komponenAdapter = new KomponenAdapter(context, new Scores(), this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only redraws the current adapter; no request is made here.
        if (komponenAdapter != null) komponenAdapter.notifyDataSetChanged();
    }

    @NonNull
    private IApiRequest getContract() {
        return new IApiRequest() {
            @Override
            public void onGetResponse(Integer mId, String response, VolleyError error) {
                if (response != null) {
                    setupKomponen(mId, response);
                } else {
                    checkOfflineData(mId);
                }
            }
        };
    }

    private void checkOfflineData(Integer mId) {
        // Shared key with KhsDetail, so a semester cached by either fragment is replayed here.
        String response = preferences.getString("DB_SCORES_" + mId, "");

        // Nothing cached: the error dialog plus the activity's no-data state.
        if (response.equals("")) {
            api.showErrorDialog();
            if (getActivity() != null)
                ((DashboardStudentActivity) getActivity()).showEmptyData(true);
        } else {
            if (getActivity() != null)
                ((DashboardStudentActivity) getActivity()).showEmptyData(false);
            setupKomponen(mId, response);
        }
    }

    private void setupKomponen(Integer mId, String response) {
        try {
            scores = new Gson().fromJson(response, Scores.class);
            // Credits arrive as strings, so "2" and "3" add 5; a non-numeric value throws
            // NumberFormatException, which the catch below handles like a JSON error.
            for (ScoreItem nilai : scores.getNilai())
                sks += Integer.parseInt(nilai.getSks());

            // Written only after parsing and the credit loop succeed, so a body that fails either
            // step is never cached.
            preferences.edit().putString("DB_SCORES_" + mId, response).apply();
            // A new adapter over the parsed scores replaces the one bound in onCreateView.
            komponenAdapter = new KomponenAdapter(context, scores, this);
            recycler.setAdapter(komponenAdapter);
            komponenAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            // The broad catch also covers a reply whose item list is missing or whose sks is not a
            // number; the list keeps its previous adapter.
            if (getActivity() != null)
                ((DashboardStudentActivity) getActivity()).showEmpty(true);
            Crashlytics.setString("action", "Komponen");
            Crashlytics.setString("response", response);
            Crashlytics.logException(e);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_komponen_detail, container, false);

        recycler = (RecyclerView) view.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(context));
        recycler.setItemAnimator(new DefaultItemAnimator());
        // Binds the placeholder from onAttach or, once a reply has been parsed, the loaded
        // adapter.
        recycler.setAdapter(komponenAdapter);

        // Clears the activity's empty state each time the view is built.
        if (getActivity() != null)
            ((DashboardStudentActivity) getActivity()).showEmpty(false);

        return view;
    }

    @Override
    public void onScoreItemClick(ScoreItem score) {
        // One-button dialog whose OK only dismisses it.
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Inflated without a parent because setView gives the layout its container; each field
        // shows the item's string as given.
        View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_nilai_detail, null);

        ((TextView) v.findViewById(R.id.nama_matkul)).setText(score.getMataKuliah());
        ((TextView) v.findViewById(R.id.sks)).setText(score.getSks());
        ((TextView) v.findViewById(R.id.abs)).setText(score.getNilaiABS());
        ((TextView) v.findViewById(R.id.frm)).setText(score.getNFormatif());
        ((TextView) v.findViewById(R.id.tgs)).setText(score.getNTugas());
        ((TextView) v.findViewById(R.id.prk)).setText(score.getNPerilaku());
        ((TextView) v.findViewById(R.id.uts)).setText(score.getNUts());
        ((TextView) v.findViewById(R.id.uas)).setText(score.getNUas());
        ((TextView) v.findViewById(R.id.st)).setText(score.getNHer());
        ((TextView) v.findViewById(R.id.akhir)).setText(score.getNAkhir2());
        ((TextView) v.findViewById(R.id.mutu)).setText(score.getHurufMutu());

        dialog.setView(v);
        dialog.show();
    }
}
