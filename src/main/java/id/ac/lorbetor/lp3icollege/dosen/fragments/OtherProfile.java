/*
 * Shows the lecturer list in a two-column grid with a search action that filters it by name.
 * onAttach builds the request parameters from the stored API key, and onCreateView sends the
 * request. onRequestSuccess parses the reply into two separate objects: friends, the working list
 * handed to the adapter, and mFriends, the full list. Each search starts again from mFriends, and
 * closing the search restores the full list. Until a non-empty reply has arrived the adapter is
 * null and the search callbacks return early.
 */
package id.ac.lorbetor.lp3icollege.dosen.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ScrollView;

import com.android.volley.error.VolleyError;
import com.google.gson.Gson;
import com.satsuware.usefulviews.LabelledSpinner;

import id.ac.lorbetor.lp3icollege.BaseFragments;
import id.ac.lorbetor.lp3icollege.R;
import id.ac.lorbetor.lp3icollege.dosen.DashboardDosenActivity;
import id.ac.lorbetor.lp3icollege.dosen.adapter.LecturerAdapter;
import id.ac.lorbetor.lp3icollege.dosen.models.LecturerItem;
import id.ac.lorbetor.lp3icollege.dosen.models.Lecturers;
import id.ac.lorbetor.lp3icollege.mahasiswa.models.Biodata;
import id.ac.lorbetor.lp3icollege.mahasiswa.models.Concentration;
import id.ac.lorbetor.lp3icollege.services.IApiRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OtherProfile extends BaseFragments implements SearchView.OnQueryTextListener, LabelledSpinner.OnItemChosenListener {
    /**
     * Working list shown by the adapter and narrowed by searches.
     */
    private Lecturers friends;
    /**
     * Full list from the last reply, used to undo any filtering.
     */
    private Lecturers mFriends;
    private RecyclerView recycler;
    private SharedPreferences preferences;
    private LecturerAdapter adapter;
    private Concentration concentrations;
    private Biodata biodata;
    private ScrollView noData;
    private HashMap postParams;
    private Menu menu;
    private boolean isFirstTime = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((DashboardDosenActivity) getActivity()).showEmpty(false);
        preferences = getActivity().getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Set only once, so reattaching does not read the arguments again; on first attach the
        // fragment needs a bundle carrying "biodata".
        if(biodata == null) {
            biodata = getArguments().getParcelable("biodata");
        }

        postParams = new HashMap<>();
        postParams.put("key", preferences.getString("API_KEY", ""));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for onCreateOptionsMenu to be called, which is where the search action is wired
        // up.
        setHasOptionsMenu(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mhs_other_profile, container, false);
        ((DashboardDosenActivity) getActivity()).setSubtitle("");

        recycler = (RecyclerView) view.findViewById(R.id.recycler);
        recycler.setLayoutManager(new GridLayoutManager(context, 2));
        recycler.setItemAnimator(new DefaultItemAnimator());
        // On first creation adapter is still null; only onRequestSuccess assigns it, so a
        // recreated view reuses the last adapter until the new reply arrives.
        recycler.setAdapter(adapter);

        view.findViewById(R.id.filter).setVisibility(View.GONE);
        noData = (ScrollView) view.findViewById(R.id.empty_view);

        setupRecycler();

        return view;
    }

    private void setupRecycler() {
        api.post("https://portal.college.example/api/get_friends", postParams, true)
                .setContract(new IApiRequest() {
                    @Override
                    public void onGetResponse(Integer mId, String response, VolleyError error) {
                        if(response != null) {
                            onRequestSuccess(response);
                        } else {
                            api.showErrorDialog();
                            onRequestError(error);
                        }
                    }
                });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem searchAction = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchAction);
        EditText searchEdit = (EditText)searchView.findViewById(R.id.search_src_text);
        searchEdit.setTextColor(ResourcesCompat.getColor(getResources(), android.R.color.white, null));
        searchView.setOnQueryTextListener(this);
        searchAction.setVisible(true);

        this.menu = menu;

        MenuItemCompat.setOnActionExpandListener(searchAction, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // Expanding the search shows the working list, which may still hold an earlier
                // filter result. Without a shown list (none yet, or empty) nothing is done.
                if(adapter == null) return true;
                adapter.setFilter(friends.getLecturer());
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Collapsing brings back the full list and hides the empty view, undoing any
                // filtered result, including one with no matches.
                if(adapter == null) return true;
                adapter.setFilter(mFriends.getLecturer());
                adapter.notifyDataSetChanged();
                noData.setVisibility(View.GONE);
                return true;
            }
        });
    }

    public void onRequestSuccess(String response) {
        noData.setVisibility(View.GONE);
        // Parsing twice yields two distinct objects, so replacing the list held by friends leaves
        // mFriends as it was.
        friends = new Gson().fromJson(response, Lecturers.class);
        mFriends = new Gson().fromJson(response, Lecturers.class);

        // The grid is made visible only here; a null or empty list shows the empty view and keeps
        // any earlier adapter.
        if(friends.getLecturer() != null && friends.getLecturer().size() != 0) {
            adapter = new LecturerAdapter(context, friends);

            adapter.notifyDataSetChanged();
            recycler.setLayoutManager(new GridLayoutManager(context, 2));
            recycler.setItemAnimator(new DefaultItemAnimator());
            recycler.setAdapter(adapter);

            recycler.setVisibility(View.VISIBLE);
        } else {
            noData.setVisibility(View.VISIBLE);
        }
    }

    public void onRequestError(VolleyError error) {
        noData.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Resetting to the full list first makes each submit search every lecturer, not just the
        // previous result. Without a shown list there is nothing to search.
        if(adapter == null) return true;
        friends.setLecturer(mFriends.getLecturer());
        List<LecturerItem> filteredList = filter(friends.getLecturer(), query);

        adapter.setFilter(filteredList);
        adapter.notifyDataSetChanged();

        // No matches shows the empty view; returning true marks the submit as handled by this
        // fragment.
        if(filteredList.size() == 0) {
            noData.setVisibility(View.VISIBLE);
        } else {
            noData.setVisibility(View.GONE);
        }

        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false keeps the SearchView's default handling of typed text, so filtering
        // happens only on submit.
        if(adapter != null)
            adapter.notifyDataSetChanged();
        return false;
    }

    /**
     * Case-insensitive substring match on the lecturer name, collected into a new list with models
     * left unchanged; query "ANI" becomes "ani" and keeps "Rani Putri", and an empty query keeps
     * every item.
     */
    private List<LecturerItem> filter(List<LecturerItem> models, String query) {
        query = query.toLowerCase();

        final List<LecturerItem> filteredModelList = new ArrayList<>();
        for (LecturerItem model : models) {
            final String text = model.getNamadosen().toLowerCase();
            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    @Override
    public void onItemChosen(View labelledSpinner, AdapterView<?> adapterView, View itemView, int position, long id) {

    }

    @Override
    public void onNothingChosen(View labelledSpinner, AdapterView<?> adapterView) {

    }
}
