/*
 * Lets a user send a written suggestion to the server. A non-empty DOSEN_MODE extra switches both
 * the button style and the target to the lecturer server; otherwise the student server is used.
 * The text must be at least 50 characters long. On success, the reply's message is shown in a
 * toast and the box is cleared; a missing or unparsable reply shows api's error dialog.
 */
package id.ac.lorbetor.lp3icollege;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.error.VolleyError;

import id.ac.lorbetor.lp3icollege.services.ApiRequest;
import id.ac.lorbetor.lp3icollege.services.IApiRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SaranActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText kotakSaran;
    private Button btnKirim;
    private SharedPreferences preferences;
    private ApiRequest api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saran);

        preferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

        api = new ApiRequest(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.detail_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        btnKirim = (Button) findViewById(R.id.btn_kirim);
        btnKirim.setOnClickListener(this);

        kotakSaran = (EditText) findViewById(R.id.kotak_saran);

        // Any non-empty DOSEN_MODE value, not one specific value, selects the lecturer button
        // background.
        if (getIntent().getExtras() != null) {
            if (!getIntent().getExtras().getString("DOSEN_MODE", "").equals("")) {
                btnKirim.setBackgroundResource(R.drawable.button_dosen_bg);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (api != null) {
            api.cancelAll();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_kirim:
                // Checks empty text first, then length under 50. For example, 49 characters is
                // rejected and 50 is sent; spaces count toward the length.
                if (TextUtils.isEmpty(kotakSaran.getText().toString())) {
                    Toast.makeText(this, "Tolong berikan saran yang benar!", Toast.LENGTH_SHORT).show();
                } else if (kotakSaran.getText().toString().length() < 50) {
                    Toast.makeText(this, "Saran yang anda berikan terlalu singkat!", Toast.LENGTH_SHORT).show();
                } else {
                    HashMap<String, String> postParams = new HashMap<>();
                    // Sends the stored API key, or an empty string when none is stored, together
                    // with the suggestion text.
                    postParams.put("key", preferences.getString("API_KEY", ""));
                    postParams.put("saran", kotakSaran.getText().toString());

                    String url = "https://student.campus.example/api/send_saran";

                    if (getIntent().getExtras() != null) {
                        if (!getIntent().getExtras().getString("DOSEN_MODE", "").equals("")) {
                            url = "https://lecturer.campus.example/api/send_saran";
                        }
                    }

                    // On a reply, the message field is shown in a toast and the box is cleared. A
                    // reply that is not JSON or has no message field throws JSONException and
                    // shows the error dialog, as does no reply at all.
                    api.post(url, postParams, true).setContract(new IApiRequest() {
                        @Override
                        public void onGetResponse(Integer mId, String response, VolleyError error) {
                            if (response != null) {
                                try {
                                    JSONObject respon = new JSONObject(response);
                                    Toast.makeText(SaranActivity.this, respon.getString("message"), Toast.LENGTH_SHORT).show();
                                    kotakSaran.setText(null);
                                } catch (JSONException e) {
                                    api.showErrorDialog();
                                }
                            } else {
                                api.showErrorDialog();
                            }
                        }
                    });
                }
                break;
        }
    }


}
