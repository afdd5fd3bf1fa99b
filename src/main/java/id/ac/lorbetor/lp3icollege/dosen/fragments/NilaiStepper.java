/*
 * Runs grade entry as a two-step text stepper, first the configuration step and then the input
 * step, and closes the activity once both are completed.
 */
package id.ac.lorbetor.lp3icollege.dosen.fragments;

import android.os.Bundle;

import com.github.fcannizzaro.materialstepper.AbstractStep;
import com.github.fcannizzaro.materialstepper.style.TextStepper;

public class NilaiStepper extends TextStepper {
    /**
     * Key names for values handed between the steps; only SAVEABLE is public.
     */
    protected static final String KAMPUS = "KAMPUS";
    protected static final String TAHUN_AKADEMIK = "TAHUN_AKADEMIK";
    protected static final String KODEMTK = "KODEMTK";
    protected static final String KELAS = "KELAS";
    public static final String  SAVEABLE = "SAVEABLE";
    protected static final String TYPE = "TYPE";
    private int nextPosition = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Steps are added before super.onCreate so they already exist when the base stepper sets
        // itself up.
        setErrorTimeout(1500);
        setTitle("Input Nilai");

        addStep(createFragment(new StepConfigNilai()));
        addStep(createFragment(new StepInputNilai()));

        super.onCreate(savedInstanceState);
    }

    private AbstractStep createFragment(AbstractStep fragment) {
        Bundle b = new Bundle();
        // Each step gets a 1-based "position" argument in the order added: the configuration step
        // gets 1 and the input step gets 2.
        b.putInt("position", nextPosition++);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onComplete() {
        finish();
        super.onComplete();
    }
}
