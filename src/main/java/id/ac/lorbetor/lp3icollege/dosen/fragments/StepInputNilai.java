/*
 * Enters scores in the second stepper step. onStepVisible reads the first step's choices from the
 * stepper extras and posts them to fetch the class's students. showStudents then builds one row
 * per student with an editable score and sets SAVEABLE when there are any. On finishing, nextIf
 * adds "nilai[<nim>]" entries to the same postParams and posts them, returning false while the
 * request runs. A reply with status true sets saved and calls onComplete, and the next nextIf
 * passes.
 */
package id.ac.lorbetor.lp3icollege.dosen.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.error.VolleyError;
import com.github.fcannizzaro.materialstepper.AbstractStep;

import id.ac.lorbetor.lp3icollege.R;
import id.ac.lorbetor.lp3icollege.services.ApiRequest;
import id.ac.lorbetor.lp3icollege.services.IApiRequest;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Second step of NilaiStepper: the students of the class chosen in StepConfigNilai, each with a
 * score field. Finishing the stepper saves the scores; the stepper closes once the server took them.
 */
public class StepInputNilai extends AbstractStep {
    private Context context;
    private ApiRequest api;
    private LinearLayout list;
    private TextView empty;
    /**
     * Built in onStepVisible and reused by nextIf, so the score request carries the same key,
     * year, campus, class, course and type as the fetch.
     */
    private HashMap<String, String> postParams;
    /**
     * Keyed by NIM in row order. A repeated NIM replaces the earlier field, so only the later
     * row's score is sent.
     */
    private final Map<String, EditText> scores = new LinkedHashMap<>();
    /**
     * Set only after the server answers with status true; from then on nextIf passes immediately.
     */
    private boolean saved = false;
    /**
     * Returned by error() whenever nextIf refuses to advance.
     */
    private String message = "Tidak ada nilai untuk disimpan!";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        api = new ApiRequest(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pending requests are cancelled so their callbacks do not run against a fragment that has
        // lost its context.
        if (api != null)
            api.cancelAll();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.step_input_nilai, container, false);
        list = (LinearLayout) v.findViewById(R.id.list_nilai);
        empty = (TextView) v.findViewById(R.id.empty_view);
        return v;
    }

    /**
     * Loads the students of the class, course and score type chosen in the first step.
     */
    @Override
    public void onStepVisible() {
        Bundle extras = mStepper.getExtras();
        // Saving is disabled until the student list arrives, so finishing early shows the "nothing
        // to save" message.
        extras.putBoolean(NilaiStepper.SAVEABLE, false);
        postParams = new HashMap<>();
        // The API key comes from the package-named preferences and is "" when absent.
        postParams.put("key", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                .getString("API_KEY", ""));
        postParams.put("ta", extras.getString(NilaiStepper.TAHUN_AKADEMIK));
        postParams.put("kampus", extras.getString(NilaiStepper.KAMPUS));
        postParams.put("kelas", extras.getString(NilaiStepper.KELAS));
        postParams.put("kodemtk", extras.getString(NilaiStepper.KODEMTK));
        postParams.put("type", extras.getString(NilaiStepper.TYPE));
        api.post(ApiRequest.API_SERVER_DOSEN + ApiRequest.API_GET_MHS, postParams, true)
                .setContract(new IApiRequest() {
                    @Override
                    public void onGetResponse(Integer mId, String response, VolleyError error) {
                        try {
                            // A missing response goes through the same catch, showing the error
                            // dialog.
                            if (response == null) throw new JSONException("no response");
                            showStudents(new JSONArray(response));
                        } catch (JSONException e) {
                            api.showErrorDialog();
                        }
                    }
                });
    }

    private void showStudents(JSONArray students) throws JSONException {
        // Clearing both the rows and the map makes a revisit of this step rebuild the list instead
        // of appending to it.
        list.removeAllViews();
        scores.clear();
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < students.length(); i++) {
            JSONObject student = students.getJSONObject(i);
            View row = inflater.inflate(R.layout.item_input_nilai, list, false);
            ((TextView) row.findViewById(R.id.nama_mahasiswa))
                    .setText(student.getString("nim") + " - " + student.getString("nama_mahasiswa"));
            EditText nilai = (EditText) row.findViewById(R.id.nilai);
            // optString pre-fills a score the server already has, or leaves the field empty when
            // there is none.
            nilai.setText(student.optString("nilai"));
            scores.put(student.getString("nim"), nilai);
            list.addView(row);
        }
        // The empty view and SAVEABLE both follow whether any student was listed.
        empty.setVisibility(scores.isEmpty() ? View.VISIBLE : View.GONE);
        mStepper.getExtras().putBoolean(NilaiStepper.SAVEABLE, !scores.isEmpty());
    }

    /**
     * On the last step the stepper completes only once the scores are saved: this sends them with
     * set_nilai, and a reply with status true completes the stepper.
     */
    @Override
    public boolean nextIf() {
        if (saved) return true;
        // Without students, nextIf refuses and error() reports that there is nothing to save.
        if (!mStepper.getExtras().getBoolean(NilaiStepper.SAVEABLE)) {
            message = "Tidak ada nilai untuk disimpan!";
            return false;
        }
        // Each field becomes a post entry like "nilai[12345]" holding the text as typed, including
        // blank fields.
        for (Map.Entry<String, EditText> score : scores.entrySet()) {
            postParams.put("nilai[" + score.getKey() + "]", score.getValue().getText().toString());
        }
        // Because this call returns false, the stepper shows this message while the save request
        // runs.
        message = "Menyimpan nilai...";
        api.post(ApiRequest.API_SERVER_DOSEN + ApiRequest.API_SET_NILAI, postParams, true)
                .setContract(new IApiRequest() {
                    @Override
                    public void onGetResponse(Integer mId, String response, VolleyError error) {
                        try {
                            if (response == null) throw new JSONException("no response");
                            JSONObject respon = new JSONObject(response);
                            Toast.makeText(context, respon.getString("message"), Toast.LENGTH_SHORT).show();
                            // With status false, only the server's message is shown and saved
                            // stays false, so finishing again resends the scores.
                            if (respon.getBoolean("status")) {
                                saved = true;
                                mStepper.onComplete();
                            }
                        } catch (JSONException e) {
                            api.showErrorDialog();
                        }
                    }
                });
        // Completion happens only through onComplete in the callback, never through this return
        // value.
        return false;
    }

    @Override
    public String error() {
        return message;
    }

    @Override
    public String name() {
        return "Input Nilai";
    }
}
