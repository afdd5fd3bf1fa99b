/*
 * Shows a form for adding a new tugas and posts it to the set_tugas endpoint. On creation the
 * fragment puts the stored API key and the KAMPUS argument into postParams and requests the class
 * list. The response fills the class spinner with distinct class names. Choosing a class rebuilds
 * the subject spinner from the same cached list. The two date fields open date pickers, and the
 * save button checks the form, adds every field to the same postParams map and posts it. The
 * subject spinner can only be filled after the class response has arrived, because onItemChosen
 * reads kelasList.
 */
package id.ac.lorbetor.lp3icollege.dosen.fragments;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.error.VolleyError;
import com.google.gson.Gson;
import com.satsuware.usefulviews.LabelledSpinner;

import id.ac.lorbetor.lp3icollege.BaseFragments;
import id.ac.lorbetor.lp3icollege.R;
import id.ac.lorbetor.lp3icollege.dosen.DashboardDosenActivity;
import id.ac.lorbetor.lp3icollege.dosen.models.Kelas;
import id.ac.lorbetor.lp3icollege.dosen.models.KelasItem;
import id.ac.lorbetor.lp3icollege.services.IApiRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AddTugas extends BaseFragments implements View.OnClickListener, View.OnFocusChangeListener, LabelledSpinner.OnItemChosenListener {

    /**
     * Both dialogs are built once by setDateTimeField, and each is opened from onClick and from
     * onFocusChange.
     */
    private DatePickerDialog tanggal_awal;
    private DatePickerDialog tanggal_akhir;
    /**
     * Formats picked dates as zero-padded year-month-day. Locale.US keeps the digits ASCII
     * whatever the device locale is.
     */
    private SimpleDateFormat dateFormatter;
    private SharedPreferences preferences;
    /**
     * Shared by both requests. It holds key and kampus from the class request, then gets the
     * materi[...] fields on save, so the save request also carries key and kampus.
     */
    private HashMap postParams;
    private Kelas kelasList;
    private EditText judul;
    private EditText pesan;
    private FloatingActionButton fabSave;
    /**
     * Maps a position key to a class name; its insertion order is the order of the class spinner
     * items.
     */
    private LinkedHashMap<Integer, String> mKelas;
    /**
     * Maps a subject code to a subject name, with key "0" for the placeholder; getKeyFromValue
     * uses it to turn the selected name back into a code.
     */
    private LinkedHashMap<String, String> mMatkul;

    private LabelledSpinner kelas;
    private LabelledSpinner matakuliah;

    private EditText tglAwal;
    private EditText tglAkhir;

    private String kampus;

    /**
     * <b>onCreateView.(LayoutInflater, ViewGroup, Bundle)</b><br>
     * <br>
     *  @param  inflater  {LayoutInflater}  menerima Layout Inflater yang bisa digunakan untuk mem-bind View di Layout XML ke Activity.
     * @param  container  {ViewGroup} menerima View Grouping.
     * @param  savedInstanceState {Bundle} menerima state dari sesi yang lalu.
     * @return  view  {View}  mengembalikan View yang sudah di layout.
     * <p>Dimulai dari sini dengan menginialisasi Layout XML yang akan digunakan dan inisialisasi awal untuk idenifikasi komponen Activity
     *    * seperti onCreate() pada Activity/
     * </p>
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_new_tugas, container, false);
        ((DashboardDosenActivity)getActivity()).setSubtitle("Add new Tugas");

        // Falls back to an empty string when the argument has no KAMPUS entry; the value is sent
        // as kampus and as materi[kodecabang].
        kampus = getArguments().getString("KAMPUS", "");

        // Preferences are named after the package; a missing API_KEY gives an empty key.
        preferences = getActivity().getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        postParams = new HashMap();
        postParams.put("key", preferences.getString("API_KEY",""));
        kelas = (LabelledSpinner) view.findViewById(R.id.kelas);
        // The request is asynchronous, so the spinner stays empty until the response callback
        // fills it.
        ambilKelas();
        kelas.setOnItemChosenListener(this);
        matakuliah = (LabelledSpinner) view.findViewById(R.id.matakuliah);
        tglAwal = (EditText) view.findViewById(R.id.tanggal_awal);
        tglAkhir = (EditText) view.findViewById(R.id.tanggal_akhir);
        judul = (EditText) view.findViewById(R.id.judul_materi);
        pesan = (EditText) view.findViewById(R.id.pesan);
        fabSave = (FloatingActionButton) view.findViewById(R.id.actionFabSave);

        fabSave.setOnClickListener(this);

        /**
         * Initialize Date Picker.
         */
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // TYPE_NULL keeps the soft keyboard from opening, so a date can only be entered through
        // the picker.
        tglAwal.setInputType(InputType.TYPE_NULL);
        // The first tap only moves focus, which onFocusChange handles; later taps on a focused
        // field reach onClick, so both listeners are needed.
        tglAwal.setOnFocusChangeListener( this );
        tglAwal.setOnClickListener( this );

        tglAkhir.setInputType(InputType.TYPE_NULL);
        tglAkhir.setOnClickListener( this );
        tglAkhir.setOnFocusChangeListener( this );
        // The dialogs must exist before any click or focus callback calls show() on them.
        setDateTimeField();
        return view;
    }

    /**
     * <b>onDetach().</b><br>
     * <br>
     * <p>Metode ini akan dijalankan ketika Fragment sudah Terlepas dari Activity.
     * * Bisa jadi karena Replace Fragment baru dari Fragment Lama atau Ketika Finish()
     * </p>
     */
    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Requests the classes of the current kampus and builds mKelas from the reply, or shows an
     * error and cancels the fragment when there is no response.
     */
    private void ambilKelas(){
        postParams.put("kampus", kampus);
        api.post("https://api.college.example/api/get_class", postParams, true).setContract(new IApiRequest() {
            @Override
            public void onGetResponse(Integer id, String response, VolleyError error){
                if(response != null){
                    kelasList = new Gson().fromJson(response, Kelas.class);
                    mKelas = new LinkedHashMap<Integer, String>();
                    // Position 0 is the placeholder, and the save check rejects a selected
                    // position of 0.
                    mKelas.put(0,"- Choose One -");
                    int i = 1;
                    for(KelasItem r : kelasList.getKelasItem()) {
                        if (mKelas.size() < 1)
                            mKelas.put(i, r.getKelas());

                        // Drops the " ~ " suffix and adds a name only if it is not already
                        // present, so duplicates collapse. Items "A ~ x", "A ~ y", "B" give keys
                        // 0, 1, 3 with values placeholder, A, B; i still advances on skipped
                        // items, but only the order of values() is used.
                        if (!mKelas.containsValue(r.getKelas().replaceAll(" ~ (.*)", "")))
                            mKelas.put(i, r.getKelas().replaceAll(" ~ (.*)", ""));

                        i++;
                    }

                    // The spinner shows the values in insertion order, with the placeholder first.
                    kelas.setItemsArray(new ArrayList<String>(mKelas.values()), android.R.layout.simple_spinner_item, android.R.layout.simple_spinner_dropdown_item);
                } else {
                    api.showErrorDialog();
                    cancelFragment();
                }
            }
        });
    }

    /**
     * <b>onResume().</b><br>
     * <br>
     * <p>Metode ini akan dijalankan ketika Fragment di di Panggil.
     * </p>
     */
    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * <b>setDateTimeField().</b><br>
     * <br>
     * <p>Metode ini berguna untuk Inisialisasi Date Picker Dialog.
     *    Dengan mengambil Waktu saat ini dari Instance Calendar.
     *    maka DialogPicker akan diatur sesuai Waktu saat ini.
     * </p>
     */
    private void setDateTimeField() {
        // Both pickers open on today's date, taken once when the dialogs are built.
        Calendar newCalendar = Calendar.getInstance();
        tanggal_awal = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // The picker's month is zero-based, like Calendar's, so it is passed through
                // unchanged.
                newDate.set(year, monthOfYear, dayOfMonth);
                tglAwal.setText(dateFormatter.format(newDate.getTime()));
            }

        },newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        tanggal_akhir = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                tglAkhir.setText(dateFormatter.format(newDate.getTime()));
            }

        },newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * <b>onClick(View).</b><br>
     * <br>
     * @param  v {View} untuk menentukan klik yang terjadi berada di komponen View apa yang di klik.
     * <p>Metode ini berguna untuk Aksi dari komponen View yang di klik oleh User.
     *    Dengan mengambil View sebagai parameter, maka Metode dapat mengambil nilai View dari View yang di klik.
     * </p>
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.actionFabSave :
                // Both spinners must be past the placeholder, the title and message must be
                // non-empty, and both date fields must pass their text checks; otherwise only a
                // toast is shown.
                if(
                    kelas.getSpinner().getSelectedItemPosition() > 0  &&
                    matakuliah.getSpinner().getSelectedItemPosition() > 0  &&
                    !judul.getText().toString().equals("") &&
                    !tglAwal.getText().toString().equals(" - - ") &&
                    !tglAkhir.getText().toString().equals(" - - ") &&
                    !pesan.getText().toString().equals("")

                ){
                    // Sends the class name exactly as shown in the spinner, that is, with its
                    // suffix stripped.
                    postParams.put("materi[kelas]", kelas.getSpinner().getSelectedItem().toString());
                    // Turns the selected subject name back into its code. The match ignores case
                    // and the first match wins, so when two codes share a name, the code inserted
                    // earlier is sent.
                    postParams.put("materi[kodemtk]", getKeyFromValue(mMatkul, matakuliah.getSpinner().getSelectedItem().toString()));
                    postParams.put("materi[judul]", judul.getText().toString());
                    postParams.put("materi[kodecabang]", kampus);
                    postParams.put("materi[pesan]", pesan.getText().toString());
                    postParams.put("materi[tglawal]", tglAwal.getText().toString());
                    postParams.put("materi[tglakhir]", tglAkhir.getText().toString());
                    // The reply must be JSON with message and status. The message is always
                    // toasted, and only a true status closes the form through onBackPressed. A
                    // missing key raises JSONException and shows the error dialog.
                    api.post("https://api.college.example/api/set_tugas", postParams, true).setContract(new IApiRequest() {
                        @Override
                        public void onGetResponse(Integer id, String response, VolleyError error) {
                            JSONObject respon;
                            try{
                                if(response != null){
                                    respon = new JSONObject(response);
                                    Toast.makeText(context,respon.getString("message"),Toast.LENGTH_SHORT).show();
                                    if(respon.getBoolean("status")){
                                        getActivity().onBackPressed();
                                    }
                                } else {
                                    api.showErrorDialog();
                                }
                            } catch (JSONException e){
                                api.showErrorDialog();
                            }
                        }
                    });
                } else {
                    Toast.makeText(context,"Mohon lengkapi form input!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tanggal_awal :
                tanggal_awal.show();
                break;
            case R.id.tanggal_akhir :
                tanggal_akhir.show();
                break;
        }
    }

    /* (non-Javadoc)
     * @see android.view.View.OnFocusChangeListener#onFocusChange(android.view.View, boolean)
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Opens a picker only when a date field gains focus, not when it loses focus.
        switch (v.getId()){
            case R.id.tanggal_awal :
                if(hasFocus){
                    tanggal_awal.show();
                }
                break;
            case R.id.tanggal_akhir :
                if(hasFocus){
                    tanggal_akhir.show();
                }
                break;
        }
    }

    /* (non-Javadoc)
     * @see com.satsuware.usefulviews.LabelledSpinner.OnItemChosenListener#onItemChosen(android.view.View, android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemChosen(View labelledSpinner, AdapterView<?> adapterView, View itemView, int position, long id){
        // Each class choice rebuilds mMatkul from the cached kelasList, comparing names with the
        // suffix stripped on both sides. Choosing the placeholder matches no item, so the subject
        // spinner holds only its own placeholder. When a subject code repeats, the later name
        // replaces the earlier one at the first position.
        switch (labelledSpinner.getId()){
            case R.id.kelas:
                Integer i = 1;
                mMatkul = new LinkedHashMap<String, String>();
                mMatkul.put("0","- Choose One -");
                for(KelasItem r : kelasList.getKelasItem()) {

                    if(r.getKelas().replaceAll(" ~ (.*)","").equals(kelas.getSpinner().getSelectedItem().toString().replaceAll(" ~ (.*)",""))) {

                        mMatkul.put(r.getKodemtk(), r.getMataKuliah());
                        i++;
                    }
                }
                matakuliah.setItemsArray(new ArrayList<String>(mMatkul.values()), android.R.layout.simple_spinner_item, android.R.layout.simple_spinner_dropdown_item);
            break;
        }
    }

    /* (non-Javadoc)
     * @see com.satsuware.usefulviews.LabelledSpinner.OnItemChosenListener#onNothingChosen(android.view.View, android.widget.AdapterView)
     */
    @Override
    public void onNothingChosen(View labelledSpinner, AdapterView<?> adapterView) {
    }

    /**
     * Scans the keys in insertion order and returns the first key whose value equals the given
     * text, ignoring case, or null when none does.
     */
    private String getKeyFromValue(LinkedHashMap hm, String value) {
        for (Object o : hm.keySet()) {
            if (value.equalsIgnoreCase(hm.get(o).toString())) {
                return o.toString();
            }
        }
        return null;
    }

}
