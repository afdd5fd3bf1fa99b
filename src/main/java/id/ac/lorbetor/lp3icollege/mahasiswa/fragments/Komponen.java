/*
 * Hosts the semester tabs for component scores, gated by a payment check. onAttach posts the API
 * key to validate_payment, and getContract passes a live body to loadKomponen. loadKomponen throws
 * JSONException to its caller rather than handling it, and checkOfflineData then chooses between
 * replaying the cached DB_PAYMENT_STATUS body, closing the fragment when nothing is cached, and
 * showing the error dialog. On success loadKomponen latches the paid flag, caches the body and
 * binds the pager adapter, or switches the activity to its empty state.
 */
package id.ac.lorbetor.lp3icollege.mahasiswa.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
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

/**
 * Tab host for the component-score pages. It follows the same payment gate and fallback path as
 * Khs but uses adapter mode Scores.KOMPONEN.
 */
public class Komponen extends BaseFragments implements TabLayout.OnTabSelectedListener {

    private Scores scoresList;
    private ViewPager viewPager;
    private HashMap postParams;
    private SharedPreferences preferences;
    /**
     * Loaded from the payment_status preference in onAttach; afterwards it only ever moves from
     * false to true.
     */
    private boolean paymentStatus = false;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        preferences = getActivity().getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        scoresList = getArguments().getParcelable("scores");
        paymentStatus = preferences.getBoolean("payment_status", false);
        postParams = new HashMap<>();
        postParams.put("key", preferences.getString("API_KEY", ""));

        // The reply is routed through the callback from getContract.
        api.post("https://student.college.example/api/validate_payment", postParams, true).setContract(getContract());
    }

    @NonNull
    private IApiRequest getContract() {
        return new IApiRequest() {
            @Override
            public void onGetResponse(Integer mId, String response, VolleyError error) {

                if (response != null) {
                    try {
                        loadKomponen(response);
                    } catch (JSONException e) {
                        // A live body that fails to parse ends in the error dialog.
                        checkOfflineData(response, e);
                    }
                } else {
                    // As in Khs, a failed request replays the cached body, or shows the error
                    // dialog and closes the fragment when there is none.
                    checkOfflineData(null, error);
                }
            }
        };
    }

    private void checkOfflineData(String response, Exception e) {

        // A null response means the request failed. A non-null one is a body that failed to
        // parse and ends the chain with the error dialog, so the recursion goes at most one level
        // deep.
        if (response == null) {
            // Same preferences file and key as Khs, so a reply cached by either fragment serves
            // both.
            String string = preferences.getString("DB_PAYMENT_STATUS", "");

            if (string.equals("")) {
                api.showErrorDialog();
                // No cached reply: the fragment is closed after the dialog.
                cancelFragment();
            } else {
                try {
                    loadKomponen(string);
                } catch (JSONException e1) {
                    // A cached body that fails to parse re-enters with a non-null string and ends
                    // in the else branch below.
                    checkOfflineData(string, e1);
                }
            }
        } else {
            // Here the fragment stays open and its pager is left as it was.
            api.showErrorDialog();
        }
    }

    /**
     * Because getBoolean runs before the cache write, a body without a boolean status is not
     * cached unless the flag was already true.
     */
    private void loadKomponen(String response) throws JSONException {
        JSONObject respon;
        respon = new JSONObject(response);

        if (!paymentStatus) {
            paymentStatus = respon.getBoolean("status");
        }

        // Written even for an unpaid reply, so an unpaid result is also replayed offline.
        preferences.edit().putString("DB_PAYMENT_STATUS", response).apply();

        if (paymentStatus) {
            viewPager.setAdapter(new SemesterAdapter(getChildFragmentManager(), scoresList, Scores.KOMPONEN));
            // The null check covers a reply that arrives once the fragment no longer has an
            // activity.
            if (getActivity() != null)
                ((DashboardStudentActivity) getActivity()).showEmpty(false);
        } else {
            if (getActivity() != null)
                ((DashboardStudentActivity) getActivity()).showEmpty(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mhs_tab_bawah, container, false);

        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // Only the flag is checked here, not scoresList, so the adapter gets whatever the
        // arguments held.
        if (paymentStatus) {
            viewPager.setAdapter(new SemesterAdapter(getChildFragmentManager(), scoresList, Scores.KOMPONEN));
            if (getActivity() != null)
                ((DashboardStudentActivity) getActivity()).showEmpty(false);
        }

        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs);

        tabLayout.addOnTabSelectedListener(this);
        tabLayout.setupWithViewPager(viewPager);

        return view;
    }

    /**
     * Zero-based tab index, so the first tab sets the subtitle Semester 1.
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
