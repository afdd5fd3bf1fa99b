/*
 * Robolectric tests for the pages reached from the student dashboard's drawer, all signed in as
 * one student against a CampusServer fixture. Each opens the dashboard and waits until the page's
 * reply is cached in prefs under a DB_* key. It then reads views, RecyclerView rows, shown
 * dialogs, scheduled alarms or the started intent. Several tests then change the server (a removed
 * field, an error page, an empty body, a host marked down) and check whether the page shows or
 * keeps its cached data.
 */
package id.ac.lorbetor.lp3icollege.mahasiswa;

import android.content.Intent;
import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.google.gson.JsonObject;
import com.stacktips.view.DayView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import campus.CampusServer;
import id.ac.lorbetor.lp3icollege.R;
import id.ac.lorbetor.lp3icollege.TestSupport;
import id.ac.lorbetor.lp3icollege.mahasiswa.fragments.KrsDetail;
import id.ac.lorbetor.lp3icollege.mahasiswa.fragments.RealisasiPembayaran;
import id.ac.lorbetor.lp3icollege.mahasiswa.fragments.RencanaPembayaran;

import static id.ac.lorbetor.lp3icollege.TestSupport.prefs;
import static id.ac.lorbetor.lp3icollege.TestSupport.waitFor;
import static id.ac.lorbetor.lp3icollege.mahasiswa.Student.dialog;
import static id.ac.lorbetor.lp3icollege.mahasiswa.Student.go;
import static id.ac.lorbetor.lp3icollege.mahasiswa.Student.items;
import static id.ac.lorbetor.lp3icollege.mahasiswa.Student.page;
import static id.ac.lorbetor.lp3icollege.mahasiswa.Student.rows;
import static id.ac.lorbetor.lp3icollege.mahasiswa.Student.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The student's pages reached from the drawer: Home, KRS, Tugas, Biaya, Pengumuman, Unduh materi. */
@RunWith(RobolectricTestRunner.class)
public class StudentPagesTest {
    private CampusServer server;
    private DashboardStudentActivity a;

    @Before
    public void setUp() {
        server = TestSupport.server();
    }

    /**
     * Opens the dashboard for the same student each time, without a type extra.
     */
    private void open() {
        a = Student.open("2101001", null).get();
    }

    /**
     * Pre-order walk that collects root and every descendant of the given type into the caller's
     * list and returns that list.
     */
    private static <T extends View> List<T> find(View root, Class<T> type, List<T> into) {
        if (type.isInstance(root)) into.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) find(((ViewGroup) root).getChildAt(i), type, into);
        }
        return into;
    }

    /** IPK bars per semester, the class days marked, a tapped day's classes, their reminders. */
    @Test
    public void homeShowsIpkChartAndClassCalendarWithReminders() throws Exception {
        // MI301 moved to tomorrow (today on a month's last day) late in the evening, so the day is
        // marked and its reminder still ahead whatever the date.
        Calendar day = Calendar.getInstance();
        // The match on the calendar below uses day of month only, so the chosen day is kept inside
        // the current month.
        if (day.get(Calendar.DAY_OF_MONTH) < day.getActualMaximum(Calendar.DAY_OF_MONTH)) day.add(Calendar.DATE, 1);
        JsonObject mi301 = server.db().getAsJsonObject("matkul").getAsJsonObject("MI301");
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the stored day is 0 to 6; a
        // Wednesday (4) is stored as "3".
        mi301.addProperty("hari", String.valueOf(day.get(Calendar.DAY_OF_WEEK) - 1));
        mi301.addProperty("waktu", "23:50 - 23:59");
        open();
        // The schedule reply is cached once DB_JADWAL exists; the idle lets the home views bind to
        // it.
        waitFor(() -> prefs().contains("DB_JADWAL"));
        ShadowLooper.idleMainLooper();
        View home = page(a).getView();
        assertEquals("Selamat datang, Andi Pratama !", text(home, R.id.selamat_datang));

        // The chart's data is read through reflection from a field declared on the view's runtime
        // class.
        Field data = home.findViewById(R.id.chart_ipk).getClass().getDeclaredField("data");
        data.setAccessible(true);
        IBarDataSet bars = ((BarData) data.get(home.findViewById(R.id.chart_ipk))).getDataSets().get(0);
        assertEquals("Semester", bars.getLabel());
        assertEquals(2, bars.getEntryCount());
        // The second bar sits at x = 2, and its value is shown with two decimals.
        assertEquals(2f, bars.getEntryForIndex(1).getX(), 0);
        assertEquals("3.80", bars.getValueFormatter().getFormattedValue(bars.getEntryForIndex(1).getY(),
                bars.getEntryForIndex(1), 0, null));

        // Stays null if no cell matches, and the typeface assertion then fails with a
        // NullPointerException.
        DayView marked = null;
        Calendar c = Calendar.getInstance();
        for (DayView d : find(home.findViewById(R.id.cal_jadwal), DayView.class, new java.util.ArrayList<>())) {
            c.setTime(d.getDate());
            // Only enabled cells count; if several match the day of month, the last one walked
            // wins.
            if (d.isEnabled() && c.get(Calendar.DAY_OF_MONTH) == day.get(Calendar.DAY_OF_MONTH)) marked = d;
        }
        assertEquals(Typeface.DEFAULT_BOLD, marked.getTypeface());
        assertEquals(2, ((ViewGroup) marked.getParent()).getChildCount());
        marked.performClick();
        // Texts are joined by newlines, so the contains check below requires the three lines to
        // appear in that order.
        String message = String.join("\n", Student.texts(dialog("Pemrograman Mobile").getWindow().getDecorView()));
        assertTrue(message, message.contains("Waktu : 23:50 - 23:59\nRuang : Lab.2\nPengajar : Hendra Wijaya, M.Kom"));

        // The first reminder: ten minutes before the class on that day.
        ScheduledAlarm first = null;
        // Several alarms may carry this course, so the earliest trigger time is taken as the first
        // reminder.
        for (ScheduledAlarm alarm : Student.alarms()) {
            if ("Pemrograman Mobile".equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra("MATA_KULIAH"))
                    && (first == null || alarm.triggerAtTime < first.triggerAtTime)) first = alarm;
        }
        day.set(Calendar.HOUR_OF_DAY, 23);
        day.set(Calendar.MINUTE, 40);
        day.set(Calendar.SECOND, 0);
        // Class at 23:50 minus ten minutes gives 23:40; a difference under one minute absorbs
        // rounding of seconds.
        assertTrue(Math.abs(day.getTimeInMillis() - first.triggerAtTime) < 60_000);
        Intent reminder = shadowOf(first.operation).getSavedIntent();
        assertEquals("Lab.2 - Pemrograman Mobile", reminder.getStringExtra("TITLE"));
        // The alarm's REQUEST_ID must be recorded in the ALARM_LISTS pref (-1 if the extra is
        // missing).
        assertTrue(prefs().getString("ALARM_LISTS", "").contains(String.valueOf(reminder.getIntExtra("REQUEST_ID", -1))));

        // Offline with a stored schedule lacking its item list: a tapped day shows nothing.
        server.setDown("student.college.example", true);
        // A cached schedule of "{}" has no item list, so tapping the eleventh cell must open no
        // dialog.
        prefs().edit().putString("DB_JADWAL", "{}").commit();
        open();
        waitFor(() -> ShadowToast.showedToast("Offline Mode Aktif!"));
        int shown = ShadowDialog.getShownDialogs().size();
        find(page(a).getView().findViewById(R.id.cal_jadwal), DayView.class, new java.util.ArrayList<>()).get(10).performClick();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    /** A tab per semester with its courses and total SKS. */
    @Test
    public void krsShowsCoursesAndSksPerSemester() {
        open();
        waitFor(() -> prefs().contains("DB_SCORES"));
        // One reply is cached per semester; go waits for DB_SCORES_2, then the test also waits for
        // DB_SCORES_1.
        Fragment krs = go(a, R.id.mn_krs, "DB_SCORES_2");
        waitFor(() -> prefs().contains("DB_SCORES_1"));
        ShadowLooper.idleMainLooper();
        TabLayout tabs = krs.getView().findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Semester 2", tabs.getTabAt(1).getText().toString());
        for (Fragment detail : krs.getChildFragmentManager().getFragments()) {
            View v = detail.getView();
            // Argument SEMESTER 0 marks the first tab; each tab totals 3 + 2 = 5 SKS.
            boolean first = detail.getArguments().getInt(KrsDetail.SEMESTER) == 0;
            assertEquals(first ? Arrays.asList("Algoritma dan Pemrograman | MI101 | 3 SKS", "Pengantar Bisnis | MI102 | 2 SKS")
                            : Arrays.asList("Basis Data | MI201 | 3 SKS", "Akuntansi Dasar | MI202 | 2 SKS"),
                    rows(v.findViewById(R.id.recycler)));
            assertEquals("5", text(v, R.id.total_sks));
        }
        // The semester request carries the "KEY-" + nim key written by signIn.
        assertEquals("KEY-2101001", server.lastParams("get_nilai/2").get("key"));

        // A course without sks, nothing cached: the error dialog, the reply is not cached.
        server.db().getAsJsonObject("matkul").getAsJsonObject("MI101").remove("sks");
        // With the cache removed there is nothing to fall back on; opening Tugas first makes the
        // KRS page build anew and refetch.
        prefs().edit().remove("DB_SCORES_1").commit();
        go(a, R.id.mn_tugas, "DB_TUGAS");
        a.onNavigationItemSelected(Student.item(a, R.id.mn_krs));
        waitFor(() -> dialog("Server Error") != null);
        // The failed reply is not cached.
        assertFalse(prefs().contains("DB_SCORES_1"));
    }

    /** The class's tasks. */
    @Test
    public void tugasListsTheClassTasks() {
        open();
        Fragment tugas = go(a, R.id.mn_tugas, "DB_TUGAS");
        List<String> rows = rows(tugas.getView().findViewById(R.id.recycler));
        assertEquals(2, rows.size());
        assertTrue(rows.get(0).startsWith("Aplikasi Kalkulator | Pemrograman Mobile"));
        assertTrue(rows.get(1).startsWith("Topologi Jaringan Kampus"));
    }

    /** The plan and realisation tabs with their totals. */
    @Test
    public void biayaShowsPlanAndPaymentsWithTotals() {
        open();
        waitFor(() -> prefs().contains("DB_PAYMENT"));
        a.onNavigationItemSelected(Student.item(a, R.id.mn_biaya));
        // Two child fragments mean both tabs are built.
        waitFor(() -> page(a).getChildFragmentManager().getFragments().size() == 2);
        ShadowLooper.idleMainLooper();
        // The default-locale format gives the same grouping separators as the amounts on screen.
        NumberFormat n = NumberFormat.getInstance();
        TabLayout tabs = page(a).getView().findViewById(R.id.tabs);
        assertEquals("Rencana", tabs.getTabAt(0).getText().toString());
        assertEquals("Realisasi", tabs.getTabAt(1).getText().toString());
        for (Fragment tab : page(a).getChildFragmentManager().getFragments()) {
            View v = tab.getView();
            assertEquals("Rp. " + n.format(12_500_000), text(v, R.id.total_tagihan));
            assertEquals("Rp. " + n.format(7_500_000), text(v, R.id.total_realisasi));
            // Balance is paid minus billed: 7,500,000 − 12,500,000 = −5,000,000, shown on both
            // tabs.
            assertEquals("Rp. " + n.format(-5_000_000), text(v, R.id.total_saldo));
            List<String> rows = rows(v.findViewById(R.id.recycler));
            if (tab instanceof RencanaPembayaran) {
                assertEquals(5, rows.size());
            } else {
                assertTrue(tab instanceof RealisasiPembayaran);
                assertEquals("Rp. " + n.format(1_500_000), text(v, R.id.total_dp));
                assertEquals(3, rows.size());
                assertTrue(rows.get(2).endsWith(" | Cicilan 3 | Rp. " + n.format(2_500_000)));
            }
        }
        // An error page instead of the costs: the cached costs again.
        server.setReply("get_cost", "<html>Error</html>");
        // Going back and selecting Biaya again rebuilds the page; waiting for both tabs proves the
        // cached costs replaced the error page.
        a.onBackPressed();
        a.onNavigationItemSelected(Student.item(a, R.id.mn_biaya));
        waitFor(() -> page(a).getChildFragmentManager().getFragments().size() == 2);
    }

    /** The announcements for the student's campus and class. */
    @Test
    public void pengumumanListsTheStudentsAnnouncements() {
        open();
        Fragment pengumuman = go(a, R.id.mn_pengumuman, "DB_BULETIN");
        List<String> rows = rows(pengumuman.getView().findViewById(R.id.recycler));
        assertEquals(2, rows.size());
        assertTrue(rows.get(0).startsWith("Jadwal UAS Ganjil 2026/2027 | Ujian Akhir Semester Ganjil"));
        assertTrue(rows.get(1).startsWith("Batas Pembayaran Cicilan"));
        assertEquals(View.GONE, pengumuman.getView().findViewById(R.id.empty_view).getVisibility());
    }

    /** The class's material; a tap opens the file. */
    @Test
    public void unduhMateriOpensTheTappedFile() {
        open();
        Fragment materi = go(a, R.id.mn_unduh, "DB_MATERI");
        RecyclerView list = materi.getView().findViewById(R.id.recycler);
        assertEquals(2, rows(list).size());
        assertTrue(rows(list).get(1).startsWith("Model OSI"));
        // Tapping the first item starts an ACTION_VIEW intent for that file's URL.
        items(list).get(0).performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://student.campus.example/api/unduh_materi/pengenalan-android.pdf", view.getDataString());

        // An error page or an empty body instead of the list: the cached list again.
        for (String body : new String[]{"<html>Error</html>", ""}) {
            server.setReply("get_materi", body);
            a.onBackPressed();
            a.onNavigationItemSelected(Student.item(a, R.id.mn_unduh));
            // page(a) != materi requires a newly built page, whose two rows can only come from the
            // cache.
            waitFor(() -> page(a) != materi && rows(page(a).getView().findViewById(R.id.recycler)).size() == 2);
        }
    }
}
