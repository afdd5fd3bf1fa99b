// Stand-in for Firebase JobDispatcher's com.firebase.jobdispatcher.GooglePlayDriver: schedules
// each job as an AlarmManager alarm that starts the job's service with the job's extras.
package com.firebase.jobdispatcher;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import java.util.Map;

public class GooglePlayDriver implements Driver {
    /** Scheduled jobs, tag -> service class name, so that cancel can rebuild their PendingIntents. */
    static final String PREFS = "com.firebase.jobdispatcher.GooglePlayDriver";

    private final Context context;
    private final SharedPreferences scheduled;

    public GooglePlayDriver(Context context) {
        this.context = context.getApplicationContext();
        scheduled = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The intent that runs the job: its data names the tag, so each tag has its own PendingIntent. */
    static Intent intentFor(Context context, String service, String tag) {
        return new Intent().setClassName(context, service)
                .setData(new Uri.Builder().scheme("jobdispatcher").opaquePart(tag).build());
    }

    @Override
    public void schedule(Job job) {
        String service = job.service.getName();
        String current = scheduled.getString(job.tag, null);
        if (current != null && !job.replaceCurrent) return;
        if (current != null && !current.equals(service)) cancel(job.tag);
        Intent intent = intentFor(context, service, job.tag);
        if (job.extras != null) intent.putExtras(job.extras);
        PendingIntent operation = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarms().set(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + job.trigger.windowStart * 1000L, operation);
        scheduled.edit().putString(job.tag, service).apply();
    }

    @Override
    public void cancel(String tag) {
        String service = scheduled.getString(tag, null);
        if (service == null) return;
        PendingIntent operation = PendingIntent.getService(context, 0,
                intentFor(context, service, tag), PendingIntent.FLAG_NO_CREATE);
        if (operation != null) {
            alarms().cancel(operation);
            operation.cancel();
        }
        scheduled.edit().remove(tag).apply();
    }

    @Override
    public void cancelAll() {
        for (Map.Entry<String, ?> job : scheduled.getAll().entrySet()) cancel(job.getKey());
    }

    private AlarmManager alarms() {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }
}
