/*
 * Shows a splash screen that tags crash reports with the stored user, then checks the student
 * server and the lecturer server in turn. The lecturer check starts only inside the student
 * check's callback, so statusMhs is already set when the second reply is read. Both results go to
 * showError, which waits two seconds and then either opens the main menu or shows a maintenance
 * dialog whose OK button opens it. onDestroy cancels pending requests and the timer.
 */
package id.ac.lorbetor.lp3icollege;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.android.volley.error.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import id.ac.lorbetor.lp3icollege.mahasiswa.models.Biodata;
import id.ac.lorbetor.lp3icollege.services.ApiRequest;
import id.ac.lorbetor.lp3icollege.services.IApiRequest;

import io.fabric.sdk.android.Fabric;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
  private ApiRequest api;
  private SharedPreferences preferences;
  private Biodata biodata;
  private boolean statusMhs;
  private boolean statusDosen;
  private CountDownTimer timer;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Fabric.with(this, new Crashlytics());
    preferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
    // biodata can be null when nothing usable is stored under BIODATA, which is why the next line
    // checks it.
    biodata = new Gson().fromJson(preferences.getString("BIODATA", ""), Biodata.class);
    if (biodata != null) {
      // Uses getNim as the crash-report identifier and falls back to getKodedosen when getNim is
      // null.
      Crashlytics.setUserIdentifier(biodata.getNim() == null ? biodata.getKodedosen() : biodata.getNim());
    }
    Crashlytics.setString("FIREBASE_TOKEN", FirebaseInstanceId.getInstance().getToken());
    setContentView(R.layout.activity_splash);
    api = new ApiRequest(this);
    api.setShouldCache(false);
    api.get("https://student.campus.example/api/checkServer", false).setContract(new IApiRequest() {
      @Override
      public void onGetResponse(Integer mId, String response, VolleyError error) {
        if (response != null) {
          try {
            JSONObject json = new JSONObject(response);
            // The server counts as up only when the reply's integer message field equals 200. A
            // missing reply or JSON that cannot be parsed counts as down.
            statusMhs = json.getInt("message") == 200;
          } catch (JSONException e) {
            statusMhs = false;
          }
        } else {
          statusMhs = false;
        }
        api.get("https://lecturer.campus.example/api/checkServer", false)
            .setContract(new IApiRequest() {
              @Override
              public void onGetResponse(Integer mId, String response, VolleyError error) {
                if (response != null) {
                  try {
                    JSONObject json = new JSONObject(response);
                    // Each branch here ends in showError, so the splash always moves on whatever
                    // the servers return.
                    if (json.getInt("message") != 200) {
                      statusDosen = false;
                      showError(1);
                    } else {
                      // If both servers are up, statusDosen is never set in this branch. That is
                      // harmless because errorCode 0 never reads the status flags.
                      if (!statusMhs) {
                        statusDosen = true;
                        showError(1);
                      } else {
                        showError(0);
                      }
                    }
                  } catch (JSONException e) {
                    statusDosen = false;
                    showError(1);
                  }
                } else {
                  statusDosen = false;
                  showError(1);
                }
              }
            });
      }
    });
  }
  private void openActivity() {
    Intent intent = new Intent(getApplicationContext(), MainMenuActivity2.class);
    // Finishing the splash first keeps it out of the back stack, so Back from the main menu does
    // not return here.
    finish();
    startActivity(intent);
  }
  protected void onDestroy() {
    super.onDestroy();
    // Pending checks and the timer are cancelled so their callbacks cannot run after the splash
    // screen is destroyed.
    this.api.cancelAll();
    if (timer != null) timer.cancel();
  }
  /**
   * @param errorCode 0: no error, 1: one or more servers are down
   */
  private void showError(final int errorCode) {
    // The screen always waits 2000 ms before deciding. onTick does nothing, so the 1000 ms
    // interval has no visible effect.
    timer = new CountDownTimer(2000, 1000) {
      @Override
      public void onTick(long millisUntilFinished) {}
      @Override
      public void onFinish() {
        switch (errorCode) {
          case 1:
            // Skips the dialog if the activity is already closing, since a dialog should not be
            // shown on a finishing activity.
            if (!isFinishing()) {
              String msg;
              // Example: if the student server is down and the lecturer server is up, statusMhs is
              // false and statusDosen is true, so the student-system message is used. If both are
              // down, both flags are false and the general message appears.
              if (!statusMhs && statusDosen) {
                msg = "Server Sistem Mahasiswa sedang dalam perawatan, beberapa menu mungkin tidak aktif.";
              } else if (statusMhs && !statusDosen) {
                msg = "Server Sistem Dosen sedang dalam perawatan, beberapa menu mungkin tidak aktif.";
              } else {
                msg = "Server Sistem sedang dalam perawatan, beberapa menu mungkin tidak aktif.";
              }
              AlertDialog dialog = new AlertDialog.Builder(SplashActivity.this)
                  .setTitle("Server Error")
                  .setMessage(msg)
                  .setIcon(R.drawable.ic_warning_black_24dp)
                  .setCancelable(false)
                  .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                      openActivity();
                    }
                  }).create();
              dialog.show();
            }
            break;
          default:
            openActivity();
            break;
        }
      }
    }.start();
  }
}
