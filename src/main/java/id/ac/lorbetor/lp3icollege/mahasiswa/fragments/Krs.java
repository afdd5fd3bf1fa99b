/*
 * Shows one tab per semester for a student's scores. onAttach reads a Scores parcelable from the
 * "scores" argument, and onCreateView finds the pager and the tab strip. onResume calls execKrs
 * once both the data and the views exist. execKrs binds a SemesterAdapter to the ViewPager, links
 * the TabLayout to it and tells the dashboard activity whether the score list is empty. Selecting
 * a tab puts the semester number in the activity's subtitle, and every call to the activity goes
 * through a cast to DashboardStudentActivity.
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
import android.widget.RelativeLayout;

import id.ac.lorbetor.lp3icollege.BaseFragments;
import id.ac.lorbetor.lp3icollege.R;
import id.ac.lorbetor.lp3icollege.mahasiswa.DashboardStudentActivity;
import id.ac.lorbetor.lp3icollege.mahasiswa.adapter.SemesterAdapter;
import id.ac.lorbetor.lp3icollege.mahasiswa.models.Scores;

import java.util.HashMap;

public class Krs extends BaseFragments implements TabLayout.OnTabSelectedListener {
    private RelativeLayout main;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Scores scoresList;
    private SemesterAdapter adapter;
    private SharedPreferences preferences;
    private HashMap postParams;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if(getActivity() != null)
            ((DashboardStudentActivity) getActivity()).showEmpty(false);

        preferences = getActivity().getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

        if(getArguments() != null)
            scoresList = getArguments().getParcelable("scores");
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onResume() {
        super.onResume();

        // tabLayout is only set in onCreateView, so this check keeps execKrs from touching views
        // that do not exist yet.
        if(scoresList != null && tabLayout != null)
            execKrs();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mhs_tab_bawah, container, false);

        main = (RelativeLayout) view.findViewById(R.id.main_content);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);

        return view;
    }

    private void execKrs(){
        if(scoresList != null && scoresList.getNilai() != null) {

            // The adapter is built once, with the child fragment manager and the first Scores;
            // later resumes reuse it and only refresh it.
            if(adapter == null)
                adapter = new SemesterAdapter(getChildFragmentManager(), scoresList);

            adapter.notifyDataSetChanged();

            viewPager.setAdapter(adapter);
            tabLayout.addOnTabSelectedListener(this);

            // setupWithViewPager builds the tabs from the adapter's pages, so it has to run after
            // setAdapter.
            tabLayout.setupWithViewPager(viewPager);

            // An empty nilai list still binds the pager but makes the activity show its empty-data
            // state.
            if(scoresList.getNilai().size() <= 0) {
                if (getActivity() != null)
                    ((DashboardStudentActivity) getActivity()).showEmptyData(true);
            } else {
                if(getActivity() != null)
                    ((DashboardStudentActivity) getActivity()).showEmptyData(false);
            }
        } else {
            // execKrs is only called with a non-null scoresList, so this is reached when that
            // Scores has no nilai list.
            api.showErrorDialog();
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if(getActivity() != null)
            ((DashboardStudentActivity) getActivity()).setSubtitle("Semester " + (tab.getPosition() + 1));
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
