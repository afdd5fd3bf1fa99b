/*
 * Builds the home screen: a header image slider, a four-row menu list and a footer line with the
 * current year. Each menu row opens a student or lecturer dashboard, a library web page or the
 * e-book reader. onCreate reads the shared preferences and sets up the views in a fixed order,
 * because generateNewSlide scales every slide to the slider height that setupViews chooses. When
 * stored biodata holds an id, the push token is sent to the server. The student and lecturer rows
 * fetch a profile with the stored API key and fall back to a cached profile on failure. Either
 * profile goes to openDashboard, which caches it and opens the matching screen.
 */
package id.ac.lorbetor.lp3icollege;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.error.VolleyError;
import com.artifex.mupdflib.MD5;
import com.daimajia.slider.library.Animations.BaseAnimationInterface;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import id.ac.lorbetor.lp3icollege.dosen.DashboardDosenActivity;
import id.ac.lorbetor.lp3icollege.dosen.models.Credentials;
import id.ac.lorbetor.lp3icollege.lp3ibookreader.HomeReader;
import id.ac.lorbetor.lp3icollege.mahasiswa.DashboardStudentActivity;
import id.ac.lorbetor.lp3icollege.mahasiswa.models.Biodata;
import id.ac.lorbetor.lp3icollege.services.ApiRequest;
import id.ac.lorbetor.lp3icollege.services.IApiRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TimeZone;

public class MainMenuActivity2 extends AppCompatActivity {

    /**
     * Layout params of the slider. setupViews sets their height and generateNewSlide reads it, so
     * they must be set before any slide is made.
     */
    private ViewGroup.LayoutParams params;
    private SliderLayout mDemoSlider;
    private RecyclerView mGrid;
    /**
     * Slides in caption order, filled by setupImageSlider; onStart checks its size.
     */
    private List<Lp3iSliderView> listSlider;
    private TextView copyright;
    private SharedPreferences preferences;
    /**
     * API key from preferences, read again on every menu click; an empty string means no login has
     * been stored.
     */
    private String apiKey;
    private ApiRequest api;
    /**
     * Preference key under which openDashboard stores the getNim or getKodedosen value of the
     * profile it opens.
     */
    public final static String USER_ID = "USER_ID";
    public final static String TYPE_NOTIFICATION = "type";
    /**
     * Login data parsed from the BIODATA preference in onCreate, or null when none is stored;
     * postError takes its user id from it.
     */
    private Biodata biodata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu4);

        // A single private preference file, named after the package, holds the API key, the
        // biodata and the cached profiles used across this class.
        preferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

        api = new ApiRequest(this);

        apiKey = preferences.getString("API_KEY", "");

        Toolbar toolbar = (Toolbar) findViewById(R.id.detail_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        // The order matters: setupViews assigns mDemoSlider and params, and setupImageSlider needs
        // both to scale and add its slides.
        setupViews();
        setupImageSlider();
        setupGrid();

        copyright = (TextView) findViewById(R.id.copyright);
        copyright.setText(getString(R.string.copyright_text, Calendar.getInstance(TimeZone.getDefault()).get(Calendar.YEAR)));

        // Gson returns null for the empty default, so when no biodata is stored the token step
        // below is skipped.
        biodata = new Gson().fromJson(preferences.getString("BIODATA", ""), Biodata.class);

        if (biodata != null) {
            // Registers the Firebase push token for the user, taking getNim when present and
            // otherwise getKodedosen. A null contract means no reply is handled.
            if (biodata.getNim() != null || biodata.getKodedosen() != null) {
                HashMap<String, String> params = new HashMap<>();
                params.put("userid", biodata.getNim() == null ? biodata.getKodedosen() : biodata.getNim());
                params.put("tokenid", FirebaseInstanceId.getInstance().getToken());
                String url = "https://student.campus.example/api/save_token";

                api.post(url, params, false).setContract(null);

            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // About shows a non-cancelable dialog that closes only through its OK button, and exit
        // finishes this activity. Every item is then also passed to the superclass.
        switch (item.getItemId()) {
            case R.id.menu_about:
                new AlertDialog.Builder(this)
                        .setTitle("LMS v1.84.44")
                        .setMessage(getString(R.string.about))
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).setCancelable(false)
                        .setIcon(R.drawable.ic_help_outline_black_24dp).show();
                break;
            case R.id.menu_exit:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the adapter's four fixed rows in a vertical list; a fixed size fits because the item
     * count never changes.
     */
    private void setupGrid() {
        mGrid = (RecyclerView) findViewById(R.id.grid_menu);
        mGrid.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mGrid.setHasFixedSize(true);
        mGrid.setItemAnimator(new DefaultItemAnimator());
        mGrid.setAdapter(new MenuAdapter());
        mGrid.setNestedScrollingEnabled(false);
    }

    /**
     * Makes one slide per caption and drawable pair and adds each one to the slider. The
     * LinkedHashMap keeps insertion order, so the slides run 01 to 05. Captions are the map keys,
     * so two equal captions would leave a single slide.
     */
    private void setupImageSlider() {
        //parse data info list slider
        listSlider = new ArrayList<>();
        HashMap<String, Integer> image_maps = new LinkedHashMap<String, Integer>();

        image_maps.put(getString(R.string.caption_slide_01), R.drawable.slide_01);
        image_maps.put(getString(R.string.caption_slide_02), R.drawable.slide_02);
        image_maps.put(getString(R.string.caption_slide_03), R.drawable.slide_03);
        image_maps.put(getString(R.string.caption_slide_04), R.drawable.slide_04);
        image_maps.put(getString(R.string.caption_slide_05), R.drawable.slide_05);

        // Each image is a cached file from generateNewSlide, scaled to the slider height. The
        // caption also goes into the bundle as the extra value, and the click listener does
        // nothing.
        for (String name : image_maps.keySet()) {
            Lp3iSliderView textSliderView = new Lp3iSliderView(this);
            // set up the slide's caption, image and click handling
            textSliderView
                    .description(name)
                    .image(generateNewSlide(image_maps.get(name)))
                    .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                    .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                        @Override
                        public void onSliderClick(BaseSliderView slider) {

                        }
                    });

            //add your extra information
            textSliderView.bundle(new Bundle());
            textSliderView.getBundle()
                    .putString("extra", name);

            listSlider.add(textSliderView);

            mDemoSlider.addSlider(textSliderView);
        }
        // Starts the slider on the first slide.
        mDemoSlider.setCurrentPosition(0);
    }

    /**
     * Sizes the slider from the screen: 30% of the height when the screen is taller than wide,
     * otherwise 60%.
     */
    private void setupViews() {
        mDemoSlider = (SliderLayout) findViewById(R.id.slider);

        params = mDemoSlider.getLayoutParams();
        // Example: a 1080x1920 portrait screen gives 1920*0.3 = 576 px, and a 1920x1080 landscape
        // screen gives 1080*0.6 = 648 px.
        if (getResources().getDisplayMetrics().heightPixels > getResources().getDisplayMetrics().widthPixels) {
            params.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.3);
        } else
            params.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.6);

        mDemoSlider.setLayoutParams(params);

        // Uses the layout's own indicator view in place of the preset one, and
        // DescriptionAnimation to fade captions between slides.
        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Default);
        mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Right_Bottom);
        mDemoSlider.setCustomAnimation(new DescriptionAnimation());
        mDemoSlider.setDuration(10000);
        mDemoSlider.setCustomIndicator((PagerIndicator) findViewById(R.id.custom_indicator));
        mDemoSlider.setCustomAnimation(new DescriptionAnimation());
        mDemoSlider.addOnPageChangeListener(new ViewPagerEx.SimpleOnPageChangeListener());
    }

    // Caches a copy of the slide image scaled to the slider height in the cache dir
    private File generateNewSlide(Integer idImage) {
        // The file name is the MD5 hash of the resource id, so each drawable maps to one fixed
        // cache file that persists from one launch to the next.
        File f = new File(getCacheDir(), MD5.MD5Hash(String.valueOf(idImage)));
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // An empty or undecodable file gives null, and a file made for another slider height has
        // the wrong height. Both cases rebuild the image; otherwise the cached file is returned
        // unchanged.
        Bitmap current = BitmapFactory.decodeFile(f.getAbsolutePath());
        if (current == null || current.getHeight() != params.height) {
            Bitmap bm = BitmapFactory.decodeResource(getResources(), idImage);
            // Keeps the aspect ratio: a 1600x900 drawable at height 576 gets a width of
            // 576*(1600/900) = 1024.
            int w = (int) (params.height * ((float) bm.getWidth() / bm.getHeight()));
            bm = Bitmap.createScaledBitmap(bm, w, params.height, false);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Writes the scaled bitmap as PNG over the cache file. A write error is only logged,
            // and the file is still returned.
            bm.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, bos);
            byte[] bitmapdata = bos.toByteArray();
            try (FileOutputStream fos = new FileOutputStream(f)) {
                fos.write(bitmapdata);
                fos.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return f;
    }

    @Override
    protected void onStart() {
        // Starts automatic slide cycling each time the activity becomes visible; onStop stops it
        // again.
        if (mDemoSlider != null && listSlider.size() > 0) {
            mDemoSlider.startAutoCycle(10000, 4000, true);
        } else {
            mDemoSlider.startAutoCycle(10000, 4000, true);
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        if (mDemoSlider != null) {
            mDemoSlider.stopAutoCycle();
        }

        // Besides stopping the cycling started in onStart, asks api to cancel its requests once
        // the screen is no longer visible.
        if (api != null) {
            api.cancelAll();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Slide view that puts the caption in a white bar with 14 sp text in the corporate color, then
     * hands the view and the image target to the base class's bindEventAndShow.
     */
    class Lp3iSliderView extends BaseSliderView {

        Lp3iSliderView(Context context) {
            super(context);
        }

        @Override
        public View getView() {
            View v = LayoutInflater.from(getContext()).inflate(R.layout.render_type_text, null);
            ImageView target = (ImageView) v.findViewById(R.id.daimajia_slider_image);
            TextView description = (TextView) v.findViewById(R.id.description);
            description.setTextSize(14);
            description.setTextColor(ResourcesCompat.getColor(getResources(),
                    R.color.corporate_color, null));
            description.setText(getDescription());
            v.findViewById(R.id.description_layout).setBackgroundColor(Color.WHITE);
            bindEventAndShow(v, target);
            return v;
        }
    }

    /**
     * Caption transitions. The leaving slide's caption fades out over 500 ms. The next slide's
     * caption is hidden before it slides in, then shown and faded in over 500 ms once it appears.
     * Views without a description_layout are left alone.
     */
    class DescriptionAnimation implements BaseAnimationInterface {

        @Override
        public void onPrepareCurrentItemLeaveScreen(View current) {
            View descriptionLayout = current.findViewById(R.id.description_layout);
            if (descriptionLayout != null) {
                ValueAnimator animator = ObjectAnimator.ofFloat(descriptionLayout, "alpha", 1, 0).setDuration(500);
                animator.start();
            }

        }

        @Override
        public void onPrepareNextItemShowInScreen(View next) {
            View descriptionLayout = next.findViewById(R.id.description_layout);
            if (descriptionLayout != null) {
                next.findViewById(R.id.description_layout).setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onCurrentItemDisappear(View current) {

        }

        @Override
        public void onNextItemAppear(View next) {
            View descriptionLayout = next.findViewById(R.id.description_layout);
            if (descriptionLayout != null) {
                next.findViewById(R.id.description_layout).setVisibility(View.VISIBLE);
                ValueAnimator animator = ObjectAnimator.ofFloat(descriptionLayout, "alpha", 0, 1).setDuration(500);
                animator.start();
            }
        }
    }


    /**
     * The four arrays are parallel by position: 0 student, 1 lecturer, 2 digital library, 3
     * e-book. The switch in onClick uses the same positions, so entries must be added or reordered
     * together. getItemCount follows the length of listApp.
     */
    private class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuHolder> {
        private String[] listApp = {"E-Student", "E-Lecturer", "Digital Library", "E-Book"};
        private int[] colorApps = {R.color.corporate_color_orange, R.color.corporate_color_green,
                R.color.corporate_color_light_blue, R.color.corporate_color_pink};
        private int[] iconApps = {R.drawable.ic_student, R.drawable.ic_dosen,
                R.drawable.ic_digilib, R.drawable.ic_book};

        private int[] previewApps = {R.drawable.bidangstudi_05, R.drawable.bidangstudi_02,
                R.drawable.bidangstudi_06, R.drawable.bidangstudi_04};

        @Override
        public int getItemViewType(int position) {
            // Alternates the two layouts: positions 0 and 2 give type 0 (icon on the right), and
            // positions 1 and 3 give type 1 (icon on the left).
            return position % 2;
        }

        @Override
        public MenuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View mLayout;
            if (viewType == 0)
                mLayout = getLayoutInflater().inflate(R.layout.grid_menu_right_icon, parent, false);
            else
                mLayout = getLayoutInflater().inflate(R.layout.grid_menu_left_icon, parent, false);

            return new MenuHolder(mLayout);
        }

        @Override
        public void onBindViewHolder(MenuHolder holder, final int position) {
            holder.container.setBackgroundResource(colorApps[position]);
            holder.container_app.setBackgroundResource(colorApps[position]);
            holder.img_preview.setImageResource(previewApps[position]);
            holder.icon_app.setImageResource(iconApps[position]);
            holder.text_app.setText(listApp[position]);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                Intent i;

                @Override
                public void onClick(View v) {
                    // Read again on each click, so a key saved since this screen opened is picked
                    // up.
                    apiKey = preferences.getString("API_KEY", "");
                    switch (position) {
                        case 0:

                            // With a key, fetches the student profile. A response goes to
                            // openDashboard, and to checkOfflineData with the exception if that
                            // throws; no response passes the Volley error instead. Without a key,
                            // opens login in student mode.
                            if (!apiKey.equals("")) {
                                String url = "https://student.campus.example/api/get_profile";

                                HashMap<String, String> postParams = new HashMap<>();
                                postParams.put("key", apiKey);
                                api.post(url, postParams, true).setContract(new IApiRequest() {
                                    @Override
                                    public void onGetResponse(Integer mId, String response, VolleyError error) {
                                        if (response != null) {
                                            try {
                                                openDashboard(response, 0);
                                            } catch (Exception e) {
                                                checkOfflineData(response, e, 0);
                                            }
                                        } else {
                                            checkOfflineData(null, error, 0);
                                        }
                                    }
                                });

                            } else {
                                i = new Intent(MainMenuActivity2.this, LoginActivity.class);
                                i.putExtra("MODE", "MHS_MODE");
                                startActivity(i);
                            }

                            break;

                        case 1:

                            // Same flow as the student row, but against the lecturer server, with
                            // userType 1 and the lecturer login mode.
                            if (!apiKey.equals("")) {
                                String url = "https://lecturer.campus.example/api/get_profile";

                                HashMap<String, String> postParams = new HashMap<>();
                                postParams.put("key", apiKey);
                                api.post(url, postParams, true).setContract(new IApiRequest() {
                                    @Override
                                    public void onGetResponse(Integer mId, String response, VolleyError error) {
                                        if (response != null) {
                                            try {
                                                openDashboard(response, 1);
                                            } catch (Exception e) {
                                                checkOfflineData(response, e, 1);
                                            }
                                        } else {
                                            checkOfflineData(null, error, 1);
                                        }
                                    }
                                });

                            } else {
                                i = new Intent(MainMenuActivity2.this, LoginActivity.class);
                                i.putExtra("MODE", "DOSEN_MODE");
                                startActivity(i);
                            }


                            break;

                        case 2:
                            // Opens the library member page in the in-app browser, with an empty
                            // title and zoom enabled.
                            i = new Intent(getApplicationContext(), WebBrowser.class);
                            i.putExtra("url", "https://library.campus.example/index.php?p=member");
                            i.putExtra("title", "");
                            i.putExtra("zoom", true);
                            startActivity(i);
                            break;

                        case 3:
                            Intent intent = new Intent(getApplicationContext(), HomeReader.class);
                            startActivity(intent);
                            break;
                    }
                }
            });
        }

        /**
         * Chooses between an error and the cached profile. With no cache for this mode and no
         * response, it only shows the error dialog. With no cache but a response that failed to
         * open, it also logs the exception and sends the response to the error log. Whenever a
         * cache exists, it opens the dashboard from the cache, even if a fresh response arrived.
         */
        private void checkOfflineData(String response, Exception e, int mode) {
            String cachedResponse = "";
            if (mode == 0)
                cachedResponse = preferences.getString("DB_BIODATA_STUDENT", "");
            else
                cachedResponse = preferences.getString("DB_BIODATA_DOSEN", "");

            if (response == null && cachedResponse.equals(""))
                api.showErrorDialog();
            else if (cachedResponse.equals("")) {
                // Reached only with a non-null response, which means a call from the catch block,
                // so e is the exception that openDashboard threw.
                e.printStackTrace();
                api.showErrorDialog();
                postError(response);
            } else
                openDashboard(cachedResponse, mode);
        }


        @Override
        public int getItemCount() {
            return listApp.length;
        }

        /**
         * Looks up the row's views once by id, so onBindViewHolder can set colors, images and text
         * without repeated lookups.
         */
        class MenuHolder extends RecyclerView.ViewHolder {
            FrameLayout container, container_app;
            ImageView img_preview;
            ImageView icon_app;
            TextView text_app;
            View itemView;

            MenuHolder(View itemView) {
                super(itemView);
                container = (FrameLayout) itemView.findViewById(R.id.container);
                container_app = (FrameLayout) itemView.findViewById(R.id.container_icon);
                img_preview = (ImageView) itemView.findViewById(R.id.img_preview);
                icon_app = (ImageView) itemView.findViewById(R.id.icon_app);
                text_app = (TextView) itemView.findViewById(R.id.text_app);
                this.itemView = itemView;
            }
        }
    }


    /**
     * Caches the raw response for the user type before checking it. With biodata, it stores that
     * biodata's id under USER_ID and opens the dashboard with the biodata. Without biodata, it
     * opens login in the same mode and shows a toast. Any type other than 0 or 1 behaves like the
     * student type.
     */
    private void openDashboard(String response, int userType) {
        // Gson throws on text that is not JSON and returns null for an empty string, which makes
        // getBiodata throw. From the click callbacks, both cases end in checkOfflineData.
        Credentials credentials = new Gson().fromJson(response, Credentials.class);
        Intent intent;
        switch (userType) {
            case 0:
                preferences.edit().putString("DB_BIODATA_STUDENT", response).apply();

                if (credentials.getBiodata() != null) {
                    preferences.edit().putString(USER_ID, credentials.getBiodata().getNim()).apply();
                    intent = new Intent(MainMenuActivity2.this, DashboardStudentActivity.class);
                    intent.putExtra("BIODATA", credentials.getBiodata());
                } else {
                    intent = new Intent(MainMenuActivity2.this, LoginActivity.class);
                    intent.putExtra("MODE", "MHS_MODE");
                    Toast.makeText(this, "Silahkan Login Kembali", Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                preferences.edit().putString("DB_BIODATA_DOSEN", response).apply();
                if (credentials.getBiodata() != null) {
                    preferences.edit().putString(USER_ID, credentials.getBiodata().getKodedosen()).apply();
                    intent = new Intent(MainMenuActivity2.this, DashboardDosenActivity.class);
                    intent.putExtra("BIODATA", credentials.getBiodata());
                } else {
                    intent = new Intent(MainMenuActivity2.this, LoginActivity.class);
                    intent.putExtra("MODE", "DOSEN_MODE");
                    Toast.makeText(this, "Silahkan Login Kembali", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                preferences.edit().putString("DB_BIODATA_STUDENT", response).apply();
                if (credentials.getBiodata() != null) {
                    preferences.edit().putString(USER_ID, credentials.getBiodata().getNim()).apply();
                    intent = new Intent(MainMenuActivity2.this, DashboardStudentActivity.class);
                    intent.putExtra("BIODATA", credentials.getBiodata());
                } else {
                    intent = new Intent(MainMenuActivity2.this, LoginActivity.class);
                    intent.putExtra("MODE", "MHS_MODE");
                    Toast.makeText(this, "Silahkan Login Kembali", Toast.LENGTH_SHORT).show();
                }
                break;
        }

        startActivity(intent);
    }

    /**
     * Sends the response to the error log under getNim, else getKodedosen, else NO_UID when there
     * is no biodata or no id.
     */
    private void postError(String response) {
        if (biodata != null) {
            if (biodata.getNim() != null)
                api.postErrorLog(biodata.getNim(), response);
            else if (biodata.getKodedosen() != null)
                api.postErrorLog(biodata.getKodedosen(), response);
            else
                api.postErrorLog("NO_UID", response);
        } else
            api.postErrorLog("NO_UID", response);

    }
}
