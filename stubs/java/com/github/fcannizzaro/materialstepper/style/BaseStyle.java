// Stand-in for material stepper's com.github.fcannizzaro.materialstepper.style.BaseStyle: an
// activity that shows its steps one at a time under a toolbar, with back and next buttons.
package com.github.fcannizzaro.materialstepper.style;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.github.fcannizzaro.materialstepper.AbstractStep;

import java.util.ArrayList;
import java.util.List;

import id.ac.lorbetor.lp3icollege.R;

public class BaseStyle extends AppCompatActivity {
    private final List<AbstractStep> steps = new ArrayList<>();
    /** Shared by all steps, e.g. the first step's choices for the second. */
    private final Bundle extras = new Bundle();
    private int current;
    private int errorTimeout = 1500;
    private String title;
    private Toolbar toolbar;
    private TextView counter, error;
    private Button back, next;
    private final Runnable hideError = () -> error.setVisibility(View.GONE);

    /** How long (ms) the error() of a step that refuses nextIf() stays shown. */
    protected void setErrorTimeout(int errorTimeout) {
        this.errorTimeout = errorTimeout;
    }

    public void setTitle(String title) {
        this.title = title;
        if (toolbar != null) toolbar.setTitle(title);
    }

    /** Call before super.onCreate, in the order the steps are shown. */
    protected void addStep(AbstractStep step) {
        step.setStepper(this);
        steps.add(step);
    }

    /** Called when next is pressed on the last step and its nextIf() is true. */
    public void onComplete() {
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public Bundle getExtras() {
        return extras;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stepper_activity);
        toolbar = (Toolbar) findViewById(R.id.stepper_toolbar);
        toolbar.setTitle(title);
        counter = (TextView) findViewById(R.id.stepper_counter);
        error = (TextView) findViewById(R.id.stepper_error);
        back = (Button) findViewById(R.id.stepper_back);
        next = (Button) findViewById(R.id.stepper_next);
        back.setOnClickListener(v -> onBackPressed());
        next.setOnClickListener(v -> onNext());
        // After a re-creation the retained steps come back from the FragmentManager.
        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0; i < steps.size(); i++) {
            Fragment kept = fm.findFragmentByTag(tag(i));
            if (kept instanceof AbstractStep) {
                steps.set(i, (AbstractStep) kept);
                ((AbstractStep) kept).setStepper(this);
            }
        }
        if (savedInstanceState != null) {
            current = savedInstanceState.getInt("stepper_current");
            extras.putAll(savedInstanceState.getBundle("stepper_extras"));
        }
        if (!steps.isEmpty()) showStep(current);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("stepper_current", current);
        outState.putBundle("stepper_extras", extras);
    }

    /** Back goes to the previous step; on the first step it leaves the activity. */
    @Override
    public void onBackPressed() {
        if (current > 0) showStep(current - 1);
        else super.onBackPressed();
    }

    private void onNext() {
        AbstractStep step = steps.get(current);
        if (!step.nextIf()) {
            error.setText(step.error());
            error.setVisibility(View.VISIBLE);
            error.removeCallbacks(hideError);
            error.postDelayed(hideError, errorTimeout);
        } else if (current == steps.size() - 1) {
            onComplete();
        } else {
            showStep(current + 1);
        }
    }

    private static String tag(int index) {
        return "stepper_step_" + index;
    }

    private void showStep(int index) {
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < steps.size(); i++) {
            AbstractStep step = steps.get(i);
            if (i == index) {
                if (step.isAdded()) t.show(step);
                else t.add(R.id.stepper_content, step, tag(i));
            } else if (step.isAdded()) {
                t.hide(step);
            }
        }
        t.commitNow();
        current = index;
        AbstractStep step = steps.get(index);
        counter.setText((index + 1) + " / " + steps.size() + "  " + step.name());
        next.setText(index == steps.size() - 1 ? "SELESAI" : "LANJUT");
        error.removeCallbacks(hideError);
        error.setVisibility(View.GONE);
        step.markVisible();
    }
}
