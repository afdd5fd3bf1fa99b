/*
 * Lets a lecturer pick a campus and see its assignment list, or open the form to add an assignment
 * for it. onCreateView sends the stored API key to load campuses, and getCampusContract turns the
 * reply into spinner entries while keeping code-to-name pairs in campus. Choosing a real entry
 * makes onItemSelected map the name back to its code through getKeyFromValue. It then posts the
 * code as "kampus" in the same shared parameter map and shows either the parsed assignments or the
 * empty view. The add button reads the same selection, and onResume rebuilds the spinner from the
 * stored map or requests the campuses again when the map is empty.
 */
package id.ac.lorbetor.lp3icollege.dosen.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.error.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import id.ac.lorbetor.lp3icollege.BaseFragments;
import id.ac.lorbetor.lp3icollege.R;
import id.ac.lorbetor.lp3icollege.dosen.DashboardDosenActivity;
import id.ac.lorbetor.lp3icollege.dosen.adapter.TugasAdapter;
import id.ac.lorbetor.lp3icollege.dosen.models.Tugas;
import id.ac.lorbetor.lp3icollege.services.IApiRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class KotakTugas extends BaseFragments implements AdapterView.OnItemSelectedListener {
    private RecyclerView recycler;
    private SharedPreferences preferences;
    /**
     * Shared by every request of this fragment: it holds "key" from onCreateView on, and "kampus"
     * once a campus is chosen, overwritten by each later choice and also sent along with any later
     * campus reload.
     */
    private HashMap postParams;
    /**
     * Campus code to campus name, with a placeholder under key "0" first and then the reply's
     * order; spinner positions follow this insertion order, which is what lets a chosen position
     * be turned back into a code.
     */
    private LinkedHashMap<String, String> campus;
    /**
     * The campus names in map order, used as the spinner's backing list.
     */
    private ArrayList<String> mCampus;
    private TextView noData;
    private Spinner spinner;
    private TugasAdapter adapter;
    private Tugas tugas;
    private Button btnAdd;

    public KotakTugas() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_unduh_sap, container, false);
        ((DashboardDosenActivity) getActivity()).setSubtitle("");
        TextView textView = (TextView) view.findViewById(R.id.title);
        textView.setText("Pilih Kampus");

        postParams = new HashMap<>();
        // Preferences are the app's private file named after the package; when no API key was
        // stored an empty string is sent.
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        postParams.put("key", preferences.getString("API_KEY", ""));

        api.post("https://portal.college.example/api/get_campus", postParams, true)
                .setContract(getCampusContract());

        recycler = (RecyclerView) view.findViewById(R.id.list_sap);
        spinner = (Spinner) view.findViewById(R.id.spinner);
        spinner.setOnItemSelectedListener(this);

        btnAdd = (Button) view.findViewById(R.id.btn_add);
        btnAdd.setVisibility(View.VISIBLE);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position 0 is the placeholder, so only a real campus opens the add form, and
                // AddTugas receives the campus code, not its name, under "KAMPUS".
                if(spinner.getSelectedItemPosition() > 0) {
                    Fragment fragment = new AddTugas();

                    Bundle bundle = new Bundle();
                    bundle.putString("KAMPUS", getKeyFromValue(campus, spinner.getSelectedItem().toString()));
                    fragment.setArguments(bundle);
                    executeFragment(fragment, "AddTugas");
                } else {
                    Toast.makeText(context, "Pilih Kampus terlebih dahulu!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        noData = (TextView) view.findViewById(R.id.empty_view);
        // Until a campus is chosen and its assignments arrive, the empty view is shown instead of
        // the list.
        noData.setVisibility(View.VISIBLE);
        recycler.setVisibility(View.GONE);

        return view;
    }

    @NonNull
    private IApiRequest getCampusContract() {
        return new IApiRequest() {
            @Override
            public void onGetResponse(Integer mId, String response, VolleyError error) {
                if(response != null) {
                    // A fresh map per reply, so entries from an earlier load never remain; if the
                    // reply is not a JSON array the map stays empty, and onResume will then
                    // request the campuses again.
                    campus = new LinkedHashMap<>();
                    try {
                        JSONArray result = new JSONArray(response);
                        // Spinner position 0 is a placeholder entry
                        campus.put("0", "-- Choose One --");
                        // i runs from 1, so each object is read at index i-1; for a reply with
                        // codes A then B the map becomes {0, A, B} and spinner position 2 resolves
                        // to B. A repeated code replaces the earlier name but keeps its first
                        // position.
                        for(int i=1; i<= result.length(); i++) {
                            campus.put(result.getJSONObject(i-1).getString("kodecabang"), result.getJSONObject(i-1).getString("namacabang"));
                        }

                        mCampus = new ArrayList<>();
                        mCampus.addAll(campus.values());

                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, mCampus);
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinner.setAdapter(dataAdapter);
                    } catch (JSONException e) {
                        // A reply that is not an array, or an object lacking either field, shows
                        // the error dialog and closes this fragment.
                        api.showErrorDialog();
                        cancelFragment();
                    }
                } else {
                    api.showErrorDialog();
                    cancelFragment();
                }
            }
        };
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null means no campus reply has arrived yet, so the request from onCreateView is left to
        // fill the spinner; an empty map is reloaded, otherwise the spinner gets a new adapter
        // over the stored names with no new request.
        if(campus != null) {
            if (campus.size() < 1) {
                api.post("https://portal.college.example/api/get_campus", postParams, true)
                        .setContract(getCampusContract());
            } else {
                mCampus = new ArrayList<>();
                mCampus.addAll(campus.values());

                ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, mCampus);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(dataAdapter);
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Only the campus spinner is handled; selections from any other view are ignored.
        switch (adapterView.getId()) {
            case R.id.spinner:
                // The placeholder at position 0 sends nothing and leaves whatever list is on
                // screen; a real choice is turned back into its code by name lookup.
                if(position > 0) {
                    postParams.put("kampus", getKeyFromValue(campus, spinner.getItemAtPosition(position).toString()));
                    api.post("https://portal.college.example/api/get_tugas", postParams, true)
                            .setContract(new IApiRequest() {
                                @Override
                                public void onGetResponse(Integer mId, String response, VolleyError error) {
                                    if(response != null) {
                                        try {
                                            // A non-empty assignment list gets a new adapter and
                                            // layout manager on every reply; an absent or empty
                                            // list, malformed JSON or a failed request all end
                                            // with the empty view shown.
                                            tugas = new Gson().fromJson(response, Tugas.class);
                                            if (tugas.getTugas() != null && tugas.getTugas().size() >= 1) {
                                                noData.setVisibility(View.GONE);
                                                recycler.setVisibility(View.VISIBLE);

                                                adapter = new TugasAdapter(context, tugas);

                                                adapter.notifyDataSetChanged();
                                                recycler.setLayoutManager(new LinearLayoutManager(context));
                                                recycler.setItemAnimator(new DefaultItemAnimator());
                                                recycler.setAdapter(adapter);
                                            } else {
                                                noData.setVisibility(View.VISIBLE);
                                                recycler.setVisibility(View.GONE);
                                            }
                                        } catch (JsonSyntaxException e) {
                                            api.showErrorDialog();
                                            noData.setVisibility(View.VISIBLE);
                                            recycler.setVisibility(View.GONE);
                                        }
                                    }
                                    else {
                                        api.showErrorDialog();
                                        noData.setVisibility(View.VISIBLE);
                                        recycler.setVisibility(View.GONE);
                                    }
                                }
                            });
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Scans keys in insertion order and returns the first whose value equals the given name
     * ignoring case, or null when none does; two campuses whose names differ only in case both
     * resolve to the first one's code.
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
