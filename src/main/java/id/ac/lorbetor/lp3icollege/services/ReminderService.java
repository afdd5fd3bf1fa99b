/*
 * A scheduled job that, when run, posts a reminder notification built from the job's extras, and,
 * when stopped, removes the job's request ID from a JSON list of IDs kept in the app's private
 * SharedPreferences. onStartJob loads the preferences into a field that onStopJob later reads, so
 * onStopJob depends on onStartJob having run first on the same instance. Tapping the notification
 * opens DashboardDosenActivity or DashboardStudentActivity, depending on the DOSEN_MODE
 * preference.
 */
package id.ac.lorbetor.lp3icollege.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import id.ac.lorbetor.lp3icollege.R;
import id.ac.lorbetor.lp3icollege.dosen.DashboardDosenActivity;
import id.ac.lorbetor.lp3icollege.mahasiswa.DashboardStudentActivity;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ReminderService extends JobService {
    /**
     * Keys for job extras and preferences: REQUEST_ID, TITLE, SHORT_MSG and LONG_MSG are read from
     * the job's Bundle, and ALARM_LISTS names the preference holding the JSON ID list.
     */
    public static final String  REQUEST_ID           = "REQUEST_ID";
    public static final String  SCHEDULE_REMINDER    = "SCHEDULE_REMINDER";
    public static final String  ALARM_LISTS          = "ALARM_LISTS";
    public static final String  TITLE                = "TITLE";
    public static final String  SHORT_MSG            = "SHORT_MSG";
    public static final String  LONG_MSG             = "LONG_MSG";

    public static final String  MATA_KULIAH          = "MATA_KULIAH";
    public static final String  RUANGAN              = "RUANGAN";
    public static final String  JAM_MULAI            = "JAM_MULAI";


    private SharedPreferences   preferences;

    @Override
    public boolean onStartJob(JobParameters job) {
        this.preferences = this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
        Bundle data = job.getExtras();
        // A notification is posted only when all three texts are present and non-empty; otherwise
        // the job ends with nothing shown.
        if(!data.getString(TITLE, "").equals("") && !data.getString(SHORT_MSG,"").equals("") && !data.getString(LONG_MSG,"").equals("")){
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Intent intent = new Intent(ReminderService.this, DashboardStudentActivity.class);
            // DOSEN_MODE set to true switches the target to DashboardDosenActivity; when it is
            // absent or false, the student dashboard is kept.
            if(preferences.getBoolean("DOSEN_MODE", false)){
                intent = new Intent(ReminderService.this, DashboardDosenActivity.class);
            }
            intent.putExtra("type", "home");
            // CLEAR_TOP finishes any activities above an existing dashboard in the task instead of
            // stacking a new copy on top of them.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_CANCEL_CURRENT cancels any earlier matching PendingIntent with request code 0
            // before creating this one.
            PendingIntent pIntent = PendingIntent.getActivity(ReminderService.this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(ReminderService.this)
                    .setContentTitle(data.getString(TITLE, ""))
                    .setSmallIcon(R.drawable.logo_plj_bw)
                    .setColor(ContextCompat.getColor(ReminderService.this, R.color.corporate_color))
                    .setContentText(data.getString(SHORT_MSG, ""))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(data.getString(LONG_MSG, "")))
                    .setAutoCancel(true)
                    .setSound(notificationSound)
                    .setContentIntent(pIntent);
            // A time-based ID keeps successive reminders from replacing each other.
            nm.notify(createID(), builder.build());
        }
        // Returning false tells the dispatcher all work is finished, so the job is not kept
        // running.
        return false;
    }
    private int createID(){
        Date now = new Date();
        // Example: 09:05:03.045 formats as "09050345" and parses to 9050345; the largest value,
        // from 23:59:59.999, is 235959999, which fits in an int.
        int notificationId = Integer.parseInt(new SimpleDateFormat("HHmmssSS",  Locale.US).format(now));
        return notificationId;
    }
    @Override
    public boolean onStopJob(JobParameters job) {
        Bundle data = job.getExtras();
        Type type = new TypeToken<List<Integer>>(){}.getType();
        // ALARM_LISTS holds a JSON array of ints such as [3,7]; the entry equal to REQUEST_ID is
        // removed and the list is written back.
        List<Integer> lists = new Gson().fromJson(preferences.getString(ALARM_LISTS, ""), type);
        for(int i=0;i<lists.size();i++){
            // lists.get(i) is unboxed here, so values are compared rather than Integer identity.
            if(lists.get(i)==data.getInt(REQUEST_ID)){
                lists.remove(i);
            }
        }
        preferences.edit().putString(ALARM_LISTS, new Gson().toJson(lists)).apply();
        // Returning false asks the dispatcher not to retry the stopped job.
        return false;
    }
}
