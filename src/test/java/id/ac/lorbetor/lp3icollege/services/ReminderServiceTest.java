/*
 * Exercises ReminderService from scheduling to notification. The first test sets API_KEY, clicks
 * the main menu's first tile and builds the student dashboard from the started intent. It then
 * replays the saved intent of the next scheduled alarm into the service and expects one
 * notification that copies TITLE, SHORT_MSG and LONG_MSG and opens DashboardStudentActivity with
 * type home. The second test starts a job with only REQUEST_ID and TITLE and expects no
 * notification; it then calls onStopJob and expects that id dropped from ALARM_LISTS.
 */
package id.ac.lorbetor.lp3icollege.services;

import static id.ac.lorbetor.lp3icollege.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.firebase.jobdispatcher.JobParameters;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Constructor;
import java.util.List;

import id.ac.lorbetor.lp3icollege.MainMenuActivity2;
import id.ac.lorbetor.lp3icollege.R;
import id.ac.lorbetor.lp3icollege.TestSupport;
import id.ac.lorbetor.lp3icollege.mahasiswa.DashboardStudentActivity;

/** A reminder job, when its alarm comes, posts a notification that opens the dashboard at home. */
@RunWith(RobolectricTestRunner.class)
public class ReminderServiceTest {

    private Context app;
    private NotificationManager nm;

    @Before
    public void setUp() {
        TestSupport.server();
        app = RuntimeEnvironment.getApplication();
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void scheduledReminderPostsNotificationOpeningHome() {
        // The main menu's E-Student tile opens the student dashboard, which schedules reminder jobs
        // (classes of the week, unpaid instalments).
        prefs().edit().putString("API_KEY", "KEY-2101001").apply();
        MainMenuActivity2 menu = Robolectric.buildActivity(MainMenuActivity2.class).setup().get();
        ((RecyclerView) menu.findViewById(R.id.grid_menu)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // One-element array so the polling lambda can hand out the intent the menu started.
        Intent[] dashboard = new Intent[1];
        TestSupport.waitFor(() -> (dashboard[0] = shadowOf(menu).getNextStartedActivity()) != null);
        // The dashboard is built from that intent, as the tile click would start it.
        Robolectric.buildActivity(DashboardStudentActivity.class, dashboard[0]).setup();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Alarms may be set after setup returns, so the test polls until one exists.
        TestSupport.waitFor(() -> !alarms.getScheduledAlarms().isEmpty());
        // Clears any notification posted so far, so the count below covers only the replayed job.
        nm.cancelAll();

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        // The alarm's saved intent is the job itself; starting the service with it runs the
        // reminder now instead of at the trigger time.
        Intent job = shadowOf(alarm.operation).getSavedIntent();
        Robolectric.buildService(ReminderService.class, job).create().startCommand(0, 1);

        List<Notification> all = shadowOf(nm).getAllNotifications();
        assertEquals(1, all.size());
        Notification n = all.get(0);
        // A non-empty title keeps the equality checks below from passing on two empty strings.
        assertTrue(job.getStringExtra(ReminderService.TITLE).length() > 0);
        assertEquals(job.getStringExtra(ReminderService.TITLE), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(job.getStringExtra(ReminderService.SHORT_MSG), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(job.getStringExtra(ReminderService.LONG_MSG), n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(DashboardStudentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("home", open.getStringExtra("type"));
    }

    @Test
    public void incompleteJobPostsNothingAndStoppingDropsItsRequestId() throws Exception {
        // Three stored request ids with 123 in the middle, which is the one the stopped job must
        // remove.
        prefs().edit().putString(ReminderService.ALARM_LISTS, "[20260101,123,20260303]").apply();
        Bundle extras = new Bundle();
        extras.putInt(ReminderService.REQUEST_ID, 123);
        // No SHORT_MSG or LONG_MSG is given, which makes the job incomplete.
        extras.putString(ReminderService.TITLE, "Kuliah");
        ReminderService service = Robolectric.buildService(ReminderService.class, new Intent().putExtras(extras))
                .create().startCommand(0, 1).get();
        assertEquals(0, shadowOf(nm).size());

        // The dispatcher stops a job through onStopJob; its JobParameters has no public constructor.
        Constructor<JobParameters> params = JobParameters.class.getDeclaredConstructor(String.class, Bundle.class);
        params.setAccessible(true);
        assertEquals(false, service.onStopJob(params.newInstance("kuliah", extras)));
        // Only 123 is gone, and the other ids keep their order.
        assertEquals("[20260101,20260303]", prefs().getString(ReminderService.ALARM_LISTS, ""));
    }
}
