/*
 * Lets a student browse other students by Branch and Concentration and search them by name.
 * onAttach chains two requests. The first fills the cabang spinner and preselects the student's
 * own kodecabang. The second fills the jurusan spinner and preselects the student's own kode. The
 * isFirstTime flag keeps onItemChosen idle until that second preselection. After it, a cabang
 * choice reloads the jurusan list and a jurusan choice fetches matching students into a two-column
 * grid. friends holds the list searches filter, and mFriends an untouched parse of the same reply
 * that searches filter from and collapse restores.
 */
package id.ac.lorbetor.lp3icollege.mahasiswa.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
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
import android.widget.Toast;

import com.android.volley.error.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.satsuware.usefulviews.LabelledSpinner;

import id.ac.lorbetor.lp3icollege.BaseFragments;
import id.ac.lorbetor.lp3icollege.R;
import id.ac.lorbetor.lp3icollege.mahasiswa.DashboardStudentActivity;
import id.ac.lorbetor.lp3icollege.mahasiswa.adapter.OtherProfileAdapter;
import id.ac.lorbetor.lp3icollege.mahasiswa.models.Biodata;
import id.ac.lorbetor.lp3icollege.mahasiswa.models.Branch;
import id.ac.lorbetor.lp3icollege.mahasiswa.models.BranchItem;
import id.ac.lorbetor.lp3icollege.mahasiswa.models.Concentration;
import id.ac.lorbetor.lp3icollege.mahasiswa.models.ConcentrationItem;
import id.ac.lorbetor.lp3icollege.mahasiswa.models.OtherBiodata;
import id.ac.lorbetor.lp3icollege.mahasiswa.models.OtherBiodataItem;
import id.ac.lorbetor.lp3icollege.services.IApiRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OtherProfile extends BaseFragments implements SearchView.OnQueryTextListener,
        LabelledSpinner.OnItemChosenListener {
    /**
     * The cabang spinner lists Branch items and the jurusan spinner lists Concentration items;
     * both report choices to onItemChosen.
     */
    private LabelledSpinner cabang, jurusan;
    private RecyclerView recycler;
    private Concentration concentrations;
    private Branch branches;
    private ScrollView noData;
    /**
     * Two separately parsed copies of each get_friends reply: friends is reset and filtered by
     * searches, and mFriends keeps the full list to restore from.
     */
    private OtherBiodata friends, mFriends;
    private Menu menu;
    private OtherProfileAdapter adapter;
    private SharedPreferences preferences;
    private Biodata biodata;
    /**
     * While true, onItemChosen ignores every spinner choice; it is cleared only when onAttach
     * finds and selects the student's own concentration.
     */
    private boolean isFirstTime = true;

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if(getActivity() != null)
            ((DashboardStudentActivity) getActivity()).showEmpty(false);

        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

        // biodata supplies the kodecabang and kode used to preselect both spinners, and it is read
        // only once per instance.
        if(biodata == null)
            biodata = getArguments().getParcelable("biodata");

        final HashMap<String, String> postParams = new HashMap<>();
        postParams.put("key", preferences.getString("API_KEY", ""));

        // The concentration request is sent only from inside this reply, so branches is already
        // set by the time isFirstTime can be cleared.
        api.post("https://portal.example/api/get_branch", postParams, true)
                .setContract(new IApiRequest() {
                    @Override
                    public void onGetResponse(Integer mId, String response, VolleyError error) {
                        if (response != null) {
                            branches = new Gson().fromJson(response, Branch.class);

                            cabang.setItemsArray(branches.getBranchArray(), R.layout.spinner_profile_custom_layout, android.R.layout.simple_spinner_dropdown_item);

                            // The loop counter is used as the spinner position, so this relies on
                            // getBranchArray listing items in getBranch's order.
                            int index = 0;

                            for (BranchItem branch : branches.getBranch()) {
                                if (branch.getKodecabang().equalsIgnoreCase(biodata.getKodecabang())) {
                                    // Made at once (laid out and reported now, not at the next
                                    // frame) while isFirstTime is still true, so onItemChosen
                                    // ignores it.
                                    cabang.getSpinner().setSelection(index, false);
                                    break;
                                }

                                index++;
                            }

                            // The map already holding the key gets an empty id for the first
                            // concentration list; onItemChosen later sends a chosen kodecabang
                            // instead.
                            postParams.put("id", "");

                            api.post("https://portal.example/api/get_jurusan", postParams, true)
                                    .setContract(new IApiRequest() {
                                        @Override
                                        public void onGetResponse(Integer mId, String response, VolleyError error) {
                                            if (response != null) {
                                                concentrations = new Gson().fromJson(response, Concentration.class);
                                                jurusan.setItemsArray(concentrations.getConcentrationArray(), R.layout.spinner_profile_custom_layout, android.R.layout.simple_spinner_dropdown_item);

                                                int index = 0;

                                                for (ConcentrationItem conc : concentrations.getConcentration()) {
                                                    if (conc.getKode().equalsIgnoreCase(biodata.getKode())) {
                                                        // Cleared before setSelection, unlike the cabang
                                                        // selection above, so a report of this choice passes
                                                        // the guard in onItemChosen and can load students
                                                        // for the student's own branch and concentration.
                                                        isFirstTime = false;

                                                        jurusan.getSpinner().setSelection(index);
                                                        break;
                                                    }

                                                    index++;
                                                }

                                            } else {
                                                // A failed concentration request, like a failed
                                                // branch request below, shows the error dialog and
                                                // calls cancelFragment.
                                                api.showErrorDialog();

                                                cancelFragment();
                                            }
                                        }
                                    });

                        } else {
                            api.showErrorDialog();

                            cancelFragment();
                        }
                    }
                });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this, onCreateOptionsMenu is not called and the search view is never wired.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mhs_other_profile, container, false);

        ((DashboardStudentActivity) getActivity()).setSubtitle(getString(R.string.porta_mahasiswa));

        recycler = (RecyclerView) view.findViewById(R.id.recycler);

        recycler.setLayoutManager(new GridLayoutManager(context, 2));
        recycler.setItemAnimator(new DefaultItemAnimator());
        // adapter stays null until the first get_friends reply, so the grid starts empty.
        recycler.setAdapter(adapter);

        cabang = (LabelledSpinner) view.findViewById(R.id.cabang);
        cabang.setOnItemChosenListener(this);

        cabang.getSpinner().getSelectedView();

        jurusan = (LabelledSpinner) view.findViewById(R.id.jurusan);
        jurusan.setOnItemChosenListener(this);

        noData = (ScrollView) view.findViewById(R.id.empty_view);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        MenuItem searchAction = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchAction.getActionView();

        // The query text is made white through the SearchView's inner search_src_text field.
        EditText et = (EditText) searchView.findViewById(R.id.search_src_text);
        et.setTextColor(ResourcesCompat.getColor(getResources(), android.R.color.white, null));

        searchView.setOnQueryTextListener(this);
        searchAction.setVisible(true);

        this.menu = menu;

        // Expanding shows the current friends list. Collapsing restores the full mFriends list and
        // hides any empty view a search left visible. Both show a toast instead when no
        // get_friends reply has been parsed yet.
        searchAction.setOnActionExpandListener(new MenuItem.OnActionExpandListener()
        {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item)
            {
                if(friends != null) {
                    adapter.setFilter(friends.getBiodataOther());
                } else {
                    Toast.makeText(context, "Gagal mengambil data dari server!", Toast.LENGTH_SHORT).show();
                }
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item)
            {
                if(mFriends != null) {
                    adapter.setFilter(mFriends.getBiodataOther());
                    adapter.notifyDataSetChanged();
                    noData.setVisibility(View.GONE);
                } else {
                    Toast.makeText(context, "Gagal mengambil data dari server!", Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        if(friends == null || mFriends == null || adapter == null)
            return true;

        // friends is reset to the full list before filtering, so each search covers every student
        // and not the last result: searching "an" and then "ri" matches "ri" against all names.
        friends.setBiodataOther(mFriends.getBiodataOther());
        List<OtherBiodataItem> filteredList = filter(friends.getBiodataOther(), query);
        adapter.setFilter(filteredList);
        adapter.notifyDataSetChanged();

        // Zero matches still pass an empty list to the adapter and show the empty view.
        if(filteredList.size() == 0){
            noData.setVisibility(View.VISIBLE);
        } else {
            noData.setVisibility(View.GONE);
        }

        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if(adapter != null)
            adapter.notifyDataSetChanged();

        // Returning false leaves the SearchView's default handling in place; the list is filtered
        // only on submit.
        return false;
    }

    /**
     * Keeps the items whose getNamaMahasiswa contains the query, ignoring case by lowercasing both
     * in the default locale. For example, query "Ani" matches "Rani" because "rani" contains
     * "ani". An empty query keeps every item, since every string contains the empty string.
     */
    private List<OtherBiodataItem> filter(List<OtherBiodataItem> models, String query) {
        query = query.toLowerCase();

        final List<OtherBiodataItem> filteredModelList = new ArrayList<>();
        for (OtherBiodataItem model : models) {
            final String text = model.getNamaMahasiswa().toLowerCase();
            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    @Override
    public void onItemChosen(View labelledSpinner, AdapterView<?> adapterView, View itemView, int position, long id) {
        final HashMap<String, String> postParams = new HashMap<>();

        // Skipped during the preselection in onAttach, and for good if no concentration matched
        // there.
        if(!isFirstTime) {
            switch (labelledSpinner.getId()) {
                case R.id.cabang:

                    if (branches != null) {
                        postParams.put("key", preferences.getString("API_KEY", ""));
                        // position indexes getBranch() directly, so the spinner must list branches
                        // in that order; the reply replaces the jurusan items but selects none
                        // here.
                        postParams.put("id", branches.getBranch().get(position).getKodecabang());

                        api.post("https://portal.example/api/get_jurusan", postParams, true)
                                .setContract(new IApiRequest() {
                                    @Override
                                    public void onGetResponse(Integer mId, String response, VolleyError error) {
                                        if (response != null) {
                                            concentrations = new Gson().fromJson(response, Concentration.class);
                                            jurusan.setItemsArray(concentrations.getConcentrationArray(), R.layout.spinner_profile_custom_layout, android.R.layout.simple_spinner_dropdown_item);

                                        } else {
                                            api.showErrorDialog();
                                        }
                                    }
                                });
                    }
                    break;

                case R.id.jurusan:
                    if (branches != null && concentrations != null) {
                        postParams.put("key", preferences.getString("API_KEY", ""));
                        postParams.put("jurusan", concentrations.getConcentration().get(position).getKode());
                        // kampus is whichever cabang is selected at the moment of this choice, so
                        // the two spinners together pick the students fetched.
                        postParams.put("kampus", branches.getBranch().get(cabang.getSpinner().getSelectedItemPosition()).getKodecabang());

                        api.post("https://portal.example/api/get_friends", postParams, true)
                                .setContract(new IApiRequest() {
                                    @Override
                                    public void onGetResponse(Integer mId, String response, VolleyError error) {
                                        if (response != null) {
                                            try {
                                                noData.setVisibility(View.GONE);

                                                friends = new Gson().fromJson(response, OtherBiodata.class);
                                                // A second parse instead of a shared reference, so
                                                // resetting and filtering friends never alters
                                                // mFriends.
                                                mFriends = new Gson().fromJson(response, OtherBiodata.class);

                                                // A null or empty list gets an empty adapter too, so
                                                // the grid matches friends, and shows the no-data view.
                                                adapter = new OtherProfileAdapter(context, friends);
                                                if(friends.getBiodataOther() != null && friends.getBiodataOther().size() != 0) {
                                                    adapter.notifyDataSetChanged();

                                                    // The layout manager and animator are set again with
                                                    // the new adapter, and recycler is made visible only
                                                    // on this path.
                                                    recycler.setLayoutManager(new GridLayoutManager(context, 2));
                                                    recycler.setItemAnimator(new DefaultItemAnimator());
                                                    recycler.setAdapter(adapter);

                                                    recycler.setVisibility(View.VISIBLE);
                                                } else {
                                                    recycler.setAdapter(adapter);
                                                    noData.setVisibility(View.VISIBLE);
                                                }
                                            } catch (Exception ex) {
                                                // A malformed reply is logged to Crashlytics with
                                                // its raw text and then handled like a failed
                                                // request.
                                                Crashlytics.setString("action", "Other Profile");
                                                Crashlytics.setString("response", response);

                                                Crashlytics.logException(ex);

                                                api.showErrorDialog();
                                                noData.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            // A failed request keeps the previous friends,
                                            // mFriends and adapter, and only shows the error and
                                            // the empty view.
                                            api.showErrorDialog();
                                            noData.setVisibility(View.VISIBLE);
                                        }
                                    }
                                });
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onNothingChosen(View labelledSpinner, AdapterView<?> adapterView) {}
}
