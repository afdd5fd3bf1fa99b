// Stand-in for Firebase JobDispatcher's com.firebase.jobdispatcher.FirebaseJobDispatcher: builds
// jobs and hands them to its Driver.
package com.firebase.jobdispatcher;

public class FirebaseJobDispatcher {
    private final Driver driver;

    public FirebaseJobDispatcher(Driver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    public void schedule(Job job) {
        driver.schedule(job);
    }

    public void cancel(String tag) {
        driver.cancel(tag);
    }

    public void cancelAll() {
        driver.cancelAll();
    }
}
