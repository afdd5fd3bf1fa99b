/*
 * Loads the student's announcement list from the server and shows it in a two-column grid, or
 * shows an empty view when there is nothing to list. The request sends the "API_KEY" value from
 * the app's shared preferences, and the callback from getContract hands the raw JSON to
 * onRequestSuccess. onRequestSuccess parses it with Gson into an Announcement, builds the adapter
 * and saves the raw JSON under "DB_BULETIN" as an offline copy. If the request fails or the JSON
 * cannot be parsed, checkOfflineData replays that saved copy, or shows the empty view and an error
 * dialog when there is none. The parsed announcement is kept in a field so onResume can redraw it
 * without a new request.
 */
package id.ac.lorbetor.lp3icollege.mahasiswa.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.error.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import id.ac.lorbetor.lp3icollege.BaseFragments;
import id.ac.lorbetor.lp3icollege.R;
import id.ac.lorbetor.lp3icollege.mahasiswa.DashboardStudentActivity;
import id.ac.lorbetor.lp3icollege.mahasiswa.adapter.PengumumanAdapter;
import id.ac.lorbetor.lp3icollege.mahasiswa.models.Announcement;
import id.ac.lorbetor.lp3icollege.services.IApiRequest;

import java.util.HashMap;

public class Pengumuman extends BaseFragments {

    /**
     * Last parsed result. It stays null until a response parses, and onResume uses it to choose
     * between redrawing and requesting again.
     */
    private Announcement announcement;
    private HashMap<String, String> postParams;
    private SharedPreferences preferences;

    private CardView headerTA, sidangTA;
    private ScrollView noData;
    private TextView periode, pembimbing, namaMhs;
    private WebView keterangan;

    private RecyclerView recycler;
    private PengumumanAdapter adapter;
    private LinearLayout sidang;

    public Pengumuman(){
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A parsed announcement is turned back into JSON so it goes through the same display path
        // as a fresh response. That path also builds a new adapter and rewrites the offline copy.
        if (this.announcement != null){
            this.onRequestSuccess(new Gson().toJson(this.announcement));
        }else {
            // A new request is sent only when the shared api helper reports that no request is
            // loading, so a request started in onAttach is not sent a second time.
            if (!api.isRunningLoading()){
                postParams = new HashMap<>();
                postParams.put("key", preferences.getString("API_KEY", ""));
                api.post("https://student.college.example/api/get_pengumuman", postParams, true).setContract(getContract());
            }
        }
    }

    @NonNull
    private IApiRequest getContract() {
        return new IApiRequest(){

            // A non-null response goes to onRequestSuccess, and any exception it throws sends the
            // same response to the offline fallback. A null response uses the Volley error as the
            // exception to log.
            @Override
            public void onGetResponse(Integer mId, String response, VolleyError error) {
                if (response != null) {
                    try{
                        onRequestSuccess(response);
                    }catch (Exception e) {
                        checkOfflineData(response, e);
                    }
                }else{
                    checkOfflineData(null, error);
                }
            }
        };
    }

    /**
     * The default of "" means no offline copy has been saved yet. Only in that case is the failure
     * logged to Crashlytics with the response text and the empty view and error dialog shown.
     */
    private void checkOfflineData(String response, Exception e) {
        String data = preferences.getString("DB_BULETIN", "");
        if (data.equals("")){
            Crashlytics.setString("action", "Other Profile");
            Crashlytics.setString("response", response);
            Crashlytics.logException(e);
            noData.setVisibility(View.VISIBLE);
            recycler.setVisibility(View.GONE);
            api.showErrorDialog();
        }else{
            // The saved JSON is treated as if it had just arrived, so the user sees the last list
            // that was fetched.
            onRequestSuccess(data);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Tells the hosting dashboard activity to hide its own empty state, because this fragment
        // manages its own.
        if (getActivity() != null){
            ((DashboardStudentActivity) getActivity()).showEmpty(false);
        }
        // Preferences must be set before the request is built, because both the key lookup and the
        // later offline cache use them.
        preferences = getActivity().getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        postParams = new HashMap<>();
        postParams.put("key", preferences.getString("API_KEY", ""));
        api.post("https://student.college.example/api/get_pengumuman", postParams, true).setContract(getContract());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mhs_pengumuman, container, false);
        recycler = view.findViewById(R.id.recycler);
        sidang = view.findViewById(R.id.sidang_container);
        namaMhs = view.findViewById(R.id.nama_mhs);
        headerTA = view.findViewById(R.id.ta_header);
        sidangTA = view.findViewById(R.id.jadwal_sidang);
        keterangan = view.findViewById(R.id.keterangan_sidang);
        // Sets the WebView text to 75 percent of its normal size.
        keterangan.getSettings().setTextZoom(75);
        periode = view.findViewById(R.id.periode);
        pembimbing = view.findViewById(R.id.pembimbing);
        noData = view.findViewById(R.id.empty_view);
        // The empty view starts hidden, and only the response handling or the offline fallback
        // shows it.
        noData.setVisibility(View.GONE);
        return view;
    }

    public void onRequestSuccess(String response) {
        try {
            announcement = new Gson().fromJson(response, Announcement.class);
            adapter = new PengumumanAdapter(context, announcement);
            // The raw response is cached before the views are updated, so a later failed request
            // can replay the most recently parsed data.
            preferences.edit().putString("DB_BULETIN", response).apply();
            adapter.notifyDataSetChanged();
            recycler.setLayoutManager(new GridLayoutManager(context, 2));
            recycler.setItemAnimator(new DefaultItemAnimator());
            recycler.setAdapter(adapter);
            // The empty view is shown when the list is null, or when it is empty and
            // getCheckSidang() is 0. For example, an empty list with getCheckSidang() equal to 1
            // still shows the grid.
            if (announcement.getAnnoucement() == null || (announcement.getAnnoucement().size() == 0 && announcement.getCheckSidang() == 0)) {
                noData.setVisibility(View.VISIBLE);
                recycler.setVisibility(View.GONE);
            } else {
                noData.setVisibility(View.GONE);
                recycler.setVisibility(View.VISIBLE);
            }
        }catch (JsonSyntaxException e){
            checkOfflineData(response, e);
        }
    }
}
