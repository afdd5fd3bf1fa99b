/*
 * Covers the student dashboard. It starts DashboardStudentActivity from the intent LoginActivity
 * emits after a login. It routes a notification type to its page, and handles the header photo's
 * permission request and save-to-gallery dialog. It also covers the drawer's links to other
 * activities, logout, and the back stack of pages. Student helpers open the dashboard for a
 * student number, optionally with a notification type, and find dialogs by a title or button text,
 * scheduled alarms, drawer items and the shown page. Several tests wait for cached replies in the
 * shared preferences, such as DB_PAYMENT, DB_SCORES and DB_JADWAL, because grades and reminders
 * are built from them.
 */
package id.ac.lorbetor.lp3icollege.mahasiswa;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import id.ac.lorbetor.lp3icollege.LoginActivity;
import id.ac.lorbetor.lp3icollege.MainMenuActivity2;
import id.ac.lorbetor.lp3icollege.R;
import id.ac.lorbetor.lp3icollege.SaranActivity;
import id.ac.lorbetor.lp3icollege.TestSupport;
import id.ac.lorbetor.lp3icollege.lp3ibookreader.HomeReader;
import id.ac.lorbetor.lp3icollege.mahasiswa.fragments.FileTugas;
import id.ac.lorbetor.lp3icollege.mahasiswa.fragments.Home;
import id.ac.lorbetor.lp3icollege.mahasiswa.fragments.Pengumuman;
import id.ac.lorbetor.lp3icollege.mahasiswa.fragments.UnduhMateri;

import static id.ac.lorbetor.lp3icollege.TestSupport.prefs;
import static id.ac.lorbetor.lp3icollege.TestSupport.waitFor;
import static id.ac.lorbetor.lp3icollege.mahasiswa.Student.alarms;
import static id.ac.lorbetor.lp3icollege.mahasiswa.Student.dialog;
import static id.ac.lorbetor.lp3icollege.mahasiswa.Student.item;
import static id.ac.lorbetor.lp3icollege.mahasiswa.Student.page;
import static id.ac.lorbetor.lp3icollege.mahasiswa.Student.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The student dashboard itself: opening it, the header photo, the drawer and going back. */
@RunWith(RobolectricTestRunner.class)
public class DashboardStudentTest {
    @Before
    public void setUp() {
        // The fixture must exist before any activity starts; these tests do not edit its data, so
        // the returned server is not kept.
        TestSupport.server();
    }

    /** Login opens the dashboard; header, grades in DB_SCORES, cost reminders (window from now, dated text). */
    @Test
    public void loginOpensDashboardWithHeaderGradesAndCostReminders() {
        // The MODE extra selects the student login.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("MODE", LoginActivity.MHS_MODE)).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText("2101002");
        ((EditText) login.findViewById(R.id.password)).setText("rahasia");
        login.findViewById(R.id.btn_login).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below can
        // still take it.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        DashboardStudentActivity a = Robolectric.buildActivity(DashboardStudentActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();

        View header = ((NavigationView) a.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Siti Rahmawati", text(header, R.id.nama_mhs));
        assertEquals("AK-1B", text(header, R.id.kelas_mhs));
        assertEquals("2101002", text(header, R.id.nim_mhs));
        assertEquals("Akuntansi", text(header, R.id.jurusan));
        assertEquals("Login 5 kali", text(header, R.id.statistik_login));

        // The payment reply is cached first, then the main looper is idled so the work that
        // schedules reminders from it has run.
        waitFor(() -> prefs().contains("DB_PAYMENT"));
        ShadowLooper.idleMainLooper();
        // DB_SCORES holds the raw JSON reply, so the cumulative grade is checked as a substring.
        assertTrue(prefs().getString("DB_SCORES", "").contains("\"ip\":\"2.40\""));
        // Instalments: 1 paid, 2 partly paid, 3 overdue, 4 and 5 due in 20 and 50 days.
        Map<String, ScheduledAlarm> costs = new HashMap<>();
        // Only alarms titled "Tagihan bayaran kuliah" are cost reminders; each is keyed by its
        // data URI's scheme-specific part, which holds the ISO due date.
        for (ScheduledAlarm alarm : alarms()) {
            Intent job = shadowOf(alarm.operation).getSavedIntent();
            if ("Tagihan bayaran kuliah".equals(job.getStringExtra("TITLE"))) costs.put(job.getData().getSchemeSpecificPart(), alarm);
        }
        LocalDate today = LocalDate.now();
        // Three reminders: one for the date ten days back and one each for the dates 20 and 50
        // days ahead.
        assertEquals(3, costs.size());
        long now = System.currentTimeMillis();
        // The overdue reminder fires almost at once, within a minute of now.
        assertTrue(costs.get(today.minusDays(10).toString()).triggerAtTime - now < 60_000);
        for (int days : new int[]{20, 50}) {
            LocalDate due = today.plusDays(days);
            ScheduledAlarm alarm = costs.get(due.toString());
            // Two days before the due date, at 09:00 (an hour's slack for a clock change).
            long in = alarm.triggerAtTime - now;
            // For 20 days the alarm must fall after 17 days and within 18 days 10 hours: 09:00 two
            // days before the due date is at most 18 days 9 hours away, plus the hour of slack.
            assertTrue(in > Duration.ofDays(days - 3).toMillis() && in <= Duration.ofDays(days - 2).plusHours(10).toMillis());
            Calendar c = Calendar.getInstance();
            c.set(due.getYear(), due.getMonthValue() - 1, due.getDayOfMonth());
            // The month name comes from the default locale, matching the date text built in the
            // reminder's message.
            String month = c.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
            assertTrue(shadowOf(alarm.operation).getSavedIntent().getStringExtra("LONG_MSG")
                    .contains("pada " + due.getDayOfMonth() + " " + month + " " + due.getYear() + " mohon"));
        }
    }

    /** A notification's "type" opens its page. */
    @Test
    public void notificationTypeOpensItsPage() {
        // Each row gives the notification type, the page class it must show, and the toolbar
        // title.
        Object[][] routes = {{"pengumuman", Pengumuman.class, "Pengumuman"},
                {"materi", UnduhMateri.class, "Unduh Materi"}, {"tugas", FileTugas.class, "Tugas"}};
        for (Object[] route : routes) {
            // A new dashboard is opened for each route, so each page is reached directly from the
            // notification.
            DashboardStudentActivity a = Student.open("2101001", (String) route[0]).get();
            ShadowLooper.idleMainLooper();
            assertEquals(route[1], page(a).getClass());
            assertEquals(route[2], text(a.getWindow().getDecorView(), R.id.title));
        }
        // "nilai" opens no page but the Nilai menu dialog, found by its Transkrip entry.
        Student.open("2101001", "nilai");
        waitFor(() -> dialog("Transkrip") != null);
        assertNotNull(dialog("Transkrip").findViewById(R.id.khs));
    }

    /** The header photo asks for storage (request 112), opens full size, SAVE puts it in the gallery. */
    @Test
    public void headerPhotoOpensFullSizeAndSavesToGallery() {
        DashboardStudentActivity a = Student.open("2101001", null).get();
        View photo = ((NavigationView) a.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.profile_photo);
        photo.performClick();
        // Tapping the photo requests storage with request code 112, which the next call answers.
        assertEquals(112, shadowOf(a).getLastRequestedPermission().requestCode);
        // A denied permission only toasts; the full-size dialog still opens, as the next lines
        // show.
        a.onRequestPermissionsResult(112, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Please Allow Me!!!", ShadowToast.getTextOfLatestToast());

        // The full-size photo dialog is found by its SAVE button text.
        Dialog full = dialog("SAVE");
        View loading = full.findViewById(R.id.loading_bar);
        // Idles the main looper in 50 ms steps until the loading bar is gone, that is, until the
        // image has loaded.
        waitFor(() -> {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return loading.getVisibility() == View.GONE;
        });
        // button3 is the dialog's neutral button, the one labelled SAVE.
        full.findViewById(android.R.id.button3).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Check gallery", ShadowToast.getTextOfLatestToast());
        // The image is inserted into MediaStore's external images, which is what puts it in the
        // gallery.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(a.getContentResolver()).getInsertStatements().get(0).getUri());
    }

    /** E-Book, main menu, Saran, and logout (prefs cleared, reminders cancelled, login opened). */
    @Test
    public void drawerOpensOtherScreensAndLogsOut() {
        DashboardStudentActivity a = Student.open("2101001", null).get();
        // Both caches are awaited so reminders exist before logout, which must cancel them.
        waitFor(() -> prefs().contains("DB_PAYMENT") && prefs().contains("DB_JADWAL"));
        ShadowLooper.idleMainLooper();
        assertFalse(alarms().isEmpty());

        // The main menu and Saran open over the dashboard, which stays; E-Book finishes it.
        a.onNavigationItemSelected(item(a, R.id.mn_exit));
        assertEquals(MainMenuActivity2.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.onNavigationItemSelected(item(a, R.id.mn_saran));
        assertEquals(SaranActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertFalse(a.isFinishing());
        a.onNavigationItemSelected(item(a, R.id.mn_ebook));
        assertEquals(HomeReader.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());

        // Logout empties the preferences, cancels every alarm and opens the login in student mode.
        a.onNavigationItemSelected(item(a, R.id.mn_logout));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("MHS_MODE", next.getStringExtra("MODE"));
        assertNull(prefs().getString("API_KEY", null));
        assertTrue(prefs().getAll().isEmpty());
        assertTrue(alarms().isEmpty());
    }

    /** Back restores the previous page's title, its checked drawer item and the home subtitle. */
    @Test
    public void backRestoresTitleAndCheckedItem() {
        DashboardStudentActivity a = Student.open("2101001", null).get();
        waitFor(() -> prefs().contains("DB_SCORES"));
        // Four pages are opened in turn, from home.
        int[] path = {R.id.mn_krs, R.id.mn_profil, R.id.mn_tugas, R.id.mn_unduh};
        for (int id : path) {
            a.onNavigationItemSelected(item(a, id));
            // The listener is called directly, so the item is checked here too.
            item(a, id).setChecked(true);
            ShadowLooper.idleMainLooper();
        }
        View bar = a.findViewById(R.id.detail_toolbar);
        String[] titles = {"Tugas", "Profil Saya", "Kartu Rencana Studi", "Beranda"};
        int[] checked = {R.id.mn_tugas, R.id.mn_profil, R.id.mn_krs, R.id.mn_home};
        // Each back returns one page: titles come in reverse order, the previous item is checked
        // again, and path[3 - i], the page just left, is unchecked.
        for (int i = 0; i < titles.length; i++) {
            a.onBackPressed();
            ShadowLooper.idleMainLooper();
            assertEquals(titles[i], text(bar, R.id.title));
            assertTrue(item(a, checked[i]).isChecked());
            assertFalse(item(a, path[3 - i]).isChecked());
            // At i == 2 the page is the study plan, whose subtitle shows the semester.
            if (i == 2) assertEquals("Semester 1", text(bar, R.id.subtitle));
        }
        // Back at home, the subtitle is the portal's own again.
        assertEquals("Portal Mahasiswa", text(bar, R.id.subtitle));
        assertFalse(a.isFinishing());
        // Back from home finishes the activity.
        a.onBackPressed();
        assertTrue(a.isFinishing());

        // Started without extras (the profile from the preferences): it opens at home, and back closes it.
        DashboardStudentActivity plain = Robolectric.buildActivity(DashboardStudentActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(Home.class, page(plain).getClass());
        plain.onBackPressed();
        assertTrue(plain.isFinishing());
    }
}
