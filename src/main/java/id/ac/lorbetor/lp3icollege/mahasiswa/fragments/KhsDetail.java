/*
 * Shows one semester's KHS scores, with totals for credits (sks), cumulative points and IPS.
 * onAttach prepares the request key and a placeholder adapter, and every onResume posts to
 * get_nilai for semester mPage + 1, tagging the request with that number. The callback parses the
 * reply in setupKhs, or replays the copy cached under DB_SCORES_ plus that number when the request
 * fails. setupKhs recomputes the totals, caches the body and swaps in a new KhsAdapter.
 * onCreateView redraws the header from the last totals, and tapping an item opens a dialog with
 * that course's details.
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
import com.google.gson.JsonSyntaxException;

import id.ac.lorbetor.lp3icollege.BaseFragments;
import id.ac.lorbetor.lp3icollege.R;
import id.ac.lorbetor.lp3icollege.mahasiswa.DashboardStudentActivity;
import id.ac.lorbetor.lp3icollege.mahasiswa.adapter.IScore;
import id.ac.lorbetor.lp3icollege.mahasiswa.adapter.KhsAdapter;
import id.ac.lorbetor.lp3icollege.mahasiswa.models.ScoreItem;
import id.ac.lorbetor.lp3icollege.mahasiswa.models.Scores;
import id.ac.lorbetor.lp3icollege.services.IApiRequest;

import java.util.HashMap;

public class KhsDetail extends BaseFragments implements IScore {

    /**
     * Argument key holding the zero-based semester index.
     */
    public static final String SEMESTER = "SEMESTER";
    private RecyclerView recycler;
    private KhsAdapter khsAdapter;
    private Scores scores;
    private int mPage;
    private HashMap postParams;
    private TextView total_sks;
    private TextView total_kumulatif;
    private TextView ips;
    private TextView predikat;
    private TextView emptyView;
    /**
     * Header totals are kept in fields so onCreateView can draw them again; all are zero before
     * the first load.
     */
    private int sks = 0;
    private double kumulatif = 0;
    private double nIps = 0;
    private SharedPreferences preferences;

    public KhsDetail() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        preferences = getActivity().getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        postParams = new HashMap<>();
        postParams.put("key", preferences.getString("API_KEY", ""));

        // Zero-based, so index 0 requests get_nilai/1 and caches under DB_SCORES_1.
        mPage = getArguments().getInt(SEMESTER);
        // The null checks keep loaded scores and adapter when the fragment is attached again; the
        // empty placeholders give onCreateView something to bind before any reply.
        if (scores == null) scores = new Scores();
        if (khsAdapter == null) khsAdapter = new KhsAdapter(context, new Scores(), this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests on every resume, so returning to the page refreshes it; the id given to setmId
        // comes back as mId in the callback and names the cache entry.
        if (khsAdapter != null) {
            khsAdapter.notifyDataSetChanged();
            api.post("https://student.college.example/api/get_nilai/"
                    + (mPage + 1), postParams, true).setmId(mPage + 1).setContract(getContract());
        }
    }

    @NonNull
    private IApiRequest getContract() {
        return new IApiRequest() {
            @Override
            public void onGetResponse(Integer mId, String response, VolleyError error) {
                if (response != null) {
                    setupKhs(mId, response);
                } else {
                    checkOfflineData(mId);
                }
            }
        };
    }

    private void checkOfflineData(Integer mId) {
        // Same key that setupKhs writes, so only a body that parsed before is replayed.
        String response = preferences.getString("DB_SCORES_" + mId, "");

        // Nothing cached: the activity shows its no-data state and this page keeps whatever it
        // already showed.
        if (response.equals("")) {
            api.showErrorDialog();
            if (getActivity() != null)
                ((DashboardStudentActivity) getActivity()).showEmptyData(true);
        } else {
            if (getActivity() != null)
                ((DashboardStudentActivity) getActivity()).showEmptyData(false);
            setupKhs(mId, response);
        }
    }

    private void setupKhs(Integer mId, String response) {
        try {
            // The empty view is hidden up front and shown again below only if the parsed list has
            // no items.
            emptyView.setVisibility(View.GONE);
            recycler.setVisibility(View.VISIBLE);
            // Gson throws here on a malformed body, before the cache write below, so the last good
            // copy is kept.
            scores = new Gson().fromJson(response, Scores.class);
            preferences.edit().putString("DB_SCORES_" + mId, response).apply();
            // Totals are recomputed on every load
            sks = 0;
            kumulatif = 0;
            for (ScoreItem nilai : scores.getNilai()) {
                // Each item holds sks and kumulatif as strings; for example sks "2" and "4" with
                // kumulatif "8.0" and "13.0" give sks 6 and kumulatif 21.0.
                sks += Integer.parseInt(nilai.getSks());
                kumulatif += Double.parseDouble(nilai.getKumulatif());
            }

            // Both operands are converted to double before dividing, e.g. 21.0 / 6 = 3.50. With no
            // sks the IPS stays 0, as on a first load.
            nIps = sks == 0 ? 0 : kumulatif / sks;

            total_sks.setText(String.valueOf(sks));
            // %.2f follows the device's default locale, so the decimal separator may be a comma.
            total_kumulatif.setText(String.format("%.2f", kumulatif));
            ips.setText(String.format("%.2f", nIps));
            // The predicate text is taken from Scores for the IPS just computed.
            predikat.setText(scores.getPredikat(nIps));

            // A fresh adapter over the parsed scores replaces the placeholder or the one from an
            // earlier load.
            khsAdapter = new KhsAdapter(context, scores, KhsDetail.this);
            recycler.setAdapter(khsAdapter);
            khsAdapter.notifyDataSetChanged();
            // A semester without scores shows the empty view, as onCreateView does.
            if (khsAdapter.getItemCount() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                recycler.setVisibility(View.INVISIBLE);
            }

        } catch (JsonSyntaxException e) {
            Crashlytics.setString("action", "KHS Detail");
            Crashlytics.setString("response", response);
            Crashlytics.logException(e);

            // A malformed body leaves the header and list as they were and switches the activity
            // to its empty state.
            if (getActivity() != null)
                ((DashboardStudentActivity) getActivity()).showEmpty(true);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_khs_detail, container, false);

        view.findViewById(R.id.ips_text).setSelected(true);

        total_sks = (TextView) view.findViewById(R.id.total_sks);
        total_kumulatif = (TextView) view.findViewById(R.id.total_kumulatif);
        ips = (TextView) view.findViewById(R.id.ips);
        predikat = (TextView) view.findViewById(R.id.predikat);
        emptyView = (TextView) view.findViewById(R.id.empty_view);

        // Drawn from the fields, so a recreated view shows the last computed totals without a new
        // request.
        total_sks.setText(String.valueOf(sks));
        total_kumulatif.setText(String.format("%.2f", kumulatif));
        ips.setText(String.format("%.2f", nIps));
        predikat.setText(scores.getPredikat(nIps));

        recycler = (RecyclerView) view.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(context));
        recycler.setItemAnimator(new DefaultItemAnimator());
        // Until setupKhs runs, this is the placeholder adapter created in onAttach.
        recycler.setAdapter(khsAdapter);

        // Same empty-state rule that setupKhs applies after a load.
        if (khsAdapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recycler.setVisibility(View.INVISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            recycler.setVisibility(View.VISIBLE);
        }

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
        // Inflated without a parent because setView gives the layout its container.
        View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_khs_detail, null);

        ((TextView) v.findViewById(R.id.nama_matkul)).setText(score.getMataKuliah());
        ((TextView) v.findViewById(R.id.sks)).setText(score.getSks());

        ((TextView) v.findViewById(R.id.angka)).setText(score.getIp());
        ((TextView) v.findViewById(R.id.huruf)).setText(score.getHurufMutu());
        ((TextView) v.findViewById(R.id.kumulatif)).setText(score.getKumulatif());

        dialog.setView(v);
        dialog.show();
    }
}
