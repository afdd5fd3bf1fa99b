/*
 * Shows a lecturer's personal data in a form that starts read-only and can be switched into edit
 * mode, then saves the edits to the server. onAttach loads the Biodata parcelable and preferences.
 * onCreateView hides the unused fields, locks the inputs and fills them from Biodata. The edit
 * button flips the editing flag and calls setReadOnly to toggle the inputs and show or hide the
 * save button. Saving validates the text fields, posts them with the API key, and after a reply
 * copies the form values back into the same Biodata object. Whatever the outcome, the form then
 * returns to read-only mode.
 */
package id.ac.lorbetor.lp3icollege.dosen.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.error.VolleyError;
import com.github.pinball83.maskededittext.MaskedEditText;
import com.satsuware.usefulviews.LabelledSpinner;

import id.ac.lorbetor.lp3icollege.BaseFragments;
import id.ac.lorbetor.lp3icollege.R;
import id.ac.lorbetor.lp3icollege.mahasiswa.adapter.FormValidation;
import id.ac.lorbetor.lp3icollege.mahasiswa.models.Biodata;
import id.ac.lorbetor.lp3icollege.services.IApiRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfilPribadi extends BaseFragments implements View.OnClickListener {
    private SharedPreferences preferences;
    private Biodata biodata;

    private EditText nama_lengkap, tempat_lahir, alamat, telepon, email;
    private MaskedEditText tanggal_lahir;
    private LabelledSpinner jenis_kelamin;

    private FloatingActionButton fabAction, fabActionSave;

    /**
     * Tracks whether the form is in edit mode. The edit button uses it to decide which way to
     * toggle, and the save callback resets it to false.
     */
    private boolean editing = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Get Preferences
        preferences = getActivity().getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Get fragment arguments
        biodata = getArguments().getParcelable("BIODATA");
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_profil_pribadi, container, false);

        // Remove Some View
        v.findViewById(R.id.form_notes).setVisibility(View.GONE);
        v.findViewById(R.id.kode_pos).setVisibility(View.GONE);
        v.findViewById(R.id.agama).setVisibility(View.GONE);

        // Init Gets
        nama_lengkap = (EditText) v.findViewById(R.id.nama_lengkap);
        nama_lengkap.setEnabled(false);
        tempat_lahir = (EditText) v.findViewById(R.id.tempat_lahir);
        tempat_lahir.setEnabled(false);
        tanggal_lahir = (MaskedEditText) v.findViewById(R.id.tanggal_lahir);
        tanggal_lahir.setEnabled(false);
        jenis_kelamin = (LabelledSpinner) v.findViewById(R.id.jenis_kelamin);
        // The spinner's positions follow the order of Biodata.JK: position p stands for the jk
        // code p + 1.
        jenis_kelamin.setItemsArray(Biodata.JK);
        alamat = (EditText) v.findViewById(R.id.alamat);
        telepon = (EditText) v.findViewById(R.id.telepon);
        email = (EditText) v.findViewById(R.id.email);

        fabAction = (FloatingActionButton) v.findViewById(R.id.actionFab);
        fabActionSave = (FloatingActionButton) v.findViewById(R.id.actionFabSave);
        fabAction.setOnClickListener(this);
        fabActionSave.setOnClickListener(this);

        // Locking runs before filling, so the form first appears read-only with the save button
        // hidden.
        setReadOnly(true);
        fillData();

        return v;
    }

    /**
     * Copies Biodata into the inputs. Each getter used here must return non-null, or the equals
     * calls and parseInt throw.
     */
    private void fillData() {
        nama_lengkap.setText(biodata.getNamadosen());
        // Prefers the lowercase-named getter and falls back to the camel-case one when it is
        // empty. For example, "" and "Bandung" show "Bandung". The birth date uses the same rule.
        tempat_lahir.setText(!biodata.getTempatlahir().equals("") ? biodata.getTempatlahir(): biodata.getTempatLahir());
        tanggal_lahir.setText(!biodata.getTanggallahir().equals("") ? biodata.getTanggallahir(): biodata.getTanggalLahir());
        // The gender spinner is hidden but still selected. A jk of "2" selects position 1, and a
        // non-numeric jk makes parseInt throw.
        jenis_kelamin.setVisibility(View.GONE);
        jenis_kelamin.getSpinner().setSelection(Integer.parseInt(biodata.getJk()) - 1);
        alamat.setText(biodata.getAlamatRumah());
        telepon.setText(biodata.getTelepon());
        email.setText(biodata.getEmail());
    }

    /**
     * Toggles all six text inputs together; the hidden gender spinner is not touched. The save
     * button is visible only while the inputs are editable.
     */
    private void setReadOnly(boolean readOnly) {
        // Enable/Disable Edit Text
        nama_lengkap.setEnabled(!readOnly);
        tempat_lahir.setEnabled(!readOnly);
        tanggal_lahir.setEnabled(!readOnly);
        alamat.setEnabled(!readOnly);
        telepon.setEnabled(!readOnly);
        email.setEnabled(!readOnly);

        // The button is made visible first and hidden again only in read-only mode, so each call
        // leaves it in the state that matches readOnly.
        fabActionSave.setVisibility(View.VISIBLE);
        if(readOnly)
            fabActionSave.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            // Switches between editing and viewing and swaps the icon to cancel or edit.
            // Cancelling does not restore the original values; the typed text stays in the fields.
            case R.id.actionFab:
                if(!editing)
                {
                    // Make it edittable view
                    setReadOnly(false);
                    // Records on Editing Mode
                    editing = true;
                    // Change Icon Fab
                    fabAction.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_cancel_white, null));
                }else{
                    // Make it unedittable view
                    setReadOnly(true);
                    // Records on Not Editing Mode
                    editing = false;
                    // Change Icon Fab
                    fabAction.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_edit_white, null));
                }
                break;
            // Validates and sends the edited profile. Nothing happens if the validation fails.
            case R.id.actionFabSave:
                // Validation Form
                FormValidation valid = new FormValidation(new EditText[]{nama_lengkap, tempat_lahir, tanggal_lahir, alamat, telepon, email});

                // FormValidation checks these six fields; only when valEditText returns true is
                // anything posted.
                if(valid.valEditText())
                {
                    HashMap<String, String> postParams = new HashMap<>();
                    postParams.put("key", preferences.getString("API_KEY", ""));
                    postParams.put("profil[namadosen]", nama_lengkap.getText().toString());
                    postParams.put("profil[tempatlahir]", tempat_lahir.getText().toString());
                    postParams.put("profil[tanggallahir]", tanggal_lahir.getText().toString());
                    // Converts the spinner position back to the 1-based jk code, so position 0 is
                    // sent as "1".
                    postParams.put("profil[jk]", String.valueOf(jenis_kelamin.getSpinner().getSelectedItemPosition() + 1));
                    postParams.put("profil[alamat_rumah]", alamat.getText().toString());
                    postParams.put("profil[telepon]", telepon.getText().toString());
                    postParams.put("profil[email]", email.getText().toString());

                    // Send New Data
                    api.post("https://lecturer.campus.example/api/set_profile_dosen", postParams, true)
                            .setContract(new IApiRequest() {
                                @Override
                                public void onGetResponse(Integer mId, String response, VolleyError error) {
                                    // Any reply that parses as JSON has its message shown, and the
                                    // local Biodata is then updated from the form.
                                    if (response != null) {
                                        try {
                                            JSONObject respon = new JSONObject(response);

                                            Toast.makeText(context, respon.getString("message"), Toast.LENGTH_SHORT).show();

                                            // Make it unedittable view
                                            setReadOnly(true);
                                            // Update Biodata
                                            biodata.setNamadosen(nama_lengkap.getText().toString());
                                            // Both spellings of each setter are updated so that
                                            // fillData's fallback reads the new value whichever
                                            // getter it uses.
                                            biodata.setTempatLahir(tempat_lahir.getText().toString());
                                            biodata.setTempatlahir(tempat_lahir.getText().toString());
                                            biodata.setTanggalLahir(tanggal_lahir.getText().toString());
                                            biodata.setTanggallahir(tanggal_lahir.getText().toString());
                                            biodata.setJk(String.valueOf(jenis_kelamin.getSpinner().getSelectedItemPosition() + 1));
                                            biodata.setAlamatRumah(alamat.getText().toString());
                                            biodata.setTelepon(telepon.getText().toString());
                                            biodata.setEmail(email.getText().toString());

                                        } catch (JSONException err) {
                                            // A reply that is not JSON only produces this toast;
                                            // the code below still returns the form to read-only.
                                            Toast.makeText(context, "API Error, try again later!", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        // Call The Dialog
                                        api.showErrorDialog();
                                    }

                                    // Make it unedittable view, also when saving failed
                                    setReadOnly(true);
                                    // Records on Not Editing Mode
                                    editing = false;
                                    // Change Icon Fab
                                    fabAction.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_edit_white, null));
                                }
                            });
                }
                break;
        }
    }
}
