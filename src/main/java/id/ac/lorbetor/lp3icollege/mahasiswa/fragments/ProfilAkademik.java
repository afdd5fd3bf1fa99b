/*
 * Shows three read-only academic fields of the student, the concentration, the class and the
 * academic advisor, taken from the Biodata parcel passed in the fragment arguments under
 * "BIODATA". The parcel is read in onAttach and written to the views in onCreateView, so arguments
 * must be set before the fragment is attached.
 */
package id.ac.lorbetor.lp3icollege.mahasiswa.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import id.ac.lorbetor.lp3icollege.R;
import id.ac.lorbetor.lp3icollege.mahasiswa.models.Biodata;

public class ProfilAkademik extends Fragment {

    private Biodata biodata;
    private SharedPreferences preferences;

    private TextView konsentrasi, kelas, pembimbing;

    public ProfilAkademik() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Requires the arguments bundle to have been set when the fragment was created. If it was
        // not, getArguments() returns null and this line throws.
        biodata = getArguments().getParcelable("BIODATA");
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profil_akademik, container, false);
        konsentrasi = view.findViewById(R.id.konsentrasi);
        kelas = view.findViewById(R.id.kelas);
        pembimbing = view.findViewById(R.id.pembimbing_akademik);
        fillData();
        return view;
    }

    /**
     * Runs from onCreateView because the TextViews exist only after inflation. The Biodata from
     * the arguments must not be null at this point.
     */
    private void fillData() {
        konsentrasi.setText(biodata.getJurusan());
        kelas.setText(biodata.getKelas());
        pembimbing.setText(biodata.getPA());
    }
}
