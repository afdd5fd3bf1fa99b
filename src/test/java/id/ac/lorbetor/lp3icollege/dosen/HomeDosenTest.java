package id.ac.lorbetor.lp3icollege.dosen;

import static id.ac.lorbetor.lp3icollege.dosen.DashboardDosenTest.rows;
import static id.ac.lorbetor.lp3icollege.dosen.DashboardDosenTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.stacktips.view.DayView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import id.ac.lorbetor.lp3icollege.R;
import id.ac.lorbetor.lp3icollege.TestSupport;

/** The lecturer's Home (welcome, teaching calendar, submissions, recap, class reminders). */
@RunWith(RobolectricTestRunner.class)
public class HomeDosenTest {

    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void homeShowsCalendarSubmissionsRecapAndSchedulesReminders() {
        campus.CampusServer server = TestSupport.server();
        // The device's clock shows about 06:00, so classes late today are still ahead whenever this runs.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours((42 - LocalTime.now(ZoneOffset.UTC).getHour()) % 24 - 12)));
        // D001 also teaches MI301 late today, so this month always has a marked day with a class ahead.
        Calendar today = Calendar.getInstance();
        JsonObject mi301 = server.db().getAsJsonObject("matkul").getAsJsonObject("MI301");
        mi301.addProperty("hari", String.valueOf(today.get(Calendar.DAY_OF_WEEK) - 1));
        mi301.addProperty("waktu", "23:50 - 23:59");
        // And MI302 at 22:51 today: its reminder's day, hour and minute sum as MI301's.
        JsonObject mi302 = server.db().getAsJsonObject("matkul").getAsJsonObject("MI302");
        mi302.addProperty("hari", String.valueOf(today.get(Calendar.DAY_OF_WEEK) - 1));
        mi302.addProperty("waktu", "22:51 - 23:40");
        DashboardDosenActivity a = DashboardDosenTest.open("KEY-D001");
        RecyclerView recent = a.findViewById(R.id.recent_sender), recap = a.findViewById(R.id.rekap_sender);
        TestSupport.waitFor(() -> recap.getAdapter() != null);

        assertEquals(a.getString(R.string.selamat_datang) + " Hendra Wijaya, M.Kom!", text(a, R.id.selamat_datang));
        assertEquals(a.getString(R.string.welcome_text_dosen), text(a, R.id.welcome_text_student));
        // get_schedule is asked once: a second reply would be read as the submissions and empty both lists.
        List<String> sent = rows(recent);
        assertEquals(3, sent.size());
        assertEquals("Rizky Hidayat (2101003) | Topologi Jaringan Kampus | 2026-12-09 16:40:00", sent.get(0));
        assertEquals("Andi Pratama (2101001) | Aplikasi Kalkulator | 2026-12-05 14:20:00", sent.get(2));
        List<String> perTask = rows(recap);
        assertEquals(3, perTask.size());
        assertEquals("Topologi Jaringan Kampus | MI-1A | 2 pengirim", perTask.get(1));

        // Today is marked; a tap on it shows its class.
        DayView todayCell = null;
        for (DayView d : DashboardDosenTest.views(a.findViewById(R.id.cal_jadwal), DayView.class)) {
            Calendar c = Calendar.getInstance();
            c.setTime(d.getDate());
            if (d.isEnabled() && c.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH)) todayCell = d;
        }
        assertEquals(Typeface.DEFAULT_BOLD, todayCell.getTypeface());
        todayCell.performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        String dialog = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        assertTrue(dialog, dialog.contains("Kampus Jakarta") && dialog.contains("Mata Kuliah : Pemrograman Mobile")
                && dialog.contains("Kelas : MI-1A") && dialog.contains("Waktu : 23:50 - 23:59") && dialog.contains("Ruang : Lab.2"));

        // Each coming class has a reminder ten minutes before it starts, to the second.
        List<ShadowAlarmManager.ScheduledAlarm> alarms =
                shadowOf((AlarmManager) a.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        List<String> starts = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            Bundle job = shadowOf(alarm.operation).getSavedIntent().getExtras();
            starts.add(job.getString("JAM_MULAI"));
            String[] start = job.getString("JAM_MULAI").split(":");
            Calendar due = Calendar.getInstance();
            due.setTimeInMillis(alarm.getTriggerAtMs());
            due.set(Calendar.HOUR_OF_DAY, Integer.parseInt(start[0]));
            due.set(Calendar.MINUTE, Integer.parseInt(start[1]) - 10);
            due.set(Calendar.SECOND, 0);
            due.set(Calendar.MILLISECOND, 0);
            assertTrue(job.toString(), Math.abs(alarm.getTriggerAtMs() - due.getTimeInMillis()) < 2000);
            assertEquals(job.getString("RUANGAN") + " - " + job.getString("MATA_KULIAH"), job.getString("TITLE"));
        }
        // Both of today's classes keep their own reminder.
        assertTrue(starts.toString(), starts.contains("22:51") && starts.contains("23:50"));
    }
}
