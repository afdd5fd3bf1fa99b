// Stand-in for Firebase JobDispatcher's com.firebase.jobdispatcher.JobParameters: the tag and
// extras of the job a JobService runs.
package com.firebase.jobdispatcher;

import android.os.Bundle;

public class JobParameters {
    private final String tag;
    private final Bundle extras;

    JobParameters(String tag, Bundle extras) {
        this.tag = tag;
        this.extras = extras;
    }

    public String getTag() {
        return tag;
    }

    /** The extras given to Job.Builder.setExtras, or null when none were. */
    public Bundle getExtras() {
        return extras;
    }
}
