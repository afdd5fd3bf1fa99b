/*
 * Runs the first step of a score-entry wizard: the user picks an academic period, then a campus,
 * then a class, then a course and a score type. Each choice narrows the next list. onCreateView
 * loads the periods from the server. onItemSelected reacts to the period and campus spinners by
 * requesting campuses or classes, and to the class spinner by building the course list from the
 * stored Kelas result, with no new request. Each request reuses the shared postParams map, which
 * holds the API key. nextIf lets the stepper move on only when every spinner has left its
 * placeholder, and it stores the choices in the stepper extras for later steps.
 */
package id.ac.lorbetor.lp3icollege.dosen.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.android.volley.error.VolleyError;
import com.github.fcannizzaro.materialstepper.AbstractStep;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import id.ac.lorbetor.lp3icollege.R;
import id.ac.lorbetor.lp3icollege.dosen.models.Kelas;
import id.ac.lorbetor.lp3icollege.dosen.models.KelasItem;
import id.ac.lorbetor.lp3icollege.services.ApiRequest;
import id.ac.lorbetor.lp3icollege.services.IApiRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class StepConfigNilai extends AbstractStep implements AdapterView.OnItemSelectedListener {
    /**
     * spinner holds the academic periods; the others hold the campus, class, course and score type
     * choices.
     */
    private Spinner spinner, spinner_campus, spinner_class, matakuliah, spinner_type;
    /**
     * ta holds the period names behind spinner, and type holds the score type options behind
     * spinner_type. Both have a placeholder at index 0.
     */
    private ArrayList<String> ta, type;
    private SharedPreferences preferences;

    /**
     * Maps a running counter to a class name with its " ~ " suffix removed. The spinner shows only
     * the values.
     */
    private LinkedHashMap<String, String> kelas;
    /**
     * Maps a campus code to a campus name, in the server's order. The "000" key holds the
     * placeholder.
     */
    private LinkedHashMap campus;
    /**
     * Maps a course name to its course code. It stays null until a class is chosen, which keeps
     * nextIf returning false.
     */
    LinkedHashMap<String, String> mk;
    private ApiRequest api;
    private Context context;
    /**
     * One request map shared by every call. It keeps "key" and gains "ta" and "kampus" as
     * selections are made, so later requests also carry the earlier values.
     */
    private HashMap postParams;

    /**
     * The last parsed class list. The class spinner handler reads it to find the courses of the
     * chosen class.
     */
    private Kelas cls;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Instantiate
        ta = new ArrayList();
        campus = new LinkedHashMap();
        kelas = new LinkedHashMap<>();
        // The score type list is built before any view exists. "Perilaku" may later be added at
        // index 3 or removed, depending on the chosen class's year.
        type = new ArrayList();

        // Add Empty
        type.add("-- Choose One --");
        type.add("Formatif");
        type.add("Tugas");

        // Instantiate ApiRequest
        api = new ApiRequest(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels any pending requests when the step leaves its activity.
        if (api != null)
            api.cancelAll();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.step_config_nilai, container, false);

        // Change Back Toolbar Style
        mStepper.getToolbar().setNavigationIcon(R.drawable.ic_action_back_dark);
        // The toolbar's back arrow is sent to the stepper's back handling.
        mStepper.getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mStepper.onBackPressed();
            }
        });

        spinner = (Spinner) v.findViewById(R.id.spinner);
        spinner.setOnItemSelectedListener(this);
        spinner_campus = (Spinner) v.findViewById(R.id.spinner_campus);
        spinner_campus.setOnItemSelectedListener(this);
        spinner_class = (Spinner) v.findViewById(R.id.spinner_class);
        spinner_class.setOnItemSelectedListener(this);
        spinner_type = (Spinner) v.findViewById(R.id.spinner_type);
        spinner_type.setOnItemSelectedListener(this);
        matakuliah = (Spinner) v.findViewById(R.id.matakuliah);
        matakuliah.setOnItemSelectedListener(this);

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_item, type);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // This adapter is built over the type list itself, so changes made later to type act on
        // the data this spinner shows.
        spinner_type.setAdapter(dataAdapter);

        postParams = new HashMap();
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // The key is read from the same package-named preferences that the other screens use.
        postParams.put("key", preferences.getString("API_KEY", ""));

        // Send Request
        api.post("https://lecturer.campus.example/api/get_ta", postParams, true)
                .setContract(new IApiRequest() {
                    @Override
                    public void onGetResponse(Integer mId, String response, VolleyError error) {
                        if (response != null)
                        {
                            try {
                                JSONArray result = new JSONArray(response);

                                // The list is rebuilt with the placeholder at 0, then each server
                                // entry i - 1 is placed at i. For example, 3 periods give 4 items.
                                ta.clear();
                                ta.add(0, "-- Pilih Periode Akademik --");

                                for (int i = 1; i <= result.length(); i++) {
                                    ta.add(i, result.getJSONObject(i - 1).getString("ta"));
                                }

                                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, ta);
                                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spinner.setAdapter(dataAdapter);
                            }catch(JSONException err)
                            {
                                api.showErrorDialog();
                                // A failed or unparsable period request shows the error dialog and
                                // pops the child back stack.
                                cancelFragment();
                            }
                        }else{
                            api.showErrorDialog();
                            cancelFragment();
                        }
                    }
                });

        return v;
    }

    /**
     * Pops this fragment's child fragment manager back stack.
     */
    protected void cancelFragment()
    {
        getChildFragmentManager().popBackStack();
    }

    /**
     * Checks that every selection is made, stores them in the stepper extras
     * and only then allows going to the next step.
     */
    @Override
    public boolean nextIf() {
        // mk being non-null means the class spinner has produced a course list at least once.
        if (mk != null)
        {
            String ta = spinner.getSelectedItem().toString();
            String kampus = spinner_campus.getSelectedItem().toString();
            String kelas = spinner_class.getSelectedItem().toString();
            String type = spinner_type.getSelectedItem().toString();
            String kodemk = mk.get(matakuliah.getSelectedItem().toString());

            // Placeholders are detected by their text: "-- Pilih" for period, campus and class,
            // "-- 0" for the course code mapped from the course placeholder, and "Choose One" for
            // the type.
            if(!ta.contains("-- Pilih") && !kampus.contains("-- Pilih") && !kelas.contains("-- Pilih") && !kodemk.contains("-- 0") && !type.contains("Choose One"))
            {
                mStepper.getExtras().putString("TAHUN_AKADEMIK", ta);
                // The campus spinner shows names, so the name is mapped back to its code; the
                // class name itself is stored as shown.
                mStepper.getExtras().putString("KAMPUS", getKeyFromValue(campus, kampus));
                mStepper.getExtras().putString("KELAS", kelas);
                mStepper.getExtras().putString("KODEMTK", kodemk);
                mStepper.getExtras().putString("TYPE", type);

                return true;
            }else{
                return false;
            }
        }else{
            return false;
        }
    }

    /**
     * Error message shown when the form is incomplete.
     */
    @Override
    public String error() {
        return "Harap lengkapi form!";
    }

    /**
     * Name of the step tab.
     */
    @Override
    public String name() {
        return "Pilih Tahun Akademik";
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        // Passes once any of the three collections has entries.
        if(ta.size() !=0 || campus.size() != 0 || kelas.size() != 0)
        {
            // Selecting a placeholder at position 0 triggers no request and no rebuild.
            if(position != 0){
                switch (adapterView.getId())
                {
                    case R.id.spinner:
                        // Saves the selected period name into the shared map, then asks the server
                        // for that period's campuses.
                        postParams.put("ta", ta.get(position));

                        // Send Request
                        api.post("https://lecturer.campus.example/api/get_campus", postParams, true)
                                .setContract(new IApiRequest() {
                                    @Override
                                    public void onGetResponse(Integer mId, String response, VolleyError error) {
                                        if (response != null)
                                        {
                                            // The campus map is replaced, not cleared, so stale
                                            // campuses from an earlier period never mix in.
                                            campus = new LinkedHashMap();
                                            campus.put("000", "-- Pilih Kampus --");

                                            try {
                                                JSONArray result = new JSONArray(response);

                                                for (int i = 0;i < result.length(); i++) {
                                                    // Because the map keeps insertion order, the spinner
                                                    // lists the placeholder first and then the campuses
                                                    // in server order.
                                                    campus.put(result.getJSONObject(i).getString("kodecabang"), result.getJSONObject(i).getString("namacabang"));
                                                }

                                                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                                                        context, android.R.layout.simple_spinner_item, new ArrayList(campus.values()));
                                                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                                spinner_campus.setAdapter(dataAdapter);

                                            }catch(JSONException err)
                                            {
                                                api.showErrorDialog();
                                            }
                                        }else{
                                            api.showErrorDialog();
                                        }
                                    }
                                });
                        break;

                    case R.id.spinner_campus:
                        // The period is taken from the period spinner's current position, and the
                        // campus code is found by reverse lookup of the shown name.
                        postParams.put("ta", ta.get(spinner.getSelectedItemPosition()));
                        postParams.put("kampus", getKeyFromValue(campus, spinner_campus.getSelectedItem().toString()));

                        // Send Request
                        api.post("https://lecturer.campus.example/api/get_class", postParams, true)
                                .setContract(new IApiRequest() {
                                    @Override
                                    public void onGetResponse(Integer mId, String response, VolleyError error) {
                                        if (response != null)
                                        {
                                            // The class map is replaced with a placeholder under
                                            // key "0" before parsing the Gson result.
                                            kelas = new LinkedHashMap<>();
                                            kelas.put("0", "-- Pilih Kelas --");

                                            try {
                                                cls = new Gson().fromJson(response, Kelas.class);

                                                // Class names without the " ~ ..." suffix, without duplicates
                                                int i = 1;
                                                for(KelasItem kls : cls.getKelasItem()){
                                                    // Strips everything from " ~ " onward, so "TI-1A ~
                                                    // Pagi" and "TI-1A ~ Malam" both become "TI-1A",
                                                    // which is added once.
                                                    String namaKelas = kls.getKelas().replaceAll(" ~ (.*)","");
                                                    if(!kelas.containsValue(namaKelas))
                                                        kelas.put(String.valueOf(i), namaKelas);
                                                    // The counter grows even for skipped duplicates, so
                                                    // keys can have gaps, for example 1 and 3. Only the
                                                    // values are shown, so the gaps do not matter.
                                                    i++;
                                                }

                                                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                                                        context, android.R.layout.simple_spinner_item, new ArrayList(kelas.values()));
                                                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                                spinner_class.setAdapter(dataAdapter);
                                            }catch(JsonSyntaxException | NullPointerException err)
                                            {
                                                api.showErrorDialog();
                                            }
                                        }else{
                                            api.showErrorDialog();
                                        }
                                    }
                                });
                        break;

                    case R.id.spinner_class:
                        // The course list is rebuilt on every class selection, starting from the
                        // placeholder that maps to "-- 0".
                        mk = new LinkedHashMap<>();
                        mk.put("-- Pilih Mata Kuliah --", "-- 0");

                        if(cls != null && cls.getKelasItem() != null){
                            if(position != 0)
                            {
                                KelasItem chosen = null;
                                for(KelasItem kls : cls.getKelasItem()){
                                    if(kls.getKelas().replaceAll(" ~ (.*)","").equals(spinner_class.getItemAtPosition(position).toString()))
                                    {
                                        // Every item whose trimmed class name matches the chosen
                                        // class adds its course. If two items share a course name,
                                        // the later code wins, and chosen ends as the last match.
                                        mk.put(kls.getMataKuliah(), kls.getKodemtk());
                                        chosen = kls;
                                    }
                                }

                                // Khusus Penilaian Perilaku
                                int year = Integer.parseInt(chosen.getYear());
                                // The chosen class's year decides whether the "Perilaku" type is
                                // offered: it is shown for years before 2016 and removed
                                // otherwise.
                                if(year < 2016){
                                    try{
                                        // type starts with three entries, so the first set(3)
                                        // throws and "Perilaku" is appended. Later calls overwrite
                                        // index 3.
                                        type.set(3, "Perilaku");
                                    }catch(IndexOutOfBoundsException e){
                                        type.add("Perilaku");
                                    }
                                }else{
                                    // Removing by value does nothing if "Perilaku" was never
                                    // added.
                                    type.remove("Perilaku");
                                }
                            }
                        }

                        // The course spinner shows the map's keys, which are the course names;
                        // nextIf maps the chosen name back to its code.
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                                context, android.R.layout.simple_spinner_item, new ArrayList(mk.keySet()));
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        matakuliah.setAdapter(dataAdapter);
                        break;
                }
            }
        }
    }

    /**
     * Returns the key of the first entry whose value equals the given text, ignoring case, or null
     * if none does. Each value's toString is called, so values must be non-null.
     */
    private String getKeyFromValue(LinkedHashMap map, String value) {
        for (Object key : map.keySet()) {
            if (value.equalsIgnoreCase(map.get(key).toString())) {
                return key.toString();
            }
        }
        return null;
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
