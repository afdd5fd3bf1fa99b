/*
 * Lets a lecturer change their password: one save button runs local checks, then sends the change
 * to the server and handles the reply. onAttach must run before onClick, because it loads the
 * shared preferences, which hold the API key, and the Biodata parcelable, which holds the current
 * password. The old password is compared locally with the stored Biodata value, and the two new
 * entries must be non-empty and identical. Only then are the API key, the old password and the new
 * password posted. A successful reply closes the host activity and deletes the stored API key.
 */
package id.ac.lorbetor.lp3icollege.dosen.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.error.VolleyError;
import com.crashlytics.android.Crashlytics;

import id.ac.lorbetor.lp3icollege.BaseFragments;
import id.ac.lorbetor.lp3icollege.R;
import id.ac.lorbetor.lp3icollege.mahasiswa.models.Biodata;
import id.ac.lorbetor.lp3icollege.services.IApiRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses the context and api fields inherited from BaseFragments to show toasts and send the POST
 * request.
 */
public class ProfilPassword extends BaseFragments implements View.OnClickListener {
    private SharedPreferences preferences;
    private Biodata biodata;
    private HashMap postParams;

    private FloatingActionButton fabSave;

    private EditText passLama, passBaru, passBaruLagi;
    /**
     * A single one-element filter array is shared by all three password fields, so any change to
     * it applies to every one of them.
     */
    private InputFilter[] maxChar;

    /**
     * The fragment must be created with arguments holding a parcelable under "BIODATA". The
     * preferences file is named after the app package and opened in private mode.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Get Preferences
        preferences = getActivity().getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Get fragment arguments
        biodata = getArguments().getParcelable("BIODATA");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_profil_password, container, false);
        // Max 15 characters
        maxChar = new InputFilter[1];
        // LengthFilter cuts typed or pasted input at 15 characters, so a 20-character paste keeps
        // only its first 15.
        maxChar[0] = new InputFilter.LengthFilter(15);

        // Password Gets
        passLama = (EditText) v.findViewById(R.id.password_lama);
        passLama.setFilters(maxChar);
        passBaru = (EditText) v.findViewById(R.id.password_baru);
        passBaru.setFilters(maxChar);
        passBaruLagi = (EditText) v.findViewById(R.id.password_baru_lagi);
        passBaruLagi.setFilters(maxChar);

        fabSave = (FloatingActionButton) v.findViewById(R.id.actionFabSave);
        fabSave.setOnClickListener(this);

        TextView notes = (TextView) v.findViewById(R.id.max_password);
        notes.setText(R.string.form_note_pass_dosen);

        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.actionFabSave:
                // The old password is checked on the device against the copy in Biodata. On a
                // mismatch the field is cleared and refocused, and nothing is sent.
                if (!passLama.getText().toString().equals(biodata.getPassword()))
                {
                    Toast.makeText(context, "Kata Sandi lama salah!", Toast.LENGTH_SHORT).show();
                    passLama.setText(null);
                    passLama.requestFocus();
                }else if(passBaru.getText().toString().equals("") ||
                        passBaruLagi.getText().toString().equals("") ||
                        !passBaru.getText().toString().equals(passBaruLagi.getText().toString()))
                {
                    // Reached when either new field is empty or the two differ, for example "abc"
                    // and "abd". Both fields are cleared so the user retypes them together.
                    Toast.makeText(context, "Kata Sandi baru tidak cocok!", Toast.LENGTH_SHORT).show();
                    passBaru.setText(null);
                    passBaruLagi.setText(null);
                    passBaru.requestFocus();
                }else{
                    // Only the API key (an empty string if none is stored), the old password and
                    // the first new field are sent; the repeat field only serves the local
                    // comparison.
                    postParams = new HashMap();
                    postParams.put("key", preferences.getString("API_KEY", ""));
                    postParams.put("password_lama", passLama.getText().toString());
                    postParams.put("password", passBaru.getText().toString());
                    // Send New Data
                    api.post("https://lecturer.campus.example/api/set_password_dosen", postParams, true)
                            .setContract(new IApiRequest() {
                                @Override
                                public void onGetResponse(Integer mId, String response, VolleyError error) {
                                    // A null response means the request itself failed, so only the
                                    // generic error dialog is shown.
                                    if (response != null)
                                    {
                                        try {
                                            JSONObject respon = new JSONObject(response);

                                            Toast.makeText(context, respon.getString("message"), Toast.LENGTH_SHORT).show();

                                            // The server's message is always shown first; "status"
                                            // decides success. On success the activity is finished
                                            // and the API key is removed with commit(), which
                                            // writes synchronously.
                                            if (respon.getBoolean("status")) {
                                                getActivity().finish();
                                                preferences.edit().remove("API_KEY").commit();
                                            }
                                        } catch (JSONException err) {
                                            // Call The Dialog
                                            api.showErrorDialog();
                                            // Send Crash Report
                                            Crashlytics.setString("action", "Ubah password");
                                            // The raw response and an action label are attached to
                                            // the crash report before the JSON exception is
                                            // logged, so the unparsable body can be inspected.
                                            Crashlytics.setString("response", response);
                                            Crashlytics.logException(err);
                                        }
                                    }else{
                                        // Call The Dialog
                                        api.showErrorDialog();
                                    }
                                }
                            });
                }
                break;
        }
    }
}
