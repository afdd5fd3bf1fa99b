/*
 * Hosts the lecturer screens around one fragment area. onCreate takes the lecturer's Biodata from
 * the intent, or else from the JSON saved in preferences, and returns to LoginActivity in lecturer
 * mode when neither gives one. It then builds the drawer and opens the first screen. Drawer items
 * and the options menu either swap fragments through executeFragment or start other activities.
 * executeFragment names each back-stack entry with the screen's title, and onBackPressed reads
 * that name back to restore the title bar and the checked drawer item. Fragments call back through
 * showEmpty, setSubtitle and getJobScheduler.
 */
package id.ac.lorbetor.lp3icollege.dosen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.zuluft.safeFragmentTransaction.SafeFragmentTransaction;

import id.ac.lorbetor.lp3icollege.LoginActivity;
import id.ac.lorbetor.lp3icollege.MainMenuActivity2;
import id.ac.lorbetor.lp3icollege.R;
import id.ac.lorbetor.lp3icollege.SaranActivity;
import id.ac.lorbetor.lp3icollege.dosen.fragments.Home;
import id.ac.lorbetor.lp3icollege.dosen.fragments.KotakTugas;
import id.ac.lorbetor.lp3icollege.dosen.fragments.NilaiStepper;
import id.ac.lorbetor.lp3icollege.dosen.fragments.OtherProfile;
import id.ac.lorbetor.lp3icollege.dosen.fragments.ProfilDosen;
import id.ac.lorbetor.lp3icollege.mahasiswa.models.Biodata;
import id.ac.lorbetor.lp3icollege.services.ApiRequest;

/**
 * Lecturer portal: a drawer of the lecturer screens around one fragment area. The title of the
 * screen shown is its back-stack tag.
 */
public class DashboardDosenActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * titlebar holds the current screen title, which equals the back-stack tag. subtitle is
     * changed by fragments through setSubtitle and reset to portal_dosen whenever Home is shown.
     */
    private TextView titlebar, subtitle;
    /**
     * Placeholder toggled by showEmpty; onBackPressed hides it so a placeholder from the leaving
     * screen does not stay over the revealed one.
     */
    private View empty;
    private FragmentManager fm;
    private NavigationView navigationView;
    private DrawerLayout drawer;
    /**
     * Private store named after the package. It holds the "BIODATA" JSON and the "DOSEN_MODE"
     * flag, and logout clears all of it.
     */
    private SharedPreferences preferences;
    private Biodata biodata;
    /**
     * Stays null unless Play services report SUCCESS in onCreate, so logout and callers of
     * getJobScheduler have to handle null.
     */
    private FirebaseJobDispatcher jobScheduler;
    /**
     * Receives the transactions queued by executeFragment and hands each one a FragmentManager in
     * onTransitionAvailable; setupView registers it as an observer of this activity's lifecycle.
     */
    private SafeFragmentTransaction mTrans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_dosen);
        preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        GoogleApiAvailability playService = GoogleApiAvailability.getInstance();
        // The intent extra takes precedence, and the saved JSON is the fallback. When neither
        // source yields a Biodata, the branch below redirects to login.
        biodata = (getIntent().getParcelableExtra("BIODATA") == null) ?
                new Gson().fromJson(preferences.getString("BIODATA", ""), Biodata.class) :
                getIntent().getParcelableExtra("BIODATA");
        // Returning here, before setupView, keeps the drawer header from being filled with no
        // biodata. LoginActivity is opened with MODE "DOSEN_MODE".
        if (biodata == null) {
            Intent i = new Intent(this, LoginActivity.class);
            i.putExtra("MODE", "DOSEN_MODE");
            finish();
            startActivity(i);
            return;
        }
        // Records in preferences that the lecturer portal is in use.
        preferences.edit().putBoolean("DOSEN_MODE", true).apply();
        // Only SUCCESS creates the job dispatcher. SERVICE_VERSION_UPDATE_REQUIRED shows Google's
        // resolution dialog, and any other result shows a toast, so in both of those cases
        // jobScheduler stays null.
        int result = playService.isGooglePlayServicesAvailable(this);
        if (result == ConnectionResult.SUCCESS) {
            jobScheduler = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        } else if (result == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
            playService.getErrorDialog(this, result, 9000).show();
        } else {
            Toast.makeText(this, "Google Play Services tidak tersedia, beberapa fitur seperti notifikasi mungkin tidak aktif", Toast.LENGTH_LONG)
                    .show();
        }
        // Must run before the selection below, because onNavigationItemSelected uses
        // navigationView, fm, mTrans, titlebar and drawer.
        setupView();
        // An intent type of "tugas" opens the second drawer item, and anything else opens the
        // first. This relies on the menu order matching the indices used by setMenu: 0 for Home, 1
        // for Kotak Tugas.
        if ("tugas".equals(getIntent().getStringExtra("type"))) {
            onNavigationItemSelected(navigationView.getMenu().getItem(1));
        } else {
            onNavigationItemSelected(navigationView.getMenu().getItem(0));
        }
    }

    private void setupView() {
        Toolbar toolbar = findViewById(R.id.detail_toolbar);
        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        titlebar = findViewById(R.id.title);
        subtitle = findViewById(R.id.subtitle);
        empty = findViewById(R.id.empty_data_view);
        fm = getSupportFragmentManager();
        mTrans = SafeFragmentTransaction.createInstance(getLifecycle(), fm);
        getLifecycle().addObserver(mTrans);
        setSupportActionBar(toolbar);
        // The action bar title is hidden because the title TextView shows the screen name instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The toggle links the toolbar's navigation button to the drawer, and syncState makes the
        // icon match the drawer's current open state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);

        View header = navigationView.getHeaderView(0);
        ((TextView) header.findViewById(R.id.header_nama)).setText(biodata.getNamadosen());
        ((TextView) header.findViewById(R.id.header_kode)).setText(biodata.getKodedosen());
        // The photo is loaded only when foto is non-empty. Uri.encode keeps "/" unescaped so
        // subfolders survive, e.g. "a/b c.jpg" becomes "a/b%20c.jpg".
        if (biodata.getFoto() != null && !biodata.getFoto().equals("")) {
            Picasso.with(this)
                    .load(ApiRequest.DOSEN_PHOTO_SERVER + Uri.encode(biodata.getFoto(), "/"))
                    .into((ImageView) header.findViewById(R.id.profile_photo));
        }
    }

    public void showEmpty(boolean visible) {
        empty.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setSubtitle(String subtitle) {
        this.subtitle.setText(subtitle);
    }

    public FirebaseJobDispatcher getJobScheduler() {
        return jobScheduler;
    }

    /**
     * Shows fragment in the content area under tag, which is also the title shown; a screen
     * already in the back stack is brought back instead.
     */
    public void executeFragment(final Fragment fragment, final String tag) {
        // popBackStackImmediate(tag, 0) pops every entry above the newest one named tag and
        // returns true if it found one. For example, with stack [Home, Kotak Tugas, Detail],
        // opening Home pops back to Home and queues nothing. A replacement is queued only when no
        // entry and no fragment carries the tag. The title is set in every case.
        if (!fm.popBackStackImmediate(tag, 0) && fm.findFragmentByTag(tag) == null) {
            mTrans.registerFragmentTransition(new SafeFragmentTransaction.TransitionHandler() {
                @Override
                public void onTransitionAvailable(FragmentManager fragmentManager) {
                    // The entry's back-stack name is the tag, which is the title onBackPressed
                    // reads back.
                    fragmentManager.beginTransaction()
                            .replace(R.id.content_fragment, fragment, tag)
                            .addToBackStack(tag)
                            .commit();
                }
            });
        }
        titlebar.setText(tag);
    }

    @Override
    public void onBackPressed() {
        // A back press closes an open drawer first. With one entry or none, it finishes the
        // activity instead of popping to an empty content area. Otherwise the entry at count-2 is
        // the one the pop will reveal; for example, with 3 entries it reads index 1. Its name
        // drives the title, and for Home or Kotak Tugas it also drives the checked menu item.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (fm.getBackStackEntryCount() <= 1) {
            finish();
        } else {
            String title = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 2).getName();
            titlebar.setText(title);
            if (title.equals(getString(R.string.dosen_home))) {
                setMenu(0);
                subtitle.setText(R.string.portal_dosen);
            } else if (title.equals(getString(R.string.dosen_kotak_tugas))) {
                setMenu(1);
            }
            showEmpty(false);
            super.onBackPressed();
        }
    }

    /**
     * position is the menu index: 0 for Home and 1 for Kotak Tugas, as the callers use it.
     */
    private void setMenu(int position) {
        navigationView.getMenu().getItem(position).setChecked(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dashboard, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // One bundle is shared by both profile cases. Profil saya puts the biodata under
        // "BIODATA", and profil teman puts it under "biodata".
        Bundle b = new Bundle();
        switch (item.getItemId()) {
            // Finishes only this activity.
            case R.id.menu_exit:
                finish();
                break;
            case R.id.profil_saya:
                Fragment profil = new ProfilDosen();
                b.putParcelable("BIODATA", biodata);
                profil.setArguments(b);
                executeFragment(profil, getString(R.string.dosen_profil));
                break;
            case R.id.profil_teman:
                Fragment other = new OtherProfile();
                b.putParcelable("biodata", biodata);
                other.setArguments(b);
                executeFragment(other, getString(R.string.dosen_profil_teman));
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.mn_home:
                Fragment home = new Home();
                Bundle b = new Bundle();
                b.putParcelable("biodata", biodata);
                home.setArguments(b);
                executeFragment(home, getString(R.string.dosen_home));
                subtitle.setText(R.string.portal_dosen);
                setMenu(0);
                break;
            case R.id.mn_tugas:
                executeFragment(new KotakTugas(), getString(R.string.dosen_kotak_tugas));
                setMenu(1);
                break;
            case R.id.mn_nilai:
                startActivity(new Intent(this, NilaiStepper.class));
                break;
            case R.id.mn_saran:
                Intent send = new Intent(this, SaranActivity.class);
                send.putExtra("DOSEN_MODE", "DOSEN_MODE");
                startActivity(send);
                break;
            case R.id.mn_exit:
                // Opens MainMenuActivity2 without finishing this activity.
                startActivity(new Intent(this, MainMenuActivity2.class));
                break;
            case R.id.mn_logout:
                // Logout cancels scheduled jobs only when a dispatcher exists, clears every
                // preference including BIODATA, then reopens login in lecturer mode. With BIODATA
                // gone, a later start without the extra redirects to login from onCreate.
                finish();
                if (jobScheduler != null) {
                    jobScheduler.cancelAll();
                }
                preferences.edit().clear().apply();
                Intent o = new Intent(this, LoginActivity.class);
                o.putExtra("MODE", "DOSEN_MODE");
                startActivity(o);
                break;
        }
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
