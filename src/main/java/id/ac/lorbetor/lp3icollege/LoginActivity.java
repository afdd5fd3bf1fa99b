/*
 * Login screen shared by students and lecturers, where the MODE extra picks the auth endpoint, the
 * branding and the dashboard that opens. Tapping login posts user and password to the chosen API
 * and parses the reply into Credentials. An invalid key shows a dialog. Otherwise the key and
 * biodata are stored in private preferences, the push token is sent to the student save_token
 * endpoint without a handler, and this activity is replaced by the dashboard. Empty fields, a null
 * response and an unparsable reply end in a toast or the helper's error dialog.
 */
package id.ac.lorbetor.lp3icollege;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.error.VolleyError;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import id.ac.lorbetor.lp3icollege.dosen.DashboardDosenActivity;
import id.ac.lorbetor.lp3icollege.dosen.models.Credentials;
import id.ac.lorbetor.lp3icollege.mahasiswa.DashboardStudentActivity;
import id.ac.lorbetor.lp3icollege.services.ApiRequest;
import id.ac.lorbetor.lp3icollege.services.IApiRequest;

import java.util.HashMap;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Values compared with the MODE extra. In this class only DOSEN_MODE changes behaviour, and
     * every other value falls to the student defaults.
     */
    public static final String EBOOK_MODE = "EBOOK_MODE";
    public static final String KEUANGAN_MODE = "KEUANGAN_MODE";
    public static final String DOSEN_MODE = "DOSEN_MODE";
    public static final String PENDIDIKAN_MODE = "PENDIDIKAN_MODE";
    public static final String MHS_MODE = "MHS_MODE";

    private ApiRequest api;

    private EditText username, password;
    private ImageView logo_login, btn_close;
    private Button btn_login, daftar, reset;

    private SharedPreferences preferences;

    /**
     * MODE chooses the dashboard after login, and apiURL is the base that AUTH_API_URL is appended
     * to. Both are set in onCreate.
     */
    private String MODE, apiURL;

    private LinearLayout additionals;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // On KitKat and later the window may draw beyond the screen limits, under the system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window w = getWindow();
            w.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        // On Marshmallow and later the status bar icons are drawn dark, for a light background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // Preferences file named after the package, in private mode. A successful login writes
        // API_KEY and BIODATA here.
        preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        api = new ApiRequest(this);

        // Student API base by default. The DOSEN_MODE branch below replaces it with the lecturer
        // base.
        apiURL = "https://student.college.example/api/";

        // A missing extra falls back to student mode, so the dashboard switch after login never
        // receives null.
        MODE = getIntent().getStringExtra("MODE");
        if (MODE == null) MODE = MHS_MODE;

        findViewById(R.id.login_form).requestFocus();

        logo_login = findViewById(R.id.logo_login);

        btn_close = findViewById(R.id.close);
        btn_close.setOnClickListener(this);


        btn_login = findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);

        username = findViewById(R.id.username);
        password = findViewById(R.id.password);
        logo_login = findViewById(R.id.logo_login);
        additionals = findViewById(R.id.additional_buttons);
        daftar = findViewById(R.id.btn_daftar);
        reset = findViewById(R.id.btn_reset);

        daftar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the student site in a browser. If no app handles the view intent, a dialog
                // offers to dismiss or to open the Chrome store listing, and a toast appears if no
                // store app exists either.
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://student.college.example"));
                    startActivity(browserIntent);
                } catch (ActivityNotFoundException notFound) {
                    AlertDialog d = new AlertDialog.Builder(LoginActivity.this)
                            .setMessage("Tidak ada aplikasi web browser, silahkan install web browser terlebih dahulu!")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            }).setNegativeButton("INSTALL", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    try {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.android.chrome")));
                                    } catch (ActivityNotFoundException e) {
                                        Toast.makeText(LoginActivity.this, "Tidak ada aplikasi play store!", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            })
                            .create();
                    d.show();
                }
            }
        });

        // Password reset is not done in the app. The dialog only tells the user to contact the
        // academic office.
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                android.support.v7.app.AlertDialog d = new android.support.v7.app.AlertDialog.Builder(LoginActivity.this)
                        .setMessage("Silahkan menghubungi bagian akademik untuk melakukan reset password!")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .create();
                d.show();
            }
        });

        // getExtras() is null when the activity was started without extras. The catch then skips
        // this block, leaving the student base URL and the layout's own visibility for the extra
        // buttons.
        try {
            switch (getIntent().getExtras().getString("MODE", "")) {
                // Lecturer mode swaps the auth base URL, the logo and the login button background,
                // allows a free-text user ID with autocomplete, and hides the register and reset
                // buttons.
                case DOSEN_MODE:
                    apiURL = "https://lecturer.college.example/api/";
                    logo_login.setImageResource(R.drawable.logo_lecturer);
                    btn_login.setBackgroundResource(R.drawable.button_dosen_bg);
                    username.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
                    additionals.setVisibility(View.GONE);
                    break;
                default:
                    additionals.setVisibility(View.VISIBLE);
                    break;
            }
        } catch (NullPointerException ne) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The exit item finishes the activity, and every item is still passed on to the
        // superclass.
        switch (item.getItemId()) {
            case R.id.menu_exit:
                finish();
                break;
            default:
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Path appended to apiURL, so a student login posts to the student base followed by auth_api.
     */
    private final static String AUTH_API_URL = "auth_api";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // Both fields must be non-empty before any request is made. Input made only of
                // spaces still passes, because nothing is trimmed.
                if (!username.getText().toString().equals("") && !password.getText().toString().equals("")) {
                    HashMap<String, String> postParams = new HashMap<>();
                    postParams.put("user", username.getText().toString());
                    postParams.put("pwd", password.getText().toString());

                    String url = apiURL + AUTH_API_URL;
                    // The third argument is true here and false for the token save below, and its
                    // meaning lies in ApiRequest. A null response is treated as failure.
                    api.post(url, postParams, true).setContract(new IApiRequest() {
                        @Override
                        public void onGetResponse(Integer requestId, String response, VolleyError error) {
                            if (response != null) {
                                try {
                                    Credentials credentials = new Gson().fromJson(response, Credentials.class);
                                    String apiKey = credentials.getKey();

                                    // A failed login arrives as a normal response whose key holds
                                    // the text Invalid Credentials, compared ignoring case. The
                                    // dialog says the username or password is wrong and that
                                    // graduated students can no longer use the system.
                                    if (apiKey.equalsIgnoreCase("Invalid Credentials")) {
                                        api.dialogBuilder("Invalid Login", "Username atau Password anda salah!\n\nUntuk Mahasiswa yang telah lulus tidak dapat lagi menggunakan sistem ini.").show();

                                        return;
                                    }

                                    HashMap<String, String> params = new HashMap<>();
                                    // The push token is saved under the student NIM, or under the
                                    // lecturer code when NIM is null.
                                    params.put("userid", credentials.getBiodata().getNim() == null ? credentials.getBiodata().getKodedosen() : credentials.getBiodata().getNim());
                                    params.put("tokenid", FirebaseInstanceId.getInstance().getToken());

                                    // The token always goes to the student save_token endpoint,
                                    // whatever the mode. With a null contract, its reply is not
                                    // handled here.
                                    String url = "https://student.college.example/api/save_token";
                                    api.post(url, params, false).setContract(null);

                                    preferences.edit().putString("API_KEY", apiKey).apply();
                                    Toast.makeText(LoginActivity.this, "Selamat Datang", Toast.LENGTH_SHORT).show();

                                    Intent intent;
                                    // MODE comes from the same extra as apiURL's switch, so a
                                    // lecturer login opens the lecturer dashboard and any other
                                    // mode opens the student one.
                                    switch (MODE) {
                                        case DOSEN_MODE:
                                            intent = new Intent(LoginActivity.this, DashboardDosenActivity.class);
                                            break;
                                        default:
                                            intent = new Intent(LoginActivity.this, DashboardStudentActivity.class);
                                    }

                                    // Biodata travels in the intent extra and is also stored as
                                    // JSON in preferences under BIODATA.
                                    intent.putExtra("BIODATA", credentials.getBiodata());
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                    preferences.edit().putString("BIODATA", new Gson().toJson(credentials.getBiodata())).apply();

                                    // Finishing before the dashboard starts removes the login
                                    // form, so pressing back in the dashboard cannot return to it.
                                    finish();
                                    startActivity(intent);
                                } catch (JsonSyntaxException | NullPointerException e) {
                                    //parsing failed, or the reply lacks the key or biodata
                                    api.showErrorDialog();
                                }
                            } else {
                                // A null response means the request failed, and the helper shows
                                // its generic error dialog.
                                api.showErrorDialog();
                            }
                        }
                    });
                } else {
                    Toast.makeText(this, "User ID dan Password tidak boleh kosong", Toast.LENGTH_SHORT).show();
                }
                break;
            // The close icon acts like the system back button.
            case R.id.close:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels the helper's pending requests when the activity is destroyed.
        if (api != null) {
            api.cancelAll();
        }
    }
}
