/*
 * Base fragment that, on attach, builds an API helper and a lifecycle-aware transaction helper
 * from the host activity's support FragmentManager. Subclasses then use it to swap the content
 * container or pop the back stack. onAttach casts the context, so the host must be an
 * AppCompatActivity, and api, fm and mTrans stay null until attach. Pending API requests are
 * cancelled on detach.
 */
package id.ac.lorbetor.lp3icollege;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.zuluft.safeFragmentTransaction.SafeFragmentTransaction;

import id.ac.lorbetor.lp3icollege.services.ApiRequest;

public class BaseFragments extends Fragment {
    public SafeFragmentTransaction mTrans;

    protected Context context;
    protected FragmentManager fm;
    protected ApiRequest api;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        api = new ApiRequest(getContext());
        fm = ((AppCompatActivity) context).getSupportFragmentManager();
        // The helper is added as an observer of this fragment's lifecycle so it can decide when a
        // registered transition may run.
        mTrans = SafeFragmentTransaction.createInstance(getLifecycle(), fm);
        getLifecycle().addObserver(mTrans);

        this.context = context;
    }

    /**
     * Replaces the content of content_fragment with the given fragment and pushes the same tag
     * onto the back stack. The commit runs inside the handler when the helper reports a transition
     * is available, not at call time.
     */
    protected void executeFragment(final Fragment fragment, final String tag) {
        mTrans.registerFragmentTransition(new SafeFragmentTransaction.TransitionHandler() {
            @Override
            public void onTransitionAvailable(FragmentManager fragmentManager) {
                FragmentTransaction fragmentTransaction = fragmentManager
                        .beginTransaction()
                        .replace(R.id.content_fragment, fragment, tag)
                        .addToBackStack(tag);

                fragmentTransaction.commit();
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (api != null) {
            api.cancelAll();
        }
    }

    /**
     * Pops the top back stack entry at once. Before attach fm is null and nothing happens, and any
     * exception is logged through the API helper instead of being thrown.
     */
    protected void cancelFragment() {
        try {
            if (fm != null) {
                fm.popBackStackImmediate();
            }
        } catch (Exception e) {
            api.postErrorLog("FRAGMENT TRANS", e.getMessage());
        }
    }
}
