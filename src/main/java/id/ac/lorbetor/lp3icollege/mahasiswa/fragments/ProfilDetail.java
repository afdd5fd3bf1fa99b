/*
 * Shows the student's personal details from the "BIODATA" argument and lets the student edit and
 * send them to the server. On attach it fetches the district list and attaches it to the district
 * autocomplete field. The edit button switches the fields between read-only and editable, and the
 * save button checks the required fields, copies the form into the Biodata object, converts the
 * chosen district name into its id and posts everything to the profile endpoint. The editing flag
 * is shared by onClick and the save callback, and the callback always puts the form back into
 * read-only mode. The edit and save buttons are hidden when there is no Biodata or when its
 * graduation value is not 0.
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
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.error.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.satsuware.usefulviews.LabelledSpinner;

import id.ac.lorbetor.lp3icollege.BaseFragments;
import id.ac.lorbetor.lp3icollege.R;
import id.ac.lorbetor.lp3icollege.mahasiswa.adapter.FormValidation;
import id.ac.lorbetor.lp3icollege.mahasiswa.models.Biodata;
import id.ac.lorbetor.lp3icollege.mahasiswa.models.Districts;
import id.ac.lorbetor.lp3icollege.services.IApiRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfilDetail extends BaseFragments implements View.OnClickListener {

    private Biodata biodata;
    /**
     * Filled by the district request in onAttach. Saving needs it to turn the typed district name
     * into an id.
     */
    private Districts districts;
    private HashMap postParams;
    private SharedPreferences preferences;

    private EditText desa, namaAyah, namaIbu, namaWali, telRumah, telSeluler, noKps, jalan, nik, rt, rw;
    private AutoCompleteTextView kecamatan;
    private EditText email;
    private LabelledSpinner kwn, kps;
    private FloatingActionButton fabAction, fabActionSave;

    /**
     * True while the fields are unlocked. The edit button flips it, and the save callback sets it
     * back to false.
     */
    private boolean editing = false;
    private int tryout = 0;
    private ArrayAdapter<String> adpKec;

    public ProfilDetail() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        biodata = getArguments().getParcelable("BIODATA");

        postParams = new HashMap();
        postParams.put("key", preferences.getString("API_KEY", ""));
        // The false flag is passed to the shared api helper here, while the save and announcement
        // requests pass true.
        api.post("https://student.college.example/api/get_districts", postParams, false)
                .setContract(new IApiRequest() {
                    @Override
                    public void onGetResponse(Integer mId, String response, VolleyError error) {
                        if (response != null)
                        {
                            // The null check means the autocomplete gets an adapter only when the
                            // response actually parsed into a Districts object.
                            districts = new Gson().fromJson(response, Districts.class);
                            if (districts != null){
                                adpKec = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, districts.geDistrictsValue());
                                // Suggestions start after the first typed character.
                                kecamatan.setThreshold(1);
                                kecamatan.setAdapter(adpKec);
                            }
                        }else{
                            // When the district request fails, only an error dialog is shown. The
                            // autocomplete keeps no adapter and districts stays null.
                            api.showErrorDialog();
                        }
                    }
                });
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profil_detail, container, false);
        nik = view.findViewById(R.id.nik);
        jalan = view.findViewById(R.id.jalan);
        rt = view.findViewById(R.id.rt);
        rw = view.findViewById(R.id.rw);
        desa = view.findViewById(R.id.desa_kel);
        kecamatan = view.findViewById(R.id.kecamatan);
        telRumah = view.findViewById(R.id.no_rumah);
        telSeluler = view.findViewById(R.id.no_seluler);
        email = view.findViewById(R.id.email);
        kps = view.findViewById(R.id.sp_kartu_pelindung);
        noKps = view.findViewById(R.id.no_kps);
        namaAyah = view.findViewById(R.id.nama_ayah);
        namaIbu = view.findViewById(R.id.nama_ibu);
        namaWali = view.findViewById(R.id.nama_wali);
        kwn = view.findViewById(R.id.kewarganegaraan);

        // Index 0 and index 1 of these arrays line up with the "0" and "1" values that fillData
        // reads and onClick writes back.
        String[] ada = {"Tidak Ada", "Ada"};
        String[] wni = {"WNI", "WNA"};
        kps.setItemsArray(ada);
        kwn.setItemsArray(wni);

        fabAction = view.findViewById(R.id.actionFab);
        fabActionSave = view.findViewById(R.id.actionFabSave);
        // With no Biodata, or with a graduation value other than 0, both buttons are hidden and
        // get no listener, so the form can never leave read-only mode.
        if (biodata == null || biodata.getGraduation() != 0) {
            fabAction.setVisibility(View.GONE);
            fabActionSave.setVisibility(View.GONE);
        }else{
            fabAction.setOnClickListener(this);
            fabActionSave.setOnClickListener(this);
        }
        // Starts locked. This also hides the save button until editing begins.
        setReadOnly(true);
        fillData();
        return view;
    }

    /**
     * Null getter values are shown as empty strings. With no Biodata, the error dialog is shown
     * instead and the fields stay blank.
     */
    private void fillData() {
        if (biodata!=null){
            nik.setText(biodata.getNik()==null?"":biodata.getNik());
            jalan.setText(biodata.getJln()==null?"":biodata.getJln());
            rt.setText(biodata.getRt()==null?"":biodata.getRt());
            rw.setText(biodata.getRw()==null?"":biodata.getRw());
            desa.setText(biodata.getDsKel()==null?"":biodata.getDsKel());
            // The district field shows the display name. When saving, that text is mapped back to
            // an id through districts.
            kecamatan.setText(biodata.getDisplay()==null?"":biodata.getDisplay());
            telRumah.setText(biodata.getTeleponRumah()==null?"":biodata.getTeleponRumah());
            telSeluler.setText(biodata.getTeleponSeluler()==null?"":biodata.getTeleponSeluler());
            email.setText(biodata.getEmail()==null?"":biodata.getEmail());
            // The stored value "1" selects index 1, and any other value, including null, selects
            // index 0. Saving writes the position back as "0" or "1", so the value keeps the same
            // form.
            kps.getSpinner().setSelection("1".equals(biodata.getATerimaKps()) ? 1 : 0);
            noKps.setText(biodata.getNoKps()==null?"":biodata.getNoKps());
            namaAyah.setText(biodata.getNmAyah()==null?"":biodata.getNmAyah());
            namaIbu.setText(biodata.getNmIbuKandung()==null?"":biodata.getNmIbuKandung());
            namaWali.setText(biodata.getNmWali()==null?"":biodata.getNmWali());
            kwn.getSpinner().setSelection("1".equals(biodata.getKewarganegaraan()) ? 1 : 0);
        }else{
            api.showErrorDialog();
        }
    }

    /**
     * Enables or disables every form field together. The save button is visible only while the
     * form is editable: it is set visible first and then hidden again when readOnly is true.
     */
    private void setReadOnly(boolean readOnly) {
        nik.setEnabled(!readOnly);
        jalan.setEnabled(!readOnly);
        rt.setEnabled(!readOnly);
        rw.setEnabled(!readOnly);
        desa.setEnabled(!readOnly);
        kecamatan.setEnabled(!readOnly);
        telRumah.setEnabled(!readOnly);
        telSeluler.setEnabled(!readOnly);
        email.setEnabled(!readOnly);
        kps.getSpinner().setEnabled(!readOnly);
        noKps.setEnabled(!readOnly);
        namaAyah.setEnabled(!readOnly);
        namaIbu.setEnabled(!readOnly);
        namaWali.setEnabled(!readOnly);
        kwn.getSpinner().setEnabled(!readOnly);
        fabActionSave.setVisibility(View.VISIBLE);
        if (readOnly){
            fabActionSave.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.actionFab:
                // Each press toggles the mode. While editing, the button shows a cancel icon, and
                // pressing it locks the fields again without restoring their old values.
                if (!editing) {
                    setReadOnly(false);
                    editing = true;
                    fabAction.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_cancel_white, null));
                }else{
                    setReadOnly(true);
                    editing = false;
                    fabAction.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_edit_white, null));
                }
                break;
            case R.id.actionFabSave:
                // Only these six fields go through FormValidation, and nothing is copied or sent
                // unless valEditText() returns true. Phone numbers, email, parent names and the
                // card fields are not checked here.
                FormValidation validation = new FormValidation(new EditText[]{nik, jalan, rt, rw, desa, kecamatan});
                if (validation.valEditText()) {
                    // The Biodata object gets the edited values before the request is sent, so it
                    // holds them whatever the server answers.
                    biodata.setNik(nik.getText().toString());
                    biodata.setJln(jalan.getText().toString());
                    biodata.setRt(rt.getText().toString());
                    biodata.setRw(rw.getText().toString());
                    biodata.setDsKel(desa.getText().toString());
                    // Takes the district id that Districts looks up for the text in the
                    // autocomplete field and stores it as a string.
                    biodata.setIdWil(String.valueOf(districts.geDistrictId(kecamatan.getText().toString())));
                    biodata.setTeleponRumah(telRumah.getText().toString());
                    biodata.setTeleponSeluler(telSeluler.getText().toString());
                    biodata.setEmail(email.getText().toString());
                    // The spinner position, 0 or 1, is stored as the string "0" or "1".
                    biodata.setATerimaKps(String.valueOf(kps.getSpinner().getSelectedItemPosition()));
                    biodata.setNoKps(noKps.getText().toString());
                    biodata.setNmAyah(namaAyah.getText().toString());
                    biodata.setNmIbuKandung(namaIbu.getText().toString());
                    biodata.setNmWali(namaWali.getText().toString());
                    biodata.setKewarganegaraan(String.valueOf(kwn.getSpinner().getSelectedItemPosition()));

                    // A local map that hides the field of the same name. Each profile value goes
                    // under a "detail[...]" key, and nim and kodecabang come from Biodata
                    // unchanged because the form has no fields for them.
                    HashMap<String, String> postParams = new HashMap<>();
                    postParams.put("key", preferences.getString("API_KEY", ""));
                    postParams.put("detail[jln]", biodata.getJln());
                    postParams.put("detail[telepon_rumah]", biodata.getTeleponRumah());
                    postParams.put("detail[telepon_seluler]", biodata.getTeleponSeluler());
                    postParams.put("detail[rt]", biodata.getRt());
                    postParams.put("detail[email]", biodata.getEmail());
                    postParams.put("detail[nim]", biodata.getNim());
                    postParams.put("detail[a_terima_kps]", biodata.getATerimaKps());
                    postParams.put("detail[rw]", biodata.getRw());
                    postParams.put("detail[no_kps]", biodata.getNoKps());
                    postParams.put("detail[kodecabang]", biodata.getKodecabang());
                    postParams.put("detail[nm_ayah]", biodata.getNmAyah());
                    postParams.put("detail[ds_kel]", biodata.getDsKel());
                    postParams.put("detail[nm_ibu_kandung]", biodata.getNmIbuKandung());
                    postParams.put("detail[nik]", biodata.getNik());
                    postParams.put("detail[nm_wali]", biodata.getNmWali());
                    postParams.put("detail[id_wil]", biodata.getIdWil());
                    postParams.put("detail[kewarganegaraan]", biodata.getKewarganegaraan());
                    api.post("https://student.college.example/api/set_detail_profile", postParams, true)
                            .setContract(new IApiRequest() {
                                @Override
                                public void onGetResponse(Integer mId, String response, VolleyError error) {
                                    // On a parsable response, the server's "message" is shown as a
                                    // toast. If the response has no parsable JSON or no "message",
                                    // the failure is logged to Crashlytics and an error dialog is
                                    // shown. Either way the form is locked and the edit icon is
                                    // restored.
                                    if (response != null) {
                                        try {
                                            JSONObject respon = new JSONObject(response);
                                            Toast.makeText(context, respon.getString("message"), Toast.LENGTH_SHORT).show();
                                            setReadOnly(true);
                                        } catch (JSONException ignored) {
                                            Crashlytics.setString("action", "Profile Detail");
                                            Crashlytics.setString("response", response);
                                            Crashlytics.logException(ignored);
                                            api.showErrorDialog();
                                            setReadOnly(true);
                                        }
                                        editing = false;
                                        fabAction.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_edit_white, null));
                                    } else {
                                        api.showErrorDialog();
                                        setReadOnly(true);
                                        editing = false;
                                        fabAction.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_edit_white, null));
                                    }
                                }
                            });
                }
                break;
        }
    }
}
