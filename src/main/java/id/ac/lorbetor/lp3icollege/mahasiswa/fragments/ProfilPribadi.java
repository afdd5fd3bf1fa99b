/*
 * Shows the student's personal profile from the Biodata passed in the fragment arguments, and lets
 * the user edit part of it and post the form to the profile endpoint. onAttach reads the Biodata
 * and the preferences, then onCreateView binds the views, locks them and fills them through
 * fillData. The action button switches edit mode through setReadOnly and the editing flag, and the
 * save button validates the form and posts every field. Gender and religion are stored and sent as
 * 1-based codes, while their spinners use 0-based positions.
 */
package id.ac.lorbetor.lp3icollege.mahasiswa.fragments;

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
import com.crashlytics.android.Crashlytics;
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
    private FloatingActionButton fabAction, fabActionSave;
    private EditText nama_lengkap, tempat_lahir, alamat, kode_pos, telepon, email;
    private MaskedEditText tanggal_lahir;
    private LabelledSpinner jenis_kelamin, agama;
    /**
     * True from the tap that enters edit mode until a cancel tap or any save response. It decides
     * what the next action-button tap does and which icon is shown.
     */
    private boolean editing = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The preferences file is named after the package, and save reads API_KEY from it.
        preferences = getActivity().getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // The arguments must be set before attach. A missing BIODATA entry leaves biodata null,
        // and fillData's catch then turns the failure into the error dialog.
        biodata = getArguments().getParcelable("BIODATA");
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profil_pribadi, container, false);
        nama_lengkap = view.findViewById(R.id.nama_lengkap);
        // Name, birthplace and birth date are disabled here, and setReadOnly never touches them,
        // so they are never editable. Save still validates and posts them.
        nama_lengkap.setEnabled(false);
        tempat_lahir = view.findViewById(R.id.tempat_lahir);
        tempat_lahir.setEnabled(false);
        tanggal_lahir = view.findViewById(R.id.tanggal_lahir);
        tanggal_lahir.setEnabled(false);
        jenis_kelamin = view.findViewById(R.id.jenis_kelamin);
        agama = view.findViewById(R.id.agama);
        jenis_kelamin.setItemsArray(Biodata.JK);
        agama.setItemsArray(Biodata.AGAMA);
        alamat = view.findViewById(R.id.alamat);
        kode_pos = view.findViewById(R.id.kode_pos);
        telepon = view.findViewById(R.id.telepon);
        email = view.findViewById(R.id.email);
        fabAction = view.findViewById(R.id.actionFab);
        fabActionSave = view.findViewById(R.id.actionFabSave);
        fabAction.setOnClickListener(this);
        fabActionSave.setOnClickListener(this);
        // This must run after both buttons are bound, because setReadOnly changes fabActionSave's
        // visibility.
        setReadOnly(true);
        fillData();
        return view;
    }

    private void fillData() {
        try {
            nama_lengkap.setText(biodata.getNamaMahasiswa());
            tempat_lahir.setText(biodata.getTempatLahir());
            tanggal_lahir.setText(biodata.getTanggalLahir());
            // Stored values are 1-based, spinner positions are 0-based
            try {
                // For example, a stored "2" selects position 1. A non-numeric or null code makes
                // parseInt throw NumberFormatException, so the first item is selected instead.
                jenis_kelamin.getSpinner().setSelection(Integer.parseInt(biodata.getSex()) - 1);
            } catch (NumberFormatException e) {
                jenis_kelamin.getSpinner().setSelection(0);
            }
            // Religion has no fallback of its own. A non-numeric code throws to the outer catch,
            // which leaves address, postcode, phone and email unfilled.
            agama.getSpinner().setSelection(Integer.parseInt(biodata.getAgama()) - 1);
            alamat.setText(biodata.getAlamat());
            kode_pos.setText(biodata.getKodepos());
            telepon.setText(biodata.getTelepon());
            email.setText(biodata.getEmail());
        } catch (Exception e) {
            // Any failure stops the filling at the field that failed, so earlier fields keep their
            // text and later ones stay empty.
            Crashlytics.logException(e);
            api.showErrorDialog();
        }
    }

    /**
     * When readOnly is true, the editable fields are disabled and save is hidden. When readOnly is false, the
     * fields are enabled and save is shown.
     */
    private void setReadOnly(boolean readOnly) {
        jenis_kelamin.getSpinner().setEnabled(!readOnly);
        agama.getSpinner().setEnabled(!readOnly);
        alamat.setEnabled(!readOnly);
        kode_pos.setEnabled(!readOnly);
        telepon.setEnabled(!readOnly);
        email.setEnabled(!readOnly);
        // The save button is made visible first and then hidden only in read-only mode, so it is
        // shown exactly while editing.
        fabActionSave.setVisibility(View.VISIBLE);
        if (readOnly) fabActionSave.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.actionFab:
                // The first tap unlocks the editable fields and shows the cancel icon. A second
                // tap relocks them and restores the edit icon, without reloading biodata.
                if(!editing) {
                    setReadOnly(false);
                    editing = true;
                    fabAction.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_cancel_white, null));
                } else {
                    setReadOnly(true);
                    editing = false;
                    fabAction.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_edit_white, null));
                }
                break;

            case R.id.actionFabSave:
                // MaskedEditText goes into the EditText array, so the birth date is checked
                // together with the text fields. Nothing is sent unless valEditText returns true.
                FormValidation valid = new FormValidation(new EditText[]{
                        nama_lengkap,
                        tempat_lahir,
                        tanggal_lahir,
                        alamat,
                        kode_pos,
                        telepon,
                        email
                });
                if(valid.valEditText()) {
                    HashMap<String, String> postParams = new HashMap<>();
                    // An absent API_KEY is sent as an empty key.
                    postParams.put("key", preferences.getString("API_KEY", ""));
                    postParams.put("profil[nama_mahasiswa]",    nama_lengkap.getText().toString());
                    postParams.put("profil[tempat_lahir]",      tempat_lahir.getText().toString());
                    postParams.put("profil[tanggal_lahir]",     tanggal_lahir.getText().toString());
                    // This adds 1 to mirror the minus 1 in fillData. For example, spinner position
                    // 0 is sent as "1".
                    postParams.put("profil[sex]",               String.valueOf(jenis_kelamin.getSpinner().getSelectedItemPosition() + 1));
                    postParams.put("profil[agama]",             String.valueOf(agama.getSpinner().getSelectedItemPosition() + 1));
                    postParams.put("profil[alamat]",            alamat.getText().toString());
                    postParams.put("profil[kodepos]",           kode_pos.getText().toString());
                    postParams.put("profil[telepon]",           telepon.getText().toString());
                    postParams.put("profil[email]",             email.getText().toString());

                    api.post("https://portal.example/api/set_profile", postParams, true)
                    .setContract(new IApiRequest() {
                        @Override
                        public void onGetResponse(Integer mId, String response, VolleyError error) {
                            // Only a parsed response shows the server message. Success and failure
                            // both lock the form.
                            if(response != null) {
                                try {
                                    JSONObject respon = new JSONObject(response);
                                    // A reply without a "message" field throws JSONException
                                    // before biodata is touched, so that case takes the error
                                    // branch.
                                    Toast.makeText(context, respon.getString("message"), Toast.LENGTH_SHORT).show();
                                    setReadOnly(true);
                                    // biodata, which the other profile pages share, takes the values only once
                                    // the server has accepted them.
                                    biodata.setNamaMahasiswa(nama_lengkap.getText().toString());
                                    biodata.setTempatLahir(tempat_lahir.getText().toString());
                                    biodata.setTanggalLahir(tanggal_lahir.getText().toString());
                                    biodata.setSex(String.valueOf(jenis_kelamin.getSpinner().getSelectedItemPosition() + 1));
                                    biodata.setAgama(String.valueOf(agama.getSpinner().getSelectedItemPosition() + 1));
                                    biodata.setAlamat(alamat.getText().toString());
                                    biodata.setKodepos(kode_pos.getText().toString());
                                    biodata.setTelepon(telepon.getText().toString());
                                    biodata.setEmail(email.getText().toString());
                                } catch (JSONException ignored) {
                                    // The keys are set before the exception is logged, so the
                                    // report carries the raw response text.
                                    Crashlytics.setString("action", "Ubah password");
                                    Crashlytics.setString("response", response);
                                    Crashlytics.logException(ignored);
                                    api.showErrorDialog();
                                    setReadOnly(true);
                                }
                            } else {
                                api.showErrorDialog();
                                setReadOnly(true);
                            }
                            // All three response paths reset the flag and the icon, so the next
                            // tap on the action button enters edit mode again.
                            editing = false;
                            fabAction.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_edit_white, null));
                        }
                    });
                }
                break;
        }
    }
}
