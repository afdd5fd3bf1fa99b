/*
 * Decides whether to show the semester tab pager for KHS scores, based on a payment check.
 * onAttach reads a cached paid flag and the score list from the arguments, then posts the API key
 * to validate_payment. A live reply goes to loadKhs; when the request gives no body, the reply
 * cached from an earlier call is used instead. loadKhs latches the paid flag, caches the body and
 * either binds a SemesterAdapter in KHS mode or asks the activity to show its empty state.
 * onCreateView binds that adapter at once when the flag is already true, and each tab selection
 * sets the activity subtitle.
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
import com.crashlytics.android.Crashlytics;

import id.ac.lorbetor.lp3icollege.BaseFragments;
import id.ac.lorbetor.lp3icollege.R;
import id.ac.lorbetor.lp3icollege.mahasiswa.DashboardStudentActivity;
import id.ac.lorbetor.lp3icollege.mahasiswa.adapter.SemesterAdapter;
import id.ac.lorbetor.lp3icollege.mahasiswa.models.Scores;
import id.ac.lorbetor.lp3icollege.services.IApiRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Khs extends BaseFragments implements TabLayout.OnTabSelectedListener {

    public static final String API_GET_NILAI = "getNilai";
    private Scores scoresList;
    private ViewPager viewPager;
    private HashMap postParams;
    private SharedPreferences preferences;
    private boolean paymentStatus = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The preferences file is named after the package; the detail fragments open the same file
        // and read the same API_KEY entry.
        preferences = getActivity().getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        scoresList = getArguments().getParcelable("scores");
        // A true value loaded here is never cleared by this class, because loadKhs reads the
        // reply's status only while the flag is false.
        paymentStatus = preferences.getBoolean("payment_status", false);
        postParams = new HashMap<>();
        postParams.put("key", preferences.getString("API_KEY", ""));

        api.post("https://student.college.example/api/validate_payment", postParams, true).setContract(new IApiRequest() {
            @Override
            public void onGetResponse(Integer mId, String response, VolleyError error) {

                if (response != null) {
                    loadKhs(response);
                } else {
                    // Reached when the request yields no body, so the last cached reply stands in
                    // for it.
                    checkOfflineData();
                }
            }
        });
    }

    private void checkOfflineData() {
        String response = preferences.getString("DB_PAYMENT_STATUS", "");

        // An empty string is the default when nothing was cached, meaning no earlier reply exists,
        // so the fragment is closed instead of left blank.
        if (response.equals("")) {
            api.showErrorDialog();
            cancelFragment();
        } else {
            loadKhs(response);
        }
    }

    private void loadKhs(String response) {
        JSONObject respon;

        try {
            respon = new JSONObject(response);

            // Once true, the flag stays true, and status is not read at all, so any JSON object is
            // accepted and cached.
            if (!paymentStatus) {
                paymentStatus = respon.getBoolean("status");
            }
            // Written before the flag decides the view, so an unpaid reply is replayed offline
            // too; a body that throws above is never written.
            preferences.edit().putString("DB_PAYMENT_STATUS", response).apply();
            if (paymentStatus) {
                // Replaces the adapter on the pager found in onCreateView with one over the scores
                // passed in the arguments.
                viewPager.setAdapter(new SemesterAdapter(getChildFragmentManager(), scoresList, Scores.KHS));
                ((DashboardStudentActivity) getActivity()).showEmpty(false);
            } else {
                ((DashboardStudentActivity) getActivity()).showEmpty(true);
            }

        } catch (JSONException e) {
            // On a parse failure the status is reset to false, the raw body is reported and the
            // error dialog is shown. The visible pages are left unchanged.
            paymentStatus = false;
            Crashlytics.setString("action", "Fragment KHS");
            Crashlytics.setString("response", response);
            Crashlytics.logException(e);
            api.showErrorDialog();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mhs_tab_bawah, container, false);

        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // Binds early only for a user already marked paid whose scores are present; otherwise the
        // pager stays empty until loadKhs runs.
        if (paymentStatus && scoresList != null && scoresList.getNilai() != null) {
            viewPager.setAdapter(new SemesterAdapter(getChildFragmentManager(), scoresList, Scores.KHS));
            ((DashboardStudentActivity) getActivity()).showEmpty(false);
        }

        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs);

        tabLayout.addOnTabSelectedListener(this);
        tabLayout.setupWithViewPager(viewPager);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Tab positions are zero-based, so the first tab sets the subtitle Semester 1.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        ((DashboardStudentActivity) getActivity()).setSubtitle("Semester " + (tab.getPosition() + 1));
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

}
