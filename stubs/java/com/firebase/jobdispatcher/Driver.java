// Stand-in for Firebase JobDispatcher's com.firebase.jobdispatcher.Driver: what actually
// schedules and cancels the jobs.
package com.firebase.jobdispatcher;

public interface Driver {
    void schedule(Job job);

    void cancel(String tag);

    void cancelAll();
}
