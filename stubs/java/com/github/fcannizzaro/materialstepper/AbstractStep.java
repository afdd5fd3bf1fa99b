// Stand-in for material stepper's com.github.fcannizzaro.materialstepper.AbstractStep: one step
// (a retained support Fragment) of a BaseStyle stepper activity.
package com.github.fcannizzaro.materialstepper;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.github.fcannizzaro.materialstepper.style.BaseStyle;

public abstract class AbstractStep extends Fragment {
    /** The stepper showing this step; set by addStep, so before onCreate and onCreateView. */
    protected BaseStyle mStepper;
    private boolean visiblePending;

    public void setStepper(BaseStyle stepper) {
        mStepper = stepper;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (visiblePending) dispatchVisible();
    }

    /** Called by the stepper when this step becomes the one shown; runs once this step is resumed. */
    public void markVisible() {
        visiblePending = true;
        if (isResumed()) dispatchVisible();
    }

    private void dispatchVisible() {
        visiblePending = false;
        onStepVisible();
    }

    /** Hook: this step has just become the visible one (its view exists and it is resumed). */
    public void onStepVisible() {
    }

    /** Whether the stepper may leave this step forward; when false it shows error(). */
    public boolean nextIf() {
        return true;
    }

    /** The message shown when nextIf() is false. */
    public String error() {
        return "Langkah ini belum lengkap";
    }

    /** The step's name, shown beside the step counter. */
    public abstract String name();
}
