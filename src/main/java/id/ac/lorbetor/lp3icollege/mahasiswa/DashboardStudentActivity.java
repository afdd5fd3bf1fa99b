/*
 * Student dashboard screen. It takes the student's biodata from the launching intent, or from the
 * JSON cached in shared preferences, and sends the user to login when neither gives one. It then
 * fills the drawer header and loads the scores. Drawer items, the options menu and the scores
 * sub-dialog all swap fragments through executeFragment. That method reuses a back-stack entry
 * with the same tag before adding a new one, and onBackPressed maps the entry below the top back
 * to a drawer checkmark. Score and cost responses are cached in preferences as DB_SCORES and
 * DB_PAYMENT so they can be replayed offline. After the startup score load, unpaid cost items
 * become one-off reminder jobs for ReminderService.
 */
package id.ac.lorbetor.lp3icollege.mahasiswa;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.error.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.Trigger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.zuluft.safeFragmentTransaction.SafeFragmentTransaction;

import id.ac.lorbetor.lp3icollege.LoginActivity;
import id.ac.lorbetor.lp3icollege.MainMenuActivity2;
import id.ac.lorbetor.lp3icollege.R;
import id.ac.lorbetor.lp3icollege.SaranActivity;
import id.ac.lorbetor.lp3icollege.lp3ibookreader.HomeReader;
import id.ac.lorbetor.lp3icollege.mahasiswa.fragments.BiayaKuliah;
import id.ac.lorbetor.lp3icollege.mahasiswa.fragments.FileTugas;
import id.ac.lorbetor.lp3icollege.mahasiswa.fragments.Home;
import id.ac.lorbetor.lp3icollege.mahasiswa.fragments.Khs;
import id.ac.lorbetor.lp3icollege.mahasiswa.fragments.Komponen;
import id.ac.lorbetor.lp3icollege.mahasiswa.fragments.Krs;
import id.ac.lorbetor.lp3icollege.mahasiswa.fragments.OtherProfile;
import id.ac.lorbetor.lp3icollege.mahasiswa.fragments.Pengumuman;
import id.ac.lorbetor.lp3icollege.mahasiswa.fragments.ProfilMhs;
import id.ac.lorbetor.lp3icollege.mahasiswa.fragments.Transkrip;
import id.ac.lorbetor.lp3icollege.mahasiswa.fragments.UnduhMateri;
import id.ac.lorbetor.lp3icollege.mahasiswa.models.Biodata;
import id.ac.lorbetor.lp3icollege.mahasiswa.models.CostItem;
import id.ac.lorbetor.lp3icollege.mahasiswa.models.Costs;
import id.ac.lorbetor.lp3icollege.mahasiswa.models.Scores;
import id.ac.lorbetor.lp3icollege.services.ApiRequest;
import id.ac.lorbetor.lp3icollege.services.IApiRequest;
import id.ac.lorbetor.lp3icollege.services.ReminderService;

import io.fabric.sdk.android.Fabric;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own drawer item listener and as the click listener for the three score tiles in the
 * scores dialog and for the header photo.
 */
public class DashboardStudentActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        View.OnClickListener {
    private Toolbar toolbar;
    private TextView titlebar, subtitle;
    /**
     * Container shown by showEmpty; emptyText is the text inside it, toggled separately by
     * showEmptyData.
     */
    private View empty;
    private TextView emptyText;
    private ActionBarDrawerToggle toggle;
    private AlertDialog menuDialog;
    private FragmentManager fm;
    private ImageView profilPicture;
    private TextView nama_mhs, kelas_mhs, nim_mhs, jurusan, statistik;
    private NavigationView navigationView;
    private DrawerLayout drawer;
    private ProgressBar loadingBar;
    private SharedPreferences preferences;
    private ApiRequest api;
    private Biodata biodata;
    /**
     * Request body shared by every API call here. getMhsData, setReminderCost and the scores
     * drawer item each rebuild it right before posting, so one call's keys do not leak into
     * another.
     */
    private HashMap<String, String> postParams;
    /**
     * Stays null until the first scores response or cache read; it is handed to every fragment as
     * the "scores" argument, even while null.
     */
    private Scores scores;
    /**
     * Tap counter for bootDebug. It climbs from 0 to 11 and then stops.
     */
    private int debugmode = 0;
    /**
     * Stays null unless Play services report SUCCESS. When it is null, reminder scheduling is
     * skipped.
     */
    private FirebaseJobDispatcher jobScheduler;
    private GoogleApiAvailability playService;
    /**
     * Fragment transactions are queued here instead of committed directly, so a commit waits until
     * the activity lifecycle allows it.
     */
    private SafeFragmentTransaction mTrans;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        // Biodata JSON, API key, cached scores, cached payments and mode flags all live in this
        // one private preferences file.
        preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        api = new ApiRequest(this);
        playService = GoogleApiAvailability.getInstance();
        // The intent extra wins; the cached JSON is only the fallback, for example when the
        // activity is opened from a notification without biodata.
        biodata = (getIntent().getParcelableExtra("BIODATA") == null) ?
                new Gson().fromJson(preferences.getString("BIODATA", ""), Biodata.class) :
                getIntent().getParcelableExtra("BIODATA");
        // Without biodata, setupView would dereference null. So the activity finishes, opens login
        // in student mode, and returns before any view is set up.
        if (biodata == null) {
            Intent i = new Intent(this, LoginActivity.class);
            i.putExtra("MODE", "MHS_MODE");
            finish();
            startActivity(i);
            return;
        }
        // Marks the stored session as student mode rather than lecturer mode.
        preferences.edit().putBoolean("DOSEN_MODE", false).apply();
        if (!Fabric.isInitialized()) {
            Fabric.with(this, new Crashlytics());
        }
        // Only SUCCESS creates the job dispatcher. An outdated Play services install gets the
        // system update dialog, and any other result only shows a long toast, so reminders stay
        // off.
        int result = playService.isGooglePlayServicesAvailable(this);
        if (result == ConnectionResult.SUCCESS) {
            jobScheduler = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        } else if (result == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
            playService.getErrorDialog(this, result, 9000).show();
        } else {
            Toast.makeText(this, "Google Play Services tidak tersedia, beberapa fitur seperti notifikasi mungkin tidak aktif", Toast.LENGTH_LONG)
                    .show();
        }
        // Order matters. findView must fill the view fields before setupView reads them, and
        // getMhsData starts the network chain that later schedules reminders.
        findView();
        setupView();
        getMhsData();
        // Without extras (biodata from the preferences) the type is "", which opens home.
        String type = getIntent().getStringExtra("type");
        switch (type != null ? type : "") {
            case "pengumuman":
                // Menu positions are index-based: 0 home, 1 KRS, 2 scores, 3 assignments, 4 costs,
                // 5 announcements, 6 downloads, and 8 the profile group. onBackPressed uses the
                // same numbers, so reordering the menu layout breaks both.
                onNavigationItemSelected(navigationView.getMenu().getItem(5));
                break;
            case "materi":
                onNavigationItemSelected(navigationView.getMenu().getItem(6));
                break;
            case "tugas":
                onNavigationItemSelected(navigationView.getMenu().getItem(3));
                break;
            // The scores item opens no fragment; it shows the score dialog, or fetches scores
            // first when none are loaded yet.
            case "nilai":
                onNavigationItemSelected(navigationView.getMenu().getItem(2));
                break;
            default:
                // Home is built here directly rather than through onNavigationItemSelected, so it
                // receives only biodata and no "scores" argument.
                Fragment fragment = new Home();
                Bundle b = new Bundle();
                b.putParcelable("biodata", biodata);
                fragment.setArguments(b);
                executeFragment(fragment, getString(R.string.mhs_home));
                setMenu(0);
                break;
        }
        garbageCollector();
    }

    private void garbageCollector() {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (api != null) {
            api.cancelAll();
        }
    }

    /**
     * Starts the startup chain: getScores(false) leads to loadScores, then setReminderCost, then
     * loadCostReminder.
     */
    private void getMhsData() {
        postParams = new HashMap<>();
        postParams.put("key", preferences.getString("API_KEY", ""));
        postParams.put("debug", "1");
        getScores(false);
    }

    /**
     * Runs only when the job dispatcher exists. The cost request sends just the API key, without
     * the "debug" entry the scores request carries.
     */
    private void setReminderCost() {
        if (jobScheduler != null) {
            postParams = new HashMap<>();
            postParams.put("key", preferences.getString("API_KEY", ""));
            api.post("https://portal.example/api/get_cost", postParams, false)
                    .setContract(new IApiRequest() {
                        @Override
                        public void onGetResponse(Integer mId, String response, VolleyError error) {
                            // A null response means the request failed, so the last cached cost
                            // data is used instead.
                            if (response != null) {
                                loadCostReminder(response);
                            } else checkOfflineCost();
                        }
                    });
        }
    }

    /**
     * With an empty cache, nothing is scheduled and no message appears.
     */
    private void checkOfflineCost() {
        String response = preferences.getString("DB_PAYMENT", "");
        if (!response.equals("")) {
            Toast.makeText(this, "Offline Mode Aktif!", Toast.LENGTH_SHORT).show();
            loadCostReminder(response);
        }
    }

    /**
     * Parses the cost list and caches the raw response for offline replay. Then, per item, it
     * schedules or cancels a reminder job tagged with that item's planned date.
     */
    private void loadCostReminder(String response) {
        // The raw response is cached before the list is read.
        Costs costs = new Gson().fromJson(response, Costs.class);
        preferences.edit().putString("DB_PAYMENT", response).apply();
        List<CostItem> cost = costs.getCost();
        Calendar now = Calendar.getInstance();
        // tmp is reused for every item; setTime at the top of each try resets it, so the two-day
        // and nine-hour shift from one item never carries into the next.
        Calendar tmp = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat sdfr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        if (cost != null && cost.size() > 0) {
            for (int i = 0; i < cost.size(); i++) {
                CostItem c = cost.get(i);
                // Items with nothing paid get a reminder job. Items with any paid amount have the
                // job for their date cancelled.
                if (Long.parseLong(c.getTerbayar()) <= 0) {
                    try {
                        // The date is parsed as "yyyy-MM-dd", so tmp lands on local midnight of
                        // the due day, and the branch compares that midnight with the current
                        // time.
                        tmp.setTime(sdf.parse(c.getTglrencana()));
                        if (now.getTimeInMillis() <= tmp.getTimeInMillis()) {
                            Bundle data = new Bundle();
                            data.putString("TITLE", "Tagihan bayaran kuliah");
                            data.putString("SHORT_MSG", "Tagihan akan melewati tanggal jatuh tempo!");
                            data.putString("LONG_MSG", "Tagihan untuk bulan " + tmp.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()) + " akan melewati tanggal jatuh tempo pada "
                                    + tmp.get(Calendar.DATE)
                                    + " " + tmp.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault())
                                    + " " + tmp.get(Calendar.YEAR)
                                    + " mohon untuk segera melakukan pembayaran dan melakukan konfirmasi ke bagian keuangan");
                            // Stripping the dashes from the due date turns "yyyy-MM-dd" into an
                            // eight-digit yyyyMMdd number. That fits in an int and differs for
                            // each due date.
                            data.putInt("REQUEST_ID", Integer.valueOf(c.getTglrencana().replace("-", "")));
                            // Shifts the trigger to 09:00 two days before the due day: midnight of
                            // day D becomes D-2 at 00:00, then 09:00.
                            tmp.add(Calendar.DATE, -2);
                            tmp.add(Calendar.HOUR, 9);
                            // Tagging with the due date and replacing the current job means a
                            // re-run updates the single job for that date instead of adding a
                            // duplicate. Lifetime.FOREVER asks the dispatcher to keep the job
                            // across device restarts.
                            Job job = getJobScheduler().newJobBuilder()
                                    .setService(ReminderService.class)
                                    .setExtras(data)
                                    .setRecurring(false)
                                    .setLifetime(Lifetime.FOREVER)
                                    .setTag(c.getTglrencana())
                                    .setTrigger(Trigger.executionWindow((int) ((tmp.getTimeInMillis() - now.getTimeInMillis()) / 1000), (int) ((tmp.getTimeInMillis() - now.getTimeInMillis()) / 1000) + (60 * 60 * 6)))
                                    .setReplaceCurrent(true)
                                    .build();
                            jobScheduler.schedule(job);
                        } else {
                            // The due day is already past, so an overdue notice is scheduled
                            // instead, reusing the same tag and REQUEST_ID scheme.
                            Bundle data = new Bundle();
                            data.putString("TITLE", "Tagihan bayaran kuliah");
                            data.putString("SHORT_MSG", "Tagihan telah melewati tanggal jatuh tempo!");
                            data.putString("LONG_MSG", "Tagihan untuk bulan " + tmp.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()) + " telah melewati tanggal jatuh, mohon untuk segera melakukan pembayaran atau jika sudah melakukan pembayaran silahkan konfirmasikan ke bagian keuangan.");
                            data.putInt("REQUEST_ID", Integer.valueOf(c.getTglrencana().replace("-", "")));
                            Job overdueJob = getJobScheduler().newJobBuilder()
                                    .setService(ReminderService.class)
                                    .setExtras(data)
                                    .setRecurring(false)
                                    .setLifetime(Lifetime.FOREVER)
                                    .setTag(c.getTglrencana())
                                    .setTrigger(Trigger.executionWindow(0, 60 * 60 * 3))
                                    .setReplaceCurrent(true)
                                    .build();
                            jobScheduler.schedule(overdueJob);
                        }
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                        jobScheduler.cancel(c.getTglrencana());
                    }
                } else {
                    jobScheduler.cancel(c.getTglrencana());
                }
            }
        }
    }

    /**
     * showDialog separates the two callers. false is the startup fetch, which goes on to cost
     * reminders; true is the drawer request, which opens the score menu.
     */
    private void getScores(final boolean showDialog) {
        api.post("https://portal.example/api/get_nilai", postParams, true)
                .setContract(new IApiRequest() {
                    @Override
                    public void onGetResponse(Integer mId, String response, VolleyError error) {
                        if (response != null) {
                            loadScores(response, showDialog);
                        } else checkOfflineScores(showDialog);
                    }
                });
    }

    /**
     * With no network response and no cache, an error dialog is shown and nothing follows, so cost
     * reminders are not scheduled on that start.
     */
    private void checkOfflineScores(boolean showDialog) {
        String data = preferences.getString("DB_SCORES", "");
        if (data.equals("")) {
            api.showErrorDialog();
        } else {
            loadScores(data, showDialog);
        }
    }

    /**
     * Caches the raw string so the offline path can replay exactly this payload.
     */
    private void loadScores(String data, boolean showDialog) {
        scores = new Gson().fromJson(data, Scores.class);
        preferences.edit().putString("DB_SCORES", data).apply();
        // The two branches are exclusive: a drawer request only opens the dialog, and the startup
        // load only triggers the reminder chain.
        if (showDialog) {
            showNilaiDialog();
        }
        if (!showDialog) {
            setReminderCost();
        }
    }

    /**
     * Header views come from getHeaderView(0), the NavigationView's first header layout.
     */
    private void findView() {
        toolbar = findViewById(R.id.detail_toolbar);
        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        // Taps on the header container feed the bootDebug counter.
        navigationView.getHeaderView(0).findViewById(R.id.header_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bootDebug();
            }
        });
        profilPicture = navigationView.getHeaderView(0).findViewById(R.id.profile_photo);
        nama_mhs = navigationView.getHeaderView(0).findViewById(R.id.nama_mhs);
        kelas_mhs = navigationView.getHeaderView(0).findViewById(R.id.kelas_mhs);
        nim_mhs = navigationView.getHeaderView(0).findViewById(R.id.nim_mhs);
        jurusan = navigationView.getHeaderView(0).findViewById(R.id.jurusan);
        statistik = navigationView.getHeaderView(0).findViewById(R.id.statistik_login);
        loadingBar = navigationView.getHeaderView(0).findViewById(R.id.loading_bar);
        titlebar = findViewById(R.id.title);
        subtitle = findViewById(R.id.subtitle);
        empty = findViewById(R.id.empty_data_view);
        emptyText = findViewById(R.id.empty_data_text);
    }

    public void showEmpty(boolean visible) {
        if (empty != null) {
            if (visible) {
                empty.setVisibility(View.VISIBLE);
            } else {
                empty.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Toggles only the text inside the empty view; the container itself is handled by showEmpty.
     * The null check is on the container, since both are found together in findView.
     */
    public void showEmptyData(boolean visible) {
        if (empty != null) {
            if (visible) {
                emptyText.setVisibility(View.VISIBLE);
            } else {
                emptyText.setVisibility(View.GONE);
            }
        }
    }

    // The eleventh tap on the drawer header sets the "payment_status" flag.
    private void bootDebug() {
        // Because the counter stops once it passes 10, the flag is written and the toast shown
        // only once per activity instance.
        if (debugmode <= 10) {
            if (debugmode == 10) {
                preferences.edit().putBoolean("payment_status", true).apply();
                Toast.makeText(this, "!!!", Toast.LENGTH_SHORT).show();
            }
            debugmode++;
        }
    }

    /**
     * Sets up the fragment machinery, the toolbar and drawer toggle, and the header photo and text
     * from biodata. It relies on findView having run first.
     */
    private void setupView() {
        fm = getSupportFragmentManager();
        // mTrans is bound to this activity's lifecycle and added as an observer, so it can tell
        // when queued transitions may run.
        mTrans = SafeFragmentTransaction.createInstance(getLifecycle(), fm);
        getLifecycle().addObserver(mTrans);
        setSupportActionBar(toolbar);
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        // Ties the drawer to the toolbar's home icon; syncState below makes the icon match the
        // drawer's current open or closed state.
        toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        toggle.setDrawerIndicatorEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);
        // The header loading bar is hidden on every outcome: load success, load error, an
        // exception thrown while starting the load, or no photo at all.
        if (biodata != null && biodata.getFoto() != null && !biodata.getFoto().equals("")) {
            try {
                Picasso.with(this)
                        .load("http://media.example/AdminPendidikan/" + Uri.encode(biodata.getFoto(), "/"))
                        .into(profilPicture, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                if (loadingBar != null) {
                                    loadingBar.setVisibility(View.GONE);
                                }
                                profilPicture.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            }

                            @Override
                            public void onError() {
                                if (loadingBar != null) {
                                    loadingBar.setVisibility(View.GONE);
                                }
                                profilPicture.setImageResource(R.drawable.ic_no_picture);
                                profilPicture.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            }
                        });
            } catch (Exception e) {
                if (loadingBar != null) {
                    loadingBar.setVisibility(View.GONE);
                }
                e.printStackTrace();
            }
        } else {
            if (loadingBar != null) {
                loadingBar.setVisibility(View.GONE);
            }
            profilPicture.setImageResource(R.drawable.ic_no_picture);
            profilPicture.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        nama_mhs.setText(biodata.getNamaMahasiswa());
        kelas_mhs.setText(biodata.getKelas() == null ? "" : biodata.getKelas());
        nim_mhs.setText(biodata.getNim());
        jurusan.setText(biodata.getJurusan());
        // Shows the stored count plus one, so a stored "4" reads "Login 5 kali". getLogin must
        // hold a numeric string, or parseInt throws.
        statistik.setText("Login " + (Integer.parseInt(biodata.getLogin()) + 1) + " kali");
        profilPicture.setOnClickListener(this);
        View empty_view = findViewById(R.id.empty_data_view);
        if (empty_view.isShown()) {
            empty_view.setVisibility(View.GONE);
        }
    }

    /**
     * Hands the bitmap to the media store's insertImage and parses the string it returns as a Uri.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(),
                inImage, "Photo Profile", null);
        return Uri.parse(path);
    }

    /**
     * The permission request (code 112) is answered asynchronously in onRequestPermissionsResult;
     * the dialog below is built and shown without waiting for that answer.
     */
    private void showFullImage() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.INTERNET
            }, 112);
        }
        View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_image_full, null);
        final ProgressBar loadingBarDialog = dialogLayout.findViewById(R.id.loading_bar);
        final ImageView image = dialogLayout.findViewById(R.id.profile_photo_full);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNeutralButton("SAVE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Prefers the bitmap behind the ImageView's drawable and falls back to the view's
                // drawing cache when no drawable is set.
                Bitmap img;
                if (image.getDrawable() != null) {
                    img = ((BitmapDrawable) image.getDrawable()).getBitmap();
                } else {
                    image.buildDrawingCache();
                    img = image.getDrawingCache();
                }
                MediaStore.Images.Media.insertImage(DashboardStudentActivity.this.getContentResolver(), img, "Photo E-Student", null);
                Toast.makeText(DashboardStudentActivity.this, "Check gallery", Toast.LENGTH_SHORT).show();
            }
        });
        final AlertDialog dialog = builder.create();
        try {
            Picasso.with(this)
                    .load("http://media.example/AdminPendidikan/" +
                            Uri.encode(biodata.getFoto(), "/"))
                    .fit()
                    .centerCrop()
                    .into(image, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            if (loadingBarDialog != null) {
                                loadingBarDialog.setVisibility(View.GONE);
                            }
                            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        }

                        @Override
                        public void onError() {
                            if (loadingBarDialog != null) {
                                loadingBarDialog.setVisibility(View.GONE);
                            }
                            image.setImageResource(R.drawable.ic_no_picture);
                            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.setView(dialogLayout);
        // The title feature must be requested before show(), or it has no effect.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 112:
                // Only the first result, READ_EXTERNAL_STORAGE in the request order, is checked.
                if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    Toast.makeText(this, "Please Allow Me!!!", Toast.LENGTH_SHORT).show();
                }
        }

    }

    /**
     * Back first closes an open drawer. With one fragment or none left, it finishes the activity
     * rather than popping to an empty container. Otherwise it restores the title and drawer check
     * for the fragment that will show after the pop.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (fm.getBackStackEntryCount() <= 1) {
                finish();
            } else {
                // Entry count-2 is the one that becomes visible after the pop. Example: stack
                // [Home, KRS, Tasks] has count 3, so entry 1 (KRS) gives title KRS and setMenu(1),
                // then super pops Tasks. This works because executeFragment names each entry with
                // its tag, and the tag is the title text.
                String title = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 2)
                        .getName();
                titlebar.setText(title);
                if (title.equals(getString(R.string.mhs_home))) {
                    setMenu(0);
                    subtitle.setText(R.string.porta_mahasiswa);
                } else if (title.equals(getString(R.string.mhs_krs))) {
                    setMenu(1);
                } else if (title.equals(getString(R.string.khs))
                        || title.equals(getString(R.string.mhs_komponen))
                        || title.equals(getString(R.string.transkrip))) {
                    setMenu(2);
                } else if (title.equals(getString(R.string.mhs_tugas))) {
                    setMenu(3);
                } else if (title.equals(getString(R.string.mhs_biaya))) {
                    setMenu(4);
                } else if (title.equals(getString(R.string.mhs_pengumuman))) {
                    setMenu(5);
                } else if (title.equals(getString(R.string.mhs_unduh))) {
                    setMenu(6);
                } else if (title.equals(getString(R.string.mhs_profil))) {
                    // The profile entry is the first child of the group at position 8, so its
                    // check is set inside that submenu.
                    setMenu(8, 0, true);
                }
                // Hides any empty placeholder left by the fragment being popped.
                showEmpty(false);
                showEmptyData(false);
                super.onBackPressed();
            }
        }
    }

    private void setMenu(int position) {
        clearSelection();
        navigationView.getMenu().getItem(position).setChecked(true);
    }

    /**
     * With group true, position selects a top-level item whose submenu must exist, and subIndex
     * selects the child to check.
     */
    private void setMenu(int position, int subIndex, boolean group) {
        clearSelection();
        if (group) {
            navigationView.getMenu().getItem(position).getSubMenu()
                    .getItem(subIndex).setChecked(true);
        } else {
            navigationView.getMenu().getItem(position).setChecked(true);
        }
    }

    /**
     * Unchecks every child of items that have a submenu, and every plain item; a group's own
     * header item is never unchecked here.
     */
    private void clearSelection() {
        Menu menus = navigationView.getMenu();
        for (int i = 0; i < menus.size(); i++) {
            SubMenu sMenu = menus.getItem(i).getSubMenu();
            if (sMenu != null && sMenu.size() > 0) {
                for (int j = 0; j < sMenu.size(); j++) {
                    menus.getItem(i).getSubMenu().getItem(j).setChecked(false);
                }
            } else {
                menus.getItem(i).setChecked(false);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dashboard, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_exit:
                finish();
                break;
            case R.id.profil_saya:
                Fragment fragment = new ProfilMhs();
                String tag = getString(R.string.mhs_profil);
                // popBackStackImmediate with flags 0 pops down to an existing entry with this tag,
                // leaving it on top. Only when no entry exists and no fragment carries the tag is
                // a new one added.
                if (!fm.popBackStackImmediate(tag, 0) && fm.findFragmentByTag(tag) == null) {
                    executeFragment(fragment, tag);
                }
                titlebar.setText(tag);
                break;
            case R.id.profil_teman:
                Fragment other = new OtherProfile();
                Bundle b = new Bundle();
                b.putParcelable("biodata", biodata);
                String other_tag = getString(R.string.mhs_profil_teman);
                other.setArguments(b);
                if (!fm.popBackStackImmediate(other_tag, 0) && fm.findFragmentByTag(other_tag) == null) {
                    executeFragment(other, other_tag);
                }
                titlebar.setText(other_tag);
                break;
        }
        // The title is updated even when the existing entry was reused instead of a new fragment
        // being created.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fragment items fall through to the shared block below. The ebook item finishes and returns
     * early, so the drawer-close code is skipped. Activity items start their screen and then close
     * the drawer.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Fragment fragment = null;
        String tag = null;
        Bundle b = null;
        switch (item.getItemId()) {
            case R.id.mn_home:
                fragment = new Home();
                b = new Bundle();
                b.putParcelable("biodata", biodata);
                tag = getString(R.string.mhs_home);
                break;
            case R.id.mn_krs:
                fragment = new Krs();
                tag = getString(R.string.mhs_krs);
                break;
            case R.id.mn_nilai:
                if (scores != null) {
                    showNilaiDialog();
                } else {
                    postParams = new HashMap<>();
                    postParams.put("key", preferences.getString("API_KEY", ""));
                    postParams.put("debug", "1");
                    getScores(true);
                }
                break;
            case R.id.mn_tugas:
                fragment = new FileTugas();
                tag = getString(R.string.mhs_tugas);
                break;
            case R.id.mn_biaya:
                fragment = new BiayaKuliah();
                tag = getString(R.string.mhs_biaya);
                break;
            case R.id.mn_pengumuman:
                fragment = new Pengumuman();
                tag = getString(R.string.mhs_pengumuman);
                break;
            case R.id.mn_unduh:
                fragment = new UnduhMateri();
                tag = getString(R.string.mhs_unduh);
                break;
            case R.id.mn_profil:
                fragment = new ProfilMhs();
                tag = getString(R.string.mhs_profil);
                break;
            case R.id.mn_ebook:
                finish();
                Intent intent = new Intent(this, HomeReader.class);
                startActivity(intent);
                return true;
            // Opens the main menu screen without finishing this activity.
            case R.id.mn_exit:
                Intent i = new Intent(this, MainMenuActivity2.class);
                startActivity(i);
                break;
            case R.id.mn_saran:
                Intent send = new Intent(this, SaranActivity.class);
                startActivity(send);
                break;
            // Logging out cancels every scheduled reminder job and clears all preferences: API
            // key, cached biodata, scores and payments. Then it opens login in student mode.
            case R.id.mn_logout:
                finish();
                removeAlarms();
                preferences.edit().clear()
                        .apply();
                Intent o = new Intent(this, LoginActivity.class);
                o.putExtra("MODE", "MHS_MODE");
                startActivity(o);
                break;
        }
        // Home already has a bundle with biodata; the other fragments get a fresh one. Every
        // fragment receives "scores", which may be null.
        if (fragment != null) {
            if (b == null) {
                b = new Bundle();
            }
            b.putParcelable("scores", scores);
            fragment.setArguments(b);
            if (!fm.popBackStackImmediate(tag, 0)
                    && fm.findFragmentByTag(tag) == null) {
                executeFragment(fragment, tag);
            }
            titlebar.setText(tag);
        }
        // Looked up again instead of using the field.
        drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * The score menu requires a non-empty email on the biodata. Without one, a non-cancelable
     * warning offers to jump to the profile screen.
     */
    private void showNilaiDialog() {
        if (biodata.getEmail() != null && !biodata.getEmail().equalsIgnoreCase("")) {
            View menuView = getLayoutInflater()
                    .inflate(R.layout.dialog_menu_nilai, null);
            FrameLayout komponen = menuView.findViewById(R.id.komponen);
            FrameLayout khs = menuView.findViewById(R.id.khs);
            FrameLayout transkrip = menuView.findViewById(R.id.transkrip);
            komponen.setOnClickListener(this);
            khs.setOnClickListener(this);
            transkrip.setOnClickListener(this);
            menuDialog = new AlertDialog.Builder(this)
                    .setView(menuView)
                    .create();
            menuDialog.show();
        } else {
            new AlertDialog.Builder(this)
                    .setTitle("PERHATIAN !!!")
                    .setMessage(getString(R.string.warning_no_email))
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setNeutralButton(R.string.update_email, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the profile fragment through the normal drawer path, then
                            // checks the profile child inside the group at position 8.
                            onNavigationItemSelected(navigationView.getMenu().findItem(R.id.mn_profil));
                            setMenu(8, 0, true);
                        }
                    })
                    .setCancelable(false)
                    .setIcon(R.drawable.ic_warning_black_24dp)
                    .show();
        }
    }

    /**
     * Tags double as back-stack names and titles. An existing entry with this tag is popped back
     * to the top. Otherwise, if no fragment carries the tag, a replace into content_fragment is
     * queued on mTrans and added to the back stack under the same tag.
     */
    public void executeFragment(final Fragment fragment, final String tag) {
        if (!fm.popBackStackImmediate(tag, 0)
                && fm.findFragmentByTag(tag) == null) {
            mTrans.registerFragmentTransition(new SafeFragmentTransaction.TransitionHandler() {
                @Override
                public void onTransitionAvailable(FragmentManager fragmentManager) {
                    fragmentManager.beginTransaction()
                            .replace(R.id.content_fragment, fragment, tag)
                            .addToBackStack(tag)
                            .commit();
                }
            });
        }
    }

    /**
     * Cancels every job this dispatcher scheduled; with no dispatcher there is nothing to cancel.
     */
    private void removeAlarms() {
        if (jobScheduler != null) {
            jobScheduler.cancelAll();
        }
    }

    /**
     * Handles the three score tiles, which open score fragments with the "scores" argument, and
     * the header photo, which opens the full-image dialog.
     */
    @Override
    public void onClick(View v) {
        Fragment fragment = null;
        String tag = null;
        switch (v.getId()) {
            case R.id.komponen:
                fragment = new Komponen();
                tag = getString(R.string.mhs_komponen);
                break;
            case R.id.khs:
                fragment = new Khs();
                tag = getString(R.string.khs);
                break;
            case R.id.transkrip:
                fragment = new Transkrip();
                tag = getString(R.string.transkrip);
                break;
            case R.id.profile_photo:
                showFullImage();
                break;
        }
        // The score menu dialog is dismissed on any handled click, the photo click included.
        if (menuDialog != null && menuDialog.isShowing()) menuDialog.dismiss();
        if (fragment != null) {
            Bundle b = new Bundle();
            b.putParcelable("scores", scores);
            fragment.setArguments(b);
            if (!fm.popBackStackImmediate(tag, 0)
                    && fm.findFragmentByTag(tag) == null) {
                executeFragment(fragment, tag);
            }
            titlebar.setText(tag);
            subtitle.setText("Nilai Kuliah");
        }
    }

    /**
     * Returns null when Play services were not ready. loadCostReminder is only reached through
     * setReminderCost, which checks the dispatcher first, so its calls here see a non-null value.
     */
    public FirebaseJobDispatcher getJobScheduler() {
        return jobScheduler;
    }

    /**
     * Public so other code can change the toolbar subtitle; it does nothing when the subtitle view
     * was never found.
     */
    public void setSubtitle(String subtitle) {
        if (this.subtitle != null) {
            this.subtitle.setText(subtitle);
        }
    }
}
