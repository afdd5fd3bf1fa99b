/*
 * Shows the student's transcript only after the payment check passes. Each resume posts to the
 * payment check, or falls back to its cached reply, and loadTranskrip decides from the status
 * whether to request grades. getNilai then sends one request per semester. Each reply, or the
 * cached copy for that semester, goes to setupTranskrip, which places it in scores by semester.
 * Once every semester has arrived, the list is attached and the cumulative GPA, total credits and
 * predicate are shown. The scores list and the totalReq counter are shared between those
 * asynchronous callbacks.
 */
package id.ac.lorbetor.lp3icollege.mahasiswa.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.error.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import id.ac.lorbetor.lp3icollege.BaseFragments;
import id.ac.lorbetor.lp3icollege.R;
import id.ac.lorbetor.lp3icollege.mahasiswa.DashboardStudentActivity;
import id.ac.lorbetor.lp3icollege.mahasiswa.adapter.IScore;
import id.ac.lorbetor.lp3icollege.mahasiswa.adapter.TranskripAdapter;
import id.ac.lorbetor.lp3icollege.mahasiswa.models.ScoreItem;
import id.ac.lorbetor.lp3icollege.mahasiswa.models.Scores;
import id.ac.lorbetor.lp3icollege.services.ApiRequest;
import id.ac.lorbetor.lp3icollege.services.IApiRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Transkrip extends BaseFragments implements TabLayout.OnTabSelectedListener, IScore {

    public static final String API_GET_NILAI = "getNilai";
    /**
     * Index i holds semester i+1. getNilai pads the list with empty Scores so that setupTranskrip
     * can set any slot up to the semester count.
     */
    private List<Scores> scores = new ArrayList<>();
    private Scores scoresList;
    private TranskripAdapter transkripAdapter;
    private RecyclerView recyclerView;
    private RelativeLayout main;
    private LinearLayout empty;
    private LinearLayout footer;
    private TextView totalIpk, totalSks, totalIpkText, totalSksText, predikat;
    private SharedPreferences preferences;
    /**
     * The number of semester replies placed since the last getNilai call. It is compared with the
     * semester count to decide when to render.
     */
    private int totalReq = 0;
    /**
     * Once true, whether from preferences or a reply, loadTranskrip stops reading the server
     * status. Only a JSON parse failure clears it.
     */
    private boolean paymentStatus;
    private HashMap postParams;

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();

        // With no semesters, the empty view replaces the main content, but the payment check still
        // runs.
        if(scoresList.getNilai() == null) {
            main.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        }
        fetchData(context);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        preferences = getActivity().getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        scoresList = getArguments().getParcelable("scores");
        // The "payment_status" preference is separate from the cached reply under
        // DB_PAYMENT_STATUS.
        paymentStatus = preferences.getBoolean("payment_status", false);
        postParams = new HashMap<>();
        // One parameter map holding only the API key, reused by the payment check and every grade
        // request.
        postParams.put("key", preferences.getString("API_KEY", ""));
    }

    private void fetchData(Context context) {
        api.post("https://portal.example/api/validate_payment", postParams, true)
                .setContract(new IApiRequest() {
                    @Override
                    public void onGetResponse(Integer mId, String response, VolleyError error) {
                        if(response != null) {
                            loadTranskrip(response);
                        } else {
                            checkOfflinePaymentStatus();
                        }
                    }
                });
    }

    // Falls back to the last cached payment status when the request fails
    private void checkOfflinePaymentStatus() {
        String response = preferences.getString("DB_PAYMENT_STATUS", "");
        // With no cached reply, the error dialog is shown and the fragment is cancelled.
        if(response.equals("")) {
            api.showErrorDialog();
            cancelFragment();
        } else {
            loadTranskrip(response);
        }
    }

    private void loadTranskrip(String response) {
        try {
            JSONObject respon = new JSONObject(response);
            // For example, if the flag is already true, a reply with "status": false does not hide
            // the transcript.
            if(!paymentStatus) {
                paymentStatus = respon.getBoolean("status");
            }
            // The reply is cached only after it parses (and after status is read when the flag was
            // false), so a malformed reply never replaces the cache.
            preferences.edit().putString("DB_PAYMENT_STATUS", response).apply();
            if(paymentStatus) {
                getNilai(context);
                if(getActivity() != null) {
                    ((DashboardStudentActivity) getActivity()).showEmpty(false);
                }
            } else {
                if(getActivity() != null) {
                    ((DashboardStudentActivity) getActivity()).showEmpty(true);
                }
            }
        } catch (JSONException e) {
            // Malformed JSON clears the flag, leaves the views unchanged and shows the error dialog.
            paymentStatus = false;
            api.showErrorDialog();
        }
    }

    private void getNilai(Context context) {
        // The counter is reset for each round. The scores list is only grown, never cleared, so a
        // later resume overwrites the earlier entries in place.
        totalReq = 0;
        if(scoresList.getNilai() == null) {
            return;
        }
        // One request per semester; the semester number is passed as request id
        for (int i = 1; i<=scoresList.getNilai().size(); i++) {

            // This pads the list to the semester count. For example, 3 semesters leave it with 3
            // entries after the loop.
            if(scores.size() < scoresList.getNilai().size()) {
                scores.add(new Scores());
            }

            // Each iteration replaces the inherited api field, so later error dialogs in this
            // fragment go through the last instance created.
            this.api = new ApiRequest(context);
            this.api.post("https://portal.example/api/get_nilai/" + i, postParams, true)
                    .setmId(i)
                    .setContract(new IApiRequest() {
                        @Override
                        public void onGetResponse(Integer mId, String response, VolleyError error) {
                            if(response != null) {
                                setupTranskrip(mId, response);
                            } else {
                                checkOfflineTranskrip(mId);
                            }
                        }
                    });
        }
    }

    private void checkOfflineTranskrip(Integer mId) {
        // Semester replies are cached under DB_SCORES_ plus the request id, written by
        // setupTranskrip after each successful placement.
        String response = preferences.getString("DB_SCORES_"+mId, "");
        if(response.equals("")) {
            if(getActivity() != null) {
                ((DashboardStudentActivity) getActivity()).showEmptyData(true);
            }
            api.showErrorDialog();
        } else {
            setupTranskrip(mId, response);
        }
    }

    private void setupTranskrip(Integer mId, String response) {
        try {
            Scores score = new Gson().fromJson(response, Scores.class);
            ScoreItem rincianNilai = score.getNilai().get(0);

            // The slot comes from the first item's semester field, not from mId. For example,
            // semester "2" goes to index 1. A semester outside 1 to the count throws
            // IndexOutOfBoundsException.
            scores.set(Integer.parseInt(rincianNilai.getSemester())-1, score);
            totalReq++;
            preferences.edit().putString("DB_SCORES_" + mId, response).apply();
            // Rendering happens only when the last missing semester is placed. For example, with 4
            // semesters the fourth placement builds the adapter, and if any semester never places,
            // the footer stays hidden.
            if(totalReq == scoresList.getNilai().size()) {
                try {
                    transkripAdapter = new TranskripAdapter(context, scores);
                    transkripAdapter.notifyDataSetChanged();
                    recyclerView.setLayoutManager(new LinearLayoutManager(context));
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(transkripAdapter);

                    HashMap<String, Object> countAll = score.countAllNilai(scores);
                    ArrayList ipk = (ArrayList) countAll.get("ipk");
                    ArrayList<Integer> sks = (ArrayList) countAll.get("sks");

                    int sksVal = 0;
                    for (int nilSks : sks) {
                        sksVal += nilSks;
                    }

                    // The last entry of the ipk list is taken as the cumulative GPA, and the
                    // credits are the sum of all entries in the sks list.
                    double ipkVal = (double) ipk.get(ipk.size() - 1);

                    // Formatted to two decimals in the default locale, so 3.456 is shown as
                    // "3.46".
                    totalIpk.setText(String.format("%.2f", ipkVal));
                    totalSks.setText(String.valueOf(sksVal));
                    predikat.setText(score.getPredikat(ipkVal));
                    footer.setVisibility(View.VISIBLE);
                } catch (NullPointerException e) {
                    Toast.makeText(context, "Try again later ...", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (JsonSyntaxException e) {
            checkOfflineTranskrip(mId);
        } catch (IndexOutOfBoundsException e) {
            // A semester without grades cannot be placed. The cache may hold the same empty list
            // (KhsDetail stores one), so the error dialog is shown instead of the cached fallback.
            api.showErrorDialog();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mhs_transkrip, container, false);
        main = view.findViewById(R.id.main_content);
        empty = view.findViewById(R.id.empty_view);
        // This adapter is not attached to the RecyclerView. setupTranskrip builds and attaches a
        // new one once all semesters are placed.
        transkripAdapter = new TranskripAdapter(context, scores);
        recyclerView = view.findViewById(R.id.recycler);
        totalSks = view.findViewById(R.id.total_sks);
        totalIpk = view.findViewById(R.id.total_ipk);
        totalSksText = view.findViewById(R.id.total_sks_text);
        totalSksText.setSelected(true);
        totalIpkText = view.findViewById(R.id.total_ipk_text);
        totalIpkText.setSelected(true);
        predikat = view.findViewById(R.id.predikat);
        footer = view.findViewById(R.id.footer);
        // At this point paymentStatus is the stored preference, or the result of an earlier reply
        // if one was already loaded.
        if(paymentStatus && getActivity() != null) {
            ((DashboardStudentActivity) getActivity()).showEmpty(false);
        }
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

    @Override
    public void onScoreItemClick(ScoreItem score) {}
}
