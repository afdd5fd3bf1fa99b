// Stand-in for SafeFragmentTransaction v1.0 (com.zuluft.safeFragmentTransaction): a lifecycle
// observer that runs fragment transitions only while its lifecycle is resumed.
package com.zuluft.safeFragmentTransaction;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

public class SafeFragmentTransaction implements GenericLifecycleObserver {

    public interface TransitionHandler {
        void onTransitionAvailable(FragmentManager fragmentManager);
    }

    private final Lifecycle lifecycle;
    private final FragmentManager fragmentManager;
    private final List<TransitionHandler> pending = new ArrayList<>();

    private SafeFragmentTransaction(Lifecycle lifecycle, FragmentManager fragmentManager) {
        this.lifecycle = lifecycle;
        this.fragmentManager = fragmentManager;
    }

    /** The caller adds the result to the lifecycle with addObserver. */
    public static SafeFragmentTransaction createInstance(Lifecycle lifecycle, FragmentManager fragmentManager) {
        return new SafeFragmentTransaction(lifecycle, fragmentManager);
    }

    /** Runs the transition now while resumed; otherwise holds it until the next ON_RESUME. */
    public void registerFragmentTransition(TransitionHandler handler) {
        if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            handler.onTransitionAvailable(fragmentManager);
        } else {
            pending.add(handler);
        }
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            List<TransitionHandler> ready = new ArrayList<>(pending);
            pending.clear();
            for (TransitionHandler handler : ready) handler.onTransitionAvailable(fragmentManager);
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            pending.clear();
            lifecycle.removeObserver(this);
        }
    }
}
