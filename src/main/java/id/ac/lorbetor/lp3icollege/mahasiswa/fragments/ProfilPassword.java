/*
 * Lets the student change their password. The old password typed in the form is checked against
 * the one in the Biodata argument, the new password and its repeat must be non-empty and equal,
 * and only then are the API key, the old password and the new password posted to the server. A
 * failed local check shows a toast, clears the fields concerned and moves focus back to the first
 * of them. When the server answers with a true "status", the hosting activity is finished and
 * "API_KEY" is removed from the shared preferences.
 */
package id.ac.lorbetor.lp3icollege.mahasiswa.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

public class ProfilPassword extends BaseFragments implements View.OnClickListener {

    private Biodata biodata;
    private FloatingActionButton fabSave;

    private EditText passLama, passBaru, passBaruLagi;
    private HashMap<String, String> postParams;
    private SharedPreferences preferences;

    public ProfilPassword() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        preferences = getActivity().getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // The arguments must hold a "BIODATA" parcel. Its password is the value the old password
        // field is compared with.
        biodata = getArguments().getParcelable("BIODATA");
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profil_password, container, false);
        passLama = view.findViewById(R.id.password_lama);
        passBaru = view.findViewById(R.id.password_baru);
        passBaruLagi = view.findViewById(R.id.password_baru_lagi);
        fabSave = view.findViewById(R.id.actionFabSave);
        fabSave.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.actionFabSave:
                // The check happens before any request is sent. For example, typing "abc" when
                // getPassword() returns "abd" shows the error toast and clears only the old
                // password field.
                if (!passLama.getText().toString().equals(biodata.getPassword())){
                    Toast.makeText(context, "Kata Sandi lama salah!", Toast.LENGTH_SHORT).show();
                    passLama.setText(null);
                    passLama.requestFocus();
                }else{
                    // Either field being empty, or the two fields differing, rejects the input.
                    // For example, "x" and "y" fail, and both new fields are cleared.
                    if (passBaru.getText().toString().equals("") || passBaruLagi.getText().toString().equals("") ||
                            !passBaru.getText().toString().equals(passBaruLagi.getText().toString())){
                        Toast.makeText(context, "Kata Sandi baru tidak cocok!", Toast.LENGTH_SHORT).show();
                        passBaru.setText(null);
                        passBaruLagi.setText(null);
                        passBaru.requestFocus();
                    }else{
                        postParams = new HashMap<>();
                        postParams.put("key", preferences.getString("API_KEY", ""));
                        postParams.put("password_lama", passLama.getText().toString());
                        postParams.put("password", passBaru.getText().toString());
                        api.post("https://student.college.example/api/set_password", postParams, true)
                            .setContract(new IApiRequest() {
                                @Override
                                public void onGetResponse(Integer mId, String response, VolleyError error) {
                                    if (response != null) {
                                        try {
                                            JSONObject respon = new JSONObject(response);
                                            Toast.makeText(context, respon.getString("message"), Toast.LENGTH_SHORT).show();
                                            // Only a true "status" ends the session. Any other
                                            // status leaves the activity open after the message
                                            // toast.
                                            if (respon.getBoolean("status")) {
                                                getActivity().finish();
                                                // Removing the key means later requests that read
                                                // "API_KEY" get the default "" until a new key is
                                                // saved.
                                                preferences.edit().remove("API_KEY").apply();
                                            }
                                        }catch (JSONException e) {
                                            Crashlytics.setString("action", "Other Profile");
                                            Crashlytics.setString("response", response);
                                            Crashlytics.logException(e);
                                            api.showErrorDialog();
                                        }
                                    }else{
                                        api.showErrorDialog();
                                    }
                                }
                            });
                    }
                }
                break;
        }
    }
}
