// Stand-in for Firebase JobDispatcher's com.firebase.jobdispatcher.JobService: a service whose
// start (by the job's alarm) runs onStartJob with the job's extras.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

public abstract class JobService extends Service {
    /** Jobs whose onStartJob returned true (more work going on); onDestroy stops them. */
    private final List<JobParameters> running = new ArrayList<>();

    /** Returns true while work goes on in the background, false when the job is done. */
    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String tag = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
        if (tag != null) {
            // The alarm has fired: the job is no longer scheduled.
            getSharedPreferences(GooglePlayDriver.PREFS, MODE_PRIVATE).edit().remove(tag).apply();
        }
        JobParameters job = new JobParameters(tag, intent.getExtras());
        if (onStartJob(job)) running.add(job);
        else if (running.isEmpty()) stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        for (JobParameters job : running) onStopJob(job);
        running.clear();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
