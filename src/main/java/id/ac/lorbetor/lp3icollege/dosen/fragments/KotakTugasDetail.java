/*
 * Shows one assignment's details and the students who submitted it. onCreateView takes the
 * material number from the arguments and posts it with the stored API key. Once the reply is
 * parsed, setTugasDetail fills the header fields and the student list. The parsed result is kept
 * in tugasDetail so onResume can refill the views without a new request.
 */
package id.ac.lorbetor.lp3icollege.dosen.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.error.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import id.ac.lorbetor.lp3icollege.BaseFragments;
import id.ac.lorbetor.lp3icollege.R;
import id.ac.lorbetor.lp3icollege.dosen.DashboardDosenActivity;
import id.ac.lorbetor.lp3icollege.dosen.adapter.TugasDetailAdapter;
import id.ac.lorbetor.lp3icollege.dosen.models.TugasDetail;
import id.ac.lorbetor.lp3icollege.services.IApiRequest;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class KotakTugasDetail extends BaseFragments {
    private TextView namaDosen, mataKuliah, kelas, sks, jmlKirim, noData;
    private RecyclerView recycler;
    private HashMap postParams;
    private SharedPreferences preferences;
    private TugasDetailAdapter adapter;
    private String noMateri;
    private TugasDetail tugasDetail;

    public KotakTugasDetail() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tugas_detail, container, false);
        ((DashboardDosenActivity) getActivity()).setSubtitle("");

        // A missing "NO_MATERI" entry sends "0", but the arguments bundle itself must be present,
        // so the fragment has to be created with one.
        noMateri = getArguments().getString("NO_MATERI", "0");
        postParams = new HashMap<>();
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        postParams.put("key", preferences.getString("API_KEY", ""));
        postParams.put("nomateri", noMateri);

        // The callback writes to the view fields assigned below, so it relies on the reply being
        // delivered after onCreateView has returned.
        api.post("https://portal.college.example/api/get_tugas_detail", postParams, true)
            .setContract(new IApiRequest() {
                @Override
                public void onGetResponse(Integer mId, String response, VolleyError error) {
                    if(response != null) {
                        try {
                            tugasDetail = new Gson().fromJson(response, TugasDetail.class);
                            setTugasDetail(tugasDetail);
                        } catch (JsonSyntaxException | NullPointerException e) {
                            api.showErrorDialog();
                            cancelFragment();
                        }
                    } else {
                        api.showErrorDialog();
                        cancelFragment();
                    }
                }
            });

        namaDosen = (TextView) view.findViewById(R.id.nama_dosen);
        mataKuliah = (TextView) view.findViewById(R.id.matakuliah);
        sks = (TextView) view.findViewById(R.id.total_sks);
        kelas = (TextView) view.findViewById(R.id.kelas);
        jmlKirim = (TextView) view.findViewById(R.id.jumlah_pengirim);
        recycler = (RecyclerView) view.findViewById(R.id.list_mahasiswa);

        noData = (TextView) view.findViewById(R.id.empty_view);
        noData.setVisibility(View.VISIBLE);
        recycler.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Header text comes from the nested materials object plus the sender count, and a new adapter
     * replaces the old one on each call. The empty view is hidden only when the student list has
     * entries, so an assignment with no submissions keeps its header filled while the empty view
     * stays visible.
     */
    private void setTugasDetail(TugasDetail tugasDetail) {
        namaDosen.setText(tugasDetail.getMaterials().getNamadosen());
        mataKuliah.setText(tugasDetail.getMaterials().getMataKuliah());
        sks.setText(tugasDetail.getMaterials().getSks());
        kelas.setText(tugasDetail.getMaterials().getKelas());
        jmlKirim.setText(String.valueOf(tugasDetail.getTotalSender()));

        adapter = new TugasDetailAdapter(context, tugasDetail);

        adapter.notifyDataSetChanged();
        recycler.setLayoutManager(new LinearLayoutManager(context));
        recycler.setItemAnimator(new DefaultItemAnimator());
        recycler.setAdapter(adapter);

        if(tugasDetail.getMaterialStudent() != null && tugasDetail.getMaterialStudent().size() > 0) {
            noData.setVisibility(View.GONE);
            recycler.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(tugasDetail != null) {
            setTugasDetail(tugasDetail);
        }
    }

    /**
     * Walks the map's keys in iteration order and returns the first whose value matches ignoring
     * case, or null when nothing matches.
     */
    private String getKeyFromValue(LinkedHashMap hm, String value) {
        for (Object o : hm.keySet()) {
            if (value.equalsIgnoreCase(hm.get(o).toString())) {
                return o.toString();
            }
        }
        return null;
    }
}
